/*
 * Gson model of one scheduled slide holding a product id, a title, a description and an image url.
 */
package com.torbevik.oimenu.model.listing;

import com.torbevik.oimenu.model.ScheduledItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One proactive slide; an empty product id hides its add button.
 */
public class ListingItem extends ScheduledItem {

    @SerializedName("product_id")
    @Expose
    private String productId="";
    @SerializedName("title")
    @Expose
    private String title="";
    @SerializedName("description")
    @Expose
    private String description="";
    @SerializedName("image")
    @Expose
    private String image="";

    public String getProductId() {
        return (productId==null)?"":productId;
    }

    /**
     * getTitle and getDescription return the fields as stored, so JSON null comes back null,
     * unlike getProductId and getImage, which give empty strings.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return (image==null)?"":image;
    }
}
