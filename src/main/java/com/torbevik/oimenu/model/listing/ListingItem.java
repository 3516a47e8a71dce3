package com.torbevik.oimenu.model.listing;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.Schedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One proactive slide; an empty product id hides its add button.
 */
public class ListingItem {

    @SerializedName("product_id")
    @Expose
    private String productId="";
    @SerializedName("title")
    @Expose
    private String title="";
    @SerializedName("description")
    @Expose
    private String description="";
    @SerializedName("image")
    @Expose
    private String image="";
    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules=new ArrayList<>();

    public String getProductId() {
        return (productId==null)?"":productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return (image==null)?"":image;
    }

    public boolean isActive() {
        return AppGlobal.getInstance().isWithinSchedule(alwaysOpen, (schedules==null)?new ArrayList<Schedule>():schedules);
    }
}
