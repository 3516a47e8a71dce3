/*
 * Builds products from literal JSON with Gson, and menus through the shared AppGlobal instance,
 * then checks the saved JSON, isActive and cart-line prices. The schedule test builds its window
 * from the current weekday, so its result follows the clock, and it is skipped at the window's
 * edge minutes. The promotion test converts a menu product into the cart's Product class and reads
 * prices from both its items and its first attribute group.
 */
package com.torbevik.oimenu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.model.product.Product;
import com.torbevik.oimenu.product.AttributeGroup;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Rules the menu models carry: caching, schedules and promotion prices on cart lines. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static Product product(String json) {
        return new GsonBuilder().create().fromJson(json, Product.class);
    }

    private static String window(int startDay, int endDay) {
        // One schedule covering startDay 00:00 through endDay 23:59, with always_open false so
        // that the schedule alone decides.
        return "{\"id\":1,\"always_open\":false,\"schedules\":[{\"start_day\":" + startDay
                + ",\"start_time\":\"00:00:00\",\"end_day\":" + endDay + ",\"end_time\":\"23:59:00\"}]}";
    }

    @Test
    public void menuIsCachedAndReloadKeepsLocalQuantities() {
        AppGlobal app = AppGlobal.getInstance();
        // Category 5 is saved first, so the menu item's category_id has a match.
        assertEquals("OK", app.saveCategories("{\"success\":true,\"data\":[{\"id\":5,\"title\":\"Sucos\"}]}"));
        String menu = "{\"success\":true,\"data\":[{\"id\":7,\"name\":\"Suco\",\"category_id\":5,\"remote_code\":\"S7\"}]}";
        app.getActiveMenuItems(); // the menu screen reads the list before a reload
        assertEquals("OK", app.saveMenu(menu));
        // The quantity is set on the object the menu list returns; this is the local state the
        // reload must keep.
        app.getActiveMenuItems().get(0).setQuantity(3);

        // The same JSON saved a second time, as a reload from the server would do.
        assertEquals("OK", app.saveMenu(menu));

        // The raw response is stored unchanged under the cardapio key.
        assertEquals(menu, app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("cardapio", ""));
        Product read = app.getActiveMenuItems().get(0);
        assertEquals("Suco", read.getName());
        // Quantity 3 survives the second save, so the reload keeps local quantities instead of
        // resetting them.
        assertEquals(Integer.valueOf(3), read.getQuantity());
    }

    @Test
    public void scheduleDecidesIsActive() {
        Calendar now = Calendar.getInstance();
        // Minute of the day; for example, 14:30 gives 870.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // At 0 (00:00) or 1439 (23:59) the result would depend on whether the bounds count, so the
        // test is skipped at those minutes.
        Assume.assumeTrue(minute > 0 && minute < 23 * 60 + 59); // the window's edge minutes
        // Calendar counts Sunday as 1, so this gives 0 for Sunday through 6 for Saturday.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;

        assertTrue(product(window(today, today)).isActive());
        // The next day wraps with % 7: Saturday, 6, gives 0.
        assertFalse(product(window((today + 1) % 7, (today + 1) % 7)).isActive());
    }

    @Test
    public void cartLineTakesPromotionPrice() {
        Product menuProduct = product("{\"id\":9,\"name\":\"Pizza\",\"items\":["
                + "{\"id\":\"91\",\"name\":\"Grande\",\"price\":40.0},{\"id\":\"92\",\"name\":\"Media\",\"price\":30.0}],"
                + "\"promotion\":{\"always_open\":true,\"items\":[{\"product_item_id\":\"91\",\"price\":35.0}]}}");

        // The cart line is the other Product class, built from the menu product; its promotion is
        // always_open, so it applies now.
        com.torbevik.oimenu.product.Product line = new com.torbevik.oimenu.product.Product(menuProduct);

        // Item 91 has a promotion price of 35 instead of 40; item 92 has none and keeps 30.
        assertEquals(35.0, line.getItems().get(0).getPrice(), 0.001);
        assertEquals(30.0, line.getItems().get(1).getPrice(), 0.001);
        // The first attribute group has id -1, and its first option also carries item 91's
        // promotion price, 35.
        AttributeGroup sizes = line.getAttributes().get(0);
        assertEquals("-1", sizes.getAttributeId());
        assertEquals(35.0, sizes.getOptions().get(0).getPrice(), 0.001);
    }
}
