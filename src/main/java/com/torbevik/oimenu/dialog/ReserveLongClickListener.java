/*
 * On a long press of the reserve background, dismisses the dialog first, then notifies the
 * listener if one is set. Unlike the tap handlers, it has no throttle check.
 */
package com.torbevik.oimenu.dialog;

import android.view.View;

class ReserveLongClickListener implements View.OnLongClickListener {
    final ReserveDialog owner;
    final ReserveDialog.AppReserveListener listener;

    ReserveLongClickListener(ReserveDialog owner, ReserveDialog.AppReserveListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {

        owner.dialog.dismiss();

        if (listener != null)
            listener.onReserveLongClicked();

        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }
}
