/*
 * Builds the list rows for one attribute group's options and handles the plus and minus controls
 * on those rows. getView inflates one of two layouts by view type, caches the row's widgets in a
 * ViewHolder stored as the row tag, and rebinds them on each call. The holder is also set as the
 * tag of the row's plus and minus controls, which is how the click listener classes find it. Rows
 * are marked from the selectedOptions list, which the constructor and setSelectedOptions set.
 * Quantity changes go out through AddCartItemAdapterListener.
 */
package com.torbevik.oimenu.AddCart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.product.AttributeOption;

import java.util.List;

/**
 * Rows for one attribute group. The full option list goes to the base adapter, while
 * `selectedOptions` holds only the selected options. "Q" options use the quantity layout; all
 * others use the option layout.
 */
public class AddCartItemAdapter extends ArrayAdapter<AttributeOption> {
    /**
     * Matched to rows by option id, and also summed in adjustCount to enforce maxQuantity.
     */
    private List<AttributeOption> selectedOptions;
    private AddCartItemAdapterListener listener;
    private Drawable offIcon;
    private Drawable onIcon;
    private Drawable checkOffIcon;
    private Drawable checkOnIcon;
    private Context context;
    /**
     * Above 1, rows show the checkbox-style icons instead of the on/off icons, and adjustCount
     * caps the summed quantities of selected options at this value.
     */
    private int maxQuantity;
    private Boolean allowQuantity;
    private String pricingType;

    /**
     * canSetQuantity lets the owner accept or refuse a new value on a "Q" row; onQuantityChanged
     * receives an option row's new count after it is applied.
     */
    public interface AddCartItemAdapterListener {
        Boolean canSetQuantity(int newValue);
        void onQuantityChanged(int newQuantity);
    }

    public AddCartItemAdapter(Context context, List<AttributeOption> objects,
                              List<AttributeOption> selected,
                              int maxQuantity,
                              Boolean allowQuantity,
                              String pricingType,
                              AddCartItemAdapterListener listener) {
        super(context, 0, objects);
        this.context = context;
        this.selectedOptions = selected;
        this.maxQuantity = maxQuantity;
        this.allowQuantity = allowQuantity;
        this.pricingType = pricingType;
        this.listener = listener;

        checkOffIcon = getContext().getResources().getDrawable(R.drawable.option_check_off);
        checkOnIcon = getContext().getResources().getDrawable(R.drawable.option_check_on);
        offIcon = getContext().getResources().getDrawable(R.drawable.option_off);
        onIcon = getContext().getResources().getDrawable(R.drawable.option_on);

        // Each icon is loaded and tinted with the theme colour once here, so getView only swaps
        // prepared drawables.
        checkOffIcon = AppGlobal.getInstance().tintDrawable(checkOffIcon, AppGlobal.getInstance().getThemeColor());
        checkOnIcon = AppGlobal.getInstance().tintDrawable(checkOnIcon, AppGlobal.getInstance().getThemeColor());
        offIcon = AppGlobal.getInstance().tintDrawable(offIcon, AppGlobal.getInstance().getThemeColor());
        onIcon = AppGlobal.getInstance().tintDrawable(onIcon, AppGlobal.getInstance().getThemeColor());
    }

    /**
     * Rows reflect the new list only on their next getView, so ItemSelectListener follows this
     * call with notifyDataSetChanged.
     */
    public void setSelectedOptions(List<AttributeOption> selected) {
        this.selectedOptions = selected;
    }

