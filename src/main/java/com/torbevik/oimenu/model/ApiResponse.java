/*
 * Generic Gson base for feed replies. Fields map by their serialized names and the getters return
 * them as stored, so a key sent as JSON null gives null rather than the default. Subclasses fix T
 * and set data in their constructors.
 */
package com.torbevik.oimenu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level reply of a data feed: {success, message, data}. Missing keys give success false, an
 * empty message and the subclass's empty data.
 */
public class ApiResponse<T> {

    @SerializedName("success")
    @Expose
    private Boolean success=false;
    @SerializedName("message")
    @Expose
    private String message="";
    @SerializedName("data")
    @Expose
    protected T data;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isSuccess() {
        return success;
    }
}
