/*
 * Turns a flat list of JSON objects into account list rows, where each entry is either an ordered
 * item or a detail row listed under it. getItemViewType reads the "isItem" flag to pick the row
 * kind, and getView uses that kind to choose the layout, fill a cached ViewHolderRow, and apply
 * margins and texts. Margins are given in density-independent units and converted with the main
 * activity's display metrics. Prices are formatted through AppGlobal with its currency symbol, and
 * each entry's "color" value becomes the row background.
 */
package com.torbevik.oimenu.Account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountItemAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Same list handed to the ArrayAdapter superclass; getCount reads its size directly, so
     * entries added to or removed from this list change the count on the next refresh.
     */
    private ArrayList<JSONObject> items;


    /**
     * Caches the views found in one inflated row so a recycled row skips the findViewById lookups;
     * for detail rows the time field stays null because it is never looked up.
     */
    public class ViewHolderRow
    {
        public RelativeLayout background;
        public TextView time;
        public TextView quantity;
        public TextView name;
        public TextView valueUnit;
        public TextView valueTotal;
    }


    /**
     * Resource id 0 is passed because getView inflates its own layouts rather than using
     * ArrayAdapter's default text view.
     */
    public AccountItemAdapter(Context context, ArrayList<JSONObject> items){
        super(context, 0, items);

        this.items = items;
    }

    /**
     * Two kinds, matching the 0 and 1 returned by getItemViewType, so the ListView only recycles a
     * row into a position of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // 0 for ordered items, 1 for their detail rows
    @Override
    public int getItemViewType(int position) {
        // An entry without a readable "isItem" boolean logs the exception and falls through to 0,
        // so it is drawn as an ordered item.
        JSONObject item;
        try {
            item = items.get(position);
            if(item.getBoolean("isItem")){
                return 0;
            }else{
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int type = getItemViewType(position);
        ViewHolderRow holder = null;

        // A recycled view already carries a holder in its tag, set below when it was first
        // inflated; a new view leaves holder null so the lookups run only once per view.
        if(type == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_account_detail, null);
            } else {
                holder = (ViewHolderRow) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.list_account, null);
            } else {
                holder = (ViewHolderRow) convertView.getTag();
            }
        }

        if (holder == null) {
            holder = new ViewHolderRow();
            holder.background = (RelativeLayout)convertView.findViewById(R.id.rlBackground);
            // tvTime is looked up only for ordered-item layouts, so a detail-row holder keeps time
            // null and the type 1 path must never touch holder.time.
            if(getItemViewType(position) != 1){
                holder.time = (TextView) convertView.findViewById(R.id.tvTime);
            }
            holder.quantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.valueUnit = (TextView) convertView.findViewById(R.id.tvValueUnit);
            holder.valueTotal = (TextView) convertView.findViewById(R.id.tvValueTotal);
            convertView.setTag(holder);
        }

        JSONObject item = getItem(position);

        try {
            if(getItemViewType(position) == 1){
                // The same margin rules are repeated for LinearLayout and RelativeLayout params
                // because the params class depends on the parent in the inflated layout; any other
                // params class leaves the margins unchanged.
                if (holder.background.getLayoutParams().getClass().equals(
                        LinearLayout.LayoutParams.class)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.background.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    AppGlobal.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Density turns dp into pixels: at a density of 2.0 the top margin is 10 px
                    // and the bottom is 10 px, or 30 px for the last detail row, leaving a wider
                    // gap before the next ordered item.
                    if(item.getBoolean("isLast")){
                        params.setMargins(0, (int)(5 * metrics.density), 0, (int)(15 * metrics.density));
                    }else{
                        params.setMargins(0, (int)(5 * metrics.density), 0, (int)(5 * metrics.density));
                    }
                    holder.background.setLayoutParams(params);
                }else if (holder.background.getLayoutParams().getClass().equals(
                        RelativeLayout.LayoutParams.class)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    AppGlobal.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if(item.getBoolean("isLast")){
                        params.setMargins(0, (int)(5 * metrics.density), 0, (int)(15 * metrics.density));
                    }else{
                        params.setMargins(0, (int)(5 * metrics.density), 0, (int)(5 * metrics.density));
                    }
                    holder.background.setLayoutParams(params);
                }

                // The quantity prefix is added only when the quantity string is non-empty and its
                // value is above 1: quantity "3" with name "Cheese" shows "3 Cheese", while "1" or
                // "" shows just "Cheese".
                holder.name.setText(item.getString("name"));
                if(item.getString("quantity").length() > 0){
                    if(item.getInt("quantity") > 1){
                        holder.name.setText(
                                item.getString("quantity") + " " + item.getString("name")
                        );
                    }
                }
                // Dashes are the default when the price string is empty, so a recycled view does
                // not keep the previous row's amounts.
                holder.valueUnit.setText("-");
                holder.valueTotal.setText("-");
                if(item.getString("price").length() > 0){
                    holder.valueUnit.setText(AppGlobal.getInstance().getCurrencySymbol()+
                                    AppGlobal.getInstance().formatNumber(
                                        item.getString("price"),
                                            "#,###,##0.00"
                                    )
                    );
                    // With a quantity, the total comes from the entry's own "total" value; without
                    // one, the total repeats the already formatted unit price.
                    if(item.getString("quantity").length() > 0) {
                        holder.valueTotal.setText(AppGlobal.getInstance().getCurrencySymbol() +
                                        AppGlobal.getInstance().formatNumber(
                                            String.valueOf(item.getDouble("total")),
                                            "#,###,##0.00"
                                        )
                        );
                    } else {
                        holder.valueTotal.setText(holder.valueUnit.getText());
                    }
                }
            } else {

                // Ordered items get a 15 dp top margin. The bottom margin is 5 dp when detail rows
                // follow ("hasOptions") and 15 dp otherwise, so an item sits close to its own
                // details. At a density of 1.5, 15 dp casts to 22 px (from 22.5) and 5 dp to 7 px.
                if (holder.background.getLayoutParams().getClass().equals(
                        LinearLayout.LayoutParams.class)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.background.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    AppGlobal.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if(item.getBoolean("hasOptions")) {
                        params.setMargins(0, (int)(15 * metrics.density), 0, (int)(5 * metrics.density)); //substitute parameters for left, top, right, bottom
                    }else{
                        params.setMargins(0, (int)(15 * metrics.density), 0, (int)(15 * metrics.density)); //substitute parameters for left, top, right, bottom
                    }
                    holder.background.setLayoutParams(params);
                }else if (holder.background.getLayoutParams().getClass().equals(
                        RelativeLayout.LayoutParams.class)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    AppGlobal.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if(item.getBoolean("hasOptions")) {
                        params.setMargins(0, (int)(15 * metrics.density), 0, (int)(5 * metrics.density)); //substitute parameters for left, top, right, bottom
                    }else{
                        params.setMargins(0, (int)(15 * metrics.density), 0, (int)(15 * metrics.density)); //substitute parameters for left, top, right, bottom
                    }
                    holder.background.setLayoutParams(params);
                }

                holder.time.setText(item.getString("order_time"));
                // The count is followed by "x", so a quantity of 2 shows "2x".
                holder.quantity.setText(String.valueOf(item.getInt("quantity")) + "x");
                holder.name.setText(item.getString("name"));
                // A positive price shows both the unit price and the entry's "total" with the
                // currency symbol and two decimals. A price of zero or below blanks both amount
                // fields instead of showing a zero amount.
                if(item.getDouble("price") > 0) {
                    holder.valueUnit.setText(AppGlobal.getInstance().getCurrencySymbol()+
                            AppGlobal.getInstance().formatNumber(
                                    item.getString("price"),
                                    "#,###,##0.00"
                            )
                    );
                    holder.valueTotal.setText(AppGlobal.getInstance().getCurrencySymbol() +
                            AppGlobal.getInstance().formatNumber(
                                String.valueOf(item.getDouble("total")),
                                "#,###,##0.00"
                            )
                    );
                } else {
                    holder.valueUnit.setText("");
                    holder.valueTotal.setText("");
                }

            }

            // The "color" int is passed straight to setBackgroundColor and applies to both row
            // kinds.
            convertView.setBackgroundColor(item.getInt("color"));

        } catch (JSONException e) {
            // A missing or mistyped key stops binding at that point and only logs the exception.
            // The row is still returned with whatever texts, margins and colour were set before
            // the failure, and on a recycled view that may include values from an earlier row.
            e.printStackTrace();
        }

        return convertView;
    }
}
