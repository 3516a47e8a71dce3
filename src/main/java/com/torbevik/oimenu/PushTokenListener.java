/*
 * Success listener for a Firebase instance-id request. It writes the returned token into the app's
 * JSON settings under notification_id and then saves the settings.
 */
package com.torbevik.oimenu;

import com.torbevik.oimenu.Base.AppGlobal;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONException;
import org.json.JSONObject;

class PushTokenListener implements OnSuccessListener<InstanceIdResult> {
    final MainActivity activity;

    PushTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(InstanceIdResult instanceIdResult) {
        String newToken = instanceIdResult.getToken();

        // The cast requires the application context to be the AppGlobal application class.
        AppGlobal appGlobal = (AppGlobal) activity.getApplicationContext();
        JSONObject settings = appGlobal.getSettings();

        try {
            settings.put("notification_id", newToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appGlobal.saveSettings(settings);
    }
}
