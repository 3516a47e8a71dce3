/*
 * Maps one menu product from JSON and derives display values from it. Its price text comes from
 * formatPrice, which takes each ProductItem price and lets a matching PromotionItem override it
 * while the Promotion is active. When no item yields a price, it falls back to the options of
 * product-flagged attributes. Open state and promotion state both go through
 * AppGlobal.isWithinSchedule. quantity carries no Gson annotations and changes only through
 * setQuantity.
 */
package com.torbevik.oimenu.model.product;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.Images;
import com.torbevik.oimenu.model.Schedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Product {

    @SerializedName("id")
    @Expose
    private Integer productId=-1;
    @SerializedName("name")
    @Expose
    private String name="";
    @SerializedName("description")
    @Expose
    private String description="";
    @SerializedName("sellable")
    @Expose
    private Boolean sellable=true;
    @SerializedName("all_you_can_eat")
    @Expose
    private Boolean allYouCanEat=true;
    @SerializedName("fixed_quantity")
    @Expose
    private Boolean fixedQuantity=false;
    @SerializedName("fixed_quantity_value")
    @Expose
    private Integer fixedQuantityValue=1;
    @SerializedName("min_choices")
    @Expose
    private Integer minChoices=1;
    /**
     * 9999 is both the default and what getMaxChoices returns for a null field.
     */
    @SerializedName("max_choices")
    @Expose
    private Integer maxChoices=9999;
    @SerializedName("recommended")
    @Expose
    private Boolean recommended=false;
    @SerializedName("available")
    @Expose
    private Boolean available=false;
    @SerializedName("limit_age")
    @Expose
    private Boolean limitAge=false;
    @SerializedName("is_gluten_free")
    @Expose
    private Boolean isGlutenFree=false;
    @SerializedName("is_lactose_free")
    @Expose
    private Boolean isLactoseFree=false;
    @SerializedName("is_vegetarian")
    @Expose
    private Boolean isVegetarian=false;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId=-1;
    @SerializedName("remote_code")
    @Expose
    private String remoteCode="";
    @SerializedName("items")
    @Expose
    private List<ProductItem> items=new ArrayList<ProductItem>();
    @SerializedName("attributes")
    @Expose
    private List<ProductAttribute> attributes=new ArrayList<ProductAttribute>();
    @SerializedName("attributesFromFlow")
    @Expose
    private List<ProductAttribute> attributesFromFlow=new ArrayList<>();
    /**
     * When this is null, getImages returns a fresh Images that is not stored here.
     */
    @SerializedName("images")
    @Expose
    private Images images=new Images();
    @SerializedName("matches")
    @Expose
    private List<Integer> matches=new ArrayList<Integer>();
    @SerializedName("promotion")
    @Expose
    private Promotion promotion=new Promotion();
    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules=new ArrayList<>();
    private Integer quantity=0;


    public Boolean isSellable(){
        return sellable;
    }

    public void setQuantity(Integer quantity){
        this.quantity=quantity;
    }

    public Boolean isAlwaysOpen(){
        return alwaysOpen;
    }

    public Boolean isAvailable(){
        return available;
    }

    public List<ProductAttribute> getAttributes() {
        return attributes;
    }

    public List<ProductAttribute> getAttributesFromFlow() {
        return attributesFromFlow;
    }

    public List<ProductItem> getItems(){
        return items;
    }

    public Promotion getPromotion(){
        return promotion;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True when min and max choices are equal by value; minChoices must not be null, since equals
     * is called on it.
     */
    public Boolean hasFixedChoiceCount(){
        if(minChoices.equals(maxChoices)) {
            return true;
        }else{
            return false;
        }
    }


    /**
     * With min 2 and max 2 this returns 2; with min 1 and max 3 it returns fixedQuantityValue,
     * which defaults to 1.
     */
    public Integer getChoiceQuantity(){
        if(minChoices.equals(maxChoices)) {
            return minChoices;
        }else {
            return fixedQuantityValue;
        }
    }
    public Integer getId() {
        return productId;
    }

    public Images getImages(){
        if(images==null){
            return new Images();
        }
        return images;
    }

    public Boolean isGlutenFree(){
        return isGlutenFree;
    }

    public Boolean isLactoseFree() {
        return isLactoseFree;
    }

    public Boolean isVegetarian() {
        return isVegetarian;
    }

    public Boolean isLimitAge(){
        return limitAge;
    }

    /**
     * Unlike getImages, a null list is replaced by a new one stored in the field, so later calls
     * return that same list.
     */
    public List<Integer> getMatches() {
        if(matches==null){
            matches=new ArrayList<Integer>();
        }
        return matches;
    }

    public Integer getMaxChoices(){
        return (maxChoices==null)?9999:maxChoices;
    }
    public Integer getMinChoices(){
        return minChoices;
    }

    public String getName() {
        return name;
    }

    /**
     * true gives the min ~ max form; false gives the text prefix with only the minimum.
     */
    public String getPriceRange(){
        return formatPrice(true);
    }

    public String getStartingPrice(){
        return formatPrice(false);
    }

    public Integer getQuantity(){
        return quantity;
    }

    // Names the callers use for what this class holds.
    public String getCode() {
        return remoteCode;
    }

    public boolean isActive() {
        return isOpenNow();
    }

    public List<Integer> getCategoryIds() {
        return getMatches();
    }

    public Boolean isRecommended() {
        return recommended;
    }

    /**
     * A null list yields a new empty list on each call, not stored.
     */
    public List<Schedule> getSchedules() {
        return (schedules==null)?new ArrayList<Schedule>():schedules;
    }

    /**
     * The schedule check is delegated to AppGlobal, and isActive returns this same result.
     */
    public boolean isOpenNow() {
        return AppGlobal.getInstance().isWithinSchedule(isAlwaysOpen(), getSchedules());
    }

    /**
     * Finds the lowest and highest price across items with promotion overrides, then formats them
     * with AppGlobal's currency symbol and the pattern #,###,##0.00.
     */
    private String formatPrice(Boolean range){
        Double priceMin=0.0;
        Double priceMax=0.0;
        Double price;
        List<PromotionItem> promotionItems=new ArrayList<>();
        // Promotion prices apply only while the promotion's own schedule is active; otherwise this
        // list stays empty and items keep their own prices.
        if(getPromotion()!=null && getPromotion().isActive()){
            promotionItems=getPromotion().getItems();
        }
        for (int l=0; l < getItems().size();l++) {
            ProductItem item = getItems().get(l);

            price=item.getPrice();

            // an active promotion overrides the item's price
            for (int m = 0; m < promotionItems.size(); m++) {
                // Ids are compared as strings; if several promotion items match, the last one
                // wins.
                if (promotionItems.get(m).getProductItemId().equals(item.getId())) {
                    price = promotionItems.get(m).getPrice();
                }
            }

            // 0 marks priceMin as unset, so the first price always takes it and a 0 price is
            // replaced by the next one. Example: prices 12.5 and 8.0, with 8.0 overridden to 6.0,
            // give min 6.0 and max 12.5.
            if (price < priceMin || priceMin==0) {
                priceMin = price;
            }
            if (price > priceMax) {
                priceMax = price;
            }
        }
        // without item prices, fall back to the options of product attributes
        if(priceMin==0.0 && priceMax==0.0) {
            for (int l = 0; l < getAttributes().size(); l++) {
                ProductAttribute attr = getAttributes().get(l);
                if (attr.isProduct()) {
                    for (int m = 0; m < attr.getOptions().size(); m++) {
                        price = attr.getOptions().get(m).getPrice();
                        if (price < priceMin || priceMin==0) {
                            priceMin = price;
                        }
                        if (price > priceMax) {
                            priceMax = price;
                        }
                    }
                }
            }
        }
        String priceRange="";
        // Equal bounds, such as from a single item, give one formatted price whatever range is.
        if (priceMin.doubleValue()!=priceMax.doubleValue()){
            if(range){
                priceRange = priceRange + AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(String.valueOf(priceMin),"#,###,##0.00") + " ~ " + AppGlobal.getInstance().getCurrencySymbol()
                        + AppGlobal.getInstance().formatNumber(String.valueOf(priceMax),"#,###,##0.00");
            }else {
                priceRange = priceRange + "A partir de  " + AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(String.valueOf(priceMin),"#,###,##0.00");
            }
        }else{
            priceRange=priceRange+AppGlobal.getInstance().getCurrencySymbol()+AppGlobal.getInstance().formatNumber(String.valueOf(priceMin),"#,###,##0.00");
        }
        // Returns an empty string when each bound is exactly 0 or exactly 0.01. For example, min
        // 0.01 and max 0.01 give an empty string, while min 0.01 and max 5 return the text.
        if(priceMin!=0 && priceMin!=0.01) {
            return priceRange;
        }else
        if(priceMax!=0 && priceMax !=0.01){
            return priceRange;
        }else {
            return "";
        }
    }
}
