/*
 * Shows a full-screen reserve dialog. A long press on its background is handled by
 * ReserveLongClickListener, which dismisses the dialog through the package-private dialog field
 * and notifies the listener. After show(), AppGlobal gets the dialog window and is enabled, as the
 * about dialog does.
 */
package com.torbevik.oimenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.LockDialog;
import com.torbevik.oimenu.R;

public class ReserveDialog {

    private AppReserveListener listener;

    /**
     * Package-private so ReserveLongClickListener can dismiss it.
     */
    Dialog dialog;

    public ReserveDialog(AppReserveListener listener, Context context) {

        // Only OutOfMemoryError is caught. In that case the image loader from AppGlobal is released
        // and the dialog may never be shown.
        try {
            this.listener = listener;

            dialog = new LockDialog(context, R.style.ThemeDialogCustom);
            Window mWindow = dialog.getWindow();
            dialog.setContentView(R.layout.dialog_reserve);

            // Only a long press is wired, so a plain tap on the background does nothing here.
            dialog.findViewById(R.id.rlBackground).setOnLongClickListener(new ReserveLongClickListener(this, listener));

            // The window stays non-focusable while show() runs and is made focusable again right
            // after, so the dialog can take input.
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.show();

            mWindow.getDecorView().setSystemUiVisibility(mWindow.getDecorView().getSystemUiVisibility());
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);

            AppGlobal.getInstance().setWindow(dialog.getWindow());
            AppGlobal.getInstance().setEnabled(true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AppGlobal.getInstance().getImageLoader().release();
        }
    }

    public interface AppReserveListener {
        void onReserveLongClicked();
    }
}
