package com.torbevik.oimenu.ImageDetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.image.ImageLoader;
import com.torbevik.oimenu.model.Images;
import com.torbevik.oimenu.model.favorite.FavoriteItem;
import com.torbevik.oimenu.model.listing.ListingItem;
import com.torbevik.oimenu.model.product.Product;

import java.util.List;

/**
 * The pager adapter for the image detail slider.
 */
public class ImageDetailPagerAdapter extends PagerAdapter {

    /**
     * Read only when a page is instantiated. A change reaches existing pages only after
     * notifyDataSetChanged rebuilds them.
     */
    private boolean showAdd;

    /**
     * The context.
     */
    private Context context;

    /**
     * The list of slides we're showing.
     */
    private List<Object> slides;

    /**
     * Callback reference.
     */
    ImageDetailFragment fragment;

    /**
     * Ready flag.
     */
    private Boolean ready = true;

    /**
     * Construct a new pager adapter with the slides we want to show.
     *
     * @param context
     * @param slides
     */
    public ImageDetailPagerAdapter(Context context, List<Object> slides,
            ImageDetailFragment fragment, boolean showAdd) {
        this.context = context;
        // Held by reference: the fragment clears and refills this same list in prepare(), then
        // calls notifyDataSetChanged.
        this.slides = slides;
        this.fragment = fragment;
        this.showAdd = showAdd;
    }

    /**
     * Set whether we want to show the button or not.
     *
     * @param showAdd
     */
    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    /**
     * Create a new slide and give it the appropriate contents.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Create the page view.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.fragment_image_detail_slide_page,
                container, false);

        // Construct a view holder for easy referencing of content.
        ViewHolder vh = new ViewHolder();

        // Determine the sort of slide that this is.
        Object item = slides.get(position);

        // Fill the layout with contents from this Object.
        vh.titleView = (TextView) layout.findViewById(R.id.tvTitle);
        vh.textView = (TextView) layout.findViewById(R.id.tvText);
        vh.detailPanel = (LinearLayout) layout.findViewById(R.id.llDetail);
        vh.backgroundView = (ImageView) layout.findViewById(R.id.ivBackground);
        Button addButton = (carbon.widget.Button) layout.findViewById(R.id.btnAdd);

        // Set the theme color.
        addButton.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        // Converts dp to pixels, with truncation. Example: density 2.0 gives 26 and 16 px; density
        // 1.5 gives 19 (from 19.5) and 12 px.
        float scale = context.getResources().getDisplayMetrics().density;
        int dps13 = (int) (13 * scale);
        int dps8 = (int) (8 * scale);
        addButton.setPadding(dps13, dps8, dps13, dps8);

        vh.progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        // A fixed fallback tint is used when there is no AppGlobal instance.
        if (AppGlobal.getInstance() != null) {
            vh.progressBar.getIndeterminateDrawable().setColorFilter(AppGlobal.getInstance().getThemeColor(),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            vh.progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(96, 191, 113),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // Enable outline clipping on Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists only from API 21 on, so older devices skip outline clipping.
            vh.backgroundView.setClipToOutline(true);
        }

        // Make the slider on click show/hide the details panel.
        vh.backgroundView.setTag(vh);
        vh.backgroundView.setOnClickListener(new SlideToggleClickListener(this));

        // Attach listener for add button.
        addButton.setTag(item);
        // The tag is the raw slide object; AddButtonClickListener reads the product id from it.
        addButton.setOnClickListener(new AddButtonClickListener(this));

        // Hide the add button by default.
        addButton.setVisibility(View.GONE);

        // Prepare the image asset loading.
        vh.imageUrl = "";

        // Classes are matched exactly; any other class keeps the default text, a hidden button and
        // no image.
        if (item.getClass().equals(Product.class)) {
            vh.detailPanel.setVisibility(View.VISIBLE);

            // Get the product from it.
            Product product = (Product) item;

            // Enable add button.
            if (product.isSellable() && showAdd) {
                addButton.setVisibility(View.VISIBLE);
            }

            // Set title and text.
            vh.titleView.setText(product.getName());
            vh.textView.setText(product.getDescription());

            // Determine image to use for large.
            if (product.getImages().getLarge().length() > 0) {
                vh.imageUrl = product.getImages().getLarge();
            }

        } else if (item.getClass().equals(ListingItem.class)) {
            vh.detailPanel.setVisibility(View.VISIBLE);

            // Get product from it.
            ListingItem product = (ListingItem) item;

            // Enable add button.
            if (product.getProductId().length() > 0 && showAdd) {
                addButton.setVisibility(View.VISIBLE);
            }

            // Set title and text.
            vh.titleView.setText(product.getTitle());
            vh.textView.setText(product.getDescription());

            // Determine product image.
            if (product.getImage().length() > 0) {
                vh.imageUrl = product.getImage();
            }

        } else if (item.getClass().equals(Images.class)) {

            // Hide the details panel always.
            vh.detailPanel.setVisibility(View.GONE);

            // Determine image to use for large.
            Images image = (Images) item;
            vh.imageUrl = image.getLarge();

        } else if (item.getClass().equals(FavoriteItem.class)) {
            // Hide the details panel always.
            vh.detailPanel.setVisibility(View.GONE);

            // Get the favorite from it.
            FavoriteItem product = (FavoriteItem) item;

            // Get image from it.
            vh.imageUrl = product.getImage();
        }

        // Load the image for this slide now.
        if (vh.imageUrl.length() > 0) {
            // The holder is passed as the listener, so it hides the progress bar or retries once
            // on failure.
            AppGlobal.getInstance().getImageLoader().loadImage(vh.imageUrl, vh.backgroundView, vh);
        } else {
            vh.backgroundView.setImageResource(R.drawable.noimage);
            vh.progressBar.setVisibility(View.GONE);
        }

        // Add the layout to the container.
        container.addView(layout);

        // Return the finished page container.
        return layout;
    }

    /**
     * Destroy an item in the slider.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated layout itself, as returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Retrieve the amount of slides that we have.
     */
    @Override
    public int getCount() {
        return slides.size();
    }

