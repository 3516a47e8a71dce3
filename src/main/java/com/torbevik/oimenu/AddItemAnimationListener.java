/*
 * Animator listener that, when an animation ends, hands the chosen product and its index to the
 * add-to-cart fragment; the start, cancel and repeat callbacks do nothing.
 */
package com.torbevik.oimenu;

import android.animation.Animator;

import com.torbevik.oimenu.model.product.Product;

class AddItemAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final Product item;
    final int index;

    AddItemAnimationListener(MainActivity activity, Product item, int index) {
        this.activity = activity;
        this.item = item;
        this.index = index;
    }

    public void onAnimationStart(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        activity.addCartFragment.selectProduct(item, index);
        // Detaching this listener keeps later animations on the add container from selecting the
        // product again.
        activity.addContainer.animate().setListener(null);
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}
