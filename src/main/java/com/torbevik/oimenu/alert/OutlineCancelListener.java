/*
 * Handles the outlined cancel button of type 3 dialogs by reporting button type 1 for the item id
 * to any listener, then dismissing.
 */
package com.torbevik.oimenu.alert;

import android.view.View;

class OutlineCancelListener implements View.OnClickListener{

    final MessageDialog owner;

    OutlineCancelListener(MessageDialog dialog) {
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
