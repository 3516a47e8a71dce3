/*
 * Wraps a product list response: a success flag, a message and the products under data, defaulting
 * to false, an empty string and an empty list. Getters return the fields unchanged.
 */
package com.torbevik.oimenu.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductResponse {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    private List<Product> data=new ArrayList<Product>();

    public List<Product> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