    /**
     * Returning 1 for "Q" options and 0 otherwise, together with getViewTypeCount returning 2,
     * makes the list recycle a row only into a position of the same type. That keeps each holder's
     * fields matching its layout.
     */
    @Override
    public int getItemViewType(int position) {
        AttributeOption item = getItem(position);

        if (item.getType().equals("Q")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        int viewType = getItemViewType(position);

        // A layout is inflated only when no recycled row is given. A recycled row already carries
        // a holder of the matching type in its tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            if (viewType == 1) {
                row = inflater.inflate(R.layout.list_add_cart_quantity, null);
                holder.quantityText = row.findViewById(R.id.tvQuantity);
                holder.quantityText.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
                holder.quantityLimitText = row.findViewById(R.id.tvQuantityLimit);
                holder.addButton = row.findViewById(R.id.btnAdd);
                holder.removeButton = row.findViewById(R.id.btnRemove);

                // Rounded theme-colour shape that replaces the plain background colour set just
                // above on the quantity label.
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(80);
                shape.setColor(AppGlobal.getInstance().getThemeColor());

                // setBackground exists only from API 16 (Jelly Bean); older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.quantityText.setBackground(shape);
                } else {
                    holder.quantityText.setBackgroundDrawable(shape);
                }
            } else {
                row = inflater.inflate(R.layout.list_add_cart_item, null);

                holder.titleText = row.findViewById(R.id.tvTitle);
                holder.priceText = row.findViewById(R.id.tvValue);
                holder.checkIcon = row.findViewById(R.id.ivCheck);
                holder.lineView = row.findViewById(R.id.tvLine);
                holder.valueLayout = row.findViewById(R.id.llValue);
                holder.editLayout = row.findViewById(R.id.llEdit);
                holder.qtyText = row.findViewById(R.id.tvQtd);
                holder.removeText = row.findViewById(R.id.tvRemove);
                holder.addText = row.findViewById(R.id.tvAdd);
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Rebound on every call, because a recycled holder still holds the previous row's position
        // and option.
        holder.position = position;
        holder.option = getItem(position);

        if (viewType == 1) {

            holder.quantityText.setText(holder.option.getName());
            holder.removeButton.setTag(holder);
            holder.addButton.setTag(holder);
            // The listeners read the holder from the view tag at click time, so they act on
            // whichever option the row currently shows.
            holder.removeButton.setOnClickListener(new QuantityDownListener(this));
            holder.addButton.setOnClickListener(new QuantityUpListener(this));

            // For a fixed quantity, the label and both buttons are hidden but keep their space
            // (INVISIBLE, not GONE).
            if (holder.option.isQuantityFixed()) {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.removeButton.setVisibility(View.INVISIBLE);
                holder.quantityText.setVisibility(View.INVISIBLE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.quantityText.setVisibility(View.VISIBLE);
            }

        } else {

            Boolean found = false;

            holder.titleText.setText(holder.option.getName());

            // A price shows only for type "P" with a positive price. A "+ " prefix is added when
            // the option is not default-selected and the pricing type is "I", in any case.
            if (holder.option.getPrice() > 0.0 && holder.option.getType().equals("P")) {
                holder.priceText.setVisibility(View.VISIBLE);
                String price = String.valueOf(holder.option.getPrice());
                price = AppGlobal.getInstance().getCurrencySymbol() + AppGlobal.getInstance().formatNumber(price, "#,###,##0.00");
                if (!holder.option.isDefaultSelected() && pricingType.equalsIgnoreCase("I")) {
                    price = "+ " + price;
                }
                holder.priceText.setText(price);
            } else {
                holder.priceText.setText("");
                holder.priceText.setVisibility(View.GONE);
            }

            // Matching is by option id, not object identity.
            for (int j = 0; j < selectedOptions.size(); j++) {
                if (selectedOptions.get(j).getOptionId().equals(holder.option.getOptionId())) {
                    found = true;
                }
            }
            // The count editor shows only for a selected option in a group that allows quantities.
            // A selected option with quantity 0 is stored and shown as 1.
            if (allowQuantity && found) {
                holder.editLayout.setVisibility(View.VISIBLE);
                if (found) {
                    holder.removeText.setEnabled(true);
                    holder.addText.setEnabled(true);
                }
                else {
                    holder.removeText.setEnabled(false);
                    holder.addText.setEnabled(false);
                }
                if (holder.option.getQuantity() == 0) {
                    holder.option.setQuantity(1);
                }
                holder.qtyText.setText(String.valueOf(holder.option.getQuantity()));
            } else {
                holder.editLayout.setVisibility(View.GONE);
            }

            holder.removeText.setTag(holder);
            holder.addText.setTag(holder);
            holder.removeText.setOnClickListener(new CountDownListener(this));
            holder.addText.setOnClickListener(new CountUpListener(this));

            Drawable offDrawable;
            Drawable onDrawable;

            // maxQuantity picks the icon style: above 1 means several options can be chosen, so
            // checkbox icons are used.
            if (maxQuantity > 1) {
                offDrawable = checkOffIcon;
                onDrawable = checkOnIcon;
            } else {
                offDrawable = offIcon;
                onDrawable = onIcon;
            }

            if (found) {
                holder.checkIcon.setImageDrawable(onDrawable);
            } else {
                holder.checkIcon.setImageDrawable(offDrawable);
            }

            // The last row hides its divider line.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        return row;
    }

    public class ViewHolder {
        public AttributeOption option;
        public Integer position;
        public TextView titleText;
        public TextView priceText;
        public ImageView checkIcon;
        public TextView lineView;
        public TextView quantityText;
        public TextView quantityLimitText;
        public Button addButton;
        public Button removeButton;
        public LinearLayout valueLayout;
        public LinearLayout editLayout;
        public TextView qtyText;
        public TextView removeText;
        public TextView addText;

        /**
         * Steps an option's count by one, starting from the number currently shown. A result below
         * 1 is ignored, so minus stops at 1. For plus, the quantities of all selected options are
         * summed, and the step is refused once that total reaches maxQuantity. Example: with
         * maxQuantity 3 and selected quantities 2 and 1, the total is 3, so plus does nothing;
         * minus from 2 gives 1 and is applied.
         */
        public void adjustCount(boolean isIncrement) {
            int increment = isIncrement ? 1 : -1;
            // Integer.valueOf throws NumberFormatException when the label is not a plain integer.
            // getView writes the option's quantity here whenever the editor is visible.
            int quantity = Integer.valueOf(qtyText.getText().toString()).intValue();
            quantity += increment;
            if (quantity < 1) {
                return;
            }

            if (increment > 0) {
                int totalQtd = 0;
                for (int i = 0; i < selectedOptions.size(); i++) {
                    totalQtd += selectedOptions.get(i).getQuantity().intValue();
                }

                if (totalQtd >= maxQuantity) {
                    return;
                }
            }

            // The label and the option are updated together before the owner is notified, so the
            // owner reads the new quantity from the option.
            qtyText.setText(String.valueOf(quantity));
            option.setQuantity(quantity);

            listener.onQuantityChanged(quantity);
        }

        /**
         * Same stepping for a "Q" row, but the value is the option's name, which holds the
         * quantity as text. The owner's canSetQuantity decides whether the step is taken, and if
         * it is, the label and the name both take the new number. Example: from "1", minus gives 0
         * and returns before the owner is asked.
         */
        public void adjustQuantity(boolean isIncrement) {
            int increment = isIncrement ? 1 : -1;
            int quantity = Integer.valueOf(quantityText.getText().toString()).intValue();
            quantity += increment;
            if (quantity < 1) {
                return;
            }

            if (listener.canSetQuantity(quantity)) {
                quantityText.setText(String.valueOf(quantity));
                option.setName(String.valueOf(quantity));
            }
        }
    }
}
