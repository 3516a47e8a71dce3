package com.torbevik.oimenu.model.favorite;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.Schedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion banner; an empty product id means the banner only opens its image.
 */
public class FavoriteItem {

    @SerializedName("image")
    @Expose
    private String image="";
    @SerializedName("product_id")
    @Expose
    private String productId="";
    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules=new ArrayList<>();

    public String getImage() {
        return (image==null)?"":image;
    }

    public String getProductId() {
        return (productId==null)?"":productId;
    }

    public boolean isActive() {
        return AppGlobal.getInstance().isWithinSchedule(alwaysOpen, (schedules==null)?new ArrayList<Schedule>():schedules);
    }
}
