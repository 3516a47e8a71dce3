/*
 * Robolectric tests of MainActivity's start-up and its tabs: loading data after the login, naming
 * the table in the header, reporting a failed feed reload, and matching each tab to the fragment
 * it shows. Both tests launch logged in and then drive the activity through direct calls or taps.
 */
package com.torbevik.oimenu;

import static com.torbevik.oimenu.Cart.CartJobsTest.shows;
import static com.torbevik.oimenu.Cart.CartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.Promotion.PromotionFragment;
import com.torbevik.oimenu.fragment.AboutFragment;
import com.torbevik.oimenu.fragment.HomeFragment;
import com.torbevik.oimenu.menu.MenuFragment;
import com.torbevik.oimenu.score.ScoreFragment;

import java.time.Duration;

import stubs.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startLoadsTheDataAfterTheLogin() throws Exception {
        // A table saved before the start (a restart): the header names it.
        app().setTable(new JSONObject("{\"id\":1,\"name\":\"Mesa 1\"}"));
        // The table is saved before the launch, so the header is filled from the stored table at
        // start-up.
        launchLoggedIn();
        assertFalse(app().getActiveMenuItems().isEmpty());
        assertEquals("Mesa 1", ((TextView) activity.findViewById(R.id.tvTable)).getText().toString());
        // A table with no name is named by its code, as the settings list shows it.
        app().setTable(new JSONObject("{\"id\":9,\"code\":\"B09\",\"name\":\"\"}"));
        // refreshMenu rereads the table, and an empty name falls back to the code, B09.
        activity.refreshMenu();
        assertEquals("B09", ((TextView) activity.findViewById(R.id.tvTable)).getText().toString());
        // With the back-end gone, a reload names the failure.
        BackendServer.stop();
        activity.requestFeeds(new JSONArray("[\"mesas\"]"));
        waitUntil(() -> shows(R.string.load_error));
        assertEquals("Não foi possível conectar ao servidor", text(dialogView(R.id.tvMessage)));
    }

    @Test
    public void tabsShowEachScreen() throws Exception {
        launchLoggedIn();
        waitUntil(() -> activity.currentFragment instanceof HomeFragment);
        Class<?>[] screens = {HomeFragment.class, MenuFragment.class, MenuFragment.class, PromotionFragment.class, ScoreFragment.class, AboutFragment.class};
        ViewGroup tabs = activity.findViewById(R.id.llTabs);
        // Walking backward from the last tab makes every tap change the screen, including the
        // final tap on Home, which was already showing at the start.
        for (int i = screens.length - 1; i >= 0; i--) {
            // Taps closer than 500 ms apart are ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            BaseFragment shown = activity.currentFragment;
            assertTrue(screens[i].isInstance(shown));
            // The fragment the activity tracks must be the one in mainContainer, and it must be
            // visible.
            assertSame(shown, activity.getFragmentManager().findFragmentById(R.id.mainContainer));
            assertTrue(shown.getView().isShown());
            if (shown instanceof MenuFragment) {
                // Tabs 1 and 2 both show MenuFragment, with a type argument of the tab index minus
                // 1, that is 0 and 1.
                assertEquals(i - 1, shown.getArguments().getInt("type"));
            }
        }
    }
}
