/*
 * Supplies one ViewPager page per attribute group. Each page has the group's title, an optional
 * Portuguese subtitle about how many options may be chosen, and an option list backed by an
 * AddCartItemAdapter. A ViewHolder with the group's options, selection and limits is set as the
 * list's tag, where ItemSelectListener reads it on each tap. The listener given to the constructor
 * goes to every item adapter, and ItemSelectListener casts it to AddCartFragment.
 */
package com.torbevik.oimenu.AddCart;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevik.oimenu.R;
import com.torbevik.oimenu.product.AttributeGroup;
import com.torbevik.oimenu.product.AttributeOption;

import java.util.ArrayList;
import java.util.List;

public class AddCartPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AttributeGroup> items;
    /**
     * Package-visible so ItemSelectListener can cast it to AddCartFragment and report selections.
     */
    AddCartItemAdapter.AddCartItemAdapterListener listener;

    public AddCartPagerAdapter(Context context,
                               AddCartItemAdapter.AddCartItemAdapterListener listener,
                               List<AttributeGroup> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.fragment_add_cart_slide_page, container, false);
        ViewHolder holder = new ViewHolder();
        holder.item = this.items.get(position);

        TextView titleView = layout.findViewById(R.id.tvTitle);
        TextView subTitleView = layout.findViewById(R.id.tvSubTitle);
        ListView listView = layout.findViewById(R.id.listView);

        titleView.setText(holder.item.getName());
        titleView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        // A dirty group keeps its title's space but hides the text.
        if (holder.item.isDirty()) {
            titleView.setVisibility(View.INVISIBLE);
        }

        // Each page gets a fresh list. A group with no options and type "S" gets two generated
        // yes/no options with ids "1" and "2" and type "F". Any other group without options gets
        // an empty list.
        holder.options = new ArrayList<>();

        if (holder.item.getOptions() != null) {
            holder.options.addAll(holder.item.getOptions());
        } else if (holder.item.getType().equals("S")) {
            AttributeOption option = new AttributeOption();
            option.setOptionId("1");
            option.setName(this.context.getString(R.string.yes));
            option.setType("F");
            holder.options.add(option);

            option = new AttributeOption();
            option.setOptionId("2");
            option.setName(this.context.getString(R.string.no));
            option.setType("F");
            holder.options.add(option);
        }

        holder.maxCount = holder.item.getMaxChoices();
        holder.minCount = holder.item.getMinChoices();
        holder.selected = holder.item.getSelectedOptions();

        int optionsCount = holder.options.size();

        boolean isRequired = holder.item.isRequired();

        holder.allowQuantity = holder.item.isAllowQuantity();

        holder.pricingType = holder.item.getPricingType();

        // A subtitle is built only when min or max exceeds 1. For a "Q" group, the range text is
        // skipped only for the default range 1 to 9999. Example: a required non-"Q" group with min
        // 2 and max 2 says exactly 2 must be chosen.
        String message = "";
        if (holder.minCount > 1 || holder.maxCount > 1) {
            if (holder.item.getType().equals("Q")) {
                if (holder.minCount != 1 || holder.maxCount != 9999) {

                    message = "Este produto tem sua quantidade fixada entre " +
                            String.valueOf(holder.minCount) + " e " +
                            String.valueOf(holder.maxCount) + " itens por pedido";
                }
            } else if (holder.minCount == holder.maxCount) {
                if (isRequired) {
                    message = "Você deve escolher " + String.valueOf(holder.maxCount) + " itens";
                } else {
                    message = "Você pode escolher até " + String.valueOf(holder.maxCount) + " itens";
                }
            } else if (holder.maxCount == optionsCount) {
                if (isRequired) {
                    message = "Escolha ao menos " + String.valueOf(holder.minCount);
                    if (holder.minCount == 1) {
                        message += " item";
                    } else {
                        message += " itens";
                    }
                } else if (holder.minCount == 1) {
                    message = "Você pode escolher até " + String.valueOf(holder.maxCount) + " itens";
                } else {
                    message = "Você pode escolher de " + String.valueOf(holder.minCount) + " a " +
                            String.valueOf(holder.maxCount) + " itens";
                }
            } else {
                if (isRequired) {
                    message = "Você deve escolher de " + String.valueOf(holder.minCount) + " a " +
                            String.valueOf(holder.maxCount) + " itens";
                } else {
                    message = "Você pode escolher de " + String.valueOf(holder.minCount) + " a " +
                            String.valueOf(holder.maxCount) + " itens";
                }
            }
        }
        if (message.length() > 0) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(message);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        // maxCount goes to the item adapter as its maxQuantity, so the same limit drives the icon
        // style, the count cap and the tap checks in ItemSelectListener.
        holder.adapter = new AddCartItemAdapter(this.context, holder.options,
                holder.selected, holder.maxCount, holder.allowQuantity,
                holder.pricingType, listener);

        listView.setAdapter(holder.adapter);
        listView.setTag(holder);
        listView.setOnItemClickListener(new ItemSelectListener(this));
        container.addView(layout);

        return layout;
    }

    public class ViewHolder {
        AttributeGroup item;
        ArrayList<AttributeOption> options;
        List<AttributeOption> selected;
        AddCartItemAdapter adapter;
        public int maxCount;
        public int minCount;
        String pricingType;
        Boolean allowQuantity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // pages never show a stale group.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as its key, so comparing identities is
        // enough.
        return view == object;
    }
}
