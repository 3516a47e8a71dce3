/*
 * Performs one HTTP request in the background and reports the outcome to a listener on the UI
 * thread, tagged with the request path and a caller-chosen request code. doInBackground checks
 * connectivity, calls performRequest to build the URL and read the body, then stores the outcome
 * in result as a JSON object, or in resultText when raw mode is on. Every failure is stored in the
 * same field as a JSON object with success "false" and a message. onPostExecute ignores its
 * argument and delivers from these fields, so they are the only channel between the two threads.
 */
package com.torbevik.oimenu.Base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.torbevik.oimenu.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceTask extends AsyncTask<Void, Void, String> {

    public interface WebServiceListener {
        void onResult(Object result, String controller, Integer request) throws JSONException;
    }
    /**
     * Held weakly so a pending request does not keep its listener or context alive.
     */
    private WeakReference<WebServiceListener> listener;
    private WeakReference<Context> context;
    private String path;
    private String params;
    private String method;
    private Integer requestCode;
    /**
     * Filled in JSON mode and on every error path; read by onPostExecute.
     */
    private JSONObject result = null;
    /**
     * Filled only on raw-mode success and the raw no-network path.
     */
    private String resultText = null;
    /**
     * When true, the response text is passed on unparsed.
     */
    private Boolean raw;
    private String url;

    /**
     * Defaults to JSON mode (raw false).
     */
    public WebServiceTask(WebServiceListener listener, Context context, String path, String params, String method, Integer requestCode) {

        this.listener = new WeakReference<>(listener);
        this.context = new WeakReference<>(context);
        this.path = path;
        this.params = params;
        this.method = method;
        this.requestCode = requestCode;
        this.raw = false;
    }

    public WebServiceTask(WebServiceListener listener, Context context, String path, String params, String method, Integer requestCode, Boolean rawData) {
        this.listener = new WeakReference<>(listener);
        this.context = new WeakReference<>(context);
        this.path = path;
        this.params = params;
        this.method = method;
        this.requestCode = requestCode;
        this.raw = rawData;
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            boolean wifi = false;
            boolean mobile = false;
            boolean ethernet = false;

            try {
                ConnectivityManager con = (ConnectivityManager) context.get().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop and later scan all networks, and a type counts as connected if any
                    // network of that type is connected.
                    Network[] networks = con.getAllNetworks();
                    NetworkInfo networkInfo;

                    for (Network network : networks) {
                        networkInfo = con.getNetworkInfo(network);

                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                            wifi |= networkInfo.isConnected();
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            mobile |= networkInfo.isConnected();
                        if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                            ethernet |= networkInfo.isConnected();
                    }

                } else {
                    // Older releases check wifi, then mobile, then ethernet, stopping at the first
                    // connected type.
                    wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

                    if (!wifi) {
                        mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
                        if (!mobile) {
                            ethernet = con.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnected();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // if the network state cannot be read, try the request anyway
                wifi = true;
                mobile = true;
                ethernet = true;
            }

            boolean isConnected = (wifi || mobile || ethernet);

            // With no connection the request is skipped and the error JSON is stored in whichever
            // field the mode reads.
            if (!isConnected) {
                String eMsg = "{\"success\":\"false\",\"message\":\"" + context.get().getString(R.string.error_connection_off2) + "\"}";
                if (raw)
                    resultText = eMsg;
                else
                    result = new JSONObject(eMsg);
                return eMsg;
            }
            else {
                String content = performRequest();

                if (content.equals("") || content.equals(""))
                    content = "{\"success\":\"false\",\"message\":\"" + context.get().getString(R.string.error_process_data) + "\"}";

                if (raw)
                    resultText = content;
                else {
                    // A top-level array is wrapped, so "[1,2]" becomes
                    // {"data":[1,2],"success":true}.
                    if (content.startsWith("[")) {
                        JSONArray json = new JSONArray(content);
                        result = new JSONObject();
                        result.put("data", json);
                    } else {
                        result = new JSONObject(content);
                    }
                    // Objects without a success key get boolean true, so {"id":5} becomes
                    // {"id":5,"success":true}; error objects keep their string "false".
                    if (!result.has("success"))
                        result.put("success", true);
                }
                // This return value is not what the listener receives; onPostExecute reads the
                // fields.
                return content;
            }
        } catch (IOException e) {
            e.printStackTrace();
            String eMsg = "";
            // Error paths leave doInBackground returning null. The listener reads the stored
            // result (its text in raw mode), with success "false" and a message. Timeouts and
            // unknown hosts map to the connection-off text, and refused connections to a fixed
            // text. Other I/O errors, including HTTP error statuses, map to the unknown-error text.
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException)
                eMsg = "{\"success\":\"false\",\"message\":\"" + context.get().getString(R.string.error_connection_off) + "\"}";
            else if (e instanceof ConnectException)
                eMsg = "{\"success\":\"false\",\"message\":\"Não foi possível conectar ao servidor\"}";
            else
                eMsg = "{\"success\":\"false\",\"message\":\"" + context.get().getString(R.string.error_connection_unknown) + "\"}";
            try {
                result = new JSONObject(eMsg);
            }  catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String eMsg = "{\"success\":\"false\",\"message\":\"" + context.get().getString(R.string.error_process_data) + "\"}";
            try {
                result = new JSONObject(eMsg);
            }  catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // The image cache is cleared before the failure is reported.
            AppGlobal.getInstance().getImageLoader().clearCache();
            try {
                result = new JSONObject("{\"success\":\"false\",\"message\":\"memória insuficiente\"}");
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            String eMsg =  "{\"success\":\"false\",\"message\":\"" + e.getLocalizedMessage() + "\"}";
            try {
                result = new JSONObject(eMsg);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String performRequest() throws IOException {

        InputStream in = null;
        BufferedReader responseReader = null;

        // Paths starting with "http" are used as full URLs; others are appended to the API base
        // URL.
        if (path.startsWith("http"))
            url = path;
        else
            url = AppGlobal.getInstance().getApiUrl() + path;

        // The token always opens the query when present. With token "abc", GET params "a=1" and
        // language "pt", path "menu" becomes "menu?token=abc&a=1&lang=pt-BR" after the base.
        if (AppGlobal.getInstance().getAccessToken().length()>0) {
            url += "?token="+ AppGlobal.getInstance().getAccessToken();

            // GET params must already be query-encoded; for POST they are sent as the body
            // instead.
            if (this.params.length()>0 && method.equals("GET")) {
                url += "&" + this.params;
            }
        } else {
            if (this.params.length()>0 && method.equals("GET")) {
                url += "?" + this.params;
            }
        }

        // The language opens the query when neither token nor GET params did.
        String separator = url.contains("?") ? "&" : "?";
        if (AppGlobal.getInstance().getLanguage().equalsIgnoreCase("pt")){
            url += separator + "lang=pt-BR";
        }
        else if (AppGlobal.getInstance().getLanguage().equalsIgnoreCase("en")){
            url += separator + "lang=en-US";
        }
        else if (AppGlobal.getInstance().getLanguage().equalsIgnoreCase("es")){
            url += separator + "lang=es";
        }

        // Plus signs anywhere in the URL are sent as %2B so the server does not read them as
        // spaces.
        URL c = new URL(url.replace("+","%2B"));

        HttpURLConnection urlConnection;
        if (url.startsWith("https")) {
            urlConnection = (HttpsURLConnection) c.openConnection();
        } else {
            urlConnection = (HttpURLConnection) c.openConnection();
        }

        // Timeouts of 20 s for reads and 30 s for connecting raise SocketTimeoutException, which
        // doInBackground maps to the connection-off text.
        urlConnection.setReadTimeout(20 * 1000);
        urlConnection.setConnectTimeout(30 * 1000);

        urlConnection.setRequestMethod(method);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");

        urlConnection.setDoInput(true);

        // A body is written only for POST with non-empty params. The literal pair "token":"YES" in
        // that JSON is rewritten to carry the current access token.
        if (!this.params.equals("") && method.equals("POST")) {

            urlConnection.setDoOutput(true);
            DataOutputStream wr = null;

            //inclui o token
            this.params = this.params.replace("\"token\":\"YES\"", "\"token\":\"" + AppGlobal.getInstance().getAccessToken() + "\"");

            byte[] postData;
            // Before Lollipop the platform default charset encodes the body.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)  {
                postData      = this.params.getBytes(StandardCharsets.UTF_8);
            } else {
                postData      = this.params.getBytes();
            }

            // The length counts bytes, not characters, so a character such as "é" adds 2 in UTF-8.
            urlConnection.setRequestProperty("Content-Length", Integer.toString( postData.length));
            urlConnection.setUseCaches(false);

            //Send request
            try {
                // The body is written and its stream closed before connect and the response are
                // read.
                wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(postData);
            }
            finally {
                if (wr!=null)
                    wr.close();
            }
        }

        urlConnection.connect();

        // After the status is fetched, getInputStream throws IOException for error statuses (400
        // and up), so no error body is ever read here.
        urlConnection.getResponseCode();

        in = urlConnection.getInputStream();

        responseReader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 10 * 1024);

        StringBuilder responseBuilder = new StringBuilder();
        try {
            // readLine strips line breaks, so a multi-line body is joined into one line.
            for (String line = null; (line = responseReader.readLine()) != null;) {
                responseBuilder.append(line);
            }
        } finally {
            // Closed after a failed read too.
            in.close();
        }

        return responseBuilder.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        try {

            // The listener receives the JSON object, or text in raw mode, with the original path
            // and request code.
            if (this.listener!=null) {
                WebServiceListener target = listener.get();
                // the listener may already have been garbage collected
                if (target != null) {
                    // In raw mode an error path leaves only result set; its text is handed on.
                    if (raw)
                        target.onResult(resultText == null && this.result != null ? this.result.toString() : resultText, path, requestCode);
                    else
                        target.onResult(this.result, path, requestCode);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Marks the task cancelled once the result has been delivered.
        this.cancel(true);
    }


}
