package com.torbevik.oimenu;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener for search results that opens the clicked product by its id, then empties
 * the search text and closes the search.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    SearchResultClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out of range, no product opens, but the search is still cleared and closed below.
        if (position < activity.searchResults.size()) {
            activity.openItem(activity.searchResults.get(position).getId());
        }

        activity.searchText.setText("");

        activity.touchSearchClose(null);
    }
}
