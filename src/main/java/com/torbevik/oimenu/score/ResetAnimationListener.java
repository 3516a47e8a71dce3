/*
 * Finishes the create flow once the fade-out ends: while the detail block is invisible it switches
 * texts and layouts from the create form to the score and start sections, then fades the block
 * back in.
 */
package com.torbevik.oimenu.score;

import android.animation.Animator;
import android.view.View;

import com.torbevik.oimenu.R;

class ResetAnimationListener implements Animator.AnimatorListener {

    final CreateClickListener owner;

    ResetAnimationListener(CreateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.fragment.subTitle.setText(owner.fragment.getString(R.string.welcome));
        owner.fragment.detail.setText(owner.fragment.getString(R.string.score_created));
        owner.fragment.subDetail.setText("");
        owner.fragment.createLayout.setVisibility(View.GONE);
        owner.fragment.scoreLayout.setVisibility(View.VISIBLE);
        owner.fragment.startLayout.setVisibility(View.VISIBLE);
        owner.fragment.linearLayoutDetail.animate().alpha(1.0f);
        // The listener stays attached to the view's animator, so clearing it keeps the fade-in
        // from running this reset a second time.
        owner.fragment.linearLayoutDetail.animate().setListener(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
