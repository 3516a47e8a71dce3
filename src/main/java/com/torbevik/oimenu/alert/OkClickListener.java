/*
 * Handles the confirm button by passing the item id and button type 0 to the dialog's listener, if
 * set, then dismissing the dialog.
 */
package com.torbevik.oimenu.alert;

import android.view.View;

class OkClickListener implements View.OnClickListener{
    final MessageDialog owner;

    OkClickListener(MessageDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener != null) {
            owner.listener.onResult(owner.itemId,0);
        }
        owner.dialog.dismiss();
    }
}
