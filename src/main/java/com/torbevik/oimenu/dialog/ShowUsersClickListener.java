/*
 * Opens the settings dialog's shared popup list under the user field. mode 1 marks that the popup
 * now lists users; the tables button sets 0.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;
import android.widget.ArrayAdapter;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;

class ShowUsersClickListener implements View.OnClickListener {
    final SettingsDialog owner;

    ShowUsersClickListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.mode = 1;
        owner.popup.setAnchorView(owner.userText);
        // A new adapter is built on every tap, so the list shows userNames as they are at that
        // moment.
        owner.popup.setAdapter(new ArrayAdapter<>(owner.context, R.layout.list_first_menu_item, owner.userNames));
        owner.popup.show();
    }
}
