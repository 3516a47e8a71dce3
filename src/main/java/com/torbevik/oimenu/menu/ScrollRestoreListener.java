/*
 * Stands in for a list's scroll listener until scrolling next goes idle. It then reinstalls the
 * wrapped listener and posts a smooth scroll to the stored position. Scroll callbacks in between
 * are ignored, so the delegate sees none of them.
 */
package com.torbevik.oimenu.menu;

import android.os.Handler;
import android.widget.AbsListView;

final class ScrollRestoreListener implements AbsListView.OnScrollListener {
        final AbsListView.OnScrollListener delegate;//deferred listener
        final int position;

        ScrollRestoreListener(AbsListView.OnScrollListener delegate, int position) {
            this.delegate = delegate;
            this.position = position;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //restoration complete
                view.setOnScrollListener(delegate);

                // Posting defers the scroll until after this callback has returned.
                new Handler().post(new ScrollRestoreRunnable(this,view));
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	
        	
        }
    }
