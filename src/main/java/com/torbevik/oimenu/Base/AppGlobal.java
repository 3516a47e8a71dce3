/*
 * Keeps the app's shared state in one Application object: settings, menu, categories, promotions,
 * highlights, the "about" entry, proactive item groups, tables, staff lists, event log, the
 * current table and user, cart lists and theme. Each dataset lives in a field and is saved as JSON
 * text in the "MyPreferences" SharedPreferences file. Save methods parse a server response with
 * Gson and store the raw text only when the response reports success. Getters rebuild an empty
 * field from preferences when cacheEnabled is set, then return a filtered copy. onCreate must run
 * first, since it assigns the static instance and restores the user and table. Helpers cover tap
 * throttling, screen brightness, schedule checks, fullscreen, tinting, a progress dialog, and
 * downloading and installing an APK update.
 */
package com.torbevik.oimenu.Base;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.Schedule;
import com.torbevik.oimenu.model.catalog.CatalogEntry;
import com.torbevik.oimenu.model.catalog.CatalogResponse;
import com.torbevik.oimenu.model.menu.MenuItem;
import com.torbevik.oimenu.model.menu.MenuResponse;
import com.torbevik.oimenu.model.offer.OfferItem;
import com.torbevik.oimenu.model.offer.OfferResponse;
import com.torbevik.oimenu.model.product.Product;
import com.torbevik.oimenu.model.product.ProductResponse;
import com.torbevik.oimenu.model.listing.ListingResponse;
import com.torbevik.oimenu.model.listing.TimedItems;
import com.torbevik.oimenu.model.favorite.FavoriteItem;
import com.torbevik.oimenu.model.favorite.FavoriteResponse;
import com.torbevik.oimenu.image.ImageLoader;
import android.support.multidex.MultiDexApplication;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is held in plain instance fields; the nested DownloadNewVersion task reaches this
 * object through getInstance, including from its background thread.
 */
public class AppGlobal extends MultiDexApplication {


    /**
     * MESA is the default (see operationMode); only setOperationMode changes the mode, and this
     * class never writes it to preferences.
     */
    public enum OperationMode {
        FICHA, MESA, SEQUENCIAL, NFC
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Returns the object that onCreate assigns to instance; the null branch only runs if instance
     * has not been assigned yet.
     */
    public static AppGlobal getInstance() {
        if(instance == null)
            instance = new AppGlobal();

        return instance;
    }
    public OperationMode getOperationMode() {
        return operationMode;
    }

    public void setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public Integer getTableId() {
        return tableId;
    }

