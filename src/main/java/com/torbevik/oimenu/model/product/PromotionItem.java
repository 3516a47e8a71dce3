/*
 * Pairs a ProductItem id with the price that Product.formatPrice uses in place of that item's own
 * price while the promotion is active.
 */
package com.torbevik.oimenu.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionItem {

    @SerializedName("product_item_id")
    @Expose
    private String productItemId="";
    @SerializedName("price")
    @Expose
    private Double price=0.0;

    public Double getPrice() {
        return price;
    }

    public String getProductItemId() {
        return productItemId;
    }
}
