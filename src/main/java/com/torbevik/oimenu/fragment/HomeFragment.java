/*
 * Builds the home screen's tiles from AppGlobal's highlight feed, keeping only highlights whose
 * product id is in the active menu list. onCreateView inflates once and then returns the kept
 * view. onActivityCreated runs prepare, which calls refresh. refresh can be called again at any
 * time to rebuild the tiles from the current data. Each tile carries its product's id as its tag,
 * and a tap opens that product through MainActivity.
 */
package com.torbevik.oimenu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.offer.OfferItem;
import com.torbevik.oimenu.model.product.Product;

import java.util.List;

/**
 * Start screen: one tile per open highlight; tapping a tile opens its product.
 */
public class HomeFragment extends BaseFragment {
    private View rootView;
    LinearLayout highlightLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls, as in the other fragments.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        highlightLayout = (LinearLayout) rootView.findViewById(R.id.llHighlights);
        return rootView;
    }

    @Override
    public void prepare() {
        super.prepare();
        refresh();
    }

    /**
     * Rebuilds the tiles from the highlights open now whose product is on the active menu.
     */
    public void refresh() {
        // refresh may run before onCreateView; it then does nothing, and prepare calls it again
        // once the view exists.
        if (highlightLayout == null) {
            return;
        }
        // Cleared first so repeated refreshes do not stack duplicate tiles.
        highlightLayout.removeAllViews();
        LayoutInflater li = LayoutInflater.from(highlightLayout.getContext());
        List<Product> products = AppGlobal.getInstance().getActiveMenuItems();
        // Nested loop: H highlights against P products take up to H×P equals checks. A highlight
        // whose product id is absent from the menu gives no tile.
        for (OfferItem highlight : AppGlobal.getInstance().getHighlights()) {
            for (Product product : products) {
                if (product.getId().equals(highlight.getProductId())) {
                    // Inflated against the column for its layout params but not attached; addView
                    // attaches it below.
                    View tile = li.inflate(R.layout.list_menu_group, highlightLayout, false);
                    ((TextView) tile.findViewById(R.id.tvTitle)).setText(product.getName());
                    // An empty medium url skips loading and leaves the image view as inflated.
                    if (product.getImages().getMedium().length() > 0) {
                        AppGlobal.getInstance().getImageLoader().loadImage(product.getImages().getMedium(), (ImageView) tile.findViewById(R.id.imageView));
                    }
                    // The tag holds the product id that the tap handler casts back to Integer.
                    tile.setTag(product.getId());
                    tile.setOnClickListener(v -> {
                        if (AppGlobal.getInstance().isThrottleReady())
                            AppGlobal.getInstance().getMainActivity().openItem((Integer) v.getTag());
                    });
                    highlightLayout.addView(tile);
                    // Stops at the first matching product, so each highlight gives at most one
                    // tile; two highlights of the same product give two tiles.
                    break;
                }
            }
        }
    }
}
