/*
 * Gson model of a scheduled menu category with an integer id, text fields, an image url, two
 * product id strings and a restricted flag.
 */
package com.torbevik.oimenu.model.menu;

import com.torbevik.oimenu.model.ScheduledItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu category. Its id is matched against Product.categoryId; product ids are kept as strings.
 */
public class MenuItem extends ScheduledItem {

    @SerializedName("id")
    @Expose
    private Integer id=-1;
    @SerializedName("title")
    @Expose
    private String title="";
    @SerializedName("name")
    @Expose
    private String name="";
    @SerializedName("description")
    @Expose
    private String description="";
    @SerializedName("image")
    @Expose
    private String image="";
    @SerializedName("product_id")
    @Expose
    private String productId="";
    @SerializedName("highlighted_product_id")
    @Expose
    private String highlightedProductId="";
    @SerializedName("restricted")
    @Expose
    private Boolean restricted=false;

    public Integer getId() {
        return id;
    }

    /**
     * The string getters turn JSON null into an empty string, so a length check is enough.
     */
    public String getTitle() {
        return (title==null)?"":title;
    }

    public String getName() {
        return (name==null)?"":name;
    }

    public String getDescription() {
        return (description==null)?"":description;
    }

    /**
     * Reads the field serialized as image.
     */
    public String getImageUrl() {
        return (image==null)?"":image;
    }

    public String getProductId() {
        return (productId==null)?"":productId;
    }

    public String getHighlightedProductId() {
        return (highlightedProductId==null)?"":highlightedProductId;
    }

    /**
     * Returns the stored Boolean; a JSON null restricted gives null, and unboxing that in a
     * condition throws NullPointerException.
     */
    public Boolean isRestricted() {
        return restricted;
    }
}
