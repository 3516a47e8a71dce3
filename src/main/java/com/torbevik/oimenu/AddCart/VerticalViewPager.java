/*
 * Pages vertically by swapping each touch event's X and Y before the base pager sees it and
 * swapping them back afterwards, while the page transformer cancels the horizontal slide and moves
 * pages along Y instead. setScroll turns touch paging off entirely.
 */
package com.torbevik.oimenu.AddCart;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager
        extends ViewPager {
    public boolean scrollEnabled = true;


    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Scales proportionally. In a 400 × 800 view, (100, 400) maps to (200, 200), and a second
        // swap restores (100, 400).
        float newX = event.getY() / height * width;
        float newY = event.getX() / width * height;

        event.setLocation(newX, newY);
        return event;
    }

    private void initPager() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean canScrollVertically(int direction) {
        // Vertical ability is the base pager's horizontal ability, because the axes are swapped.
        return super.canScrollHorizontally(direction) && scrollEnabled;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        boolean result = super.onInterceptTouchEvent(swapAxes(event));
        // Swapping again restores the event's coordinates for the caller.
        swapAxes(event);
        return result;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        boolean result = super.onTouchEvent(swapAxes(event));
        swapAxes(event);
        return result;
    }

    private static final class VerticalPageTransformer
            implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float offset) {
            int width = page.getWidth();
            int height = page.getHeight();
            // Pages within one page of center stay visible; translationX cancels the default
            // sideways shift and translationY slides them vertically.
            if (offset < -1.00F) page.setAlpha(0.00F);
            else if (offset <= 1.00F) {
                page.setAlpha(1.00F);
                page.setTranslationX(width * -offset);
                page.setTranslationY(height * offset);
            } else {
                page.setAlpha(0.00F);
            }
        }
    }

    public boolean canScrollHorizontally(int direction) {
        // Always false, so parents never treat this view as a horizontal scroller.
        return false;
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPager();
    }


    public void setScroll(boolean isScroll) {
        this.scrollEnabled = isScroll;
    }
}
