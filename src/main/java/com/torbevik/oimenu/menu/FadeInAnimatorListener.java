/*
 * Completes a category switch after the item list has faded out. It refills the adapter for the
 * chosen category, jumps to the top and fades the list back in.
 */
package com.torbevik.oimenu.menu;

import android.animation.Animator;

class FadeInAnimatorListener implements Animator.AnimatorListener {
	
	final CategoryClickListener parent;
	
	FadeInAnimatorListener(CategoryClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
        
        parent.owner.populateAdapter(parent.position);
        
        parent.owner.itemList.setSelectionAfterHeaderView();
        parent.owner.itemList.setSelection(0);
        parent.owner.itemList.animate().alpha(1).setDuration(300);
        // Clearing the listener keeps the fade-in that follows from calling this method again when
        // it ends.
        parent.owner.itemList.animate().setListener(null); //Desabilita listener
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
