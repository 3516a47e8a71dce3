/*
 * Runs the kiosk menu's single screen: onCreate wires the views, overlay fragments and listeners,
 * then either starts the app with a saved token or shows the login dialog. A load sends one
 * WebServiceTask per feed and counts the replies still due in pendingRequests; onResult stores
 * each reply through saveData, and the last reply either shows the round's error or applies the
 * theme through ThemeSwitchRunnable. A Timer, created by the first load that asks for the first
 * screen, drives polling, refresh and UI ticks on its own thread, so those paths return to the UI
 * thread with runOnUiThread before touching views. Navigation swaps the main fragment by tab index
 * and shows or hides overlay containers, while AppGlobal holds the shared settings, cart and
 * session state.
 */
package com.torbevik.oimenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbevik.oimenu.Account.AccountFragment;
import com.torbevik.oimenu.AddCart.AddCartFragment;
import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Base.CrashHandler;
import com.torbevik.oimenu.Base.ScreenReceiver;
import com.torbevik.oimenu.Base.TabletIdTask;
import com.torbevik.oimenu.Base.WebServiceTask;
import com.torbevik.oimenu.Cart.CartFragment;
import com.torbevik.oimenu.ImageDetail.ImageDetailFragment;
import com.torbevik.oimenu.Promotion.PromotionFragment;
import com.torbevik.oimenu.Scanner.ScannerFragment;
import com.torbevik.oimenu.Waiter.WaiterFragment;
import com.torbevik.oimenu.alert.MessageDialog;
import com.torbevik.oimenu.dialog.AboutDialog;
import com.torbevik.oimenu.dialog.ReserveDialog;
import com.torbevik.oimenu.dialog.SettingsDialog;
import com.torbevik.oimenu.dialog.StartDialog;
import com.torbevik.oimenu.fragment.AboutFragment;
import com.torbevik.oimenu.fragment.HomeFragment;
import com.torbevik.oimenu.menu.MenuFragment;
import com.torbevik.oimenu.model.listing.TimedItems;
import com.torbevik.oimenu.model.product.Product;
import com.torbevik.oimenu.score.ScoreFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: login, data load, timers, tabs and the overlay screens.
 */
