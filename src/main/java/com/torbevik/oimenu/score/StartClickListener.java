/*
 * Handles the start button by asking the hosting MainActivity to show tab index 2; the fragment
 * must be hosted by MainActivity.
 */
package com.torbevik.oimenu.score;

import android.view.View;

import com.torbevik.oimenu.MainActivity;

class StartClickListener implements View.OnClickListener {

    final ScoreFragment fragment;

    StartClickListener(ScoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).showTab(2);
    }
}
