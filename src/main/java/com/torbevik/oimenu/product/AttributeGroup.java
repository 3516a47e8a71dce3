/*
 * Holds one group of choices for a product: its definition mapped from JSON (id, name, type,
 * pricing type, choice limits, remote code, options) plus state that has no JSON name, namely
 * whether the group is active or collapsed, its hint, the options picked so far, a dirty flag, a
 * sort order and its flow origin. Product's constructor creates each group it lists and fills the
 * option list in place through getOptions. Groups reached through an option's flow carry
 * optionFlow and the id of that option.
 */
package com.torbevik.oimenu.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroup {

    @SerializedName("id")
    @Expose
    private String attributeId = "";

    @SerializedName("name")
    @Expose
    private String name = "";

    /**
     * Product sets "C" on the size group it builds and "Q" on the quantity group; other groups
     * copy the type from the menu model.
     */
    @SerializedName("type")
    @Expose
    private String type = "";

    /**
     * Stays "I" unless a pricing type is copied in, as happens for the size and quantity groups
     * Product builds.
     */
    @SerializedName("pricing_type")
    @Expose
    private String pricingType = "I";

    @SerializedName("required")
    @Expose
    private Boolean required = false;

    @SerializedName("min_choices")
    @Expose
    private Integer minChoices = 1;

    /**
     * Can become null through the setter; getMaxChoices then reports 9999.
     */
    @SerializedName("max_choices")
    @Expose
    private Integer maxChoices = 1;

    @SerializedName("allow_quantity")
    @Expose
    private Boolean allowQuantity = false;

    @SerializedName("remote_code")
    @Expose
    private String remoteCode = "";

    @SerializedName("options")
    @Expose
    private List<AttributeOption> options = new ArrayList<>();

    /**
     * Product builds flow groups inactive and collapsed, except those reached from a single item's
     * flow, which start open.
     */
    private Boolean active = true;
    private Boolean collapsed = false;
    /**
     * For a closed flow group Product stores the id of the option that leads to it; open groups
     * get an empty hint.
     */
    private String hint = "";
    /**
     * Product pre-adds the quantity option here when the quantity group is the product's only
     * group.
     */
    private List<AttributeOption> selectedOptions = new ArrayList<>();
    /**
     * Product sets this to true on the quantity group of a fixed-quantity product.
     */
    private Boolean dirty = false;
    /**
     * Product copies the product's fixed quantity value here for its quantity group.
     */
    private Integer sortOrder = 1;
    /**
     * Set on groups opened by an option's flow; optionFlowId is that option's id.
     */
    private Boolean optionFlow = false;
    private String optionFlowId = "";

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setMaxChoices(Integer maxChoices) {
        this.maxChoices = maxChoices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setRemoteCode(String remoteCode) {
        this.remoteCode = remoteCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null limit is read as 9999, in effect no upper bound.
     */
    public Integer getMaxChoices() {
        if (this.maxChoices == null)
            return 9999;

        return maxChoices;
    }

    public Integer getMinChoices() {
        return minChoices;
    }

    public String getName() {
        return name;
    }

    public String getPricingType() {
        return pricingType;
    }

    public Boolean isRequired() {
        return required;
    }

    /**
     * Returns the live list, so callers add selections to it directly; setSelectedOptions replaces
     * the whole list.
     */
    public List<AttributeOption> getSelectedOptions() {
        return selectedOptions;
    }

    public String getType() {
        return type;
    }

    public Boolean isActive() {
        return active;
    }

    public Boolean isAllowQuantity() {
        return allowQuantity;
    }

    /**
     * Returns the live list; Product builds each group by adding options to it.
     */
    public List<AttributeOption> getOptions() {
        return options;
    }

    public void setMinChoices(Integer minChoices) {
        this.minChoices = minChoices;
    }

    public void setPricingType(String pricingType) {
        this.pricingType = pricingType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean isCollapsed() {
        return collapsed;
    }

    public void setAllowQuantity(Boolean allowQuantity) {
        this.allowQuantity = allowQuantity;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getHint() {
        return hint;
    }

    public void setSelectedOptions(List<AttributeOption> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean isDirty() {
        return dirty;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean isOptionFlow() {
        return optionFlow;
    }

    public void setOptionFlow(Boolean optionFlow) {
        this.optionFlow = optionFlow;
    }

    public String getOptionFlowId() {
        return optionFlowId;
    }

    public void setOptionFlowId(String optionFlowId) {
        this.optionFlowId = optionFlowId;
    }
}
