/*
 * Reply whose data defaults to an empty list of TimedItems groups when the data key is absent.
 */
package com.torbevik.oimenu.model.listing;

import com.torbevik.oimenu.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for proactive listings.
 */
public class ListingResponse extends ApiResponse<List<TimedItems>> {

    public ListingResponse() {
        data = new ArrayList<TimedItems>();
    }
}
