/*
 * Click handler for an option row's minus control: it takes the row's ViewHolder from the clicked
 * view's tag and lowers the count by one.
 */
package com.torbevik.oimenu.AddCart;

import android.view.View;

class CountDownListener implements View.OnClickListener {
    final AddCartItemAdapter adapter;

    CountDownListener(AddCartItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AddCartItemAdapter.ViewHolder holder =
                (AddCartItemAdapter.ViewHolder) view.getTag();
        holder.adjustCount(false);
    }
}
