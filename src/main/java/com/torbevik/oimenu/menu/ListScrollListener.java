/*
 * Keeps the category bar in step with the user's scrolling. A touch scroll sets the fragment's
 * animating flag and the idle state clears it. While the flag is set, each scroll callback asks
 * the fragment to sync to the visible group.
 */
package com.torbevik.oimenu.menu;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	
	final MenuFragment owner;
	
	ListScrollListener(MenuFragment owner){
		
		this.owner = owner;
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(this.owner.animating){
			
			this.owner.scrollToVisibleGroup(true);
		}
		
		
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {

		if(state==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			this.owner.animating = true;
			
		}
		if(state==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			this.owner.animating = false;
		}
		
		
	}

}
