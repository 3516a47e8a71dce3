/*
 * Robolectric tests of device-level jobs, each started from a launched MainActivity: the score
 * form's checks and phone mask, theme and header colour, power-save brightness and idle reminders,
 * the push message branches, keeping the push token across a settings reload, the key-swallowing
 * accessibility service, and the restart after a crash. Any step that posts work to the main
 * thread is followed by idling the main looper, so the assertions see the finished UI. Work that
 * runs off the main thread, such as feed reloads, is awaited with waitUntil instead. The test that
 * changes the process-wide default locale puts it back in a finally block.
 */
package com.torbevik.oimenu;

import static com.torbevik.oimenu.dialog.StaffJobsTest.tap;
import static com.torbevik.oimenu.dialog.StaffJobsTest.text;
import static com.torbevik.oimenu.dialog.StaffJobsTest.withoutExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.torbevik.oimenu.Base.ButtonsAccessibilityService;
import com.torbevik.oimenu.Notification.MyFirebaseMessagingService;
import com.torbevik.oimenu.menu.MenuFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

public class DeviceJobsTest extends AppTest {

    /**
     * Taps the tab tagged "4" and idles the looper so the fragment transaction ends before tiPhone
     * is looked up. Without the idle, the lookup would search the screen shown before.
     */
    private TextInputLayout openScore() {
        tap(activity.findViewById(R.id.llTabs).findViewWithTag("4"));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.tiPhone);
    }

    /** Types the text into the field; returns the field's error (null when valid) after a create click. */
    private CharSequence enter(TextInputLayout field, String text) {
        field.getEditText().setText(text);
        // The create click runs the form's checks, and the error is read straight after it, so it
        // reflects the text just typed.
        activity.findViewById(R.id.btnCreate).performClick();
        return field.getError();
    }

    @Test
    public void scoreFormCreatesAndStarts() throws Exception {
        launchLoggedIn();
        // pin is looked up only after openScore, because the score screen holds both fields.
        TextInputLayout phone = openScore(), pin = activity.findViewById(R.id.tiPin);
        // A two-digit pin is refused and the app stays not ready while the phone field is still
        // empty.
        assertNotNull(enter(pin, "12"));
        assertFalse(app().isReady());
        assertNull(enter(phone, "5551234567"));
        // isReady turns true only once both the phone and the pin pass.
        assertNull(enter(pin, "1234"));
        assertTrue(app().isReady());
        // One simulated second lets the form's fade-out finish before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fade-out ends
        assertEquals(View.GONE, activity.findViewById(R.id.llCreate).getVisibility());
        // Start leads from the score screen to the menu.
        activity.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof MenuFragment);
    }

    @Test
    public void phoneMaskAndLengthFollowTheLanguage() throws Exception {
        launchLoggedIn();
        Locale before = Locale.getDefault();
        try {
            String[][] cases = { // language, too short, valid, valid as shown
                    {"en", "555123456", "5551234567", "(555) 123-4567"},
                    {"pt", "1198765432", "11987654321", "(11) 9 8765-4321"},
                    {"es", "12345678901", "123456789012", "123456789012"}};
            // Each language sets its own minimum length and mask. For example, en refuses 9
            // digits, takes 10 and shows them as (555) 123-4567, while es takes 12 digits and
            // shows them unmasked.
            for (String[] c : cases) {
                // The locale is set before openScore, so the score screen built next uses that
                // language's mask.
                Locale.setDefault(new Locale(c[0]));
                TextInputLayout phone = openScore();
                assertNotNull(c[0], enter(phone, c[1]));
                assertNull(c[0], enter(phone, c[2]));
                assertEquals(c[3], phone.getEditText().getText().toString());
            }
        } finally {
            // The default locale is process-wide, so it is restored for later tests in the same
            // JVM.
            Locale.setDefault(before);
        }
    }

    @Test
    public void themeTagAndConfigColourApply() throws Exception {
        launchLoggedIn();
        // The root view's tag selects the theme, and tag "1" must yield AppThemeBlack once
        // ThemeSwitchRunnable has run on the looper.
        activity.rootView.setTag("1");
        activity.rootView.post(new ThemeSwitchRunnable(activity, activity.rootView));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.AppThemeBlack, app().getThemeId());
        // The stub's config colour tints the header.
        assertEquals(Color.parseColor("#C0392B"), ((ColorDrawable) activity.findViewById(R.id.llHeader).getBackground()).getColor());
    }

    @Test
    public void powerSaveDimsAndIdleRemindsOfTheCart() throws Exception {
        launchLoggedIn();
        ContentResolver resolver = activity.getContentResolver();
        app().getSettings().put("power_save_enabled", true); // screen_brightness 80 (%)
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        // A user interaction applies power save: 80 % of the 0–255 system brightness range is 0.8
        // × 255 = 204, replacing the 0 set just before.
        activity.onUserInteraction();
        assertEquals(204, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        // Idle for four minutes: dark screen, and back to the menu with an empty cart.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        // The clock is moved on four minutes before RefreshTask runs, so it sees the device as
        // idle: it sets the brightness to 0 and goes back to the menu.
        new RefreshTask(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(activity.currentFragment instanceof MenuFragment);

        // Still idle with items in the cart: the reminder; its button opens the cart.
        app().getCartItems().add(new com.torbevik.oimenu.product.Product(app().getActiveMenuItems().get(0)));
        new RefreshTask(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.order_forgot), text(R.id.tvTitle));
        tap(dialogView(R.id.btnOk));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cartContainer).getVisibility());
    }

    /**
     * Delivers the payload as the "message" data field of a push, then idles so whatever the
     * message posts is on screen. The payload's id picks the branch.
     */
    private static void push(String payload) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", payload).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessagesRunTheirBranches() throws Exception {
        launchLoggedIn();
        // 1: the message dialog.
        push("{\"id\":1,\"type\":0,\"title\":\"Aviso\",\"message\":\"Cozinha fecha 23h\"}");
        assertEquals("Cozinha fecha 23h", text(R.id.tvMessage));

        // 5: proactive offers shown in this session may show again.
        app().startSession();
        // A session is started and offer 5 is hidden first, so the id-5 push can be seen to unhide
        // it and set the session start back to 0.
        app().setProactiveHidden(5, true);
        push("{\"id\":5}");
        assertFalse(app().getProactives(true).get(0).isHidden());
        assertEquals(0, app().getSessionStart());

        // 2: reloads the feeds named.
        app().saveTables(new ArrayList<>());
        // Tables are emptied first, so the two tables that reappear can only come from the "mesas"
        // reload.
        push("{\"id\":2,\"message\":[\"mesas\"]}");
        waitUntil(() -> app().getTables().size() == 2);

        // 3: the update download starts (its background part, a fixed outside host, is held back).
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        push("{\"id\":3}");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // 4: logs out and clears the table and user; the login dialog comes back.
        app().setTable(app().getTables().get(0));
        // A table, a user id and a header name are set first, so the logout can be seen to clear
        // each of them.
        app().saveUserId(2);
        activity.onTableSelected(1, "Mesa 1");
        push("{\"id\":4}");
        assertNull(app().getTable());
        // A userId of -1 in MyPreferences is the logged-out value.
        assertEquals(-1, app().getSharedPreferences("MyPreferences", 0).getInt("userId", 0));
        assertEquals("", ((TextView) activity.findViewById(R.id.tvTable)).getText().toString());
        assertEquals("", app().getSettings().getString("token"));
        assertEquals("", app().getAccessToken());
        assertNotNull(dialogView(R.id.edtUser));
    }

    @Test
    public void pushTokenIsKeptWhenTheSettingsReload() throws Exception {
        launchLoggedIn();
        // The listener stores the received push token as notification_id.
        new PushTokenListener(activity).onSuccess(new InstanceIdResult() {
            public String getId() { return "id"; }
            public String getToken() { return "push-1"; }
        });
        assertEquals("push-1", app().getSettings().getString("notification_id"));
        // A newer token through onNewToken and a new tablet id through onIdReceived both arrive
        // before the reload. The token and tablet_id captured next are what the reload must keep.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-2");
        activity.onIdReceived("tablet-1");
        String token = app().getAccessToken(), tabletId = app().getSettings().getString("tablet_id");
        // Removing color gives waitUntil a sign that the "configuracoes" reload has replaced the
        // settings.
        app().getSettings().remove("color");
        activity.requestFeeds(new JSONArray("[\"configuracoes\"]"));
        waitUntil(() -> app().getSettings().has("color"));
        JSONObject settings = app().getSettings();
        // After the reload, the latest push token, the access token and the old tablet_id are
        // kept, and the new id sits in tablet_id_new.
        assertEquals("push-2", settings.getString("notification_id"));
        assertEquals(token, settings.getString("token"));
        assertEquals(tabletId, settings.getString("tablet_id"));
        assertEquals("tablet-1", settings.getString("tablet_id_new"));
    }

    @Test
    public void accessibilityServiceSwallowsKeysButVolumeAndBack() throws Exception {
        launch();
        // Off: the login dialog opens the accessibility settings.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertFalse(ButtonsAccessibilityService.isServiceEnabled(activity));
        ContentResolver resolver = activity.getContentResolver();
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services list is colon-separated with the app's entry second, so the check
        // must find it among other entries, not just at the start.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "a.b/a.b.C:com.torbevik.oimenu/com.torbevik.oimenu.Base.ButtonsAccessibilityService");
        assertTrue(ButtonsAccessibilityService.isServiceEnabled(activity));

        ButtonsAccessibilityService service = Robolectric.setupService(ButtonsAccessibilityService.class);
        // onKeyEvent is not public, so it is called by reflection. A result of true means the key
        // is swallowed.
        Method onKeyEvent = ButtonsAccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
        onKeyEvent.setAccessible(true);
        // While the app's activity is set, home is swallowed, and volume and back pass through.
        assertEquals(true, onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertEquals(false, onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(false, onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        app().setMainActivity(null); // no screen of the app: keys pass
        assertEquals(false, onKeyEvent.invoke(service, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    }

    @Test
    public void crashIsLoggedAndTheAppRestarts() throws Exception {
        launchLoggedIn();
        Thread.UncaughtExceptionHandler handler = crashHandler; // the one MainActivity installed
        // The handler runs inside withoutExit, and its effects are then checked: the log entry,
        // the restart intent and the finishing activity.
        withoutExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        assertEquals("boom", ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.getMessage());
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes MainActivity start over in a fresh task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
