package com.torbevik.oimenu.model.offer;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.Schedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A highlighted product, shown while its schedule is open.
 */
public class OfferItem {

    @SerializedName("product_id")
    @Expose
    private Integer productId=-1;
    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules=new ArrayList<>();

    public Integer getProductId() {
        return productId;
    }

    public boolean isActive() {
        return AppGlobal.getInstance().isWithinSchedule(alwaysOpen, (schedules==null)?new ArrayList<Schedule>():schedules);
    }
}
