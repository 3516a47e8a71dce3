package com.torbevik.oimenu.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that always ignores the back key. When the lock flag is set, it also intercepts the power
 * key and loss of focus.
 */
public class LockDialog extends Dialog {

    private Context context;
    private Boolean lockEnabled;


    /**
     * Default constructor for LockDialog that stores activity's context
     * @param context Current activity's context
     * @param themeResId Id of resource that this LockDialog is styled
     */
    public LockDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.lockEnabled = true;

        // Must run in the constructor, before any content is set on the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppGlobal.getInstance().setFullscreen(getWindow(), true);

    }

    @Override
    public void dismiss(){
        super.dismiss();

    }

    /**
     * Ignores the back key so the dialog cannot be dismissed with it
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Intercepts the power key while locked, closing system dialogs and restoring the window state
     * @param event Respective KeyEvent for current key pressed at moment
     * @return true if the event was consumed
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // lockEnabled controls only the power-key and focus handling. Back is ignored regardless.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER) && lockEnabled)
        {
            // Closing system dialogs dismisses overlays that opened over the dialog. Full screen
            // is then restored.
            Intent closeDialogs = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            context.sendBroadcast(closeDialogs);
            AppGlobal.getInstance().setFullscreen(getWindow(), lockEnabled);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Closes system dialogs and restores the window state when focus is lost while locked
     * @param hasFocus Whether the dialog's window has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && lockEnabled) {
            Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            context.sendBroadcast(closeDialog);
            AppGlobal.getInstance().setFullscreen(getWindow(), lockEnabled);
        }
    }


    /**
     * Overriden method for scaling and displaying current LockDialog on screen
     */
    @Override
    public void show(){

        AppGlobal.getInstance().setFullscreen(getWindow(), lockEnabled);
        super.show();
        // Applied after super.show so the window fills the width and wraps its content height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Overloaded constructor for LockDialog that also sets the lock flag
     * @param context Current activity context
     * @param themeResId Id of resource that this LockDialog is styled
     * @param lockEnabled Flag that enables the key and focus locking
     */
    public LockDialog(Context context, int themeResId, Boolean lockEnabled) {
        super(context, themeResId);
        this.context = context;
        this.lockEnabled = lockEnabled;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppGlobal.getInstance().setFullscreen(getWindow(), lockEnabled);

    }
}
