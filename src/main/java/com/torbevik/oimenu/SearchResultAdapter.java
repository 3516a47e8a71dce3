package com.torbevik.oimenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.product.Product;

import java.util.ArrayList;

/**
 * Row adapter for product search results; each row shows an optional image, the name and the
 * description.
 */
public class SearchResultAdapter extends ArrayAdapter<Product> {
    public SearchResultAdapter(Context context, ArrayList<Product> products) {
        // Resource id 0 is passed because getView inflates R.layout.list_search itself.
        super(context, 0, products);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflated row gets no layout params from the list.
            convertView = inflater.inflate(R.layout.list_search, null);
            viewHolder = new ViewHolder();

            viewHolder.imageView = convertView.findViewById(R.id.imageView);
            viewHolder.nameView = convertView.findViewById(R.id.tvName);
            viewHolder.descriptionView = convertView.findViewById(R.id.tvDescription);

            // 20 dp of side padding converted to pixels, e.g. density 2.0 gives 40 px.
            float density = getContext().getResources().getDisplayMetrics().density;
            int sidePadding = (int) (20 * density);

            // Padding is set only when the row is first inflated; recycled rows keep it.
            convertView.findViewById(R.id.rlGroup).setPadding(sidePadding, 0, sidePadding, 0);

            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.position = position;

        Product item = getItem(position);

        // Visibility and image are set in both branches because recycled rows would otherwise keep
        // the previous product's state.
        if (!item.getImages().getSmall().equals("")) {
            viewHolder.imageView.setVisibility(View.VISIBLE);

            AppGlobal.getInstance().getImageLoader().loadImage(item.getImages().getSmall(), viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            // Reset the image so a recycled row never holds the previous product's picture.
            viewHolder.imageView.setImageResource(R.drawable.noimage);
        }

        viewHolder.nameView.setText(item.getName());
        viewHolder.descriptionView.setText(item.getDescription());

        // Return the completed view to render on screen
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView descriptionView;
        public Integer position;
    }
}
