/*
 * Decreases a cart row's quantity by one through the ViewHolder found in the clicked button's tag.
 */
package com.torbevik.oimenu.Cart;

import android.view.View;

class DecreaseClickListener implements View.OnClickListener {

    final CartAdapter adapter;


    DecreaseClickListener(CartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        CartAdapter.ViewHolder viewHolder = (CartAdapter.ViewHolder) view.getTag();

        viewHolder.adjustQuantity(false);
    }

}
