/*
 * Builds, from the menu model's product, the ordered list of option groups that configure one
 * product for an order. The constructor copies the product's settings, wraps its items and applies
 * any active promotion prices. It then appends groups in a set order: a size group when there are
 * several items, each menu attribute, and last a quantity group. Right after each group,
 * addOptionAttributes appends, depth first, the groups its options' flow codes lead to. The class
 * also carries per-entry state such as a random uuid, the current quantity, selection and
 * visibility flags, a comment and card data.
 */
package com.torbevik.oimenu.product;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.Images;
import com.torbevik.oimenu.model.product.ProductAttribute;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Product {
    /**
     * Filled with a random UUID per instance, so two entries built from the same menu product can
     * be told apart.
     */
    private String uuid = "";

    @SerializedName("id")
    @Expose
    private Integer productId = -1;
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("description")
    @Expose
    private String description = "";
    @SerializedName("sellable")
    @Expose
    private Boolean sellable = true;
    @SerializedName("all_you_can_eat")
    @Expose
    private Boolean allYouCanEat = true;
    @SerializedName("fixed_quantity")
    @Expose
    private Boolean fixedQuantity = false;
    @SerializedName("fixed_quantity_value")
    @Expose
    private Integer fixedQuantityValue = 1;
    @SerializedName("min_choices")
    @Expose
    private Integer minChoices = 1;
    @SerializedName("max_choices")
    @Expose
    private Integer maxChoices = 1;
    @SerializedName("recommended")
    @Expose
    private Boolean recommended = false;
    @SerializedName("limit_age")
    @Expose
    private Boolean limitAge = false;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId = -1;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode = "";
    @SerializedName("items")
    @Expose
    private List<com.torbevik.oimenu.product.ProductItem> items = new ArrayList<>();
    @SerializedName("attributes")
    @Expose
    private List<com.torbevik.oimenu.product.AttributeGroup> attributes = new ArrayList<>();

    @SerializedName("attributesFromFlow")
    @Expose
    private List<AttributeGroup> attributesFromFlow = new ArrayList<>();

    @SerializedName("images")
    @Expose
    private Images images = new Images();

    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen = true;

    @SerializedName("start_day")
    @Expose
    private Integer startDay = 0;

    @SerializedName("start_time")
    @Expose
    private String startTime = "00:00:00";

    @SerializedName("end_day")
    @Expose
    private Integer endDay = 0;

    @SerializedName("end_time")
    @Expose
    private String endTime = "00:00:00";

    private Integer currentQuantity = 0;
    private Double basePrice = 0.0;
    private Boolean selected = false;
    private Boolean visible = false;
    private Boolean ready = false;
    /**
     * The constructor sets comment to an empty string; code stays null until setCode is called.
     */
    private String comment;
    private String code;
    private Boolean sequenceChecked = false;
    private String cardNumber = "";
    private String cardCode = "";

    public Product(com.torbevik.oimenu.model.product.Product product) {

        uuid = UUID.randomUUID().toString();
        this.comment = "";
        this.ready = false;

        this.productId = product.getId();
        this.name = product.getName();
        this.description = product.getDescription();
        this.categoryId = product.getCategoryId();
        this.fixedQuantity = product.hasFixedChoiceCount();
        this.fixedQuantityValue = product.getChoiceQuantity();
        this.minChoices = product.getMinChoices();
        this.maxChoices = product.getMaxChoices();

        // Example: a fixed quantity of 3 starts the count at 3; a non-fixed product with
        // minChoices 2 starts at 2.
        if (this.fixedQuantity)
            this.currentQuantity = this.fixedQuantityValue;
        else
            this.currentQuantity = this.minChoices;

        // The base price starts at zero, while the item and option prices are kept in the items
        // and groups.
        this.basePrice = 0.0;
        this.images = product.getImages();

        // Items are wrapped before the promotion loop and the size group because both read prices
        // from these ProductItem copies.
        for (int i = 0; i < product.getItems().size(); i++)
            this.items.add(new ProductItem(product.getItems().get(i)));

        // An active promotion overrides the prices of the matching items
        if (product.getPromotion() != null && product.getPromotion().isActive()) {
            // Each item is compared with every promotion entry by id. If several entries share an
            // id, the last one's price wins, and items with no matching entry keep their own
            // price.
            for (int i = 0; i < this.items.size(); i++) {
                for (int j = 0; j < product.getPromotion().getItems().size(); j++) {
                    if (this.items.get(i).getItemId().equals(product.getPromotion().getItems().get(j).getProductItemId())) {
                        this.items.get(i).setPrice(product.getPromotion().getItems().get(j).getPrice());
                    }
                }
            }
        }

        // Several items are offered as a required single-choice size group
        if ((this.items).size() > 1) {
            // With min and max choices of 1, this required group asks for exactly one size.
            AttributeGroup sizeGroup = new AttributeGroup();
            sizeGroup.setAttributeId("-1");
            sizeGroup.setName(AppGlobal.getInstance().getString(R.string.choose_size));
            sizeGroup.setType("C");
            sizeGroup.setRequired(true);
            sizeGroup.setMinChoices(1);
            sizeGroup.setMaxChoices(1);

            for (ProductItem item : this.items) {
                AttributeOption sizeOption = new AttributeOption();
                sizeOption.setOptionId(item.getItemId());
                sizeOption.setName(item.getItemName());
                sizeOption.setPrice(item.getPrice());
                sizeOption.setRemoteCode(item.getRemoteCode());
                sizeOption.setType(item.getPricingType());
                // addOptionAttributes below reads these codes to add the groups linked to each
                // item, tagged with that item's id.
                sizeOption.setFlowCodes(item.getFlowCodes());

                sizeOption.setDefaultSelected(true);
                sizeGroup.getOptions().add(sizeOption);
            }

            sizeGroup.setActive(true);
            sizeGroup.setCollapsed(false);
            this.attributes.add(sizeGroup);

            // Called right after the size group is added, so its flow groups follow it directly in
            // the list.
            addOptionAttributes(sizeGroup, product, false);

        } else if (this.items.size() == 1 && this.items.get(0).getFlowCodes().size() > 0) {
            // A single item only contributes the groups reached through its flow
            AttributeGroup parentGroup = new AttributeGroup();
            // The parent group and this option only carry the item's flow codes and are never
            // added to the list. Passing true leaves the first level of flow groups open, and
            // deeper levels start closed.
            AttributeOption dummyOption = new AttributeOption();
            dummyOption.setFlowCodes(this.items.get(0).getFlowCodes());
            parentGroup.getOptions().add(dummyOption);
            addOptionAttributes(parentGroup, product, true);
        }

        // Each menu attribute becomes a group, appended in menu order and followed directly by the
        // groups its options' flows reach.
        for (ProductAttribute attribute : product.getAttributes()) {
            AttributeGroup group = new AttributeGroup();
            group.setAttributeId(attribute.getId());
            group.setName(attribute.getName());
            group.setType(attribute.getType());
            group.setRequired(attribute.isRequired());
            group.setRemoteCode(attribute.getRemoteCode());
            group.setMinChoices(attribute.getMinChoices());
            group.setMaxChoices(attribute.getMaxChoices());
            group.setAllowQuantity(attribute.isAllowQuantity());
            group.setPricingType(attribute.getPricingType());

            for (com.torbevik.oimenu.model.product.AttributeOption option : attribute.getOptions()) {
                AttributeOption attributeOption = new AttributeOption();
                attributeOption.setOptionId(option.getId());
                attributeOption.setName(option.getName());
                attributeOption.setPrice(option.getPrice());
                attributeOption.setType(option.getType());
                attributeOption.setRemoteCode(option.getRemoteCode());
                // The flow list may be null here, in which case addOptionAttributes skips this
                // option.
                attributeOption.setFlowCodes(option.getFlow());
                group.getOptions().add(attributeOption);
            }

            group.setActive(true);
            group.setCollapsed(false);
            this.attributes.add(group);

            addOptionAttributes(group, product, false);
        }

        // Quantity selector, also used as the checkout step for fixed-quantity products
        if (!this.fixedQuantity || this.attributes.size() == 0) {
            AttributeGroup quantityGroup = new AttributeGroup();
            quantityGroup.setAttributeId("-2");

            // Example: a fixed quantity with no other groups is named checkout, and a non-fixed
            // product is named quantity whether or not other groups exist.
            if (this.attributes.size() == 0 && this.fixedQuantity)
                quantityGroup.setName(AppGlobal.getInstance().getString(R.string.checkout));
            else
                quantityGroup.setName(AppGlobal.getInstance().getString(R.string.quantity));

            quantityGroup.setType("Q");
            quantityGroup.setRequired(true);
            // The quantity group reuses the product's min and max choices as its limits.
            quantityGroup.setMinChoices(this.minChoices);
            quantityGroup.setMaxChoices(this.maxChoices);

            AttributeOption quantityOption = new AttributeOption();
            quantityOption.setOptionId("1");
            // The option's name is the starting quantity as text, for example "3" for a fixed
            // quantity of 3.
            quantityOption.setName(String.valueOf(this.currentQuantity));
            quantityOption.setPrice(0.0);
            quantityOption.setType("Q");
            quantityOption.setQuantityFixed(this.fixedQuantity);
            quantityOption.setMinQuantity(this.fixedQuantityValue);
            quantityGroup.getOptions().add(quantityOption);
            quantityGroup.setActive(true);
            quantityGroup.setCollapsed(false);
            quantityGroup.setDirty(this.fixedQuantity);
            quantityGroup.setSortOrder(this.fixedQuantityValue);

            // When this is the only group, its option is pre-selected. For example, a non-fixed
            // product with one item, no flow and no attributes starts with quantity already
            // chosen.
            if (this.attributes.size() == 0)
                quantityGroup.getSelectedOptions().add(quantityOption);

            this.attributes.add(quantityGroup);
        }

    }

    // Adds, recursively, the groups linked by the flow codes of each option of the parent group.
    // Linked groups stay inactive and collapsed until their parent option is chosen, unless activated.
    private void addOptionAttributes(AttributeGroup parentGroup, com.torbevik.oimenu.model.product.Product product, Boolean activated) {
        // Options are walked in order, and so are each option's flow codes, so groups come out in
        // that order, each followed by its own descendants before the next code.
        for (int i = 0; i < parentGroup.getOptions().size(); i++) {
            AttributeOption parentOption = parentGroup.getOptions().get(i);

            if (parentOption.getFlowCodes() != null) {
                for (int t = 0; t < parentOption.getFlowCodes().size(); t++) {
                    String code = parentOption.getFlowCodes().get(t);

                    // Every flow attribute whose id equals the code is used. A code that matches
                    // nothing adds no group, and two options with the same code each add their own
                    // copy.
                    for (int j = 0; j < product.getAttributesFromFlow().size(); j++) {
                        ProductAttribute attribute = product.getAttributesFromFlow().get(j);

                        if (attribute.getId().equals(code)) {
                            AttributeGroup group = new AttributeGroup();

                            group.setAttributeId(attribute.getId());
                            group.setName(attribute.getName());
                            group.setPricingType(attribute.getPricingType());
                            group.setType(attribute.getType());
                            group.setRequired(attribute.isRequired());
                            group.setMinChoices(attribute.getMinChoices());
                            group.setMaxChoices(attribute.getMaxChoices());
                            group.setRemoteCode(attribute.getRemoteCode());
                            group.setAllowQuantity(attribute.isAllowQuantity());

                            for (int z = 0; z < attribute.getOptions().size(); z++) {
                                AttributeOption childOption = new AttributeOption();
                                childOption.setOptionId(attribute.getOptions().get(z).getId());
                                childOption.setName(attribute.getOptions().get(z).getName());
                                childOption.setPrice(attribute.getOptions().get(z).getPrice());
                                childOption.setType(attribute.getOptions().get(z).getType());
                                childOption.setRemoteCode(attribute.getOptions().get(z).getRemoteCode());
                                childOption.setFlowCodes(attribute.getOptions().get(z).getFlow());
                                group.getOptions().add(childOption);
                            }

                            // Only the single-item call passes true; the recursive call below
                            // passes false, so second-level flow groups start closed.
                            if (activated) {
                                group.setActive(true);
                                group.setCollapsed(false);
                                group.setHint("");
                            } else {
                                group.setActive(false);
                                group.setCollapsed(true);
                                // The hint holds the parent option's id, the same value stored in
                                // optionFlowId below.
                                group.setHint(parentOption.getOptionId());
                            }
                            // Flow groups are printed under the option that opened them.
                            group.setOptionFlow(true);
                            group.setOptionFlowId(parentOption.getOptionId());

                            // The group is added before recursing, so it precedes the groups its
                            // own options lead to.
                            this.attributes.add(group);

                            addOptionAttributes(group, product, false);
                        }
                    }

                }
            }


        }
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * On a null list this returns a fresh empty list, so anything added to it is not kept.
     */
    public List<AttributeGroup> getAttributes() {
        if (this.attributes == null)
            return new ArrayList<>();

        return this.attributes;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Boolean isFixedQuantity() {
        return fixedQuantity;
    }

    public Integer getFixedQuantityValue() {
        return fixedQuantityValue;
    }

    public Integer getProductId() {
        return productId;
    }

    /**
     * On null this returns a fresh Images that is not stored in the field.
     */
    public Images getImages() {
        if (this.images == null)
            return new Images();

        return images;
    }

    public Boolean isVisible() {
        return visible;
    }

    /**
     * A null flag reads as not selected.
     */
    public Boolean isSelected() {
        if (selected == null)
            return false;

        return selected;
    }

    /**
     * A null maximum reads as 9999, as in AttributeGroup.
     */
    public Integer getMaxChoices() {
        if (maxChoices == null)
            return 9999;

        return maxChoices;
    }

    public Integer getMinChoices() {
        return minChoices;
    }

    public String getName() {
        return name;
    }

    public Integer getCurrentQuantity() {
        return currentQuantity;
    }

    public Boolean isReady() {
        return ready;
    }

    /**
     * A null base price is replaced by 0.0 in the field itself, not just in the returned value.
     */
    public Double getPrice() {
        if (this.basePrice == null)
            this.basePrice = 0.0;

        return this.basePrice;
    }

    public String getUuid() {
        return uuid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void setCurrentQuantity(Integer currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public void setPrice(Double price) {
        this.basePrice = price;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean isSequenceChecked() {
        return sequenceChecked;
    }

    public void setSequenceChecked(Boolean sequenceChecked) {
        this.sequenceChecked = sequenceChecked;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * The print sort key: the category id.
     */
    public Integer getCategory() {
        // Returns the same value as getCategoryId.
        return categoryId;
    }
}
