/*
 * When the scanner container's hide animation ends, this hides the container and hands the stored
 * index and message to the waiting scan listener, if one is set. It then clears that listener, so
 * each result is delivered to it only once.
 */
package com.torbevik.oimenu;

import android.animation.Animator;
import android.view.View;

class HideAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final int index;
    final String message;

    HideAnimationListener(MainActivity activity, int index, String message) {
        this.activity = activity;
        this.index = index;
        this.message = message;
    }

    public void onAnimationStart(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        activity.scannerContainer.setVisibility(View.GONE);

        if (activity.scannerListener != null) {
            activity.scannerListener.onScanResult(index, message);
        }

        activity.scannerListener = null;

        // Removing this listener keeps later animations on the container from delivering the
        // result again.
        activity.scannerContainer.animate().setListener(null);
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}
