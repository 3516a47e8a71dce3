/*
 * Reply whose data defaults to an empty list of MenuItem categories when the data key is absent.
 */
package com.torbevik.oimenu.model.menu;

import com.torbevik.oimenu.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for menu categories.
 */
public class MenuResponse extends ApiResponse<List<MenuItem>> {

    public MenuResponse() {
        data = new ArrayList<MenuItem>();
    }
}
