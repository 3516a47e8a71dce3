/*
 * Maps one priced item of a product, with defaults of empty strings, 0.0 and an empty flow list.
 * Product.formatPrice reads getPrice for its range. It also compares getId as a string with
 * PromotionItem.getProductItemId to apply promotion prices.
 */
package com.torbevik.oimenu.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductItem {

    @SerializedName("id")
    @Expose
    private String itemId="";
    @SerializedName("name")
    @Expose
    private String itemName="";
    @SerializedName("price")
    @Expose
    private Double price=0.0;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode="";
    @SerializedName("flow")
    @Expose
    private List<String>flow=new ArrayList<>();

    public List<String> getFlow() {
        return flow;
    }
    public String getId() {
        return itemId;
    }

    public String getName() {
        return itemName;
    }

    public Double getPrice() {
        return price;
    }

    public String getRemoteCode() {
        return remoteCode;
    }
}