    /**
     * Always report POSITION_NONE for the given slide.
     */
    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged destroys and recreates all pages, so changes to the slides
        // list and to showAdd always show up.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Determine if a view belongs to the given page object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object and its view are the same instance.
        return view == object;
    }

    /**
     * A simple holder for the view elements of this Slide.
     */
    public class ViewHolder implements ImageLoader.ImageLoaderListener {
        public TextView titleView;
        public LinearLayout detailPanel;
        public TextView textView;
        public ImageView backgroundView;
        public ProgressBar progressBar;
        public String imageUrl;
        /**
         * True means one retry is still allowed. The first failure clears it and reloads; a second
         * failure shows noimage.
         */
        private boolean retryAllowed = true;

        @Override
        public void onImageLoaded(String url, ImageView imageView, Boolean failed) {

            // Check if we have a valid image view reference.
            if (imageView == null) return;

            // Check if we can grab the image URL from this holder's tag.
            if (imageView == null || imageView.getTag() == null) return;
            // Only a ViewHolder tag, as set in instantiateItem, is handled; other tags are
            // ignored.
            if (!imageView.getTag().getClass().equals(ViewHolder.class)) return;

            // Verify our holder.
            ViewHolder holder = (ViewHolder) imageView.getTag();
            // A callback whose url no longer matches the holder's imageUrl leaves the view
            // unchanged.
            if (holder == null || holder.imageUrl == null) return;

            // Verify that this is the right image view.
            if (holder.imageUrl.equals(url)) {

                // Check for errors.
                if (failed) {

                    // Only retry once.
                    if (retryAllowed) {
                        retryAllowed = false;
                        if (imageView != null) {
                            AppGlobal.getInstance().getImageLoader().loadImage(url, imageView, this);
                        }
                    } else {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.noimage);
                        }
                    }
                } else {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
