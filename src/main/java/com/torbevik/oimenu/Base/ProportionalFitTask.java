package com.torbevik.oimenu.Base;

import android.view.ViewGroup;

/**
 * Fits the ProportionalImageView and fades its parent back in
 */
class ProportionalFitTask implements Runnable {
    final ProportionalImageView view;
    ProportionalFitTask(ProportionalImageView v) {
        view = v;
    }
    @Override
    public void run() {
        // Fits first and then fades the parent back from the alpha 0 set in setImageBitmap.
        view.fitProportionally();
        ((ViewGroup) view.getParent()).animate().alpha(1.0f);
    }
}
