package com.torbevik.oimenu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that runs a search on every text change; the before and after callbacks do nothing.
 */
class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text is searched as typed, and a cleared field searches with an empty query.
        if (s.toString().length() > 0) {
            activity.searchItems(s.toString());
        } else if (s.toString().length() == 0) {
            activity.searchItems("");
        }
    }

    public void afterTextChanged(Editable s) {

    }
}
