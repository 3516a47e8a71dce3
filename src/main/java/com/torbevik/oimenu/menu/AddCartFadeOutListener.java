/*
 * Animator listener for the add-all bar's fade-out that works on owner.addAllLayout directly. Only
 * the end callback acts; it leaves the bar gone and the bar's shared ViewPropertyAnimator without
 * a listener.
 */
package com.torbevik.oimenu.menu;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the add-all bar once its fade-out ends.
 */
class AddCartFadeOutListener implements Animator.AnimatorListener {

	final MenuFragment owner;

	AddCartFadeOutListener(MenuFragment owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.addAllLayout.setVisibility(View.GONE);
		// Clearing the listener keeps the next fade-in from hiding the bar.
		owner.addAllLayout.animate().setListener(null);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
