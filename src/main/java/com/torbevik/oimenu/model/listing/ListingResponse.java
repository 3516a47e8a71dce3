package com.torbevik.oimenu.model.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for proactive listings.
 */
public class ListingResponse {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    private List<TimedItems> data=new ArrayList<TimedItems>();

    public List<TimedItems> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
