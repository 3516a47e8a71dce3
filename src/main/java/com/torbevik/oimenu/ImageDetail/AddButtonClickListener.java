/*
 * Handles the add button on a detail slide. It reads the item the adapter tagged onto the button,
 * pulls a product ID from it, and passes that ID to the fragment's selectItem.
 */
package com.torbevik.oimenu.ImageDetail;

import android.view.View;

import com.torbevik.oimenu.model.listing.ListingItem;
import com.torbevik.oimenu.model.offer.OfferItem;
import com.torbevik.oimenu.model.product.Product;

class AddButtonClickListener implements View.OnClickListener {

    final ImageDetailPagerAdapter adapter;

    AddButtonClickListener(ImageDetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // Get the product ID from the tagged item.
        Object item = v.getTag();
        Integer id = -1;

        // The match is on the exact class, so any other type keeps the -1 default.
        if (item.getClass().equals(Product.class)) {
            id = ((Product) item).getId();
        } else if (item.getClass().equals(ListingItem.class)) {
            // The listing's product ID is a string, which Integer.valueOf parses here.
            id = Integer.valueOf(((ListingItem) item).getProductId());
        } else if (item.getClass().equals(OfferItem.class)) {
            id = ((OfferItem) item).getProductId();
        }

        // Pass the product to the fragment.
        if (id > 0) {
            adapter.fragment.selectItem(id);
        }
    }
}
