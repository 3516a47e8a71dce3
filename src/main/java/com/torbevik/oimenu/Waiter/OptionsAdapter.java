/*
 * Binds waiter options, each a JSONObject, to list rows that use two layouts: 'type' 0 gets a
 * quantity with minus and plus buttons, and 'type' 1 gets a check image. Every row keeps a
 * ViewHolder as its tag, re-pointed at the current item on each getView call. This lets the click
 * listeners edit that item's 'value' in place, inside the list the caller passed in.
 */
package com.torbevik.oimenu.Waiter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevik.oimenu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionsAdapter extends ArrayAdapter<JSONObject> {
    /**
     * This is the caller's own list, read directly by getCount and getItem, so changes made by the
     * caller show up after notifyDataSetChanged.
     */
    private ArrayList<JSONObject> items;
    private LayoutInflater inflater;

    public OptionsAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, 0, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject item = getItem(position);
        try {
            return item.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when 'type' is missing or is not an integer. Such a row is treated as a quantity
        // row.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must stay within 0 and 1 for ListView to recycle rows by type.
        return 2;
    }

    /**
     * Caches a row's child views along with the item and position it shows. The quantity views are
     * set only for type 0 rows, and checkImage only for type 1 rows.
     */
    public class ViewHolder {
        public TextView quantityView;
        public LinearLayout editLayout;
        public TextView removeView;
        public TextView addView;
        public TextView title;
        public ImageView checkImage;
        public JSONObject item;
        public View view;
        public Integer position;

        /**
         * Reads the number back from quantityView, adds or subtracts one and never goes below
         * zero. For example, with text 0, a minus click returns and leaves both the text and the
         * item unchanged.
         */
        public void adjustQuantity(boolean increase) {
            int val = increase ? 1 : -1;
            int newValue = Integer.valueOf(quantityView.getText().toString()) + val;
            if(newValue < 0) {
                return;
            }
            quantityView.setText(String.valueOf(newValue));
            try {
                item.put("value", newValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder;
        // There is no recycled row of this type, so one is inflated and its holder is built.
        // Otherwise the holder comes from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) { // = INT
                convertView = inflater.inflate(R.layout.list_waiter_number, null);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tvQtd);
                holder.editLayout = (LinearLayout) convertView.findViewById(R.id.llEdit);
                holder.removeView = (TextView) convertView.findViewById(R.id.tvRemove);
                holder.addView = (TextView) convertView.findViewById(R.id.tvAdd);

            } else if (type == 1) { // = BOOL
                convertView = inflater.inflate(R.layout.list_waiter_check, null);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.ivCheck);
            }
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These are reassigned on every call, because a recycled row may now show a different
        // position.
        holder.view = convertView;
        holder.position = position;
        holder.item = getItem(position);

        try {
            holder.title.setText(holder.item.getString("name"));

            if (type == 0) { // = INT
                holder.quantityView.setText(holder.item.getString("value"));
                holder.removeView.setTag(holder);
                holder.addView.setTag(holder);
                // New listeners are attached on each bind. They reach the holder through the
                // button tags set just above.
                holder.removeView.setOnClickListener(new MinusClickListener(this));
                holder.addView.setOnClickListener(new PlusClickListener(this));

            } else {
                boolean value = holder.item.getBoolean("value");
                if (value) {
                    holder.checkImage.setImageResource(R.drawable.option_check_on);
                } else {
                    holder.checkImage.setImageResource(R.drawable.option_check_off);
                }
                holder.view.setOnClickListener(new CheckClickListener(this, holder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }
}
