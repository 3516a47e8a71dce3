package com.torbevik.oimenu.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level reply for the about page; data is one entry.
 */
public class CatalogResponse {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    private CatalogEntry data=new CatalogEntry();

    public CatalogEntry getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
