/*
 * Robolectric tests of what a guest does on MainActivity's menu screens, on a landscape 1280×800
 * dp screen, each starting seated at a table. The helpers tap views and then run two simulated
 * seconds of the main looper, so animations and posted work end before any assertion. Images and
 * data loaded off the main thread are awaited with waitUntil. The add-to-cart screen, search,
 * slides and tabs are all reached through the same views a guest taps.
 */
package com.torbevik.oimenu;

import static com.torbevik.oimenu.Cart.CartJobsTest.topBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The guest's menu jobs, run through MainActivity against the stub back-end. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class GuestMenuJobsTest extends AppTest {

    private void atTable() throws Exception {
        // Launches seated at a table, then settles so the home screen's opening animations have
        // ended.
        launchAtTable();
        settle();
    }

    private static void settle() {
        // Runs a bounded two seconds rather than idling until empty, which would not return while
        // an endless animation keeps posting frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** No more frames: under Robolectric the slides' endless pan animation would never let the looper idle. */
    private static void pauseFrames() {
        // Once paused, the choreographer delivers no frames for the rest of the test. Tests
        // therefore call it after the screens they check have been laid out.
        ShadowChoreographer.setPaused(true);
    }

    /** After a tap that opens a product: waits until the add-to-cart screen shows its groups. */
    private void awaitProduct() throws InterruptedException {
        // Settles both before and after the wait: first so the opening starts, then so the pager's
        // pages are laid out for choose.
        settle();
        waitUntil(() -> activity.addContainer.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        settle();
    }

    private void click(View view) {
        view.performClick();
        settle();
    }

    private void tab(int index) {
        // Tabs are addressed by their position in llTabs.
        click(((ViewGroup) activity.findViewById(R.id.llTabs)).getChildAt(index));
    }

    private <T extends View> T main(int id) {
        // Searches only inside mainContainer, so views with the same id in the add-to-cart or
        // slide overlays are not matched.
        return activity.findViewById(R.id.mainContainer).findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String addCartTitle() {
        return text(activity.addContainer, R.id.tvTitle);
    }

    private ViewPager slides() {
        return activity.imageDetailContainer.findViewById(R.id.pager);
    }

    /** Taps an option on the add-to-cart page titled with the group's name. */
    private void choose(String group, int option) {
        ViewGroup pager = activity.addContainer.findViewById(R.id.pager);
        // Pages are matched by title, so the call does not depend on page order. A missing title
        // fails the test with the group's name.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tvTitle).equals(group)) {
                ((ListView) pager.getChildAt(i).findViewById(R.id.listView)).performItemClick(null, option, 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no page " + group);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
    public void homeHighlightOpensItsProduct() throws Exception {
        atTable();
        // Preloaded, as the menu list does, so the first opening sets the picture at once.
        boolean[] cached = {false};
        // The Pizza item's large picture is loaded into the image loader first. A one-element
        // array lets the callback set a flag that waitUntil reads.
        String large = app().getActiveMenuItems().stream().filter(p -> p.getName().equals("Pizza")).findFirst().get().getImages().getLarge();
        app().getImageLoader().loadImage(large, null, (url, view, error) -> cached[0] = true);
        waitUntil(() -> cached[0]);
        ViewGroup highlights = main(R.id.llHighlights);
        // Exactly one highlight is expected, and tapping it opens Pizza in the add-to-cart screen.
        assertEquals(1, highlights.getChildCount());
        click(highlights.getChildAt(0));
        assertEquals(View.VISIBLE, activity.addContainer.getVisibility());
        assertEquals("Pizza", addCartTitle());
        // The first opening fits the picture to its frame too.
        View picture = activity.addContainer.findViewById(R.id.imageView);
        // A positive height shows the picture was sized to its frame, and a parent alpha of 1
        // shows its fade-in finished.
        assertTrue(picture.getHeight() > 0 && ((View) picture.getParent()).getAlpha() == 1f);
    }

    @Test
    public void menuListsCategoriesAndProductsAndScrollsToATappedCategory() throws Exception {
        // A guest's finger puts the screen in touch mode, where the list keeps no selected row: out of it, the
        // layout pass that a late row picture brings would scroll the list back to its selected first row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        atTable();
        tab(1);
        ViewGroup groups = main(R.id.llGroup);
        assertEquals(3, groups.getChildCount());
        // Each group tile's picture loads asynchronously. Waiting for the first one lets its late
        // layout pass happen before the scroll is checked.
        waitUntil(() -> ((ImageView) groups.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        ListView list = main(R.id.listView);
        // Row 0 is the category header and row 1 is the first product under it.
        assertEquals("Entradas", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("Bruschetta", text(list.getChildAt(1), R.id.tvTitle));
        // The price is the currency symbol followed by 14.9 formatted with two decimals.
        assertEquals(app().getCurrencySymbol() + app().formatNumber("14.9", "#,###,##0.00"), text(list.getChildAt(1), R.id.tvPrice));
        click(groups.getChildAt(2));
        // The tapped tile turns to the theme colour.
        assertEquals(app().getThemeColor(), ((GradientDrawable) groups.getChildAt(2).findViewById(R.id.ivGradient).getBackground()).getColors()[0]);
        // The list scrolls as far toward the Bebidas header (row 5) as it can.
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Row numbers count from the adapter's start, so the child index is the row minus the
        // first visible position. For example, with first = 3 the header at row 5 is child 2.
        assertEquals("Bebidas", text(list.getChildAt(5 - first), R.id.tvTitle));
        assertEquals(View.VISIBLE, list.getChildAt(6 - first).findViewById(R.id.ivVegetarian).getVisibility());
        assertEquals(activity.getString(R.string.unavailable), text(list.getChildAt(8 - first), R.id.btnAdd));
    }

    @Test
    public void orderMenuAddsTheChosenQuantitiesWithItsProduct() throws Exception {
        atTable();
        tab(2);
        ListView list = main(R.id.listView);
        assertEquals("Fatia de calabresa", text(list.getChildAt(1), R.id.tvTitle));
        // The feed lists the category in two runs: each gets its header.
        assertEquals("Rodízio", text(list.getChildAt(2), R.id.tvTitle));
        assertEquals("Fatia de chocolate", text(list.getChildAt(3), R.id.tvTitle));
        // Two taps on the calabresa slice and one on the chocolate slice, so row 1 shows a
        // quantity of 2.
        click(list.getChildAt(1).findViewById(R.id.tvAddQtd));
        click(list.getChildAt(1).findViewById(R.id.tvAddQtd));
        click(list.getChildAt(3).findViewById(R.id.tvAddQtd));
        assertEquals("2", text(list.getChildAt(1), R.id.tvQtd));
        click(main(R.id.btnAddAll));
        awaitProduct();
        // The rodízio itself is asked for first; confirming it brings the chosen slices along.
        assertEquals("Rodízio de pizzas", addCartTitle());
        click(activity.addContainer.findViewById(R.id.btnNext));
        // Three cart entries: the rodízio first, then the calabresa slice with quantity 2. The
        // badge shows 3, which counts entries, not the 4 units.
        assertEquals(3, app().getCartItems().size());
        assertEquals(2, (int) app().getCartItems().get(1).getCurrentQuantity());
        assertEquals("3", text(activity.rootView, R.id.tvCartCount));
    }

    @Test
    public void searchFiltersAndOpensThePickedProduct() throws Exception {
        atTable();
        // The close icon shuts the search opened from the top bar.
        topBar(activity, R.id.searchLayout);
        // The search filters as text is typed, and the close icon then hides the search
        // background.
        activity.searchText.setText("pizza");
        topBar(activity, R.id.searchCloseIcon);
        assertEquals(View.GONE, activity.searchBackground.getVisibility());
        topBar(activity, R.id.searchLayout);
        // Matching ignores case, so "SUCO" finds the single Suco de laranja result.
        activity.searchText.setText("SUCO");
        ListView results = activity.findViewById(R.id.searchList);
        assertEquals(1, results.getAdapter().getCount());
        // Settles so the results list lays out its row before getChildAt(0) is used.
        settle();
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("Suco de laranja", addCartTitle());
    }

    @Test
    public void addCartWalksThePizzaGroupsIntoTheCart() throws Exception {
        atTable();
        click(((ViewGroup) main(R.id.llHighlights)).getChildAt(0));
        awaitProduct();
        // Options are row positions within each group's list. These choices lead to the 49.9
        // subtotal checked below.
        choose("Escolha o tamanho", 1);
        choose("Borda recheada", 0);
        choose("Sabor", 0);
        TextView next = activity.addContainer.findViewById(R.id.btnNext);
        // The button first offers skip, then add to cart. A tap on add to cart closes the screen
        // and puts Pizza in the cart.
        assertEquals(activity.getString(R.string.skip), next.getText().toString());
        click(next);
        assertEquals(activity.getString(R.string.add_cart), next.getText().toString());
        assertEquals(app().getCurrencySymbol() + app().formatNumber("49.9", "#,###,##0.00"), text(activity.addContainer, R.id.tvSubtotal));
        click(next);
        assertEquals(View.GONE, activity.addContainer.getVisibility());
        assertEquals("Pizza", app().getCartItems().get(0).getName());
        assertEquals("1", text(activity.rootView, R.id.tvCartCount));
    }

    @Test
    public void unavailableProductIsRefusedWithItsMessage() throws Exception {
        atTable();
        // The search is typed without opening it from the top bar. Its first "café" result is a
        // product that cannot be ordered.
        activity.searchText.setText("café");
        settle();
        ListView results = activity.findViewById(R.id.searchList);
        results.performItemClick(results.getChildAt(0), 0, 0);
        settle();
        // The add-to-cart screen stays INVISIBLE, and the latest dialog carries the unavailable
        // message.
        assertEquals(View.INVISIBLE, activity.addContainer.getVisibility());
        assertEquals(activity.getString(R.string.product_unavailable_text),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvMessage));
    }

    @Test
    public void productImageOpensItsSlideWhoseAddButtonOpensTheProduct() throws Exception {
        atTable();
        tab(1);
        // Frames are paused before the slides open, because their pan animation would otherwise
        // keep the looper busy.
        pauseFrames();
        click(((ListView) main(R.id.listView)).getChildAt(1).findViewById(R.id.imageView));
        View slide = slides().getChildAt(0);
        assertEquals("Bruschetta", text(slide, R.id.tvTitle));
        click(slide.findViewById(R.id.btnAdd));
        assertEquals(View.GONE, activity.imageDetailContainer.getVisibility());
        assertEquals("Bruschetta", addCartTitle());
    }

    @Test
    public void proactiveOfferShowsOnceItsTimeComes() throws Exception {
        atTable();
        pauseFrames();
        app().startSession();
        // Five simulated minutes pass after the session starts, so checkPromotions finds the offer
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        activity.checkPromotions();
        settle();
        assertEquals("Que tal um suco?", text(slides().getChildAt(0), R.id.tvTitle));
        // Showing the offer marks it hidden for this session.
        assertTrue(app().getProactives(false).get(0).isHidden());
        click(slides().getChildAt(0).findViewById(R.id.btnAdd));
        assertEquals("Suco de laranja", addCartTitle());
    }

    @Test
    public void promotionBannersOpenTheirProductOrTheSlides() throws Exception {
        atTable();
        tab(3);
        pauseFrames();
        View row = ((ListView) main(R.id.listView)).getChildAt(0);
        // In the first promotion row, imageView02 opens the slides with a single slide, and
        // imageView01 opens Bruschetta directly.
        click(row.findViewById(R.id.imageView02));
        assertEquals(View.VISIBLE, activity.imageDetailContainer.getVisibility());
        assertEquals(1, slides().getAdapter().getCount());
        click(activity.imageDetailContainer.findViewById(R.id.btnClose));
        click(row.findViewById(R.id.imageView01));
        assertEquals("Bruschetta", addCartTitle());
    }

    @Test
    public void aboutShowsItsTextAndGallerySlidesThatMoveOn() throws Exception {
        atTable();
        tab(5);
        assertEquals("Cantina Bella Vista", text(main(R.id.relativeLayout), R.id.tvTitle));
        assertTrue(text(main(R.id.relativeLayout), R.id.tvText).startsWith("Cozinha italiana"));
        // Leaving for the home tab and coming back checks that the about text is filled again when
        // the screen is rebuilt.
        tab(0);
        tab(5);
        assertEquals("Cantina Bella Vista", text(main(R.id.relativeLayout), R.id.tvTitle));
        pauseFrames();
        click(((ViewGroup) main(R.id.linearLayoutImageBottom)).getChildAt(0).findViewById(R.id.imageView02));
        ViewPager pager = slides();
        // The first gallery picture opens at item 1. Next then moves the pager to 0, and previous
        // moves it back to 1.
        assertEquals(1, pager.getCurrentItem());
        click(activity.imageDetailContainer.findViewById(R.id.btnNext));
        assertEquals(0, pager.getCurrentItem());
        click(activity.imageDetailContainer.findViewById(R.id.btnPrevious));
        assertEquals(1, pager.getCurrentItem());
        // Left alone for 5 s, the slides move on by themselves (the timer ticks in real time).
        waitUntil(() -> {
            // settle runs inside the condition, so each poll advances the looper and runs the move
            // that the real-time timer posts.
            settle();
            return pager.getCurrentItem() == 0;
        });
    }
}
