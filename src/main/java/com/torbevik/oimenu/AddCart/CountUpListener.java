/*
 * Click handler for an option row's plus control: it takes the row's ViewHolder from the view tag
 * and raises the count by one.
 */
package com.torbevik.oimenu.AddCart;

import android.view.View;

class CountUpListener implements View.OnClickListener {
    final AddCartItemAdapter adapter;

    CountUpListener(AddCartItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AddCartItemAdapter.ViewHolder holder =
                (AddCartItemAdapter.ViewHolder) view.getTag();
        holder.adjustCount(true);
    }
}
