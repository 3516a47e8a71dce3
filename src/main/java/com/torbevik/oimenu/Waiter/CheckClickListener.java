/*
 * Toggles a checkbox option. It flips the boolean 'value' in the holder's JSON item, treating a
 * missing key as false, and swaps the check image to match the new value.
 */
package com.torbevik.oimenu.Waiter;

import android.view.View;

import com.torbevik.oimenu.R;

import org.json.JSONException;

class CheckClickListener implements View.OnClickListener {
    final OptionsAdapter adapter;
    final OptionsAdapter.ViewHolder holder;

    CheckClickListener(OptionsAdapter adapter, OptionsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The image is set on the holder tagged on the clicked view, while the value is read from
        // and written to the stored holder. OptionsAdapter attaches this listener to the row whose
        // tag is that same holder.
        OptionsAdapter.ViewHolder clickedHolder = (OptionsAdapter.ViewHolder) v.getTag();
        try {
            boolean value = false;
            if (holder.item.has("value")) {
                value = holder.item.getBoolean("value");
            }
            if (value) {
                clickedHolder.checkImage.setImageResource(R.drawable.option_check_off);
            } else {
                clickedHolder.checkImage.setImageResource(R.drawable.option_check_on);
            }
            holder.item.put("value", !value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