    public JSONObject getTable() {
        return table;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getApiUrl() {
        // Setting "api_url" points the API at another server (e.g. a local back-end).
        String url = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("api_url", "");
        // An empty stored value, which is also the default when the key is missing, falls back to
        // apiUrl. Preferences are read on every call, so a changed "api_url" takes effect on the
        // next request.
        return (url.length() > 0) ? url : apiUrl;
    }

    /**
     * Only the first call after a reset records a time; clearProactiveSelections sets sessionStart
     * back to 0 so the next call starts a new session. elapsedRealtime counts from boot and is not
     * affected by wall-clock changes.
     */
    public void startSession() {
        if(sessionStart == 0)
            sessionStart = SystemClock.elapsedRealtime();
    }
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    public static AppGlobal instance;

    /**
     * The super call must stay, because MultiDexApplication does its multidex setup in
     * attachBaseContext.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Gates every lazy reload from preferences in the list getters. When it is false, those
     * getters return only what a save method stored during this process, or an empty list. getLog
     * does not check this flag.
     */
    private Boolean cacheEnabled = false;
    private Boolean ready = false;
    /**
     * Parses "configuracoes" once and keeps the result in memory; later calls ignore the
     * preference until saveSettings replaces the field. If parsing fails, settings is still null,
     * so it becomes an empty object; the method never returns null.
     */
    public JSONObject getSettings() {
        if(settings != null)
            return settings;

        SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

        try {
            settings = new JSONObject(prefs.getString("configuracoes", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(settings == null)
            settings = new JSONObject();

        return settings;
    }

    public boolean isSettingsLoaded() {
        return settingsLoaded;
    }
    public void setReady(Boolean ready) {
        this.ready = ready;
    }
    /**
     * Base URL used by getApiUrl when no "api_url" preference is set; setApiUrl replaces it for
     * this process only.
     */
    private String apiUrl = "https://api.vendor.example/";
    private String accessToken = "";
    private Boolean enabled = true;
    private Boolean offline = false;
    private List<MenuItem> categories;
    private ImageLoader imageLoader;
    private List<Product> menuItems;
    private List<OfferItem> highlights;
    private CatalogEntry about;
    private ArrayList<JSONObject> waiterOptions;
    private ArrayList<JSONObject> auxiliaryCards;
    private ArrayList<JSONObject> collaborators;
    private ArrayList<JSONObject> tables;
    private ArrayList<JSONObject> log;
    private String language;
    private MainActivity mainActivity;
    private JSONObject settings;
    /**
     * Both clocks start when the object is created, so isThrottleReady returns false during the
     * first second after startup.
     */
    private long lastTapTime = SystemClock.elapsedRealtime();
    private long lastCheckTime = SystemClock.elapsedRealtime();
    private long sessionStart = 0;
    /**
     * -1 means no user; onCreate restores the value from the "userId" preference with the same
     * default.
     */
    private Integer userId = -1;
    private JSONObject table = null;
    /**
     * -1 means no table; setTable and onCreate keep this value in step with the table object.
     */
    private Integer tableId = -1;
    private int themeId;
    /**
     * -1 marks the color as not yet resolved; getThemeColor fills it in on first use.
     */
    private int themeColor = -1;
    private Window window;
    private Resources.Theme theme;
    private Hashtable<String, Typeface> typefaces = new Hashtable<>();
    /**
     * Both lists are created here and never reassigned in this class, so their getters hand out
     * the same live lists that callers add to and clear.
     */
    private List<com.torbevik.oimenu.product.Product> cartItems = new ArrayList<>();
    private List<com.torbevik.oimenu.product.Product> pendingItems = new ArrayList<>();
    private List<FavoriteItem> promotions;
    private List<TimedItems> proactives;
    /**
     * Both flags start true. The setters can clear them, and saveSettings, saveAbout and getAbout
     * set them back to true.
     */
    private boolean settingsLoaded = true;
    private boolean aboutLoaded = true;


    private OperationMode operationMode = OperationMode.MESA;
    private String currencySymbol = "R$ ";

    /**
     * setCurrencySymbol(null) is allowed; the next read restores the default symbol.
     */
    public String getCurrencySymbol() {
        if(currencySymbol == null)
            currencySymbol = "R$ ";

        return currencySymbol;
    }

    /**
     * Resets the session so the next startSession records a fresh start. getProactives(true)
     * returns the stored list itself, so setHidden(false) changes the cached groups, not copies.
     */
    public void clearProactiveSelections() {
        sessionStart = 0;

        List<TimedItems> proactives = getProactives(true);

        for (TimedItems proactive : proactives) {
            proactive.setHidden(false);
        }
    }

    /**
     * Runs only when settings has "power_save_enabled" set to true and the app may write system
     * settings. From Android M that is Settings.System.canWrite; before M it is the WRITE_SETTINGS
     * permission check. lastCheckTime is updated at the end on every path, including when the
     * feature is off or a read fails.
     */
    public void adjustScreenBrightness() {
        try {
            if(getSettings().has("power_save_enabled") && getSettings().getBoolean("power_save_enabled")) {
                int permission;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    permission = Settings.System.canWrite(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }  else {
                    permission = ContextCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.WRITE_SETTINGS);
                }

                if (permission == PackageManager.PERMISSION_GRANTED) {
                    ContentResolver cResolver = getApplicationContext().getContentResolver();
                    try {
                        // Throws if the brightness setting is not available
                        Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                        // Full brightness (255) when "screen_brightness" is absent; otherwise it
                        // is read as a percent and scaled, e.g. 40 gives 40*255/100 = 102.0.
                        double finalBrightness = 255;

                        if (getSettings().has("screen_brightness")) {
                            finalBrightness = (getSettings().getDouble("screen_brightness") * 255) / 100;
                        }

                        // A dark screen (brightness 0) resets lastTapTime to now, so
                        // isIntervalElapsed calls in the next interval return false.
                        if (Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) == 0)
                           lastTapTime = SystemClock.elapsedRealtime();

                        // Writes only when the value differs. The int cast truncates, e.g. 50
                        // percent gives 127.5, which is written as 127.
                        if (Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS) != (int) finalBrightness) {
                            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, (int) finalBrightness);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lastCheckTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reloads from "destaques" when caching is on and the list is empty. Only text starting with
     * "{" is parsed, and the default "{}" passes. If getData yields null, the check below turns it
     * into an empty list. The result is a new list of active highlights; the stored list is left
     * as it is.
     */
    public List<OfferItem> getHighlights() {
        if (cacheEnabled && (highlights == null || highlights.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String highlightsJSON = prefs.getString("destaques", "{}");

            if (highlightsJSON.startsWith("{"))
                highlights = new GsonBuilder().create().fromJson(highlightsJSON, OfferResponse.class).getData();
        }

        if (highlights == null)
            highlights = new ArrayList<>();

        List<OfferItem> availableHighlights = new ArrayList<>();
        for (int i = 0; i < highlights.size(); i++) {
            OfferItem highlight = highlights.get(i);
            if (highlight.isActive())
                availableHighlights.add(highlight);
        }

        return availableHighlights;
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }


    public MainActivity getMainActivity() {
        return mainActivity;
    }


    /**
     * Same reload-then-filter pattern as getHighlights, using the "promocoes" key; only active
     * promotions are copied into the returned list.
     */
    public List<FavoriteItem> getPromotions() {
        if (cacheEnabled && (promotions == null || promotions.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String promotionsJSON = prefs.getString("promocoes", "{}");

            if (promotionsJSON.startsWith("{")) {
                FavoriteResponse response = new GsonBuilder().create().fromJson(promotionsJSON, FavoriteResponse.class);

                promotions = response.getData();
            }
        }

        if (promotions == null)
            promotions = new ArrayList<>();

        List<FavoriteItem> availablePromotions = new ArrayList<>();
        for (int i = 0; i < promotions.size(); i++) {
            FavoriteItem promotion = promotions.get(i);
            if (promotion.isActive())
                availablePromotions.add(promotion);
        }

        return availablePromotions;
    }

    /**
     * Rebuilds from the "mesas" JSON array when caching is on and the list is empty. On a parse
     * error, objects added before the failure are kept. The stored list itself is returned, so
     * changes made by callers reach preferences only through saveTables.
     */
    public ArrayList<JSONObject> getTables() {
        if (cacheEnabled && (tables == null || tables.size() == 0)) {
            tables = new ArrayList<>();
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

            try {
                JSONArray array = new JSONArray(prefs.getString("mesas", "[]"));

                for (int i = 0; i < array.length(); i++) {
                    tables.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tables == null)
            tables = new ArrayList<>();

        return tables;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    /**
     * Writes the preference before updating the field. apply() saves to disk asynchronously, but
     * later reads through SharedPreferences in this process already see the new value.
     */
    public void saveUserId(int userId) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
        editor.putInt("userId", userId);
        editor.apply();

        this.userId = userId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * On success the raw response is stored under "cardapio". Each new product then takes the
     * quantity of the old product with the same code, e.g. old "A1" with quantity 2 makes the new
     * "A1" quantity 2. Products missing from the new list drop their quantities. On failure it
     * returns the server message and keeps the old list; any exception returns a fixed error
     * string. Otherwise it returns "OK".
     */
    public String saveMenu(String response) {
        try {
            ProductResponse productResponse = new GsonBuilder().create().fromJson(response, ProductResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("cardapio", response);
                editor.apply();

                for(int i = 0; i < productResponse.getData().size(); i++) {
                    for(int j = 0; menuItems != null && j < menuItems.size(); j++) {
                        if(productResponse.getData().get(i).getCode().equals(menuItems.get(j).getCode())) {
                            productResponse.getData().get(i).setQuantity(menuItems.get(j).getQuantity());
                        }
                    }
                }

                // Replaces the whole list only after quantities are copied, because the loop above
                // reads the old menuItems.
                menuItems = productResponse.getData();
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Cardapio";
        }

        return "OK";
    }

    /**
     * Same contract as saveMenu, without merging: on success it stores the response under
     * "promocoes" and replaces promotions; otherwise it returns the server message or an error
     * string.
     */
    public String savePromotions(String response) {
        try {
            FavoriteResponse productResponse = new GsonBuilder().create().fromJson(response, FavoriteResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("promocoes", response);
                editor.apply();

                promotions = productResponse.getData();
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Promocoes";
        }

        return "OK";
    }

    /**
     * On success it stores the response under "categoria", which getCategories and
     * getRestrictedCategories later reload, and replaces the in-memory categories.
     */
    public String saveCategories(String response) {
        try {
            MenuResponse productResponse = new GsonBuilder().create().fromJson(response, MenuResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("categoria", response);
                editor.apply();

                categories = productResponse.getData();
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Categoria";
        }

        return "OK";
    }

    /**
     * Besides saving under "sobre", a successful response marks aboutLoaded, which getAbout also
     * does when it reloads from preferences.
     */
    public String saveAbout(String response) {
        try {
            CatalogResponse productResponse = new GsonBuilder().create().fromJson(response, CatalogResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("sobre", response);
                editor.apply();

                about = productResponse.getData();
                aboutLoaded = true;
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Sobre";
        }

        return "OK";
    }

    /**
     * On success it stores the response under "destaques" and replaces the highlights list that
     * getHighlights filters.
     */
    public String saveHighlights(String response) {
        try {
            OfferResponse productResponse = new GsonBuilder().create().fromJson(response, OfferResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("destaques", response);
                editor.apply();

                highlights = productResponse.getData();
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Categoria";
        }

        return "OK";
    }

    /**
     * Rebuilds from the "opcoesgarcom" array only when caching is on and the list is empty; the
     * stored list itself is returned.
     */
    public ArrayList<JSONObject> getWaiterOptions() {
        if (cacheEnabled && (waiterOptions == null || waiterOptions.size() == 0)) {
            waiterOptions = new ArrayList<>();
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

            try {
                JSONArray array = new JSONArray(prefs.getString("opcoesgarcom", "[]"));

                for (int i = 0; i < array.length(); i++) {
                    waiterOptions.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (waiterOptions == null)
            waiterOptions = new ArrayList<>();

        return waiterOptions;
    }

    /**
     * Stores the whole list as one JSON array text and keeps the caller's list as the field, so
     * later changes to that list show up in getWaiterOptions but are not saved until this is
     * called again.
     */
    public void saveWaiterOptions(ArrayList<JSONObject> options) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (JSONObject item : options) {
            array.put(item);
        }

        editor.putString("opcoesgarcom", array.toString());
        editor.apply();

        waiterOptions = options;
    }

    /**
     * Same reload rule as getWaiterOptions, using the "cartoesauxiliares" key.
     */
    public ArrayList<JSONObject> getAuxiliaryCards() {
        if (cacheEnabled && (auxiliaryCards == null || auxiliaryCards.size() == 0)) {
            auxiliaryCards = new ArrayList<>();
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

            try {
                JSONArray array = new JSONArray(prefs.getString("cartoesauxiliares", "[]"));

                for (int i = 0; i < array.length(); i++) {
                    auxiliaryCards.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (auxiliaryCards == null)
            auxiliaryCards = new ArrayList<>();

        return auxiliaryCards;
    }

    /**
     * Saves the list to "cartoesauxiliares" and keeps the caller's list as the field.
     */
    public void saveAuxiliaryCards(ArrayList<JSONObject> options) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (JSONObject item : options) {
            array.put(item);
        }

        editor.putString("cartoesauxiliares", array.toString());
        editor.apply();

        auxiliaryCards = options;
    }

    /**
     * Same reload rule as getWaiterOptions, using the "colaboradores" key.
     */
    public ArrayList<JSONObject> getCollaborators() {
        if (cacheEnabled && (collaborators == null || collaborators.size() == 0)) {
            collaborators = new ArrayList<>();
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

            try {
                JSONArray array = new JSONArray(prefs.getString("colaboradores", "[]"));

                for (int i = 0; i < array.length(); i++) {
                    collaborators.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (collaborators == null)
            collaborators = new ArrayList<>();

        return collaborators;
    }

    /**
     * Saves the list to "colaboradores" and keeps the caller's list as the field.
     */
    public void saveCollaborators(ArrayList<JSONObject> options) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (JSONObject item : options) {
            array.put(item);
        }

        editor.putString("colaboradores", array.toString());
        editor.apply();

        collaborators = options;
    }

    /**
     * Unlike the other getters, this reloads only when the field is null, whatever cacheEnabled
     * says. An empty list already in memory is never reloaded.
     */
    public ArrayList<JSONObject> getLog() {
        if (log == null) {
            log = new ArrayList<>();
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);

            try {
                JSONArray array = new JSONArray(prefs.getString("log", "[]"));

                for (int i = 0; i < array.length(); i++) {
                    log.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return log;
    }

    /**
     * Rewrites the whole "log" array on each call, so each logEvent costs more as the log grows.
     */
    public void saveLog(ArrayList<JSONObject> options) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (JSONObject item : options) {
            array.put(item);
        }

        editor.putString("log", array.toString());
        editor.apply();

        log = options;
    }

    /**
     * Saves the list to "mesas" and keeps the caller's list as the field that getTables returns.
     */
    public void saveTables(ArrayList<JSONObject> options) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        JSONArray array = new JSONArray();
        for (JSONObject item : options) {
            array.put(item);
        }

        editor.putString("mesas", array.toString());
        editor.apply();

        tables = options;
    }

    /**
     * One-second debounce shared with every other isIntervalElapsed caller.
     */
    public boolean isThrottleReady() {
        return isIntervalElapsed(1000);
    }

    /**
     * Checks and sets in one call: a true result also moves lastTapTime to now. With lastTapTime
     * at 10,000 ms and an interval of 1000, a call at 10,600 returns false and changes nothing; a
     * call at 11,200 returns true and sets lastTapTime to 11,200.
     */
    public boolean isIntervalElapsed(int intervalInMs) {
        if ((SystemClock.elapsedRealtime() - lastTapTime) < intervalInMs)
            return false;

        lastTapTime = SystemClock.elapsedRealtime();
        return true;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public Boolean isReady() {
        return ready;
    }

    /**
     * Loads categories through getCategories(true) only when the field is null; that call always
     * leaves a non-null list, so the loop can run. Linear search; returns null when no category
     * has the id.
     */
    public MenuItem getCategoryById(int catId) {
        if (categories == null)
            getCategories(true);

        for (int i = 0; i < categories.size(); i++) {
            if (catId == categories.get(i).getId())
                return categories.get(i);
        }

        return null;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * imageLoader stays null until this runs, so getImageLoader callers depend on this call order.
     */
    public void initImageLoader(Context context) {
        this.imageLoader = new ImageLoader(context);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Passes true, so items in restricted categories are kept.
     */
    public List<Product> getActiveMenuItems() {
        return getAvailableMenuItems(true);
    }

    /**
     * After the cached reload, an item is kept only if it is active, its category exists and is
     * active, and the category is not restricted unless ignoreCategoryVisibility is true. For
     * example, an active item in a restricted, active category is dropped when the flag is false.
     * Each item does a linear category lookup.
     */
    public List<Product> getAvailableMenuItems(boolean ignoreCategoryVisibility) {
        if (cacheEnabled && (menuItems == null || menuItems.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String menuJSON = prefs.getString("cardapio", "{}");

            if (menuJSON.startsWith("{"))
                menuItems = new GsonBuilder().create().fromJson(menuJSON, ProductResponse.class).getData();
        }

        if (menuItems == null)
            menuItems = new ArrayList<>();

        List<Product> availableItems = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            Product item = menuItems.get(i);
            if (!item.isActive())
                continue;

            MenuItem category = getCategoryById(item.getCategoryId());

            if (category == null || !category.isActive())
                continue;

            if (category.isRestricted() && !ignoreCategoryVisibility)
                continue;

            availableItems.add(item);
        }

        return availableItems;
    }

    /**
     * Reloads from "categoria" like getCategories, then returns only categories that are both
     * restricted and active.
     */
    public List<MenuItem> getRestrictedCategories() {
        if(cacheEnabled && (categories == null || categories.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String catJSON = prefs.getString("categoria", "{}");

            if(catJSON.startsWith("{"))
                categories = new GsonBuilder().create().fromJson(catJSON, MenuResponse.class).getData();
        }

        if(categories == null)
            categories = new ArrayList<>();

        List<MenuItem> availableCategories = new ArrayList<>();
        for(int i = 0; i < categories.size(); i++) {
            MenuItem cat = categories.get(i);
            if (cat.isRestricted()) {
                if (!cat.isActive())
                    continue;

                availableCategories.add(cat);
            }
        }

        return availableCategories;
    }

    /**
     * With includeRestricted false only unrestricted, active categories are returned; with true
     * every active category is returned.
     */
    public List<MenuItem> getCategories(boolean includeRestricted) {
        if(cacheEnabled && (categories == null || categories.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String catJSON = prefs.getString("categoria", "{}");

            if(catJSON.startsWith("{"))
                categories = new GsonBuilder().create().fromJson(catJSON, MenuResponse.class).getData();
        }

        if(categories == null)
            categories = new ArrayList<>();

        List<MenuItem> availableCategories = new ArrayList<>();
        for(int i = 0; i < categories.size(); i++) {
            MenuItem cat = categories.get(i);
            if ((!cat.isRestricted() || includeRestricted) && cat.isActive())
                availableCategories.add(cat);
        }

        return availableCategories;
    }


    /**
     * Also reloads when the cached entry has an empty title and an empty description. aboutLoaded
     * is set once a reload is tried, whether or not the stored text was parsed. A blank
     * CatalogEntry is returned when nothing is available.
     */
    public CatalogEntry getAbout() {
        if(cacheEnabled && (about == null || (about.getDescription().length() == 0 && about.getTitle().length() == 0))) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String aboutJSON = prefs.getString("sobre", "{}");

            if(aboutJSON.startsWith("{"))
                about = new GsonBuilder().create().fromJson(aboutJSON, CatalogResponse.class).getData();

            this.aboutLoaded = true;
        }

        if(about == null)
            about = new CatalogEntry();

        return about;
    }

    public String getLanguage() {
        return language;
    }

    public int getThemeId() {
        return themeId;
    }

    /**
     * Resolved once and cached. A non-empty "color" setting replaces the default when
     * Color.parseColor accepts it, e.g. "#00AA00". An unparseable string throws
     * IllegalArgumentException, which the generic catch absorbs, so the default stays.
     */
    public int getThemeColor() {
        if(themeColor == -1) {
            themeColor = Color.parseColor("#FF5500"); // Valor Padrao
            JSONObject settings = getSettings();

            try {
                if (settings.has("color") && settings.getString("color").length() > 0)
                    themeColor = Color.parseColor(settings.getString("color"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return themeColor;
    }

    /**
     * instance is set first so that getInstance returns the Android-created application. The
     * language comes from the default locale's display name, which is given in that locale's own
     * language. Portuguese maps to "pt", Spanish to "es", and everything else to "en".
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if(displayLanguage.equalsIgnoreCase("português")) {
            language = "pt";
        } else if(displayLanguage.equalsIgnoreCase("español")) {
            language = "es";
        } else {
            language = "en";
        }

        SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
        this.userId = prefs.getInt("userId", -1);

        try {
            String table = prefs.getString("table", "");

            // An empty "table" string, which is what setTable(null) stores, leaves table null and
            // tableId at -1; tableId is read only when the JSON has "id".
            if(table.length() > 0) {
                this.table = new JSONObject(table);

                if(this.table.has("id")) {
                    tableId = this.table.getInt("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Returns true as soon as any schedule covers the current moment. Start and end days are
     * 0-based and compared to Calendar.DAY_OF_WEEK minus 1, so 0 is Sunday. Times are read from
     * "HH:mm" by character positions. fromCal walks back from today to the latest start weekday,
     * and toCal walks forward from there to the end weekday.
     */
    public boolean isWithinSchedule(Boolean alwaysActive, List<Schedule> schedules) {
        if(alwaysActive)
            return true;

        long timeMillis = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(timeMillis);


        for(int i = 0; i < schedules.size(); i++) {
            Schedule schedule = schedules.get(i);

            Calendar fromCal = Calendar.getInstance();
            Calendar toCal = Calendar.getInstance();

            int from = schedule.getStartDay();
            int to = schedule.getEndDay();
            int fromHours = Integer.valueOf(schedule.getStartTime().substring(0, 2));
            int fromMinutes = Integer.valueOf(schedule.getStartTime().substring(3, 5));
            int toHours = Integer.valueOf(schedule.getEndTime().substring(0, 2));
            int toMinutes = Integer.valueOf(schedule.getEndTime().substring(3, 5));

            while(fromCal.get(Calendar.DAY_OF_WEEK) != from + 1) {
                fromCal.add(Calendar.DAY_OF_WEEK, -1);
            }

            toCal.setTime(fromCal.getTime());

            while(toCal.get(Calendar.DAY_OF_WEEK) != to + 1) {
                toCal.add(Calendar.DAY_OF_WEEK, 1);
            }

            fromCal.set(Calendar.HOUR_OF_DAY, fromHours);
            fromCal.set(Calendar.MINUTE, fromMinutes);

            toCal.set(Calendar.HOUR_OF_DAY, toHours);
            toCal.set(Calendar.MINUTE, toMinutes);

            // Both the day range and the daily time window must match. For Mon(1)-Fri(5)
            // 11:00-15:00, Wednesday 12:30 gives Monday 11:00 to Friday 15:00, and 12:30 lies in
            // [11:00, 15:00), so the result is true. Wednesday 16:00 passes the range but fails
            // the time check.
            if(nowCal.after(fromCal) && nowCal.before(toCal)) {
                int nowHours = nowCal.get(Calendar.HOUR_OF_DAY);
                int nowMinutes = nowCal.get(Calendar.MINUTE);

                if (nowHours < fromHours || (nowHours == fromHours && nowMinutes < fromMinutes))
                    continue;
                if (nowHours > toHours || (nowHours == toHours && nowMinutes >= toMinutes))
                    continue;

                return true;
            }
        }

        return false;
    }

    public boolean isAboutLoaded() {
        return aboutLoaded;
    }

    public void enableFullscreen(Window window) {
        setFullscreen(window, true);
    }

    /**
     * Returns the live cart list, so callers modify the cart through it.
     */
    public List<com.torbevik.oimenu.product.Product> getCartItems() {
        if(cartItems != null)
            return cartItems;

        return new ArrayList<>();
    }

    public List<com.torbevik.oimenu.product.Product> getPendingItems() {
        if(pendingItems != null)
            return pendingItems;

        return new ArrayList<>();
    }


    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }

    /**
     * Needs setAppTheme to have run first. Returns the raw data of the resolved attribute, such as
     * a color int.
     */
    public int getThemeAttribute(int attr) {
        TypedValue typedvalueattr = new TypedValue();
        theme.resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.data;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which the regex then
     * strips, e.g. "Açaí" becomes "Acai".
     */
    public static String removeAccents(String input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not spread to other
     * drawables loaded from the same resource. SRC_ATOP paints the color only over the image's
     * opaque pixels and keeps its transparency.
     */
    public Drawable tintDrawable(Drawable drawable, Integer color) {
        Drawable mutated = drawable.mutate();
        mutated.setBounds(0, 0, mutated.getIntrinsicWidth(), mutated.getIntrinsicHeight());
        mutated.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return mutated;
    }
    /**
     * A null view is ignored; requestLayout makes the view redraw with the tinted drawable.
     */
    public void tintImageView(ImageView imageView, Integer color) {
        if(imageView == null)
            return;

        Drawable drawable = tintDrawable(imageView.getDrawable().mutate(), color);

        imageView.setImageDrawable(drawable);
        imageView.requestLayout();
    }

    public void setOperationMode(OperationMode operationMode) {
        this.operationMode = operationMode;
    }


    public void setAppTheme(Resources.Theme theme) {
        this.theme = theme;
    }

    /**
     * Shows a non-cancelable dialog whose text and spinner use the theme color; the caller must
     * keep the returned dialog and dismiss it. A null message keeps the layout's default text.
     */
    public Dialog showProgressDialog(Context context, String message) {
        final Dialog dialog = new LockDialog(context, R.style.ThemeDialogCustom);

        dialog.setContentView(R.layout.progress_layout);
        dialog.setCancelable(false);

        TextView textviewProgress = ((TextView) dialog.getWindow().findViewById(R.id.textView));
        textviewProgress.setTextColor(this.getThemeColor());

        if(message != null)
            ((TextView) dialog.getWindow().findViewById(R.id.textView)).setText(message);

        ProgressBar progressBar = (ProgressBar) dialog.getWindow().findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(), android.graphics.PorterDuff.Mode.SRC_IN);

        dialog.show();

        // Background and size are set after show(), when the dialog's window exists: transparent
        // behind the layout, full width and content height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int width = ActionBar.LayoutParams.MATCH_PARENT;
        int height = ActionBar.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);

        return dialog;
    }

    /**
     * RoundingMode.DOWN truncates toward zero: "12.349" with "0.00" gives "12.34", and "-1.239"
     * gives "-1.23". A non-numeric value throws NumberFormatException to the caller. Separators
     * follow the default locale.
     */
    public String formatNumber(String value, String format) {
        DecimalFormat df2 = new DecimalFormat(format);
        df2.setRoundingMode(RoundingMode.DOWN);
        return df2.format(Double.valueOf(value));
    }

    /**
     * Copies the objects into a list, sorts them with JsonKeyComparator on fieldName, and returns
     * a new array; the input array is not reordered. An element that is not an object throws
     * JSONException.
     */
    public static JSONArray sortJsonArray(JSONArray array, String fieldName) throws JSONException {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.getJSONObject(i));
        }
        Collections.sort(jsons, new JsonKeyComparator(fieldName));
        return new JSONArray(jsons);
    }

    /**
     * When settings are already in memory, the four identity keys "tablet_id", "tablet_id_new",
     * "token" and "notification_id" are copied as strings into the new response if it lacks them,
     * so a payload without them does not erase them. The caller's response object is changed in
     * place. If settings was never loaded, nothing is copied. The cached themeColor is not reset
     * here.
     */
    public void saveSettings(JSONObject response) {
        if(settings != null) {
            try {
                if (!response.has("tablet_id") && settings.has("tablet_id"))
                    response.put("tablet_id", settings.getString("tablet_id"));

                if (!response.has("tablet_id_new") && settings.has("tablet_id_new"))
                    response.put("tablet_id_new", settings.getString("tablet_id_new"));

                if (!response.has("token") && settings.has("token"))
                    response.put("token", settings.getString("token"));

                if (!response.has("notification_id") && settings.has("notification_id"))
                    response.put("notification_id", settings.getString("notification_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        settings = response;
        settingsLoaded = true;


        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
        editor.putString("configuracoes", response.toString());
        editor.apply();
    }

    /**
     * A null table is saved as an empty string, which onCreate treats as no table, and tableId
     * becomes -1. If a non-null table has no "id", the exception is logged and tableId keeps its
     * previous value.
     */
    public void setTable(JSONObject table) {
        SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();

        if(table == null)
            editor.putString("table", "");
        else
            editor.putString("table", table.toString());

        editor.apply();
        this.table = table;

        if(table != null) {
            try {
                tableId = table.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tableId = -1;
        }
    }

    /**
     * On success it stores the response under "proativos" and replaces the in-memory groups;
     * otherwise it returns the server message or an error string.
     */
    public String saveProactives(String response) {
        try {
            ListingResponse productResponse = new GsonBuilder().create().fromJson(response, ListingResponse.class);

            if(productResponse.isSuccess()) {
                SharedPreferences.Editor editor = this.getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
                editor.putString("proativos", response);
                editor.apply();

                proactives = productResponse.getData();
            } else {
                return productResponse.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "Erro ao salvar Proativos";
        }

        return "OK";
    }

    /**
     * includeAll returns the stored list itself, so changes to it affect the cache. Otherwise each
     * group is copied into a new TimedItems that holds only its active items and the original
     * hidden flag and time. Groups with no active items are dropped. Changes to these copies are
     * not kept; setProactiveHidden changes the stored groups.
     */
    public List<TimedItems> getProactives(Boolean includeAll) {
        if (cacheEnabled && (proactives == null || proactives.size() == 0)) {
            SharedPreferences prefs = this.getSharedPreferences("MyPreferences", MODE_PRIVATE);
            String proativosJSON = prefs.getString("proativos", "{}");

            if (proativosJSON.startsWith("{")) {
                ListingResponse response = new GsonBuilder().create().fromJson(proativosJSON, ListingResponse.class);

                proactives = response.getData();
            }
        }

        if (proactives == null)
            proactives = new ArrayList<>();

        if (includeAll)
            return proactives;

        List<TimedItems> availableProactives = new ArrayList<>();
        for (int i = 0; i < proactives.size(); i++) {
            TimedItems proactive = proactives.get(i);
            TimedItems availableProactive = new TimedItems();

            for (int j = 0; j < proactive.getItems().size(); j++) {
                    if(proactive.getItems().get(j).isActive())
                        availableProactive.getItems().add(proactive.getItems().get(j));
            }

            if (availableProactive.getItems().size() <= 0)
                continue;

            availableProactive.setHidden(proactive.isHidden());
            availableProactive.setTime(proactive.getTime());

            availableProactives.add(availableProactive);
        }

        return availableProactives;
    }

    /**
     * Compares intValue so Integer objects with equal values match; every stored group with that
     * time is updated.
     */
    public void setProactiveHidden(Integer proactiveTime, Boolean hidden) {
        List<TimedItems> proactives = getProactives(true);

        for(TimedItems item : proactives) {
            if(item.getTime().intValue() == proactiveTime.intValue()) {
                item.setHidden(hidden);
            }
        }
    }

    /**
     * Appends one entry with a local-time timestamp, the current tableId and userId (-1 when
     * unset), the hash as "card_number", the message and the type, then rewrites the whole stored
     * log.
     */
    public void logEvent(Integer type, String hash, String message) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date resultdate = new Date(System.currentTimeMillis());

            JSONObject logItem = new JSONObject();
            logItem.put("created_at", sdf.format(resultdate));
            logItem.put("table_id", getTableId());
            logItem.put("card_number", hash);
            logItem.put("user_id", getUserId());
            logItem.put("message", message);
            logItem.put("type", type);

            ArrayList<JSONObject> tempLog = getLog();
            tempLog.add(logItem);
            saveLog(tempLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_FULLSCREEN hides the status bar on the window. The immersive-sticky flags keep both
     * bars hidden, letting a swipe bring them back only for a moment.
     */
    public void setFullscreen(Window window, Boolean enabled) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        // Hide the status and navigation bars.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public boolean isValidEmail(String email) {
        Pattern emailPattern = Pattern.compile("^[+_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        Matcher m = emailPattern.matcher(email);

        return m.matches();
    }

    /**
     * Bytes come from the platform default charset. Masking with 0xFF turns a negative byte into
     * two hex digits, e.g. -1 gives "ff", so the result is 32 lowercase characters. The empty
     * string is returned only if MD5 is unavailable.
     */
    public String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                sb.append(String.format("%02x", digest[i] & 0xFF));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setSettingsLoaded(boolean status) {
        this.settingsLoaded = status;
    }

    public void setAboutLoaded(boolean status) {
        this.aboutLoaded = status;
    }

    // Called once a sent order was accepted. The callers clear the cart and badge themselves;
    // nothing else is kept per order.
    public void onOrderSent() {
    }

    /**
     * Disables the app and marks it offline before asking the system to install. Android N and
     * later need a FileProvider content URI with the "com.torbevik.oimenu.provider" authority, so
     * getMainActivity must be set. path must end with a separator, because the file name is
     * appended directly. NEW_TASK is needed to start an activity from the application context.
     */
    void installUpdate(String path) {
        setEnabled(false);
        setOffline(true);

        Intent promptInstall = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(getMainActivity(), "com.torbevik.oimenu.provider", new File(path + "oimenu.apk"));
            promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            promptInstall.setDataAndType(Uri.fromFile(new File(path + "oimenu.apk")), "application/vnd.android.package-archive");
        }

        promptInstall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(promptInstall);
    }

    /**
     * onPreExecute shows a dialog on the main activity. doInBackground downloads the APK to the
     * external Download folder, reporting percent progress, and calls installUpdate. onPostExecute
     * dismisses the dialog and shows a success or failure toast.
     */
    public static class DownloadNewVersion extends AsyncTask<String, Integer, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The first progress value switches the dialog from its indeterminate spinner to a
            // 0-100 bar; at 100 the message changes to its finishing text.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
            String message = "Baixando atualiza\u00e7\u00e3o... " + values[0] + "%";

            if (values[0] > 99)
                message = "Terminando atualiza\u00e7\u00e3o... ";

            progressDialog.setMessage(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Needs getMainActivity to be set before execute(), because the dialog is attached to
            // that activity.
            progressDialog = new ProgressDialog(AppGlobal.getInstance().getMainActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Baixando atualiza\u00e7\u00e3o...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            if (result) {
                Toast.makeText(AppGlobal.getInstance().getMainActivity(),"Download conclu\u00eddo", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppGlobal.getInstance().getMainActivity(),"Erro no download", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;

            try {
                URL url = new URL("https://downloads.vendor.example/app/update.apk");
                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();

                // 20-second read timeout and 50-second connect timeout; either one throws into the
                // catch below, and the method returns false.
                c.setReadTimeout(20000);
                c.setConnectTimeout(50000);
                c.setRequestMethod("GET");
                c.setRequestProperty("Content-Type", "multipart/form-data");
                c.setRequestProperty("Accept", "multipart/form-data");

                c.setDoInput(true);
                c.setUseCaches(false);
                c.connect();

                // The trailing slash matters, because installUpdate appends "oimenu.apk" directly
                // to this path.
                String PATH = Environment.getExternalStorageDirectory()+"/Download/";

                File file = new File(PATH);
                file.mkdirs();

                File outputFile = new File(file, "oimenu.apk");

                if (outputFile.exists())
                    outputFile.delete();

                c.getResponseCode();
                c.getErrorStream();

                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream in = c.getInputStream();


                byte[] buffer = new byte[1024];
                int len = 0;
                int totalBytesRead = 0;
                // getContentLength returns -1 when the size is unknown; percent then stays at 99.
                // Otherwise, for example, 512,000 of 2,048,000 bytes gives 25.
                int totalLength = c.getContentLength();

                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    totalBytesRead += len;

                    int percent = 99;
                    if (totalLength > 0)
                        percent = (totalBytesRead * 100) / totalLength;

                    publishProgress(percent);
                }
                fos.close();
                in.close();


                // The install prompt is started from this background thread as soon as the file is
                // closed, before onPostExecute shows the success toast.
                AppGlobal.getInstance().installUpdate(PATH);

                return true;

            } catch (Exception e) {
                // Any failure while connecting, writing or starting the install is logged and
                // leads to a false result, so onPostExecute shows the error toast.
                Log.e("Atualiazacao", "Erro na atualiza\u00e7\u00e3o: " + e.getLocalizedMessage());
            }

            return flag;
        }
    }
}
