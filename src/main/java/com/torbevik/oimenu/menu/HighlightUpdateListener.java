/*
 * Animates a category entry's background color. While a category is selected, only that entry's
 * view is recolored; with no selection (index -1), the view is recolored unconditionally.
 */
package com.torbevik.oimenu.menu;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.view.View;

class HighlightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final MenuFragment owner;
	final View view;
	
	HighlightUpdateListener(MenuFragment owner, View view){
		
		this.owner = owner;
		this.view = view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		
		if(this.owner.selectedIndex>-1){
			if(this.owner.groupLayouts.get(this.owner.selectedIndex).equals(view))
				view.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
		}
		else{
			view.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
		}
	}

}
