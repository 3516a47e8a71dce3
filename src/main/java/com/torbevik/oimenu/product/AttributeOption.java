/*
 * Describes one choice inside an AttributeGroup: its id, name, type, price, remote code and flow
 * codes mapped from JSON, plus state with no JSON name for default selection and quantity. The
 * flow codes are attribute ids that Product.addOptionAttributes matches against the menu's flow
 * attributes. Each match adds a further group after this option's group.
 */
package com.torbevik.oimenu.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttributeOption {
    @SerializedName("id")
    @Expose
    private String optionId = "";
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("type")
    @Expose
    private String type = "";
    @SerializedName("price")
    @Expose
    private Double price = 0.0;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode = "";
    /**
     * Can be set to null from the model, so Product tests for null before reading it.
     */
    @SerializedName("flow")
    @Expose
    private List<String> flowCodes = new ArrayList<>();

    /**
     * Product marks every size option as default-selected, not only the first.
     */
    private Boolean defaultSelected = false;
    /**
     * Product does not change quantity, so it keeps its default of 1. For the quantity option
     * Product sets quantityFixed from the product's fixed-quantity flag and minQuantity from its
     * fixed quantity value.
     */
    private Integer quantity = 1;
    private Boolean quantityFixed = false;
    private Integer minQuantity = 1;

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<String> getFlowCodes() {
        return flowCodes;
    }

    public void setRemoteCode(String remoteCode) {
        this.remoteCode = remoteCode;
    }

    public Boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setFlowCodes(List<String> flowCodes) {
        this.flowCodes = flowCodes;
    }

    public void setDefaultSelected(Boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public Boolean isQuantityFixed() {
        return quantityFixed;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setQuantityFixed(Boolean quantityFixed) {
        this.quantityFixed = quantityFixed;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }
}
