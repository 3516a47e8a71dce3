/*
 * Reply type whose data starts as an empty CatalogEntry until Gson fills it from the reply.
 */
package com.torbevik.oimenu.model.catalog;

import com.torbevik.oimenu.model.ApiResponse;

/**
 * Top-level reply for the about page; data is one entry.
 */
public class CatalogResponse extends ApiResponse<CatalogEntry> {

    public CatalogResponse() {
        data = new CatalogEntry();
    }
}
