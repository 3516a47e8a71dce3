/*
 * Drives the app's staff dialogs through Robolectric: login, the settings dialog opened from the
 * top bar or the logo, the restricted password check, closing the app, the reserve screen and the
 * about dialog. The helpers tap, pick and text act on whatever view dialogView finds, and every
 * tap moves the shadow clock forward so that taps in a row are not dropped. Server answers arrive
 * later, so each step that depends on one polls with waitUntil before asserting. withoutExit lets
 * the close path call System.exit without ending the test JVM.
 */
package com.torbevik.oimenu.dialog;

import static com.torbevik.oimenu.Cart.CartJobsTest.topBarTouch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.Cart.CartFragment;
import com.torbevik.oimenu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.Permission;
import java.time.Duration;

public class StaffJobsTest extends AppTest {
    /**
     * Message shown in tvMessage whenever the credentials are rejected; the tests compare with
     * equals, so accents and the final period must match exactly.
     */
    static final String INVALID = "Usuário e/ou senha são inválidos.";

    public static String text(int id) {
        // Gives null instead of throwing while the view is absent, so polls such as
        // INVALID.equals(text(...)) stay false until the dialog shows the text.
        TextView v = dialogView(id);
        return v == null ? null : v.getText().toString();
    }

    /** A tap a second after the last one (the app's buttons ignore faster taps). */
    public static void tap(View v) {
        // 1100 ms leaves a 100 ms margin over the one-second guard; without the advance, taps in a
        // row would fall inside the guard and be ignored.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        v.performClick();
    }

    /** Picks a line of the table or user list; returns the list's length. */
    static int pick(int field, int position) {
        tap(dialogView(field));
        // Assumes the tap opened a ListPopupWindow; if it opened none, this gives null or an
        // earlier popup, and the next lines fail or read the wrong list.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        int count = popup.getListView().getCount();
        // Positions are zero-based, and the count includes any placeholder row such as the table
        // list's first entry.
        popup.performItemClick(position);
        return count;
    }

    /** Runs the job with System.exit (the app's way to end its process) turned into a SecurityException. */
    public static void withoutExit(Job job) throws Exception {
        // checkPermission is emptied so the test and Robolectric keep every permission, including
        // the one setSecurityManager(null) needs in the finally block; only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // A System.exit inside the job surfaces here as a SecurityException and is swallowed,
            // so the caller goes on to assert what the exit path left behind; any other
            // SecurityException is swallowed too, while other exceptions propagate.
            job.run();
        } catch (SecurityException expected) {
        } finally {
            // Restored even when the job throws, so later tests run without this manager.
            System.setSecurityManager(null);
        }
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so job lambdas can call helpers that
     * declare them.
     */
    public interface Job { void run() throws Exception; }

    @Test
    public void loginStoresTheTokenAndStartsTheLoad() throws Exception {
        launch();
        View login = dialogView(R.id.btnLogin);
        // With both fields empty only the user check fires; the password check is reached only
        // once a user is filled in.
        tap(login);
        assertEquals("Usuário não informado", text(R.id.tvTitle));
        ((EditText) dialogView(R.id.edtUser)).setText("ana");
        tap(login);
        assertEquals("Senha não informada", text(R.id.tvTitle));
        EditText pass = dialogView(R.id.edtPass);
        pass.setText("0000");
        // A wrong password is rejected asynchronously, so the message is polled rather than read
        // right after the tap.
        tap(login);
        waitUntil(() -> INVALID.equals(text(R.id.tvMessage)));
        pass.setText("12&34");
        tap(login);
        // Loaded tables are taken as the sign that the login succeeded and the first load ran.
        waitUntil(() -> app().getTables().size() > 0);
        String token = app().getSettings().optString("token");
        // The token is kept both in the settings JSON and as the live access token, and both must
        // hold the same 32-character value.
        assertEquals(32, token.length());
        assertEquals(token, app().getAccessToken());
    }

    @Test
    public void settingsTakeTheNewTableAndUser() throws Exception {
        launchLoggedIn();
        // Held over 700 ms on the top bar's reserve button, moving a little: one settings dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Each event is followed by an 800 ms advance, so the up comes 1600 ms after the down,
        // well past the 700 ms hold; the dialog count must still rise by exactly one, not once per
        // event.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            topBarTouch(activity, R.id.reserveButton, action);
            ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Position 2 of the three rows is the second table, stored as table id 2 below.
        assertEquals(3, pick(R.id.tvTable, 2)); // "Nenhuma mesa" and the two tables
        // Position 1 of the two users is the second user, whose id 2 is checked below.
        assertEquals(2, pick(R.id.tvUser, 1));
        assertEquals("João Lima", text(R.id.tvUser));
        EditText pass = dialogView(R.id.edtPass);
        View ok = dialogView(R.id.btnOk);
        pass.setText("1234");
        tap(ok);
        // The first try fails, so the second shows that a retry works within the same dialog.
        waitUntil(() -> INVALID.equals(text(R.id.tvMessage)));
        pass.setText("4321");
        tap(ok);
        waitUntil(() -> app().getTableId() == 2);
        assertEquals(2, app().getUserId());
        assertEquals("Mesa 2", ((TextView) activity.findViewById(R.id.tvTable)).getText().toString());
        // A save at the first try leaves the app enabled, as a close does, so screen-off locks.
        activity.findViewById(R.id.ivLogo).performLongClick();
        pick(R.id.tvTable, 1);
        pick(R.id.tvUser, 1);
        ((EditText) dialogView(R.id.edtPass)).setText("4321");
        tap(dialogView(R.id.btnOk));
        waitUntil(() -> app().getTableId() == 1);
        assertTrue(app().isEnabled());
    }

