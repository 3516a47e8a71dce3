/*
 * Click handler for a "Q" row's minus button: it takes the row's ViewHolder from the view tag and
 * steps its quantity down by one.
 */
package com.torbevik.oimenu.AddCart;

import android.view.View;

class QuantityDownListener implements View.OnClickListener {
    final AddCartItemAdapter adapter;

    QuantityDownListener(AddCartItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AddCartItemAdapter.ViewHolder holder =
                (AddCartItemAdapter.ViewHolder) view.getTag();
        holder.adjustQuantity(false);
    }
}
