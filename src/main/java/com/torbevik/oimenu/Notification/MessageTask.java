/*
 * Runs one command from the messaging service's push payload on the main thread, choosing the
 * action by the payload's integer "id". The task reads the service's payload field when it runs,
 * not when it was posted, so a newer message can replace the payload before an older task
 * executes. Id 4 may run without a main activity; every other id needs one, and an unknown id does
 * nothing. A missing or mistyped key raises JSONException, which is logged and ends the task.
 */
package com.torbevik.oimenu.Notification;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.alert.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class MessageTask implements Runnable{

    final MyFirebaseMessagingService service;

    MessageTask(MyFirebaseMessagingService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            AppGlobal globals = (AppGlobal) this.service.getApplicationContext();
            if(globals == null)return;

            // Only id 4 may go on without a main activity, because it touches stored settings and
            // checks the activity itself before refreshing the menu.
            if(globals.getMainActivity() == null && this.service.payload.getInt("id") != 4)return;

            switch (this.service.payload.getInt("id")){
                case 1:
                    // Id 1 builds a message dialog from the payload's type, message and title,
                    // with the close string and two empty strings as the remaining text arguments.
                    new MessageDialog(null,
                            globals.getMainActivity(),
                            4,
                            this.service.payload.getInt("type"),
                            this.service.payload.getString("message"),
                            this.service.payload.getString("title"),
                            this.service.getString(R.string.close),
                            "",
                            "");
                    break;
                case 2:
                    // Id 2 hands the "message" array to the activity's feed request; a payload
                    // without that key does nothing.
                    if (this.service.payload.has("message")) {
                        globals.getMainActivity().requestFeeds(this.service.payload.getJSONArray("message"));
                    }
                    break;
                case 3:
                    //download new version
                    this.service.new DownloadNewVersion().execute();
                    break;
                case 4:
                    try {
                        JSONObject settings = globals.getSettings();
                        // Id 4 clears the stored token, user id, table and local-server flag,
                        // saves the settings, and only then empties the access token and refreshes
                        // the menu if an activity exists.
                        settings.put("token", "");
                        globals.saveUserId(-1);
                        globals.setTable(null);
                        settings.put("local_server_enabled", false);
                        globals.saveSettings(settings);

                        globals.setAccessToken("");
                        if(globals.getMainActivity() != null)
                            globals.getMainActivity().refreshMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    //Clear proactive Selections
                    globals.clearProactiveSelections();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
