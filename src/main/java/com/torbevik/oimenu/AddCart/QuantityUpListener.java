/*
 * Click handler for a "Q" row's plus button: it takes the row's ViewHolder from the view tag and
 * steps its quantity up by one.
 */
package com.torbevik.oimenu.AddCart;

import android.view.View;

class QuantityUpListener implements View.OnClickListener {
    final AddCartItemAdapter adapter;

    QuantityUpListener(AddCartItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AddCartItemAdapter.ViewHolder holder =
                (AddCartItemAdapter.ViewHolder) view.getTag();
        holder.adjustQuantity(true);
    }
}
