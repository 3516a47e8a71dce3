/*
 * Toggles a slide's detail panel when its image is tapped, fading it between fully visible and
 * hidden.
 */
package com.torbevik.oimenu.ImageDetail;

import android.view.View;

class SlideToggleClickListener implements View.OnClickListener {

    final ImageDetailPagerAdapter adapter;

    SlideToggleClickListener(ImageDetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {

        // Toggle the detail panel.
        ImageDetailPagerAdapter.ViewHolder holder = (ImageDetailPagerAdapter.ViewHolder) view.getTag();
        // Only an alpha of exactly 1 counts as shown, so a tap during a fade always fades the
        // panel in.
        if (holder.detailPanel.getAlpha() == 1.0F) {
            holder.detailPanel.animate().alpha(0.0F);
        } else {
            holder.detailPanel.animate().alpha(1.0F);
        }
    }
}
