/*
 * Holds the small, medium and large URLs of one image, defaulting to empty strings. Each getter
 * turns a null field into an empty string, and getMedium also stores that empty string back into
 * its field.
 */
package com.torbevik.oimenu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Images {

    @SerializedName("small")
    @Expose
    private String small="";
    @SerializedName("medium")
    @Expose
    private String medium="";
    @SerializedName("large")
    @Expose
    private String large="";

    /**
     * 
     * @return
     *     The small
     */
    public String getSmall() {
        return (small==null)?"":small;
    }



    /**
     * 
     * @return
     *     The medium
     */
    public String getMedium() {
        if(medium==null){
            medium="";
        }
        return medium;
    }

    /**
     * 
     * @return
     *     The large
     */
    public String getLarge() {
        return (large==null)?"":large;
    }


}
