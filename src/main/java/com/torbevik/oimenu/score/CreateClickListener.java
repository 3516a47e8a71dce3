/*
 * Handles the create button: hides the keyboard, validates phone and PIN, and only when both pass
 * marks the app ready and fades the detail block out for ResetAnimationListener.
 */
package com.torbevik.oimenu.score;

import android.view.View;

import com.torbevik.oimenu.Base.AppGlobal;

class CreateClickListener implements View.OnClickListener {

    final ScoreFragment fragment;

    CreateClickListener(ScoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cleanup();
        if (fragment.validateInputs()) {
            AppGlobal.getInstance().setReady(true);
            fragment.linearLayoutDetail.animate().alpha(0.0f).setListener(new ResetAnimationListener(this));
        }

    }
}
