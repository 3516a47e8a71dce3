/*
 * Reply whose data defaults to an empty FavoriteItem list, so an absent data key gives no banners.
 */
package com.torbevik.oimenu.model.favorite;

import com.torbevik.oimenu.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply for promotion banners.
 */
public class FavoriteResponse extends ApiResponse<List<FavoriteItem>> {

    public FavoriteResponse() {
        data = new ArrayList<FavoriteItem>();
    }
}
