/*
 * Wraps one size or variant of a menu product, copying its id, name, price, remote code and flow
 * codes from the model item. Product may overwrite the price with a promotion price, and when
 * there are several items it turns each one into a size option.
 */
package com.torbevik.oimenu.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductItem {

    @SerializedName("id")
    @Expose
    private String itemId = "";

    @SerializedName("name")
    @Expose
    private String itemName = "";

    @SerializedName("price")
    @Expose
    private Double price = 0.0;

    @SerializedName("remote_code")
    @Expose
    private String remoteCode = "";

    /**
     * The constructor does not set this, so it stays "P" for every item. Product copies it as each
     * size option's type.
     */
    private String pricingType = "P";
    private Boolean available = true;
    private List<String> flowCodes = new ArrayList<>();

    public ProductItem(com.torbevik.oimenu.model.product.ProductItem productItem) {
        this.itemId = productItem.getId();
        this.itemName = productItem.getName();
        this.price = productItem.getPrice();
        this.remoteCode = productItem.getRemoteCode();
        this.flowCodes = productItem.getFlow();
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Double getPrice() {
        return price;
    }

    public String getRemoteCode() {
        return remoteCode;
    }

    public String getPricingType() {
        return pricingType;
    }

    public List<String> getFlowCodes() {
        // A null flow list is replaced in the field by an empty one, so Product's single-item
        // check can call size() on the result directly.
        if (this.flowCodes == null)
            this.flowCodes = new ArrayList<>();

        return this.flowCodes;
    }
}
