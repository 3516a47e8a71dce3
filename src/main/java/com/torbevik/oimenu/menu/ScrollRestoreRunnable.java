/*
 * Smoothly scrolls the list so that the position saved in the owning ScrollRestoreListener lines
 * up with the top edge.
 */
package com.torbevik.oimenu.menu;

import android.widget.AbsListView;

class ScrollRestoreRunnable implements Runnable {

	
	final ScrollRestoreListener owner;
	final AbsListView listView;
	
	ScrollRestoreRunnable(ScrollRestoreListener owner, AbsListView listView){
		
		this.owner = owner;
		this.listView = listView;
	}

	
	@Override
	public void run() {

        listView.smoothScrollToPositionFromTop(owner.position, 0);
		
	}

}
