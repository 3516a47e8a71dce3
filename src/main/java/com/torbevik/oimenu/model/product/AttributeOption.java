/*
 * Holds one option of a ProductAttribute: id, name, type, price, remote code and a flow list,
 * defaulting to empty values or 0.0. When a product's items give no price, Product.formatPrice
 * reads getPrice from options of product-flagged attributes. getFlow returns the stored list
 * itself.
 */
package com.torbevik.oimenu.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttributeOption {

    @SerializedName("id")
    @Expose
    private String optionId="";
    @SerializedName("name")
    @Expose
    private String optionName="";
    @SerializedName("type")
    @Expose
    private String optionType="";
    @SerializedName("price")
    @Expose
    private Double price=0.0;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode="";
    @SerializedName("flow")
    @Expose
    private List<String> flow=new ArrayList<>();

    public List<String> getFlow() {
        return flow;
    }
    public String getId() {
        return optionId;
    }

    public String getName() {
        return optionName;
    }

    public Double getPrice() {
        return price;
    }

    public String getRemoteCode() {
        return remoteCode;
    }

    public String getType() {
        return optionType;
    }
}
