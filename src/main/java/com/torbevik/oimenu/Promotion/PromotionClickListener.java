/*
 * Opens the tapped promotion. An item with a product id opens that product; otherwise its image
 * alone opens in a detail list. The item comes from the view tag set by PromotionAdapter, and taps
 * are ignored while the app's throttle is not ready.
 */
package com.torbevik.oimenu.Promotion;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.favorite.FavoriteItem;

import java.util.ArrayList;

class PromotionClickListener implements View.OnClickListener{

    final PromotionAdapter adapter;

    PromotionClickListener(PromotionAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(!AppGlobal.getInstance().isThrottleReady())return;
        FavoriteItem item = (FavoriteItem) v.getTag();
        // The product id must parse as an integer, because Integer.valueOf throws on any other
        // text.
        if(item.getProductId().length() > 0){
            AppGlobal.getInstance().getMainActivity().openItem(Integer.valueOf(item.getProductId()));
        }else{
            // A one-element list, shown starting at index 0.
            ArrayList<Object> items = new ArrayList<Object>();
            items.add(item);
            AppGlobal.getInstance().getMainActivity().showImageDetailList(items, 0, true);
        }
    }
}
