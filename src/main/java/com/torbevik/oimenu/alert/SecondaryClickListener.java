/*
 * Handles the gray cancel button of type 4 dialogs by reporting button type 1 for the item id to
 * any set listener, then dismissing the dialog.
 */
package com.torbevik.oimenu.alert;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final MessageDialog owner;

    SecondaryClickListener(MessageDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener != null) {
            owner.listener.onResult(owner.itemId,1);
        }
        owner.dialog.dismiss();
    }
}
