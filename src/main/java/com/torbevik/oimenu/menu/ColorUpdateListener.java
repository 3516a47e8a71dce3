/*
 * Applies each animated value from a ValueAnimator as the background color of one view, so the
 * animator must produce Integer colors.
 */
package com.torbevik.oimenu.menu;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.view.View;

class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	
	final MenuFragment owner;
	final View view;
	
	ColorUpdateListener(MenuFragment owner, View view){
		
		this.owner = owner;
		this.view = view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		
		view.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
	}

}
