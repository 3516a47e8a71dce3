/*
 * Stamps the fragment's lastTouchTime whenever a page is selected. The auto-advance check then
 * counts any page change as recent input.
 */
package com.torbevik.oimenu.ImageDetail;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;

class ImageDetailPageListener implements ViewPager.OnPageChangeListener {

    final ImageDetailFragment fragment;

    ImageDetailPageListener(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.lastTouchTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }
}
