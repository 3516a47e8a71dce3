/*
 * Listens to the progress bar's fade-out animation for an AddCartLoadThread; only the end callback
 * acts, hiding the bar through the thread's fragment and then detaching itself from the bar's
 * animator.
 */
package com.torbevik.oimenu.AddCart;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the loading spinner once its fade-out ends.
 */
class FadeOutListener implements Animator.AnimatorListener {
    /**
     * Gives access to the fragment whose progressBar is hidden when the fade ends.
     */
    final AddCartLoadThread owner;

    FadeOutListener(AddCartLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.fragment.progressBar.setVisibility(View.GONE);
        // Clearing the listener keeps the next fade-in from hiding the spinner.
        this.owner.fragment.progressBar.animate().setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
