/*
 * Handles the default red cancel button by passing the item id and button type 1 to the dialog's
 * listener, if set, then dismissing the dialog.
 */
package com.torbevik.oimenu.alert;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MessageDialog owner;

    CancelClickListener(MessageDialog dialog) {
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
