/*
 * Holds one schedule window as a start day and time and an end day and time; a missing JSON key
 * leaves day 0 and time 00:00:00. Product and Promotion pass lists of these, with an always-open
 * flag, to AppGlobal.isWithinSchedule.
 */
package com.torbevik.oimenu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Schedule {

    @SerializedName("start_day")
    @Expose
    private Integer startDay=0;
    @SerializedName("start_time")
    @Expose
    private String startTime="00:00:00";
    @SerializedName("end_day")
    @Expose
    private Integer endDay=0;
    @SerializedName("end_time")
    @Expose
    private String endTime="00:00:00";

    /**
     * 
     * @return
     *     The startDay
     */
    public Integer getStartDay() {
        return startDay;
    }


    /**
     * 
     * @return
     *     The startTime
     */
    public String getStartTime() {
        return startTime;
    }


    /**
     * 
     * @return
     *     The endDay
     */
    public Integer getEndDay() {
        return endDay;
    }


    /**
     * 
     * @return
     *     The endTime
     */
    public String getEndTime() {
        return endTime;
    }
}
