/*
 * Attached to a removed row's fade-in by RemoveAnimatorListener, it reaches the row's view through
 * that parent and clears the animator's listener once the fade ends; its other callbacks do
 * nothing.
 */
package com.torbevik.oimenu.Cart;

import android.animation.Animator;

/**
 * Ends the fade-in after a removal by detaching itself from the row's animator.
 */
class FadeInAnimatorListener implements Animator.AnimatorListener {

    /**
     * Supplies the view whose animator is cleared at the end of the fade.
     */
    final RemoveAnimatorListener parent;

    FadeInAnimatorListener(RemoveAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Later animations on the view then run without a listener.
        parent.view.animate().setListener(null);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
