/*
 * Ends a cart row removal: once the fade-out of the row's parent finishes, it refreshes the
 * fragment's list and totals and then fades the parent back in.
 */
package com.torbevik.oimenu.Cart;

import android.animation.Animator;
import android.view.View;

class RemoveAnimatorListener implements Animator.AnimatorListener {

    final CartAdapter adapter;
    final View view;

    RemoveAnimatorListener(CartAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {

        // The list is refreshed only after the fade, so the removed row disappears while it is
        // still faded out.
        adapter.fragment.refreshList();
        // The total and the empty state follow the removal.
        adapter.fragment.updateTotals();
        // Anima a outra
        view.animate()
                .alpha(1)
                .setStartDelay(0)
                .setListener(new FadeInAnimatorListener(this));
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

}
