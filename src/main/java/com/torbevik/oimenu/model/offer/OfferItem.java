/*
 * Gson model of a scheduled highlight whose product id is an Integer, -1 when missing;
 * HomeFragment compares it with Integer equals.
 */
package com.torbevik.oimenu.model.offer;

import com.torbevik.oimenu.model.ScheduledItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A highlighted product, shown while its schedule is open.
 */
public class OfferItem extends ScheduledItem {

    @SerializedName("product_id")
    @Expose
    private Integer productId=-1;

    public Integer getProductId() {
        return productId;
    }
}
