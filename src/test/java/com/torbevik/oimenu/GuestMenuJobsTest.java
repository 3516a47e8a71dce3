package com.torbevik.oimenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.BackendServer;

/** The guest's menu jobs, run through MainActivity against the stub back-end. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class GuestMenuJobsTest extends AppTest {

    private void atTable() throws Exception {
        launchLoggedIn();
        // Frames only as the clock moves: the slides' pan animation restarts on every frame.
        ShadowChoreographer.setPaused(true);
        app().setTable(app().getTables().get(0));
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(View view) {
        view.performClick();
        settle();
    }

    private void tab(int index) {
        click(((ViewGroup) activity.findViewById(R.id.llTabs)).getChildAt(index));
    }

    private <T extends View> T main(int id) {
        return activity.findViewById(R.id.mainContainer).findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String price(double value) {
        return app().getCurrencySymbol() + app().formatNumber(String.valueOf(value), "#,###,##0.00");
    }

    /** Taps an option on the add-to-cart page of the group. */
    private void choose(String group, int option) {
        ViewGroup pager = activity.addContainer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tvTitle).equals(group)) {
                ((ListView) pager.getChildAt(i).findViewById(R.id.listView)).performItemClick(null, option, 0);
                settle();
                return;
            }
        }
        fail("no page " + group);
    }

    @Test
    public void homeHighlightOpensItsProduct() throws Exception {
        atTable();
        ViewGroup highlights = main(R.id.llHighlights);
        assertEquals(1, highlights.getChildCount());
        click(highlights.getChildAt(0));
        assertEquals(View.VISIBLE, activity.addContainer.getVisibility());
        assertEquals("Pizza", text(activity.addContainer, R.id.tvTitle));
    }

    @Test
    public void menuListsCategoriesProductsAndScrollsToACategory() throws Exception {
        atTable();
        tab(1);
        ViewGroup groups = main(R.id.llGroup);
        assertEquals(3, groups.getChildCount());
        ListView list = main(R.id.listView);
        assertEquals("Entradas", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("Bruschetta", text(list.getChildAt(1), R.id.tvTitle));
        assertEquals(price(14.9), text(list.getChildAt(1), R.id.tvPrice));
        click(groups.getChildAt(2));
        // The list scrolls as far toward the Bebidas header (row 5) as it can.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals("Bebidas", text(list.getChildAt(5 - list.getFirstVisiblePosition()), R.id.tvTitle));
    }

    @Test
    public void orderMenuAddsChosenQuantitiesWithItsProduct() throws Exception {
        atTable();
        tab(2);
        ListView list = main(R.id.listView);
        assertEquals("Fatia de calabresa", text(list.getChildAt(1), R.id.tvTitle));
        click(list.getChildAt(1).findViewById(R.id.tvAddQtd));
        click(list.getChildAt(1).findViewById(R.id.tvAddQtd));
        click(list.getChildAt(2).findViewById(R.id.tvAddQtd));
        assertEquals("2", text(list.getChildAt(1), R.id.tvQtd));
        click(main(R.id.btnAddAll));
        // The rodízio itself is asked for first; its confirmation brings the chosen slices along.
        assertEquals("Rodízio de pizzas", text(activity.addContainer, R.id.tvTitle));
        click(activity.addContainer.findViewById(R.id.btnNext));
        assertEquals(3, app().getCartItems().size());
        assertEquals(2, (int) app().getCartItems().get(1).getCurrentQuantity());
        assertEquals("3", text(activity.rootView, R.id.tvCartCount));
    }

    @Test
    public void searchFiltersAndOpensTheProduct() throws Exception {
        atTable();
        activity.searchText.setText("SUCO");
        ListView results = activity.findViewById(R.id.searchList);
        assertEquals(1, results.getAdapter().getCount());
        settle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        settle();
        assertEquals("Suco de laranja", text(activity.addContainer, R.id.tvTitle));
    }

    @Test
    public void addCartWalksThePizzaGroupsIntoTheCart() throws Exception {
        atTable();
        click(((ViewGroup) main(R.id.llHighlights)).getChildAt(0));
        choose("Escolha o tamanho", 1);
        choose("Borda recheada", 0);
        choose("Sabor", 0);
        TextView next = activity.addContainer.findViewById(R.id.btnNext);
        assertEquals("Pular", next.getText().toString());
        click(next);
        assertEquals("Adicionar", next.getText().toString());
        assertEquals(price(49.9), text(activity.addContainer, R.id.tvSubtotal));
        click(next);
        assertEquals(View.GONE, activity.addContainer.getVisibility());
        assertEquals("Pizza", app().getCartItems().get(0).getName());
        assertEquals("1", text(activity.rootView, R.id.tvCartCount));
    }

    @Test
    public void unavailableProductIsRefused() throws Exception {
        atTable();
        activity.openItem(109);
        settle();
        assertEquals(View.GONE, activity.addContainer.getVisibility());
        assertEquals(activity.getString(R.string.product_unavailable_text), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvMessage));
    }

    @Test
    public void productImageOpensItsSlideWhoseAddButtonOpensTheProduct() throws Exception {
        atTable();
        tab(1);
        click(((ListView) main(R.id.listView)).getChildAt(1).findViewById(R.id.imageView));
        assertEquals(View.VISIBLE, activity.imageDetailContainer.getVisibility());
        ViewPager pager = activity.imageDetailContainer.findViewById(R.id.pager);
        assertEquals("Bruschetta", text(pager.getChildAt(0), R.id.tvTitle));
        click(pager.getChildAt(0).findViewById(R.id.btnAdd));
        assertEquals(View.GONE, activity.imageDetailContainer.getVisibility());
        assertEquals("Bruschetta", text(activity.addContainer, R.id.tvTitle));
    }

    @Test
    public void proactiveOfferShowsOnceItsTimeComes() throws Exception {
        atTable();
        app().startSession();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        activity.checkPromotions();
        settle();
        ViewPager pager = activity.imageDetailContainer.findViewById(R.id.pager);
        assertEquals("Que tal um suco?", text(pager.getChildAt(0), R.id.tvTitle));
        click(pager.getChildAt(0).findViewById(R.id.btnAdd));
        assertEquals("Suco de laranja", text(activity.addContainer, R.id.tvTitle));
        assertTrue(app().getProactives(false).get(0).isHidden());
    }

    @Test
    public void promotionBannersOpenTheirProductOrTheSlides() throws Exception {
        atTable();
        tab(3);
        View row = ((ListView) main(R.id.listView)).getChildAt(0);
        click(row.findViewById(R.id.imageView02));
        ViewPager pager = activity.imageDetailContainer.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, activity.imageDetailContainer.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        click(activity.imageDetailContainer.findViewById(R.id.btnClose));
        click(row.findViewById(R.id.imageView01));
        assertEquals("Bruschetta", text(activity.addContainer, R.id.tvTitle));
    }

    @Test
    public void aboutShowsItsTextAndGallerySlidesThatAdvance() throws Exception {
        atTable();
        tab(5);
        assertEquals("Cantina Bella Vista", text(main(R.id.relativeLayout), R.id.tvTitle));
        assertTrue(text(main(R.id.relativeLayout), R.id.tvText).startsWith("Cozinha italiana"));
        ViewGroup gallery = main(R.id.linearLayoutImageBottom);
        click(gallery.getChildAt(0).findViewById(R.id.imageView02));
        ViewPager pager = activity.imageDetailContainer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        click(activity.imageDetailContainer.findViewById(R.id.btnNext));
        assertEquals(0, pager.getCurrentItem());
        click(activity.imageDetailContainer.findViewById(R.id.btnPrevious));
        assertEquals(1, pager.getCurrentItem());
        // Left alone for 5 s, the slides move on by themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> pager.getCurrentItem() == 0);
    }
}
