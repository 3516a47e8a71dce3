/*
 * Handles the end of the add container's closing animation and decides what screen comes next. The
 * container's Boolean tag tells whether the item was confirmed. If so, pending items move into the
 * cart, the cart count is updated and the product's category ids are queued ahead of any already
 * pending. Otherwise nothing is added. Either branch then opens the next pending entry, returns to
 * the main screen, or shows a not-added toast.
 */
package com.torbevik.oimenu;

import android.animation.Animator;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.torbevik.oimenu.Base.AppGlobal;

class AddToCartAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;

    AddToCartAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        activity.addContainer.setVisibility(View.GONE);

        // The tag must hold a Boolean before the animation ends, since it is unboxed here.
        if ((boolean) activity.addContainer.getTag()) {
            for (int i = 0; i < AppGlobal.getInstance().getPendingItems().size(); i++) {
                AppGlobal.getInstance().getCartItems().add(AppGlobal.getInstance().getPendingItems().get(i));
            }

            AppGlobal.getInstance().getPendingItems().clear();

            AppGlobal.getInstance().getMainActivity().updateCartCount();

            // Walking backwards while inserting at 0 keeps the ids in their order at the front of
            // the queue, e.g. ids [4, 7] ahead of pending [9] give [4, 7, 9].
            for (int i = activity.addCartFragment.getProduct().getCategoryIds().size() - 1; i > -1; i--) {
                activity.pendingIndexes.add(0, activity.addCartFragment.getProduct().getCategoryIds().get(i));
            }

            if (activity.pendingIndexes.size() > 0) {
                activity.openNextPending();

                activity.cartOpen = true;
            } else {
                activity.showMainScreen();
            }
        } else {
            if (activity.pendingIndexes.size() > 0) {
                activity.openNextPending();
            } else if (activity.cartOpen) {
                activity.showMainScreen();
            } else {
                // Pending items are discarded only when no pending index remains and the cart was
                // not opened.
                AppGlobal.getInstance().getPendingItems().clear();

                SpannableStringBuilder toastText = new SpannableStringBuilder(activity.getString(R.string.not_added));

                // The span covers the whole message and enlarges it to 1.35 times its size.
                toastText.setSpan(new RelativeSizeSpan(1.35f), 0, activity.getString(R.string.not_added).length(), 0);
                Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
            }
        }

        // Clearing the listener stops later animations on the container from running this logic
        // again.
        activity.addContainer.animate().setListener(null);
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}
