/*
 * Global-layout listener tied to one view in the group column. On the first layout pass it
 * unregisters itself and posts a ScrollToViewRunnable that receives this listener, so the scroll
 * runs after that pass.
 */
package com.torbevik.oimenu.menu;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the group tile's first layout, then scrolls the group column to it once.
 */
class GroupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MenuFragment owner;
	final View view;

	GroupLayoutListener(MenuFragment owner, View view){
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// One-shot: removed before scrolling so later layouts do not scroll again.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		new Handler().post(new ScrollToViewRunnable(this));
	}
}
