/*
 * Lists only the active attribute groups, numbering them from 1 and highlighting the current one.
 * getCount and getItem skip inactive groups, so list positions count active groups only.
 * setSelectedPosition turns an index over all groups into such a position. getView shows each
 * group's chosen option names or a select prompt, and dims unfilled groups that come after the
 * highlighted one.
 */
package com.torbevik.oimenu.AddCart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.product.AttributeGroup;

import java.util.List;

public class VisibleItemAdapter extends ArrayAdapter<AttributeGroup> {
    private List<AttributeGroup> items;
    private int selectedIndex;

    public VisibleItemAdapter(Context context, List<AttributeGroup> objects,
                              int index) {
        super(context, 0, objects);

        this.items = objects;
        this.selectedIndex = index;
    }

    /**
     * Walks the full list and lowers the target by one for each inactive group met before reaching
     * it. Example: for groups [active, inactive, active] and position 2, the first raises index to
     * 1, the second lowers position to 1, and the loop then stops with selectedIndex 1, the second
     * visible row.
     */
    public void setSelectedPosition(int position) {
        int index = 0;
        for (AttributeGroup item : items) {
            if (index == position) {
                break;
            }
            if (!item.isActive()) {
                position--;
            } else {
                index++;
            }
        }

        selectedIndex = position;
    }

    @Override
    public int getCount() {
        // Recounted on every call, so changes to a group's active flag show on the next layout
        // pass.
        int count = 0;
        for (AttributeGroup item : items) {
            if (item.isActive()) {
                ++count;
            }
        }

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_add_cart_attributes, null);

            holder = new ViewHolder();
            holder.row = row;
            holder.numberText = row.findViewById(R.id.tvNumber);
            holder.titleText = row.findViewById(R.id.tvTitle);
            holder.selectedText = row.findViewById(R.id.tvSelected);
            holder.lineView = row.findViewById(R.id.tvLine);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }

        holder.position = position;

        AttributeGroup item = getItem(position);

        holder.numberText.setText(String.valueOf(position + 1));
        holder.titleText.setText(item.getName());

        if (item.getSelectedOptions().size() > 0) {
            String attributes = "";
            for (int i = 0; i < item.getSelectedOptions().size(); i++) {
                attributes += item.getSelectedOptions().get(i).getName() + ", ";
            }
            // Removes the trailing ", " after the last name, e.g. "A, B, " becomes "A, B". The
            // branch runs only with at least one name, so the string is never shorter than 2
            // characters.
            attributes = attributes.substring(0, attributes.length() - 2);

            holder.selectedText.setText(attributes);

        } else {
            holder.selectedText.setText(AppGlobal.getInstance().getString(R.string.select));

        }

        // The current group is drawn on the theme colour with a white number badge and no divider.
        // Every other row gets the dark style.
        if (position == selectedIndex) {
            holder.row.setAlpha(1.0f);
            holder.row.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
            holder.numberText.setBackgroundColor(Color.WHITE);
            holder.numberText.setTextColor(Color.rgb(74, 74, 74));
            holder.selectedText.setTextColor(Color.rgb(227, 227, 227));
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            // A later group still showing the select prompt is dimmed to 30% opacity. Earlier
            // groups and filled groups stay fully opaque.
            if (holder.selectedText.getText().equals(AppGlobal.getInstance().getString(R.string.select)) &&
                position > selectedIndex) {
                holder.row.setAlpha(0.3f);
            } else {
                holder.row.setAlpha(1.0f);
            }

            holder.row.setBackgroundColor(Color.rgb(53, 51, 51));
            holder.numberText.setBackgroundColor(Color.rgb(64, 64, 64));
            holder.numberText.setTextColor(Color.WHITE);
            holder.selectedText.setTextColor(Color.rgb(145, 145, 145));

            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        return row;
    }

    @Override
    public AttributeGroup getItem(int position) {
        // Returns the active group at that position among active groups only, or null when the
        // position is past the last active group.
        int index = 0;
        for (AttributeGroup item : items) {
            if (item.isActive()) {
                if (index == position) {
                    return item;
                }
                ++index;
            }
        }

        return null;
    }

    public class ViewHolder {
        public Integer position;
        public TextView numberText;
        public TextView titleText;
        public TextView selectedText;
        public TextView lineView;
        public View row;
    }
}
