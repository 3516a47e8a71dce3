/*
 * Keeps a category entry in view within the group scroller. If the entry's bottom plus two entry
 * heights would pass the root view's height, it scrolls down by the overflow. If the entry sits
 * within three entry heights of the scrolled top, it scrolls back to leave that margin.
 */
package com.torbevik.oimenu.menu;

class ScrollToViewRunnable implements Runnable {

	
	final GroupLayoutListener target;
	
	ScrollToViewRunnable(GroupLayoutListener target){
		
		this.target = target;
	}

	
	@Override
	public void run() {

		
		if(this.target.view.getBottom() - this.target.owner.groupScroll.getScrollY() + this.target.view.getHeight()*2 > this.target.owner.rootView.getHeight() )
	        	this.target.owner.groupScroll.smoothScrollTo(0, (this.target.view.getBottom()+ this.target.view.getHeight()*2 - this.target.owner.rootView.getHeight()));
		    else if(this.target.view.getBottom() - this.target.owner.groupScroll.getScrollY() < this.target.view.getHeight()*3)
		       	this.target.owner.groupScroll.smoothScrollTo(0, this.target.view.getBottom() - this.target.view.getHeight()*3);
		    
		
	}

}