public class MainActivity extends AppCompatActivity implements StartDialog.AppStartListener, SettingsDialog.AppSettingsListener,
        AboutDialog.AppAboutListener, ReserveDialog.AppReserveListener, MessageDialog.MessageListener,
        TabletIdTask.TabletIdListener, WebServiceTask.WebServiceListener {

    /**
     * Data feeds; each is requested at the path of its cache key.
     */
    static final String[] FEEDS = {"cardapio", "categoria", "promocoes", "destaques", "proativos", "sobre",
            "mesas", "colaboradores", "opcoesgarcom", "cartoesauxiliares", "configuracoes"};
    /**
     * Compared with differences of SystemClock.elapsedRealtime, which are in milliseconds, so
     * 180000 means three minutes idle before dimming or the inactivity action.
     */
    static final long INACTIVITY_TIME = 180000;

    /**
     * Strip over the top bar: TouchDispatchListener takes its touches and keeps the last position here.
     */
    public static class StatusBarBlocker extends View {
        /**
         * Written by TouchDispatchListener; the array is final, only its two entries change.
         */
        final float[] touchPosition = new float[2];

        public StatusBarBlocker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    View rootView, addContainer, accountContainer, imageDetailContainer, scannerContainer, drawerContent;
    View reserveButton, waiterLayout, accountLayout, cartLayout, searchLayout, searchBackground, searchCloseIcon;
    DrawerLayout drawerLayout;
    StatusBarBlocker statusBarBlocker;
    EditText searchText;
    /**
     * Backing list shared with searchAdapter: searchItems clears and refills this same instance,
     * so it must keep this identity for the adapter to see new results.
     */
    ArrayList<Product> searchResults = new ArrayList<>();
    /**
     * Product ids queued for opening one after another; openNextPending takes them from the front.
     */
    ArrayList<Integer> pendingIndexes = new ArrayList<>();
    /**
     * errorShown is set after a failed load round; cartOpen is cleared by showMainScreen.
     */
    boolean cartOpen, errorShown;
    long lastTouchTime;
    /**
     * The style that applyConfig sets on the activity and passes to AppGlobal.setThemeId.
     */
    int themeRes = R.style.AppTheme;
    BaseFragment currentFragment;
    AddCartFragment addCartFragment;
    ScannerFragment.ScannerListener scannerListener;
    Runnable tickTask = new ActiveViewRefresher(this);

    private CartFragment cartFragment;
    private WaiterFragment waiterFragment;
    private AccountFragment accountFragment;
    private ImageDetailFragment imageDetailFragment;
    private StartDialog startDialog;
    private Dialog loadingDialog;
    private Timer timer;
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    private View cartContainer, waiterContainer;
    private ViewGroup tabsLayout;
    private TextView cartCountView, tableText;
    private SearchResultAdapter searchAdapter;
    /**
     * pendingRequests counts feed requests still unanswered; currentIndex is the shown tab, and
     * stays -1 until the first showTab.
     */
    private int pendingRequests, currentIndex = -1;
    /**
     * Each non-OK feed overwrites it, so only the last error of a round is shown.
     */
    private String loadError;
    /**
     * Set by loadData when a round should end on the home tab; onResult clears it once it has used
     * it.
     */
    private boolean showFirstScreen;
    private AboutFragment aboutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so the listeners and fragments created below can reach
        // this activity through AppGlobal.
        AppGlobal.getInstance().setMainActivity(this);
        // Installed early so that a crash during the rest of setup also goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_main);

        AppGlobal.getInstance().initImageLoader(this);
        AppGlobal.getInstance().setAppTheme(getTheme());
        AppGlobal.getInstance().setWindow(getWindow());
        AppGlobal.getInstance().enableFullscreen(getWindow());
        // Only screen-off broadcasts are delivered; onDestroy unregisters this same receiver
        // instance.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        rootView = findViewById(R.id.rlMainActivity);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerContent = findViewById(R.id.drawerContent);
        cartContainer = findViewById(R.id.cartContainer);
        waiterContainer = findViewById(R.id.waiterContainer);
        addContainer = findViewById(R.id.addContainer);
        accountContainer = findViewById(R.id.accountContainer);
        imageDetailContainer = findViewById(R.id.imageDetailContainer);
        scannerContainer = findViewById(R.id.scannerContainer);
        reserveButton = findViewById(R.id.reserveButton);
        waiterLayout = findViewById(R.id.waiterLayout);
        accountLayout = findViewById(R.id.accountLayout);
        cartLayout = findViewById(R.id.cartLayout);
        searchLayout = findViewById(R.id.searchLayout);
        cartCountView = findViewById(R.id.tvCartCount);
        tableText = findViewById(R.id.tvTable);
        // Called as soon as tableText is found, because showTable writes into it.
        showTable();
        tabsLayout = findViewById(R.id.llTabs);
        searchBackground = findViewById(R.id.searchBackground);
        searchCloseIcon = findViewById(R.id.searchCloseIcon);
        searchText = findViewById(R.id.searchText);
        statusBarBlocker = findViewById(R.id.statusBarBlocker);

        drawerLayout.addDrawerListener(new DrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close));
        // Locked closed, so edge swipes do not open the drawer; openDrawer still opens it from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        statusBarBlocker.setOnTouchListener(new TouchDispatchListener(this));

        TagClickListener tagClickListener = new TagClickListener(this);
        // Every child of the tab strip shares one listener; updateTabs later casts these same
        // children to TextView and reads their tags.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setOnClickListener(tagClickListener);
        }
        findViewById(R.id.ivLogo).setOnClickListener(new OpenDialogClickListener(this));
        findViewById(R.id.ivLogo).setOnLongClickListener(new LongClickDialogListener(this));

        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnFocusChangeListener(new FocusKeyboardListener(this));
        searchAdapter = new SearchResultAdapter(this, searchResults);
        ListView searchList = findViewById(R.id.searchList);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new SearchResultClickListener(this));

        // The overlay fragments register themselves through the set...Fragment methods.
        getFragmentManager().beginTransaction()
                .add(R.id.cartContainer, new CartFragment())
                .add(R.id.waiterContainer, new WaiterFragment())
                .add(R.id.addContainer, new AddCartFragment())
                .add(R.id.accountContainer, new AccountFragment())
                .add(R.id.imageDetailContainer, new ImageDetailFragment())
                .commit();

        // Reads the tablet id in the background; onIdReceived stores it in the settings.
        new TabletIdTask(this, this).execute();

        // Without a configured FirebaseApp (no google-services values) there is no push token.
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new PushTokenListener(this));
        } catch (IllegalStateException e) {
            Log.e("FCM", e.getMessage());
        }

        // A saved token skips the login dialog: it goes to AppGlobal, and the start is posted so
        // it runs on the UI thread after onCreate has finished.
        String token = AppGlobal.getInstance().getSettings().optString("token");
        if (token.length() > 0) {
            AppGlobal.getInstance().setAccessToken(token);
            rootView.post(new StartAppRunnable(this));
        } else {
            // The dialog is kept so onActivityResult can hand it a scanned token and
            // onTokenReceived can drop it.
            startDialog = new StartDialog(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a load has started the timers, so it can still be null here.
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Any touch counts as activity: it restores the brightness and starts the guest session.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Restores the brightness that adjustBrightness may have set to 0.
        AppGlobal.getInstance().adjustScreenBrightness();
        AppGlobal.getInstance().startSession();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ScannerActivity, started by the login dialog's QR button.
        if (requestCode == 9001 && resultCode == RESULT_OK && startDialog != null) {
            startDialog.validateToken(data.getStringExtra("SCAN_RESULT"));
        }
    }

    //region identity and login
    public String getIdentity() {
        // optString with a null fallback returns null, not an empty string, when no id has been
        // stored yet.
        return AppGlobal.getInstance().getSettings().optString("tablet_id", null);
    }

    public String getNewIdentity() {
        return AppGlobal.getInstance().getSettings().optString("tablet_id_new", null);
    }

    /**
     * The first id ever read stays the identity; the latest is the new identity.
     */
    @Override
    public void onIdReceived(String tabletId) {
        JSONObject settings = AppGlobal.getInstance().getSettings();
        try {
            // For example, reading "A" and then "B" leaves tablet_id as A and tablet_id_new as B;
            // sendStatus reports the new one.
            if (!settings.has("tablet_id")) {
                settings.put("tablet_id", tabletId);
            }
            settings.put("tablet_id_new", tabletId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The settings are written back even if a put failed, in whatever state they reached.
        AppGlobal.getInstance().saveSettings(settings);
    }

    @Override
    public void onTokenReceived(String token) {
        // Dropping the dialog reference stops onActivityResult from passing it any further scans.
        startDialog = null;
        AppGlobal.getInstance().setWindow(getWindow());
        rootView.post(new StartAppRunnable(this));
    }
    //endregion

    //region data
    /**
     * Requests every feed. RefreshTask calls this from its timer thread.
     */
    void loadData(boolean showLoading, boolean showFirstScreen) {
        // Everything below touches views and pendingRequests, so it runs on the UI thread even
        // when RefreshTask calls from the timer thread.
        runOnUiThread(() -> {
            // A dialog that is already open means a load is running, so overlapping loads share
            // one spinner and one ForceCloseRunnable.
            if (showLoading && loadingDialog == null) {
                loadingDialog = AppGlobal.getInstance().showProgressDialog(this, getString(R.string.loading));
                rootView.postDelayed(new ForceCloseRunnable(this), 60000);
            }
            if (showFirstScreen) {
                this.showFirstScreen = true;
                // Timers start only once: the first load that asks for the first screen creates
                // them, and later loads find the timer already set.
                if (timer == null) {
                    startTimers();
                }
            }
            // Each full round asks for all eleven feeds in FEEDS.
            requestFeeds(new JSONArray(Arrays.asList(FEEDS)));
        });
    }

    /**
     * Requests the feeds named (by cache key) in the array, as a push message asks.
     */
    public void requestFeeds(JSONArray feeds) {
        // The count rises once per feed before its task starts, so onResult can recognise the last
        // reply when the count returns to zero.
        for (int i = 0; i < feeds.length(); i++) {
            pendingRequests++;
            // The feed name is used as the controller and comes back in onResult as controller;
            // request code 1 marks a feed load.
            new WebServiceTask(this, getApplicationContext(), feeds.optString(i), "", "GET", 1, true).execute();
        }
    }

    @Override
    public void onResult(Object result, String controller, Integer request) {
        // Request 2 is sendStatus: nothing to keep.
        if (request != 1) {
            return;
        }
        // A null result counts as a lost connection and is never passed to saveData.
        String status = (result == null) ? getString(R.string.error_connection_off2) : saveData(controller, (String) result);
        if (!status.equals("OK")) {
            loadError = status;
        }
        // Only the reply that brings the count to zero goes on; with 11 requests, the first ten
        // return here and the eleventh continues.
        if (--pendingRequests > 0) {
            return;
        }
        // One failure in the round outweighs every success: the screen does not switch, the theme
        // is not applied, and the dialog shows the last recorded error.
        if (loadError != null) {
            dismissLoading();
            new MessageDialog(this, this, 3, 1, loadError, getString(R.string.load_error), getString(R.string.close), "", "");
            // Cleared so the next round starts without the old error.
            loadError = null;
            // RefreshTask reloads on its next run.
            errorShown = true;
            return;
        }
        // The home tab opens only in a round that asked for it, and only once.
        if (showFirstScreen) {
            showFirstScreen = false;
            showTab(0);
        }
        // The settings' theme ("1" is the black one) is applied with the rest of the config.
        rootView.setTag(AppGlobal.getInstance().getSettings().optString("theme"));
        // Posted rather than run at once, so it runs after this callback returns.
        rootView.post(new ThemeSwitchRunnable(this, rootView));
    }

    /**
     * Hands one feed's text to AppGlobal; returns "OK" or the error message.
     */
    private String saveData(String feed, String text) {
        AppGlobal app = AppGlobal.getInstance();
        // The first six feeds pass the raw text to their own AppGlobal save method, and that
        // method's result is returned unchanged.
        switch (feed) {
            case "cardapio":
                return app.saveMenu(text);
            case "categoria":
                return app.saveCategories(text);
            case "promocoes":
                return app.savePromotions(text);
            case "destaques":
                return app.saveHighlights(text);
            case "proativos":
                return app.saveProactives(text);
            case "sobre":
                return app.saveAbout(text);
        }
        // The remaining feeds share one envelope: a success flag, a message on failure and a data
        // field.
        try {
            JSONObject json = new JSONObject(text);
            // getBoolean throws JSONException when success is missing, which ends in the
            // processing-error message.
            if (!json.getBoolean("success")) {
                return json.getString("message");
            }
            // configuracoes carries a single object in data; the other feeds carry an array of
            // objects.
            if (feed.equals("configuracoes")) {
                app.saveSettings(json.getJSONObject("data"));
                return "OK";
            }
            ArrayList<JSONObject> list = new ArrayList<>();
            JSONArray data = json.getJSONArray("data");
            // Every array entry must be an object; one that is not throws, and the whole feed
            // reports the processing error.
            for (int i = 0; i < data.length(); i++) {
                list.add(data.getJSONObject(i));
            }
            // A feed name not listed here parses and stores nothing, yet still returns OK.
            switch (feed) {
                case "mesas":
                    app.saveTables(list);
                    break;
                case "colaboradores":
                    app.saveCollaborators(list);
                    break;
                case "opcoesgarcom":
                    app.saveWaiterOptions(list);
                    break;
                case "cartoesauxiliares":
                    app.saveAuxiliaryCards(list);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return getString(R.string.error_process_data);
        }
        return "OK";
    }

    /**
     * Applies the loaded settings and the chosen theme, then redraws the screen.
     */
    void applyConfig() {
        AppGlobal app = AppGlobal.getInstance();
        JSONObject settings = app.getSettings();
        // Modes are matched by enum name, so an unknown or missing operation_mode leaves the
        // current mode unchanged.
        for (AppGlobal.OperationMode mode : AppGlobal.OperationMode.values()) {
            if (mode.name().equals(settings.optString("operation_mode"))) {
                app.setOperationMode(mode);
            }
        }
        app.setCurrencySymbol(settings.optString("currency_symbol", "R$ "));
        // A missing cache_enabled reads as false.
        app.setCacheEnabled(settings.optBoolean("cache_enabled"));
        // -1 makes getThemeColor read the colour from the settings again.
        app.setThemeColor(-1);
        app.setThemeId(themeRes);
        // setTheme runs before getTheme so AppGlobal receives the theme just applied, and the
        // header colour is read after setThemeColor(-1) so it comes from the new settings.
        setTheme(themeRes);
        app.setAppTheme(getTheme());
        findViewById(R.id.llHeader).setBackgroundColor(app.getThemeColor());
        refreshMenu();
    }

    /**
     * Redraws the current screen; without a token (logged out) the login dialog comes back.
     */
    public void refreshMenu() {
        showTable();
        // An emptied access token stops here, before any fragment or tab is redrawn.
        if (AppGlobal.getInstance().getAccessToken().length() == 0) {
            startDialog = new StartDialog(this, this);
            return;
        }
        // prepare runs only on a fragment that has a view, so a fragment still being attached is
        // skipped.
        if (currentFragment != null && currentFragment.getView() != null) {
            currentFragment.prepare();
        }
        updateTabs();
        updateCartCount();
    }

    void dismissLoading() {
        // Setting the field to null lets the next loadData open a new dialog; a second call does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    //endregion

    //region timers (their tasks run on the timer thread)
    private void startTimers() {
        // Times are in milliseconds: PollTask every 10 minutes, RefreshTask every 30 seconds,
        // UiRefreshTask every minute, each first running one period after the start. All three
        // share one Timer thread and run one after another.
        timer = new Timer();
        timer.schedule(new PollTask(this), 600000, 600000);
        timer.schedule(new RefreshTask(this), 30000, 30000);
        timer.schedule(new UiRefreshTask(this), 60000, 60000);
    }

    void resetSync() {
        // A quiet reload, with no spinner and no switch to the home tab.
        loadData(false, false);
    }

    void sendStatus() {
        // Reports the latest id, tablet_id_new, and the current table; request code 2 makes
        // onResult ignore the reply.
        String params = "tablet_identity=" + getNewIdentity() + "&table_id=" + AppGlobal.getInstance().getTableId();
        // The task is created on the UI thread because callers of sendStatus run on the timer
        // thread.
        runOnUiThread(() -> new WebServiceTask(this, getApplicationContext(), "status", params, "GET", 2).execute());
    }

    /**
     * With power saving on, the screen goes dark after the idle time; the next touch restores it.
     */
    void adjustBrightness() {
        JSONObject settings = AppGlobal.getInstance().getSettings();
        // Three conditions: power saving is on, more than 180000 ms have passed since AppGlobal's
        // last check time, and the app may write system settings, which is checked at runtime only
        // from Android M.
        if (settings.optBoolean("power_save_enabled") && SystemClock.elapsedRealtime() - AppGlobal.getInstance().getLastCheckTime() > INACTIVITY_TIME
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        }
    }

    /**
     * Shows the first proactive offer whose time (minutes into the session) has come, once.
     */
    void checkPromotions() {
        // A session start of 0 means no guest session is running, so no offer is due.
        if (AppGlobal.getInstance().getSessionStart() == 0) {
            return;
        }
        // Whole minutes, rounded down: 150000 ms gives 2.
        long minutes = (SystemClock.elapsedRealtime() - AppGlobal.getInstance().getSessionStart()) / 60000;
        for (TimedItems proactive : AppGlobal.getInstance().getProactives(false)) {
            // The offer is marked hidden before it is shown, so the next tick skips it; each call
            // shows at most one offer.
            if (!proactive.isHidden() && minutes >= proactive.getTime()) {
                AppGlobal.getInstance().setProactiveHidden(proactive.getTime(), true);
                // The items are copied into a new list before they cross to the UI thread.
                runOnUiThread(new ShowProactiveRunnable(this, new ArrayList<>(proactive.getItems())));
                return;
            }
        }
    }

    /**
     * When idle: a reminder if the cart holds items, else back to the menu tab.
     */
    void checkInactivity() {
        // Uses the same 180000 ms idle window as adjustBrightness, measured from AppGlobal's last
        // check time.
        if (SystemClock.elapsedRealtime() - AppGlobal.getInstance().getLastCheckTime() < INACTIVITY_TIME) {
            return;
        }
        if (AppGlobal.getInstance().getCartItems().size() > 0) {
            runOnUiThread(new ForgotCartDialogRunnable(this));
        } else if (currentIndex != 1) {
            runOnUiThread(new SwitchTabRunnable(this));
        }
    }
    //endregion

    //region navigation
    /**
     * 0 home, 1 menu, 2 order menu, 3 promotions, 4 score, 5 about.
     */
    public void showTab(int index) {
        switch (index) {
            case 0:
                currentFragment = new HomeFragment();
                break;
            case 1:
                currentFragment = MenuFragment.newInstance(0);
                break;
            case 2:
                currentFragment = MenuFragment.newInstance(1);
                break;
            case 3:
                currentFragment = new PromotionFragment();
                break;
            case 4:
                currentFragment = new ScoreFragment();
                break;
            // Catches 5 and every other index not listed above.
            default:
                // AboutFragment builds its views once and keeps them, so one instance is reused.
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                currentFragment = aboutFragment;
                break;
        }
        // Set before updateTabs so the new tab is the one highlighted.
        currentIndex = index;
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, as when a timer tick switches tabs; the swap is then not restored with that
        // state.
        getFragmentManager().beginTransaction().replace(R.id.mainContainer, currentFragment).commitAllowingStateLoss();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            // A tab is highlighted when its tag equals the index as text, for example tag "3" for
            // promotions; the others take the fixed colour.
            tab.setTextColor(tab.getTag().equals(String.valueOf(currentIndex)) ? AppGlobal.getInstance().getThemeColor() : 0xFF777777);
        }
    }

    public void setAddCartFragment(AddCartFragment fragment) {
        addCartFragment = fragment;
    }

    public void setCartFragment(CartFragment fragment) {
        cartFragment = fragment;
    }

    public void setWaiterFragment(WaiterFragment fragment) {
        waiterFragment = fragment;
    }

    public void setAccountFragment(AccountFragment fragment) {
        accountFragment = fragment;
    }

    public void setImageDetailFragment(ImageDetailFragment fragment) {
        imageDetailFragment = fragment;
    }

    /**
     * Opens the add-to-cart screen on a product; selectedId is handed to AddCartFragment.selectProduct.
     */
    public void addProduct(int productId, int selectedId) {
        Product item = addCartFragment.loadProduct(productId, true);
        // A null product stops here, so the container is never shown without one.
        if (item == null) {
            return;
        }
        // Alpha goes back to 0 before the container is shown, so every opening fades in from
        // transparent even after an earlier fade-out.
        addContainer.setAlpha(0);
        addContainer.setVisibility(View.VISIBLE);
        addContainer.animate().alpha(1).setDuration(300).setListener(new AddItemAnimationListener(this, item, selectedId));
    }

    public void openItem(int productId) {
        addProduct(productId, -1);
    }

    /**
     * added: the item went to the cart (AddToCartAnimationListener reads it from the tag).
     */
    public void hideAddCart(boolean added) {
        // The flag is stored in the view's tag because the listener is built without it.
        addContainer.setTag(added);
        addContainer.animate().alpha(0).setDuration(300).setListener(new AddToCartAnimationListener(this));
    }

    /**
     * Opens the next product queued after an item was added.
     */
    void openNextPending() {
        // At least one id must be queued; the head is removed, so ids open first in, first out.
        openItem(pendingIndexes.remove(0));
    }

    void showMainScreen() {
        cartOpen = false;
        AppGlobal.getInstance().enableFullscreen(getWindow());
    }

    /**
     * Slides of images, products, promotions or offers; addEnabled shows their add buttons.
     */
    public void showImageDetailList(ArrayList items, int index, boolean addEnabled) {
        // Items, position and the add flag are set before prepare so that prepare sees them, and
        // the container is shown last.
        imageDetailFragment.setItems(items);
        imageDetailFragment.setPosition(index);
        imageDetailFragment.setAddEnabled(addEnabled);
        imageDetailFragment.prepare();
        imageDetailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the image detail; a product id (not -1) then opens that product.
     */
    public void hideImageDetail(int productId) {
        imageDetailContainer.setVisibility(View.GONE);
        if (productId != -1) {
            openItem(productId);
        }
    }

    public void updateCartCount() {
        // Every line counts; "visible" only marks the lines riding under a sequence (rodízio) line.
        int count = AppGlobal.getInstance().getCartItems().size();
        cartCountView.setText(String.valueOf(count));
        // INVISIBLE, not GONE, keeps the badge's layout space at zero items.
        cartCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshCart() {
        cartFragment.prepare();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerContent);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerContent);
    }

    public void showAccount() {
        accountContainer.setVisibility(View.VISIBLE);
        accountFragment.prepare();
    }

    public void hideAccount() {
        accountContainer.setVisibility(View.GONE);
    }

    /**
     * The scanner reports to the listener through hideScanner and HideAnimationListener.
     */
    public void showScanner(ScannerFragment.ScannerListener listener, boolean cameraFrontal, boolean nfc) {
        scannerListener = listener;
        // A new ScannerFragment replaces any earlier one, and alpha goes back to 1 because
        // hideScanner fades the container to 0.
        getFragmentManager().beginTransaction().replace(R.id.scannerContainer, ScannerFragment.newInstance(cameraFrontal, nfc)).commitAllowingStateLoss();
        scannerContainer.setAlpha(1);
        scannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * index 0 carries a read code, 1 is a close.
     */
    public void hideScanner(int index, String message) {
        // The fragment is removed at once while the container fades; HideAnimationListener then
        // delivers the index and message.
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.scannerContainer)).commitAllowingStateLoss();
        scannerContainer.animate().alpha(0).setDuration(300).setListener(new HideAnimationListener(this, index, message));
    }
    //endregion

    //region top bar (through TouchDispatchListener)
    void touchWaiter(View view) {
        // The drawer holds both the cart and waiter panels; the other panel is hidden first so
        // only one shows.
        cartContainer.setVisibility(View.GONE);
        waiterContainer.setVisibility(View.VISIBLE);
        waiterFragment.prepare();
        openDrawer();
    }

    void touchCart(View view) {
        waiterContainer.setVisibility(View.GONE);
        cartContainer.setVisibility(View.VISIBLE);
        cartFragment.prepare();
        openDrawer();
    }

    /**
     * In card modes the account belongs to a card, so the card is read first.
     */
    void touchAccount(View view) {
        // In FICHA and NFC modes a card is read first without the front camera, and NFC reading is
        // on only in NFC mode; accountFragment is the scanner's listener.
        if (AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.FICHA || AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC) {
            showScanner(accountFragment, false, AppGlobal.getInstance().getOperationMode() == AppGlobal.OperationMode.NFC);
        } else {
            showAccount();
        }
    }

    void touchSearch(View view) {
        searchBackground.setVisibility(View.VISIBLE);
        // Focus is taken before the keyboard is requested, because showSoftInput needs the focused
        // view.
        searchText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }

    void touchSearchClose(View view) {
        searchBackground.setVisibility(View.GONE);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.clearFocus();
    }

    /**
     * Active products whose name contains the text, accents and case ignored.
     */
    void searchItems(String text) {
        // An empty text leaves the results cleared, so erasing the search shows an empty list.
        searchResults.clear();
        if (text.length() > 0) {
            // Both sides lose their accents and are lowercased, so "cafe" finds a product named
            // "Café com leite".
            String query = AppGlobal.removeAccents(text).toLowerCase();
            for (Product product : AppGlobal.getInstance().getActiveMenuItems()) {
                if (AppGlobal.removeAccents(product.getName()).toLowerCase().contains(query)) {
                    searchResults.add(product);
                }
            }
        }
        searchAdapter.notifyDataSetChanged();
    }
    //endregion

    //region dialog listeners
    @Override
    public void onTableSelected(int id, String name) {
        tableText.setText(name);
    }

    /** The header names the saved table, or none. */
    private void showTable() {
        JSONObject table = AppGlobal.getInstance().getTable();
        // Shows the name first, the code when the name is empty, and nothing when no table is
        // saved.
        tableText.setText(table == null ? "" : table.optString("name").length() > 0 ? table.optString("name") : table.optString("code"));
    }

    @Override
    public void onSettingsSaved() {
        AppGlobal.getInstance().setWindow(getWindow());
        // Re-enables AppGlobal, then reloads every feed with the spinner but without jumping to
        // the home tab.
        AppGlobal.getInstance().setEnabled(true);
        loadData(true, false);
    }

    @Override
    public void onSettingsClosed() {
        AppGlobal.getInstance().setWindow(getWindow());
        AppGlobal.getInstance().setEnabled(true);
        AppGlobal.getInstance().enableFullscreen(getWindow());
    }

    @Override
    public void onAboutClicked() {
        AppGlobal.getInstance().setWindow(getWindow());
    }

    @Override
    public void onReserveLongClicked() {
        // Turning keep-screen-on off lets the device sleep as it normally would.
        rootView.setKeepScreenOn(false);
        AppGlobal.getInstance().setWindow(getWindow());
    }

    /**
     * 6 is the forgotten-cart reminder: its first button opens the cart.
     */
    @Override
    public void onResult(int itemId, int buttonType) {
        AppGlobal.getInstance().setWindow(getWindow());
        // buttonType 0 is the first button; other buttons or dialogs only restore the window.
        if (itemId == 6 && buttonType == 0) {
            touchCart(null);
        }
    }
    //endregion
}
