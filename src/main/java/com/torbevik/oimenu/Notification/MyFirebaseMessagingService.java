/*
 * Receives push messages, parses their data part into the shared payload field and posts a
 * MessageTask to the main thread to act on it. It also stores new registration tokens and, for the
 * update command, downloads an installer package and launches it. Control runs onMessageReceived,
 * then dispatchPayload, then MessageTask.run, which may start DownloadNewVersion: onPreExecute
 * shows the progress dialog, doInBackground writes the file and calls installUpdate, and
 * onPostExecute closes the dialog and shows a toast. The payload and progressDialog fields are
 * shared by the service, the task and the download.
 */
package com.torbevik.oimenu.Notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.torbevik.oimenu.Base.AppGlobal;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Last parsed data payload. MessageTask reads it later on the main thread, so it must be set
     * before dispatchPayload posts the task.
     */
    JSONObject payload;
    /**
     * Created in onPreExecute and used by onProgressUpdate and onPostExecute; it holds only the
     * latest download's dialog.
     */
    ProgressDialog progressDialog;

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        Log.e("NEW_TOKEN",token);

        // Same write as MyFirebaseInstanceIDService.saveToken: the token goes under
        // "notification_id", and the settings are saved even if the put throws.
        AppGlobal globals = (AppGlobal)getApplicationContext();
        JSONObject settings = globals.getSettings();
        try {
            settings.put("notification_id", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        globals.saveSettings(settings);
    }

    void installUpdate(String path){
        AppGlobal globals = (AppGlobal)getApplicationContext();
        if(globals == null)return;
        globals.setEnabled(false);
        globals.setOffline(true);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // path must end in a separator because the file name is appended directly;
            // doInBackground passes a path ending in "/Download/".
            Uri apkURI = FileProvider.getUriForFile(globals.getMainActivity(), "com.torbevik.oimenu.provider", new File(path + "oimenu.apk"));
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path + "oimenu.apk")), "application/vnd.android.package-archive");
        }

        // NEW_TASK is needed to start an activity from a service context, and the read-URI grant
        // lets the installer open the provider URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Called from doInBackground, so the installer starts on the worker thread right after the
        // file is closed.
        startActivity(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            try {
                // The data map's "message" entry carries the JSON object as text; bad JSON is
                // logged and the message is dropped.
                payload = new JSONObject(remoteMessage.getData().get("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Not dispatched: the earlier payload is not run again.
                return;
            }
            dispatchPayload();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Notification bodies are only logged; no command runs from them.
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void dispatchPayload(){
        // payload stays null until the first message parses.
        if(payload == null)return;
        // Posting to the main looper lets MessageTask show dialogs and touch the activity, because
        // this service callback runs off the main thread.
        new Handler(Looper.getMainLooper()).post(new MessageTask(this));
    }

    /**
     * Downloads the installer. execute() is called with no arguments, and the String varargs are
     * never read.
     */
    class DownloadNewVersion extends AsyncTask<String,Integer,Boolean> {

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first reported value switches the dialog from the spinner set in onPreExecute to
            // a 0 to 100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
            String message;
            // A value of 100 shows the finishing text. Downloads of unknown length report 99, so
            // they keep the percentage text.
            if(values[0] > 99){
                message = "Terminando atualização... ";
            }else{
                message = "Baixando atualização... " + values[0] + "%";
            }
            progressDialog.setMessage(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppGlobal globals = (AppGlobal)getApplicationContext();
            // The dialog is attached to the main activity, so one must exist; MessageTask only
            // reaches id 3 when it does.
            progressDialog = new ProgressDialog(globals.getMainActivity());
            progressDialog.setCancelable(false);

            progressDialog.setMessage("Baixando atualização...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground returns, which is after installUpdate
            // has already started the installer.
            progressDialog.dismiss();
            if(result){
                Toast.makeText(getApplicationContext(), "Download concluído", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), "Erro no download", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean success = false;
            try {
                URL url = new URL("https://downloads.vendor.example/app/oimenu.apk");

                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                con.setReadTimeout(20000 /* milliseconds */ );
                con.setConnectTimeout(50000 /* milliseconds */ );
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type", "multipart/form-data");
                con.setRequestProperty("Accept", "multipart/form-data");
                con.setDoInput(true);
                con.setUseCaches(false);
                // Starts the query
                con.connect();

                // The file goes in the Download folder of external storage, and the same path
                // string is later passed to installUpdate.
                String path = Environment.getExternalStorageDirectory() + "/Download/";
                File dir = new File(path);
                //make sure the target directory exists
                dir.mkdirs();

                File file = new File (dir, "oimenu.apk");
                // Any earlier copy is removed before the new one is written.
                if(file.exists()) {
                    file.delete();
                }

                con.getResponseCode();
                con.getErrorStream();

                FileOutputStream os = new FileOutputStream(file);
                InputStream in = con.getInputStream();
                byte[] buffer = null;
                int total = 0;
                // A server that sends no length gives -1, which the progress step below handles.
                int contentLength = con.getContentLength();
                buffer = new byte[1024];
                int len = 0;

                while ((len = in.read(buffer)) != -1) {
                    os.write(buffer,0,len);
                    total += len; //total = total + readed
                    //calculate progress
                    int progress=0;
                    if (contentLength > 0) {
                        // Integer percentage: 512000 bytes read of 1024000 gives 50.
                        progress = total * 100 / contentLength;
                    }else{
                        // With no known length every chunk reports 99, so the dialog shows "99%"
                        // until the download ends.
                        progress = 99;
                    }
                    //show in progressbar
                    publishProgress(progress);
                }

                os.close();
                in.close();

                //install the new update
                installUpdate(path);

                // Reached only when every step finished without throwing. Any exception leaves
                // false, and onPostExecute then shows the error toast.
                success = true;
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "Erro na atualização: " + e.getLocalizedMessage());
            }

            return success;
        }
    }
}
