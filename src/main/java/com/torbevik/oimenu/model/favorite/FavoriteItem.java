/*
 * Gson model of a scheduled banner with an image url and a product id string; both getters turn
 * JSON null into an empty string, so an emptiness check is enough.
 */
package com.torbevik.oimenu.model.favorite;

import com.torbevik.oimenu.model.ScheduledItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion banner; an empty product id means the banner only opens its image.
 */
public class FavoriteItem extends ScheduledItem {

    @SerializedName("image")
    @Expose
    private String image="";
    @SerializedName("product_id")
    @Expose
    private String productId="";

    public String getImage() {
        return (image==null)?"":image;
    }

    public String getProductId() {
        return (productId==null)?"":productId;
    }
}
