/*
 * Reply whose data defaults to an empty list of OfferItem highlights when the data key is absent.
 */
package com.torbevik.oimenu.model.offer;

import com.torbevik.oimenu.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for highlights.
 */
public class OfferResponse extends ApiResponse<List<OfferItem>> {

    public OfferResponse() {
        data = new ArrayList<OfferItem>();
    }
}
