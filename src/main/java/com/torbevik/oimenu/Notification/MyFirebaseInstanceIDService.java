/*
 * Keeps the device's push registration token in the app settings under "notification_id".
 * onTokenRefresh fetches the new token and passes it to saveToken, which writes it into the
 * settings object and saves it.
 */
package com.torbevik.oimenu.Notification;

import android.util.Log;

import com.torbevik.oimenu.Base.AppGlobal;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d("MyFirebaseIIDService","Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }

    private void saveToken(String refreshedToken){
        AppGlobal globals = (AppGlobal)getApplicationContext();
        JSONObject settings = globals.getSettings();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null token
            // clears the stored id. The settings are saved even when the put throws.
            settings.put("notification_id", refreshedToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        globals.saveSettings(settings);
    }

}
