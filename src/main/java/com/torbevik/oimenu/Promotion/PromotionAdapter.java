/*
 * Shows promotion rows of two, three or four FavoriteItem images, choosing one of three row
 * layouts from the row's size and recycling each layout through a ViewHolder. getItemViewType maps
 * the row size to a layout. getView inflates or reuses that layout, then fills as many image slots
 * as it holds and hides the slots past the row's end. Each visible image carries its FavoriteItem
 * as its tag and a PromotionClickListener that reads the tag on click.
 */
package com.torbevik.oimenu.Promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.favorite.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends ArrayAdapter<List> {

    Context context;
    LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which ArrayAdapter also uses directly, so add and clear
     * on the adapter change this same list.
     */
    List<List> items = new ArrayList<List>();

    public PromotionAdapter(Context context, List<List> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.items.size();
    }

    public List getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1, 2) so the list recycles views only
        // within the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a row of 1 or 2 items gives 0 (big), 3 gives 1 (medium), and 4 or more gives 2
        // (small).
        if (this.getItem(position).size() <= 2) {
            return 0;
        } else if (this.getItem(position).size() == 3) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        List items = getItem(position);

        ViewHolder holder;

        // view is null only when no recycled view of this type exists; recycled views come from
        // the same type, so the cached holder matches the layout.
        if (view == null) {
            holder = new ViewHolder();
            if(viewType == 0){
                //big
                view = inflater.inflate(R.layout.list_promotion_big, null);
                holder.rootView = view;

                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView01));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView02));

            }else if(viewType == 1){
                //medium
                view = inflater.inflate(R.layout.list_promotion_medium, null);
                holder.rootView = view;

                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView01));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView02));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView03));

            }else{
                //small
                view = inflater.inflate(R.layout.list_promotion_small, null);
                holder.rootView = view;

                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView01));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView02));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView03));
                holder.imageViews.add((ImageView)view.findViewById(R.id.imageView04));

            }

            // 35 dp of horizontal padding converted to pixels: at density 2.0 that is 70 px on
            // each side.
            View groupLayout = view.findViewById(R.id.llGroup);
            final float scale = getContext().getResources().getDisplayMetrics().density;
            int pixels = (int) (35 * scale);
            groupLayout.setPadding(pixels,0,pixels,0);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Number of slots in the chosen layout; it must match the image views added to the holder
        // above.
        int count = 2;
        if(viewType == 0){
            count = 2;
        }else if(viewType == 1){
            count = 3;
        }else{
            count = 4;
        }

        //assign the content
        for(int i=0;i<count;i++){
            // When a row has fewer items than slots, the extra slots become invisible rather than
            // gone, which keeps the layout's spacing, and their tags are cleared.
            if(i < items.size()){
                FavoriteItem item = (FavoriteItem)items.get(i);
                // An empty image path shows the placeholder drawable instead of loading an image.
                if(item.getImage().length() > 0){
                    AppGlobal.getInstance().getImageLoader().loadImage(item.getImage(), holder.imageViews.get(i));
                }else{
                    holder.imageViews.get(i).setImageResource(R.drawable.noimagebig);
                }
                holder.imageViews.get(i).setOnClickListener(new PromotionClickListener(this));
                holder.imageViews.get(i).setVisibility(View.VISIBLE);
                // PromotionClickListener reads this tag to know which item was tapped.
                holder.imageViews.get(i).setTag(item);
            }else{
                holder.imageViews.get(i).setVisibility(View.INVISIBLE);
                holder.imageViews.get(i).setTag(null);
            }
        }

        return view;
    }

    public class ViewHolder{
        public View rootView;
        /**
         * Image slots in layout order, indexed by the item's position in the row.
         */
        public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    }
}
