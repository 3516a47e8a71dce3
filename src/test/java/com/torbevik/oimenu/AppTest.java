/*
 * Base for the Robolectric job tests. startBackend runs before each test: it starts BackendServer
 * and writes its url into MyPreferences before any activity starts. The launch helpers then build
 * MainActivity, store a back-end token and seat the tablet, each one building on the one before.
 * dialogView and waitUntil let tests find dialog views and wait for background requests, and
 * stopBackend tears the activity down before the server stops.
 */
package com.torbevik.oimenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.torbevik.oimenu.Base.AppGlobal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * Base of the job tests: the stub back-end on loopback, the app's api_url setting pointed at it,
 * and the real MainActivity started as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The handler MainActivity installed (taken off while the test runs). */
    protected Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void startBackend() throws Exception {
        // The host's media player: the order sound (assets/sound/send.mp3) plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String url = BackendServer.start();
        // commit writes synchronously, so the url is in place before a launch reads it.
        app().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
    }

    @After
    public void stopBackend() {
        // The controller is null when the test never launched the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BackendServer.stop();
    }

    protected static AppGlobal app() {
        return AppGlobal.getInstance();
    }

    /** Starts MainActivity with no token stored (the login dialog shows), on a device with an id, its window focused. */
    protected MainActivity launch() {
        // The id is set before setup so the app can read a device id while it starts.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-01");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        // MainActivity installs CrashHandler, which ends the process: a stray background error must not end the test JVM.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        return activity;
    }

    /** Starts MainActivity with a token the back-end issued stored in the settings, and waits for the data load. */
    protected MainActivity launchLoggedIn() throws Exception {
        JSONObject settings = app().getSettings();
        // The stub accepts a token it issued itself, so with this token stored the app loads its
        // data instead of showing the login dialog.
        settings.put("token", BackendServer.issueToken());
        app().saveSettings(settings);
        launch();
        // Tables and categories arrive in the background, and both must be non-empty before the
        // tests use them.
        waitUntil(() -> app().getTables().size() > 0 && app().getCategories(true) != null && app().getCategories(true).size() > 0);
        // Every feed is in once the first screen (home) shows.
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.mainContainer)).getChildCount() > 0);
        return activity;
    }

    /** Starts logged in, as launchLoggedIn does, with the tablet at the first table (Mesa 1, 10% service). */
    protected void launchAtTable() throws Exception {
        launchLoggedIn();
        // Index 0 is the table the tests call Mesa 1.
        app().setTable(app().getTables().get(0));
    }

    /** The view with this id in the newest showing dialog that has one. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are checked newest first. Dismissed dialogs stay in the shown list, so isShowing
        // filters them out; the result is null when no showing dialog has the id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return (T) v;
        }
        return null;
    }

    /** Runs the main looper (without moving the clock) until the condition holds; background requests finish meanwhile. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 seconds of wall-clock time, because the background requests run on real
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives those threads time to post their results.
            Thread.sleep(20);
        }
        // The condition is checked once more after the deadline, so a timeout fails with a message
        // instead of returning silently.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
