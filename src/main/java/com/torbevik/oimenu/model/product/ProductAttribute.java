/*
 * Maps one attribute of a product from JSON: its options, choice limits, required flag, quantity
 * flag and pricing type. Defaults are pricing type I, one minimum and one maximum choice, not
 * required, not a product and no quantity entry. Product.formatPrice reads isProduct and
 * getOptions for a fallback price when the product's items give none.
 */
package com.torbevik.oimenu.model.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductAttribute {

    @SerializedName("id")
    @Expose
    private String attributeId="";
    @SerializedName("name")
    @Expose
    private String attributeName="";
    @SerializedName("type")
    @Expose
    private String attributeType="";
    @SerializedName("pricing_type")
    @Expose
    private String pricingType="I";
    @SerializedName("required")
    @Expose
    private Boolean required=false;
    @SerializedName("is_product")
    @Expose
    private Boolean isProduct=false;
    @SerializedName("min_choices")
    @Expose
    private Integer minChoices=1;
    @SerializedName("max_choices")
    @Expose
    private Integer maxChoices=1;
    @SerializedName("allow_quantity")
    @Expose
    private Boolean allowQuantity=false;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode="";
    @SerializedName("options")
    @Expose
    private List<AttributeOption> options=new ArrayList<AttributeOption>();

    public Boolean isAllowQuantity(){
        return allowQuantity;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in later reads.
     */
    public List<AttributeOption> getOptions() {
        return options;
    }

    public String getId() {
        return attributeId;
    }

    public Boolean isProduct(){
        return isProduct;
    }
    public Integer getMaxChoices() {
        return maxChoices;
    }

    public Integer getMinChoices() {
        return minChoices;
    }

    public String getName() {
        return attributeName;
    }

    public String getPricingType() {
        return pricingType;
    }

    public String getRemoteCode() {
        return remoteCode;
    }

    public Boolean isRequired() {
        return required;
    }

    public String getType() {
        return attributeType;
    }
}
