/*
 * A posted task that smoothly scrolls a list until the given position sits at its top, with zero
 * offset.
 */
package com.torbevik.oimenu.menu;

import android.widget.AbsListView;

final class ScrollToPositionRunnable implements Runnable{

	    final AbsListView listView;
	    final int position;

	    ScrollToPositionRunnable(AbsListView listView, int position) {
	        this.listView = listView;
	        this.position = position;
	    }

	    @Override
	    public void run() {
	        listView.smoothScrollToPositionFromTop(position, 0);
	    }
	}
