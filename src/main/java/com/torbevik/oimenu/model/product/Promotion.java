/*
 * Holds a promotion's schedule and its per-item prices. isActive passes the always-open flag and
 * schedules to AppGlobal.isWithinSchedule, with a null schedule list replaced by a new empty one.
 * Product.formatPrice applies getItems only while isActive is true.
 */
package com.torbevik.oimenu.model.product;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.Schedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Promotion {

    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules =new ArrayList<>();
    @SerializedName("items")
    @Expose
    private List<PromotionItem> items=new ArrayList<>();
    public boolean isActive() {
        return AppGlobal.getInstance().isWithinSchedule(isAlwaysOpen(), getSchedules());
    }

    public Boolean isAlwaysOpen() {
        return alwaysOpen;
    }

    public List<PromotionItem> getItems() {
        return items;
    }

    public List<Schedule> getSchedules() {
        return (schedules ==null)?new ArrayList<Schedule>(): schedules;
    }
}
