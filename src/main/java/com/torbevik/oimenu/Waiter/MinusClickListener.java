/*
 * Decrements the quantity of the row whose ViewHolder is tagged on the clicked view. The holder
 * never goes below zero.
 */
package com.torbevik.oimenu.Waiter;

import android.view.View;

class MinusClickListener implements View.OnClickListener {
    final OptionsAdapter adapter;

    MinusClickListener(OptionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((OptionsAdapter.ViewHolder)v.getTag()).adjustQuantity(false);
    }
}
