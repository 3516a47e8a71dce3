/*
 * Animator listener attached to itemList's fade-out. When the fade ends it selects the row at
 * index while the list is invisible, starts a 300 ms fade back to full alpha and detaches itself.
 */
package com.torbevik.oimenu.menu;

import android.animation.Animator;

/**
 * Runs once the list has faded out: jumps to the group header at index and fades the list back in.
 */
class GroupFadeOutListener implements Animator.AnimatorListener {

	final MenuFragment owner;
	final int index;

	GroupFadeOutListener(MenuFragment owner, int index){
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Selected while alpha is 0, so the jump itself is not seen.
		owner.itemList.setSelection(index);
		owner.itemList.animate().alpha(1).setDuration(300);
		// Clearing the listener stops the fade-in's end from jumping again.
		owner.itemList.animate().setListener(null);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
