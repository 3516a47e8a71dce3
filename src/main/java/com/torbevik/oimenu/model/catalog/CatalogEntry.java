/*
 * Gson model of the about-page entry: three text fields and an images object, each with a default
 * when its key is missing.
 */
package com.torbevik.oimenu.model.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The about page.
 */
public class CatalogEntry {

    @SerializedName("title")
    @Expose
    private String title="";
    @SerializedName("name")
    @Expose
    private String name="";
    @SerializedName("description")
    @Expose
    private String description="";
    @SerializedName("images")
    @Expose
    private CatalogImages images=new CatalogImages();

    public String getTitle() {
        return (title==null)?"":title;
    }

    /**
     * Unlike the other getters, this returns the field as stored, so a JSON null name comes back
     * null.
     */
    public String getName() {
        return name;
    }

    public String getDescription() {
        return (description==null)?"":description;
    }

    /**
     * A null images object is replaced by a fresh empty one on every call, so changes made to it
     * are not kept.
     */
    public CatalogImages getImages() {
        return (images==null)?new CatalogImages():images;
    }
}
