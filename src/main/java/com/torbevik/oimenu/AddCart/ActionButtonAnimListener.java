/*
 * Animator listener that restyles the fragment's next button once a fade animation on it ends. The
 * button is green when enabled and grey when not, and it takes the given label and enabled state
 * before fading back in. Only the end callback does any work.
 */
package com.torbevik.oimenu.AddCart;

import android.animation.Animator;
import android.graphics.Color;

class ActionButtonAnimListener implements Animator.AnimatorListener {
    final AddCartFragment fragment;
    final Boolean enabled;
    final String label;

    ActionButtonAnimListener(AddCartFragment fragment, Boolean enabled,
                             String label) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.label = label;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (enabled) {
            this.fragment.nextButton.setBackgroundColor(Color.rgb(96, 191, 113));
        } else {
            this.fragment.nextButton.setBackgroundColor(Color.rgb(137, 137, 137));
        }

        this.fragment.nextButton.setText(label);
        this.fragment.nextButton.setEnabled(enabled);
        this.fragment.nextButton.requestLayout();
        this.fragment.nextButton.animate().alpha(1.0f).setDuration(100);
        // Clears this listener from the button's shared animator so that the fade-in just
        // requested does not run this restyle again when it ends.
        this.fragment.nextButton.animate().setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
