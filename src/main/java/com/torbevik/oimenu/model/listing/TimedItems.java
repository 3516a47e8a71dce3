/*
 * Gson model grouping slides under a time value. time and items come from the feed; hidden has no
 * serialized name or Expose annotation and is set through setHidden.
 */
package com.torbevik.oimenu.model.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Proactive slides shown after a session time; hidden is local, set once the slides were shown.
 */
public class TimedItems {

    @SerializedName("time")
    @Expose
    private Integer time=0;
    @SerializedName("items")
    @Expose
    private List<ListingItem> items=new ArrayList<>();
    /**
     * Starts false on every newly built object.
     */
    private Boolean hidden=false;

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time=time;
    }

    public List<ListingItem> getItems() {
        return items;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden=hidden;
    }
}
