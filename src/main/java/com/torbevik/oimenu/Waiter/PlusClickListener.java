/*
 * Increments the quantity of the row whose ViewHolder is tagged on the clicked view. There is no
 * upper bound check.
 */
package com.torbevik.oimenu.Waiter;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
    final OptionsAdapter adapter;

    PlusClickListener(OptionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((OptionsAdapter.ViewHolder)v.getTag()).adjustQuantity(true);
    }
}
