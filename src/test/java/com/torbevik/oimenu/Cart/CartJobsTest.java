/*
 * Drives the cart jobs on a landscape tablet through the real MainActivity and the stub back-end,
 * and hosts static helpers that the account tests reuse. Taps go through click(), which settles a
 * little over a second on each side, and the top bar is reached by touches on statusBarBlocker.
 * add() opens a product, picks options by page title and presses Next until the sheet closes,
 * while setting() saves and applies a setting. The tests then check the cart screen, the order
 * JSON built by CartFragment and the print jobs BackendServer received.
 */
package com.torbevik.oimenu.Cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.MainActivity;
import com.torbevik.oimenu.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbevik.oimenu.Scanner.ScannerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.time.Duration;

import stubs.server.BackendServer;

/** The guest's cart jobs: the list, sending the order, sequence items and the card modes. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class CartJobsTest extends AppTest {

    public static void settle() {
        // Advances 1.1 seconds of looper clock, just over the second the app's buttons wait
        // between taps, so back-to-back click() calls both register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** A tap a second after the last (the app's buttons ignore faster taps). */
    public static void click(View v) {
        settle();
        // performClick returns false when no listener is attached, so this also fails on a tap
        // that would do nothing.
        assertTrue(v.performClick());
        settle();
    }

    public static String price(double value) {
        // Builds the same text the app shows, so tests compare against its own currency symbol and
        // number format; for example, price(4.89) formats "4.89" with two decimals.
        return app().getCurrencySymbol() + app().formatNumber(String.valueOf(value), "#,###,##0.00");
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A guest's tap on the top bar over the view (the bar's touches go through statusBarBlocker). */
    public static void topBar(MainActivity a, int id) {
        // A down followed by an up at the same point makes a complete tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            topBarTouch(a, id, action);
        }
        settle();
    }

    /** One touch event on the top bar over the view's centre. */
    public static void topBarTouch(MainActivity a, int id, int action) {
        Rect r = new Rect();
        // The tap lands on the target's on-screen centre, and the blocker receives the event at
        // those screen coordinates.
        a.findViewById(id).getGlobalVisibleRect(r);
        a.findViewById(R.id.statusBarBlocker).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
    }

    /** Opens the product, taps the named pages' options (title, position, ...) and adds it to the cart. */
    public static void add(MainActivity a, int productId, Object... choices) throws InterruptedException {
        settle();
        a.openItem(productId);
        View sheet = a.findViewById(R.id.addContainer);
        ViewGroup pager = opened(a);
        // Choices come in pairs: a page title, then the option position as an Integer. A title
        // that matches no page taps nothing.
        for (int c = 0; c < choices.length; c += 2) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i).findViewById(R.id.tvTitle)).equals(choices[c])) {
                    ((ListView) pager.getChildAt(i).findViewById(R.id.listView)).performItemClick(null, (Integer) choices[c + 1], 0);
                }
            }
            settle();
        }
        // Next is pressed up to five times, stopping as soon as the sheet hides; the assert fails
        // if the sheet is still showing.
        for (int i = 0; i < 5 && sheet.getVisibility() == View.VISIBLE; i++) {
            click(sheet.findViewById(R.id.btnNext));
        }
        assertEquals(View.GONE, sheet.getVisibility());
    }

    /** The add-to-cart sheet's pages, once built (on a thread of their own). */
    static ViewGroup opened(MainActivity a) throws InterruptedException {
        ViewGroup pager = a.findViewById(R.id.addContainer).findViewById(R.id.pager);
        // The pages are built on their own thread, so the pager may be visible with no children
        // yet.
        waitUntil(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() > 0);
        settle();
        return pager;
    }

    /** A card read by the scanner's camera view. */
    public static void card(MainActivity a, String code) {
        ((ScannerFragment) a.getFragmentManager().findFragmentById(R.id.scannerContainer)).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        settle();
    }

    CartFragment cart() {
        return (CartFragment) activity.getFragmentManager().findFragmentById(R.id.cartContainer);
    }

    void atTable() throws Exception {
        launchAtTable();
        settle();
    }

    @Test
    public void cartListsTheLinesWithOptionsQuantitiesAndTotal() throws Exception {
        atTable();
        topBar(activity, R.id.cartLayout);
        View cart = activity.findViewById(R.id.cartContainer);
        // An empty cart shows its empty message.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tvEmpty).getVisibility());
        click(cart.findViewById(R.id.btnClose));
        add(activity, 104);
        add(activity, 102, "Escolha o tamanho", 1, "Borda recheada", 0, "Sabor", 0);
        topBar(activity, R.id.cartLayout);
        ListView list = cart.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        View pizza = list.getChildAt(1);
        assertEquals("Pizza", text(pizza.findViewById(R.id.tvTitle)));
        // Position 1 of the size page is Grande, and the description lists the choices in page
        // order.
        assertEquals("Grande, Borda recheada: Sim, Calabresa", text(pizza.findViewById(R.id.tvDescription)));
        click(list.getChildAt(0).findViewById(R.id.tvAdd));
        assertEquals("2", text(list.getChildAt(0).findViewById(R.id.tvQtd)));
        // Two of the first line plus the pizza: 67.90 − 49.90 leaves 18.00, so each unit of the
        // first line costs 9.00.
        assertEquals(price(67.9), text(cart.findViewById(R.id.tvTotalValue)));
        // The cover charge of 8 per person is matched against the price text without its first
        // three characters.
        assertTrue(text(cart.findViewById(R.id.tvCover)).contains(price(8).substring(3) + " por pessoa"));
        click(list.getChildAt(0).findViewById(R.id.tvRemove));
        // One tap of remove takes the count back to 1, and the delete icon then takes the whole
        // line out, leaving only the pizza at 49.90.
        click(list.getChildAt(0).findViewById(R.id.ivDelete));
        assertEquals(1, app().getCartItems().size());
        assertEquals(1, list.getCount());
        assertEquals(price(49.9), text(cart.findViewById(R.id.tvTotalValue)));
    }

    @Test
    public void sendOrderPostsItPrintsAndEmptiesTheCart() throws Exception {
        atTable();
        add(activity, 104);
        topBar(activity, R.id.cartLayout);
        click(activity.findViewById(R.id.btnSend));
        waitUntil(() -> shows(R.string.order_sent));
        assertEquals(0, app().getCartItems().size());
        assertEquals("0", text(activity.findViewById(R.id.tvCartCount)));
        JSONObject job = new JSONObject(BackendServer.printJobs().get(0));
        // The print job carries the table's number as two digits.
        assertEquals("01", job.getString("table"));
        assertEquals("Copo", job.getJSONArray("items").getJSONObject(0).getString("title"));
        click(dialogView(R.id.btnOk));
        // The order sound lasts the 1000 ms set in AppTest, so the settles around the OK tap let
        // it complete.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(cart().soundPlayer).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void sequenceItemIsConfirmedOnceAndItsSequentialPrinted() throws Exception {
        atTable();
        // SEQUENCIAL mode is set after launch through applyConfig, as a settings push would set
        // it.
        setting(activity, "operation_mode", "SEQUENCIAL");
        for (int round = 1; round <= 2; round++) {
            // The third tab's add-quantity button, then add all, opens the sheet for the sequence
            // item, and one Next confirms it.
            click(((ViewGroup) activity.findViewById(R.id.llTabs)).getChildAt(2));
            click(activity.findViewById(R.id.mainContainer).findViewById(R.id.tvAddQtd));
            click(activity.findViewById(R.id.btnAddAll));
            opened(activity);
            click(activity.findViewById(R.id.addContainer).findViewById(R.id.btnNext));
            click(activity.findViewById(R.id.btnSend));
            // sequencia/info: only a sequence not started yet at the table asks first.
            waitUntil(() -> dialogView(R.id.tvSubMessage) != null || shows(R.string.order_sent));
            if (round == 1) {
                assertTrue(text(dialogView(R.id.tvSubMessage)).contains("Rodízio de pizzas - "));
                click(dialogView(R.id.btnOk));
                waitUntil(() -> shows(R.string.order_sent));
            }
            JSONObject job = new JSONObject(BackendServer.printJobs().get(round - 1));
            // The sequential number counts the rounds at the table: 1, then 2.
            assertEquals(String.valueOf(round), job.getString("sequential"));
            // Dismisses order_sent before the next round starts.
            click(dialogView(R.id.btnOk));
        }
    }

    @Test
    public void cardModeAsksForTheCardAndGroupsTheLinesPerCard() throws Exception {
        atTable();
        // In NFC mode, sending asks for a card; card_grouped_enabled keeps the lines apart per
        // card.
        setting(activity, "operation_mode", "NFC");
        setting(activity, "card_grouped_enabled", true);
        add(activity, 104);
        topBar(activity, R.id.cartLayout);
        scan("CARTAO-0101");
        click(dialogView(R.id.btnCancel)); // add more
        add(activity, 105);
        topBar(activity, R.id.cartLayout);
        scan("CARTAO-9999");
        // An unknown card gets the card_not_fount message, which must be dismissed before the next
        // scan.
        assertEquals(activity.getString(R.string.card_not_fount), text(dialogView(R.id.tvMessage)));
        click(dialogView(R.id.btnOk));
        scan("CARTAO-0102");
        // A second known card brings up the order_group dialog, which stays open while the bodies
        // are built below.
        assertTrue(shows(R.string.order_group));
        // With grouping off, the whole cart goes into one order under the first card read.
        setting(activity, "card_grouped_enabled", false);
        JSONArray orders = orders();
        assertEquals(1, orders.length());
        assertEquals("CARTAO-0101", orders.getJSONObject(0).getString("card_number"));
        assertEquals(2, orders.getJSONObject(0).getJSONArray("items").length());
        setting(activity, "card_grouped_enabled", true);
        // With grouping on, each card gets its own order: the first line under 0101 and the second
        // under 0102.
        orders = orders();
        assertEquals(2, orders.length());
        assertEquals("1041", orders.getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("id"));
        assertEquals("CARTAO-0102", orders.getJSONObject(1).getString("card_number"));
        ListView list = activity.findViewById(R.id.cartContainer).findViewById(R.id.listView);
        for (int row : new int[]{0, 2}) {
            // Rows 0 and 2 are the card headers: row / 2 + 1 gives 1 and 2, so the labels end in
            // 101 and 102.
            assertEquals(activity.getString(R.string.card) + " 10" + (row / 2 + 1), text(list.getAdapter().getView(row, null, list)));
        }
        click(dialogView(R.id.btnOk)); // send now
        waitUntil(() -> shows(R.string.order_sent));
        JSONObject job = new JSONObject(BackendServer.printJobs().get(0));
        // With lines on two cards, the print job's multipleCard flag is S.
        assertEquals("S", job.getString("multipleCard"));
    }

    /** Sending asks for the card. */
    void scan(String code) {
        // In card mode, tapping Send opens the card prompt, which the read then answers.
        click(activity.findViewById(R.id.btnSend));
        card(activity, code);
    }

    JSONArray orders() throws Exception {
        // The list is refreshed before the body is built, so the body follows the
        // card_grouped_enabled value just set.
        cart().refreshList();
        cart().buildOrderJson();
        return new JSONObject(cart().orderJson).getJSONArray("orders");
    }

    @Test
    public void orderBodyCarriesVariationOptionsAndOptionFlow() throws Exception {
        atTable();
        // Position 2 on Sabor opens Segundo sabor, so that choice has a page to land on.
        add(activity, 102, "Escolha o tamanho", 1, "Borda recheada", 0, "Sabor", 2, "Segundo sabor", 0, "Adicionais", 0);
        topBar(activity, R.id.cartLayout);
        JSONObject item = orders().getJSONObject(0).getJSONArray("items").getJSONObject(0);
        // The size choice travels as the item id rather than as an attribute, so only four
        // attributes follow.
        assertEquals("1022", item.getString("id"));
        assertEquals("49.9", item.getString("price"));
        JSONArray attributes = item.getJSONArray("attributes");
        // The yes/no Borda group is sent as a choice flag without options.
        assertEquals("{\"id\":\"10\",\"choice\":true}", attributes.getString(0));
        assertEquals("{\"id\":\"11\",\"options\":[{\"id\":\"113\",\"price\":\"0\",\"quantity\":1}]}", attributes.getString(1));
        // The flow group names option 113, the Sabor option that opened it.
        assertEquals("{\"id\":\"20\",\"id_option_flow\":\"113\",\"options\":[{\"id\":\"201\",\"price\":5,\"quantity\":1}]}", attributes.getString(2));
        assertEquals("{\"id\":\"12\",\"options\":[{\"id\":\"121\",\"price\":4,\"quantity\":1}]}", attributes.getString(3));
        assertEquals(4, attributes.length());
    }

    @Test
    public void sendErrorShowsTheServerMessageAndPrintFailureOffersRetryThenCancel() throws Exception {
        atTable();
        add(activity, 104);
        topBar(activity, R.id.cartLayout);
        String token = app().getAccessToken();
        // The stub rejects this token, so sending fails with the server's message.
        app().setAccessToken("expired");
        click(activity.findViewById(R.id.btnSend));
        waitUntil(() -> shows(R.string.sending_error_request));
        assertEquals("Token inválido ou expirado. Faça login novamente.", text(dialogView(R.id.tvMessage)));
        app().setAccessToken(token);
        // Nothing listens there: the print job fails after the order went in.
        app().getSettings().put("print_server_address", "[::1]");
        // OK resends the order: it now goes in, and then printing fails.
        click(dialogView(R.id.btnOk));
        waitUntil(() -> shows(R.string.sending_error_print));
        // The first print error offers only a retry.
        assertEquals(View.GONE, dialogView(R.id.btnCancel).getVisibility());
        click(dialogView(R.id.btnOk));
        // After the retry fails again, cancel becomes available, while the cart still holds its
        // line.
        waitUntil(() -> dialogView(R.id.btnCancel) != null && dialogView(R.id.btnCancel).getVisibility() == View.VISIBLE);
        assertEquals(1, app().getCartItems().size());
        click(dialogView(R.id.btnCancel));
        // Cancelling the print needs a staff password.
        assertEquals(activity.getString(R.string.cancel), text(dialogView(R.id.tvTitle)));
        // The password dialog shows no table field.
        assertEquals(View.GONE, dialogView(R.id.tvTable).getVisibility());
        // The stub recorded no print job, since every print went to the address where nothing
        // listens.
        assertTrue(BackendServer.printJobs().isEmpty());
    }

    @Test
    public void printLinesSortTheSameWhateverTheirOrderAndCase() throws Exception {
        for (String lines : new String[]{"[{\"card\":\"a\"},{\"card\":\"B\"}]", "[{\"card\":\"B\"},{\"card\":\"a\"}]"}) {
            // Both input orders give B before a.
            assertEquals("[{\"card\":\"B\"},{\"card\":\"a\"}]", AppGlobal.sortJsonArray(new JSONArray(lines), "card").toString());
        }
    }

    /** Whether the newest showing dialog has this title. */
    public static boolean shows(int title) {
        View t = dialogView(R.id.tvTitle);
        // True only when a dialog is showing and its title equals the string resource.
        return t != null && text(t).equals(app().getString(title));
    }

    /** Changes a setting as a settings push does: saved, then applied by MainActivity.applyConfig. */
    public static void setting(MainActivity a, String key, Object value) throws Exception {
        app().saveSettings(app().getSettings().put(key, value));
        // applyConfig is looked up by reflection and made accessible so the test can call it the
        // way a settings push does.
        Method apply = MainActivity.class.getDeclaredMethod("applyConfig");
        apply.setAccessible(true);
        apply.invoke(a);
        settle();
    }
}
