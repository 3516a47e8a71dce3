/*
 * Opens the settings dialog's shared popup list under the table field. mode 0 marks that the popup
 * now lists tables; the users button sets 1.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;
import android.widget.ArrayAdapter;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;

class ShowTablesClickListener implements View.OnClickListener {
    final SettingsDialog owner;

    ShowTablesClickListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (!AppGlobal.getInstance().isThrottleReady())
            return;

        owner.mode = 0;
        owner.popup.setAnchorView(owner.tableText);
        // A new adapter is built on every tap, so the list shows tableNames as they are at that
        // moment.
        owner.popup.setAdapter(new ArrayAdapter<>(owner.context, R.layout.list_first_menu_item, owner.tableNames));
        owner.popup.show();
    }
}
