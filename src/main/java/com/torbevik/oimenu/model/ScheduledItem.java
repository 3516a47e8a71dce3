/*
 * Base for feed items that carry schedule data; isActive leaves the decision to
 * AppGlobal.isWithinSchedule, passing the always-open flag and the list of schedules.
 */
package com.torbevik.oimenu.model;

import com.torbevik.oimenu.Base.AppGlobal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed item shown only while its schedule is open (always_open, or one of its schedules now).
 */
public class ScheduledItem {

    @SerializedName("always_open")
    @Expose
    private Boolean alwaysOpen=true;
    @SerializedName("schedules")
    @Expose
    private List<Schedule> schedules=new ArrayList<>();

    public boolean isActive() {
        // A null schedules list from JSON null is swapped for an empty list before the call;
        // alwaysOpen is passed as stored, null included.
        return AppGlobal.getInstance().isWithinSchedule(alwaysOpen, (schedules==null)?new ArrayList<Schedule>():schedules);
    }
}
