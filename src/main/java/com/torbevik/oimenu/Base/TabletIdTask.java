/*
 * Looks up a device identifier on a background thread and hands it to a listener on the UI thread.
 * It uses the advertising ID unless ad tracking is limited, and falls back to ANDROID_ID when that
 * ID cannot be read.
 */
package com.torbevik.oimenu.Base;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class TabletIdTask extends AsyncTask<Void, Void, String> {

    public interface TabletIdListener {
        void onIdReceived(String tabletId);
    }
    private TabletIdListener listener;
    private Context context;

    public TabletIdTask(TabletIdListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            try {
                // The advertising ID is used only while ad tracking is not limited; otherwise
                // ANDROID_ID is returned.
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    return adInfo.getId();
                } else {
                    return Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

            } catch (Exception e) {
                // A failure after the info was obtained yields an empty string rather than
                // ANDROID_ID.
                Log.e("tabletid", e.getMessage(),e);
                return "";
            }
        } catch (Exception e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener, the identifier is dropped.
        if (listener!=null)
            listener.onIdReceived(result);
    }
}
