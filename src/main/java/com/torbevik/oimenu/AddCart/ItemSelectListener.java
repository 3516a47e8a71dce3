/*
 * Handles taps on an option row in a pager page. It updates the page's selection list, then passes
 * that list to the row adapter for redrawing and to the fragment through applyAttributes.
 */
package com.torbevik.oimenu.AddCart;

import android.view.View;
import android.widget.AdapterView;

import com.torbevik.oimenu.product.AttributeOption;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final AddCartPagerAdapter pager;

    ItemSelectListener(AddCartPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AddCartPagerAdapter.ViewHolder holder = (AddCartPagerAdapter.ViewHolder)adapterView.getTag();
        AttributeOption option = holder.options.get(position);

        // Quantity rows change only through their plus and minus buttons, so taps on the row
        // itself are ignored.
        if (option.getType().equals("Q")) {
            return;
        }

        // Multi-choice: a tap removes every selected entry with the same id, scanning backwards so
        // removals keep the remaining indices valid. If nothing was removed, the option is added
        // with quantity 1, unless the summed quantities already reach maxCount. Example: with max
        // 3 and selected quantities 1 and 2, the sum is 3, so a new option is refused.
        if (holder.maxCount > 1) {
            Boolean found = false;
            for (int i = holder.selected.size() - 1; i > -1; i--) {
                if (holder.selected.get(i).getOptionId().equals(option.getOptionId())) {
                    holder.selected.remove(i);
                    found = true;
                }
            }
            if (!found) {
                int count = 0;
                for (int i = 0; i < holder.selected.size(); i++) {
                    count += holder.selected.get(i).getQuantity();
                }
                if (count >= holder.maxCount) {
                    return;
                }

                option.setQuantity(1);
                holder.selected.add(option);
            }
        } else {
            // Single choice: tapping the current choice clears it; any other tap replaces it.
            Boolean add;
            if (holder.selected.size() > 0 && holder.selected.get(0).getOptionId().equals(option.getOptionId())) {
                add = false;
            } else {
                add = true;
            }
            while (holder.selected.size() > 0) {
                holder.selected.remove(0);
            }
            if (add) {
                holder.selected.add(option);
            }
        }

        holder.adapter.setSelectedOptions(holder.selected);
        holder.adapter.notifyDataSetChanged();

        final AddCartFragment listener = (AddCartFragment)pager.listener;
        listener.applyAttributes(holder.selected);
    }
}
