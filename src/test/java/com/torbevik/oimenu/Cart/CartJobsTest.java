package com.torbevik.oimenu.Cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.server.BackendServer;

/** The guest's cart jobs: the list, sending the order, sequence items and the card modes. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class CartJobsTest extends AppTest {

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** A tap a second after the last (the app's buttons ignore faster taps). */
    public static void click(View v) {
        settle();
        assertTrue(v.performClick());
        settle();
    }

    /** The view with this id in the newest showing dialog that has one. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return (T) v;
        }
        return null;
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A guest's tap on the top bar over the view (the bar's touches go through statusBarBlocker). */
    public static void topBar(MainActivity a, int id) {
        Rect r = new Rect();
        a.findViewById(id).getGlobalVisibleRect(r);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.findViewById(R.id.statusBarBlocker).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
        settle();
    }

    /** Opens the product, taps the named pages' options (title, position, ...) and adds it to the cart. */
    public static void add(MainActivity a, int productId, Object... choices) {
        settle();
        a.openItem(productId);
        settle();
        View sheet = a.findViewById(R.id.addContainer);
        ViewGroup pager = sheet.findViewById(R.id.pager);
        for (int c = 0; c < choices.length; c += 2) {
            ListView list = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i).findViewById(R.id.tvTitle)).equals(choices[c])) {
                    list = pager.getChildAt(i).findViewById(R.id.listView);
                }
            }
            if (list == null) fail("no page " + choices[c]);
            list.performItemClick(null, (Integer) choices[c + 1], 0);
            settle();
            if (c + 2 < choices.length && !hasPage(pager, choices[c + 2])) {
                click(sheet.findViewById(R.id.btnNext));
            }
        }
        for (int i = 0; i < 5 && sheet.getVisibility() == View.VISIBLE; i++) {
            click(sheet.findViewById(R.id.btnNext));
        }
        assertEquals(View.GONE, sheet.getVisibility());
    }

    private static boolean hasPage(ViewGroup pager, Object title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i).findViewById(R.id.tvTitle)).equals(title)) return true;
        }
        return false;
    }

    CartFragment cart() {
        return (CartFragment) activity.getFragmentManager().findFragmentById(R.id.cartContainer);
    }

    void atTable() throws Exception {
        launchLoggedIn();
        app().setTable(app().getTables().get(0));
        settle();
    }

    @Test
    public void cartListsTheLinesWithOptionsQuantitiesAndTotal() throws Exception {
        atTable();
        topBar(activity, R.id.cartLayout);
        View cart = activity.findViewById(R.id.cartContainer);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvEmpty).getVisibility());
        add(activity, 104);
        add(activity, 102, "Escolha o tamanho", 1, "Borda recheada", 0, "Sabor", 0);
        topBar(activity, R.id.cartLayout);
        ListView list = cart.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        View pizza = list.getChildAt(1);
        assertEquals("Pizza", text(pizza.findViewById(R.id.tvTitle)));
        assertEquals("Grande, Borda recheada: Sim, Calabresa", text(pizza.findViewById(R.id.tvDescription)));
        click(list.getChildAt(0).findViewById(R.id.tvAdd));
        assertEquals("2", text(list.getChildAt(0).findViewById(R.id.tvQtd)));
        assertEquals("R$ 67,90", text(cart.findViewById(R.id.tvTotalValue)));
        assertTrue(text(cart.findViewById(R.id.tvCover)).contains("8,00"));
        click(list.getChildAt(0).findViewById(R.id.tvRemove));
        click(list.getChildAt(0).findViewById(R.id.ivDelete));
        assertEquals(1, app().getCartItems().size());
        assertEquals(1, list.getCount());
        assertEquals("R$ 49,90", text(cart.findViewById(R.id.tvTotalValue)));
    }

    @Test
    public void sendOrderPostsItPrintsAndEmptiesTheCart() throws Exception {
        atTable();
        add(activity, 104);
        topBar(activity, R.id.cartLayout);
        click(activity.findViewById(R.id.btnSend));
        waitUntil(() -> dialog(R.id.tvTitle) != null && text(dialog(R.id.tvTitle)).equals(activity.getString(R.string.order_sent)));
        assertEquals(0, app().getCartItems().size());
        assertEquals(1, BackendServer.printJobs().size());
        assertTrue(BackendServer.printJobs().get(0).contains("Copo"));
    }
}
