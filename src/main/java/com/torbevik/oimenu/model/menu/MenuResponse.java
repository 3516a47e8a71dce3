package com.torbevik.oimenu.model.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for menu categories.
 */
public class MenuResponse {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    private List<MenuItem> data=new ArrayList<MenuItem>();

    public List<MenuItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
