/*
 * Gson model holding two lists, plain url strings and gallery Images objects, both empty when
 * their keys are missing.
 */
package com.torbevik.oimenu.model.catalog;

import com.torbevik.oimenu.model.Images;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of the about page: header image urls and the gallery.
 */
public class CatalogImages {

    @SerializedName("image_urls")
    @Expose
    private List<String> imageUrls=new ArrayList<>();
    @SerializedName("gallery")
    @Expose
    private List<Images> galleryImages=new ArrayList<>();

    /**
     * Both getters return the stored lists, so a JSON null list comes back null.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<Images> getGalleryImages() {
        return galleryImages;
    }
}
