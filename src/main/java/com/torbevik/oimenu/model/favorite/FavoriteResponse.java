package com.torbevik.oimenu.model.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for promotion banners.
 */
public class FavoriteResponse {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    private List<FavoriteItem> data=new ArrayList<FavoriteItem>();

    public List<FavoriteItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