    @Test
    public void restrictedModeChecksThePasswordLocally() throws Exception {
        launchLoggedIn();
        // User 2 is made current, so the restricted dialog checks against that user's password,
        // 4321 in the previous test.
        app().saveUserId(2);
        CartFragment cart = (CartFragment) activity.getFragmentManager().findFragmentById(R.id.cartContainer);
        // The dialog shows itself from the constructor; the instance is not kept, and its views
        // are reached through dialogView.
        new SettingsDialog(cart, activity, true, true);
        EditText pass = dialogView(R.id.edtPass);
        View ok = dialogView(R.id.btnOk);
        pass.setText("1234");
        tap(ok);
        waitUntil(() -> INVALID.equals(text(R.id.tvMessage)));
        // Counted after the failed try, so only entries added once the password is accepted make
        // the next wait pass.
        int logged = app().getLog().size();
        pass.setText("4321");
        tap(ok);
        // The cart logs the print cancel once the staff password passed; the log is kept in the settings store.
        waitUntil(() -> app().getLog().size() > logged);
        // The password field is hidden once the check passes.
        assertFalse(pass.isShown());
        assertTrue(app().getSharedPreferences("MyPreferences", 0).getString("log", "").contains("Cancelamento de impress"));
    }

    @Test
    public void onlyAnAdminClosesTheApp() throws Exception {
        launchLoggedIn();
        activity.findViewById(R.id.ivLogo).performLongClick();
        pick(R.id.tvUser, 1);
        EditText pass = dialogView(R.id.edtPass);
        pass.setText("4321");
        // The user at position 1 has the right password but is refused with a permission message,
        // not with INVALID.
        tap(dialogView(R.id.btnExit));
        waitUntil(() -> "Permissão negada".equals(text(R.id.tvMessage)));
        // For the user at position 0, 4321 is the wrong password, so the rejection message follows
        // and the activity must stay open.
        pick(R.id.tvUser, 0);
        tap(dialogView(R.id.btnExit));
        waitUntil(() -> INVALID.equals(text(R.id.tvMessage)));
        assertFalse(activity.isFinishing());
        // The right password for the user at position 0; the exit path now reaches System.exit
        // inside withoutExit.
        pass.setText("12&34");
        withoutExit(() -> {
            tap(dialogView(R.id.btnExit));
            waitUntil(activity::isFinishing);
        });
        // Checked again outside the job, because if the exit is thrown during the tap, the
        // waitUntil inside the job never runs.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reserveKeepsTheScreenOnAndScreenOffLocks() throws Exception {
        launchLoggedIn();
        View root = activity.findViewById(R.id.rlMainActivity);
        activity.findViewById(R.id.ivLogo).performLongClick();
        // The settings dialog's reserve button opens the reserve screen and sets keep-screen-on on
        // the main layout.
        tap(dialogView(R.id.btnReserve));
        assertTrue(root.getKeepScreenOn());
        Dialog reserve = ShadowDialog.getLatestDialog();
        // The reserve dialog consumes the power key: dispatchKeyEvent returns true and the dialog
        // stays up.
        assertTrue(reserve.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
        assertTrue(reserve.isShowing());
        // A long click on its background closes it and also clears keep-screen-on.
        reserve.findViewById(R.id.rlBackground).performLongClick();
        assertFalse(reserve.isShowing());
        assertFalse(root.getKeepScreenOn());

        // screen_turn_off_locked false (the stub's config) lets the screen go off; true wakes it.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is handled on the main looper, so it is idled before checking that no wake
        // lock was taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // The setting is changed in place in the settings object, and the next broadcast sees it
        // without a restart.
        app().getSettings().put("screen_turn_off_locked", true);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null);
        // Waking uses both a wake lock and the window's turn-screen-on flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
    }

    @Test
    public void aboutShowsVersionNetworkAndApiStatus() throws Exception {
        launchLoggedIn();
        app().setAccessToken(""); // as before a login: the status request carries only the language
        // A short click on the logo opens the about dialog; a long click opens the settings.
        activity.findViewById(R.id.ivLogo).performClick();
        // The status request is asynchronous, so the version and IP fields are checked only after
        // it reports OK.
        waitUntil(() -> "API: OK".equals(text(R.id.tvAPI)));
        assertEquals("1.4.7", text(R.id.tvVersion));
        assertTrue(text(R.id.tvIP).startsWith("IP: "));
    }
}
