package com.torbevik.oimenu.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.WindowManager;

import org.json.JSONException;

/**
 * Wakes the screen back up when it turns off, unless the settings allow it to stay off
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Checks current standby options and turns the screen back on for the current window
     * @param context Context in which the receiver is running
     * @param intent The received broadcast
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        switch (action)
        {
            // Only screen-off is handled. Any other action falls through without effect.
            case Intent.ACTION_SCREEN_OFF:

                if(AppGlobal.getInstance() == null){
                    return;
                }
                try {
                    // The screen may stay off only when the setting exists and is false. A missing
                    // setting or a JSON error falls through to waking it.
                    if(AppGlobal.getInstance().getSettings().has("screen_turn_off_locked") && !AppGlobal.getInstance().getSettings().getBoolean("screen_turn_off_locked"))
                        return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(AppGlobal.getInstance().getWindow() != null){

                    if(AppGlobal.getInstance().getWindow() != null){
                        AppGlobal.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE
                    // keeps it lit briefly after the immediate release.
                    if(AppGlobal.getInstance().isEnabled()) {
                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE, "TEST");

                        wl.acquire();
                        wl.release();
                    }
                }
                break;

        }
    }

}
