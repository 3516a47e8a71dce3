/*
 * Checks the add-to-cart sheet's step rules directly on AddCartFragment's state, then the menu
 * filter and the search. open() launches at a table, opens a product and waits for its pager.
 * choose() then taps an option on the current group's page, found by page(), and settle() lets the
 * sheet's delayed work run. Group names, the Next button's state and the cart item's price are
 * read straight from the fragment's fields.
 */
package com.torbevik.oimenu.AddCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevik.oimenu.AppTest;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.product.Product;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the add-to-cart, menu and search jobs rest on. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class AddCartRulesTest extends AppTest {
    private AddCartFragment fragment;

    /**
     * Moves the main looper clock on by two seconds, running the delayed steps that a tap
     * schedules.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void open(int productId) throws Exception {
        launchAtTable();
        fragment = (AddCartFragment) activity.getFragmentManager().findFragmentById(R.id.addContainer);
        activity.openItem(productId);
        settle();
        // The pages are built off the main thread, so the pager only becomes visible once they are
        // ready; the second settle runs what showing them posts.
        waitUntil(() -> fragment.pager.getVisibility() == View.VISIBLE);
        settle();
    }

    private String group() {
        return fragment.items.get(fragment.currentPosition).getName();
    }

    /** The option list of the page showing the current group. */
    private ListView page() {
        // The pager holds more than one page as children, so the child index need not match
        // currentPosition; the holder's item identifies the current group's page.
        for (int i = 0; i < fragment.pager.getChildCount(); i++) {
            ListView list = fragment.pager.getChildAt(i).findViewById(R.id.listView);
            if (((AddCartPagerAdapter.ViewHolder) list.getTag()).item == fragment.items.get(fragment.currentPosition)) {
                return list;
            }
        }
        throw new AssertionError("no page for " + group());
    }

    private void choose(int option) {
        page().performItemClick(null, option, 0);
        settle();
    }

    private String next() {
        // Prefixing off: folds the enabled state into the label, so one assert checks both; for
        // example, a disabled Próximo reads off:Próximo.
        return (fragment.nextButton.isEnabled() ? "" : "off:") + fragment.nextButton.getText();
    }

    @Test
    public void requiredGroupsAndMinMaxGateTheSteps() throws Exception {
        open(102);
        // A required first group keeps Next disabled until an option is chosen.
        assertEquals("off:Próximo", next());
        // A choice in a single-choice group moves on by itself, so two choices pass the first two
        // groups and land on Sabor.
        choose(1);
        choose(0);
        assertEquals("Sabor", group());
        choose(0);
        // Optional but with a minimum once chosen: skippable while empty.
        assertEquals("Adicionais", group());
        assertEquals("Pular", next());
        choose(0);
        assertEquals("Próximo", next());
        // Bacon is at 1 after choose(0), so three more taps would take it to 4.
        View plus = page().getChildAt(0).findViewById(R.id.tvAdd);
        plus.performClick();
        plus.performClick();
        plus.performClick();
        choose(1);
        // Max 3: Bacon stops at 3 and Azeitona is refused.
        assertEquals(1, fragment.items.get(fragment.currentPosition).getSelectedOptions().size());
        assertEquals(3, (int) fragment.items.get(fragment.currentPosition).getSelectedOptions().get(0).getQuantity());
    }

    @Test
    public void optionFlowOpensItsGroupAndSubtotalSumsVariationOptionsAndPromotion() throws Exception {
        open(102);
        choose(1);
        choose(0);
        choose(2);
        // "Meio a meio" opens its flow group right after Sabor.
        assertEquals("Segundo sabor", group());
        choose(0);
        choose(0);
        // One more tap takes Bacon from 1 to 2, which gives the 2 × 4.00 in the price below.
        page().getChildAt(0).findViewById(R.id.tvAdd).performClick();
        settle();
        // Grande at its promotion price 49.90 + Quatro queijos 5.00 + 2 x Bacon 4.00.
        assertEquals(62.9, fragment.cartItem.getPrice(), 0.001);
        assertEquals(app().getCurrencySymbol() + app().formatNumber("62.9", "#,###,##0.00"),
                ((TextView) activity.findViewById(R.id.tvSubtotal)).getText().toString());
        // Back on Sabor, a flavour without flow closes the group again.
        fragment.attributesList.performItemClick(null, 2, 0);
        settle();
        choose(0);
        // Index 3 is the flow group that followed Sabor; choosing a flavour without a flow leaves
        // it inactive.
        assertFalse(fragment.items.get(3).isActive());
    }

    @Test
    public void fixedQuantityProductIsSoldByItsFixedCount() throws Exception {
        open(110);
        // The count starts at the product's fixed 6, and the row's add button is hidden, so the
        // count cannot change.
        assertEquals(6, (int) fragment.cartItem.getCurrentQuantity());
        assertEquals(View.VISIBLE, fragment.quantityLimitView.getVisibility());
        assertEquals(View.INVISIBLE, page().getChildAt(0).findViewById(R.id.btnAdd).getVisibility());
        // 6 × the unit price gives 48.00, so each unit costs 8.00.
        assertEquals(48.0, fragment.cartItem.getPrice() * fragment.cartItem.getCurrentQuantity(), 0.001);
    }

    @Test
    public void closedProductsAndCategoriesAreHidden() {
        // Category 1 is always open and category 2 is not. Product 2 is closed with no schedules,
        // and product 3 sits in the closed category, so only product 1 remains.
        app().saveCategories("{\"success\":true,\"data\":[{\"id\":1,\"always_open\":true},{\"id\":2,\"always_open\":false}]}");
        app().saveMenu("{\"success\":true,\"data\":[{\"id\":1,\"category_id\":1},{\"id\":2,\"category_id\":1,\"always_open\":false,"
                + "\"schedules\":[]},{\"id\":3,\"category_id\":2}]}");
        List<Integer> ids = new ArrayList<>();
        for (Product product : app().getActiveMenuItems()) {
            ids.add(product.getId());
        }
        assertEquals(List.of(1), ids);
    }

    @Test
    public void searchIgnoresAccentsAndCase() throws Exception {
        launchLoggedIn();
        EditText search = activity.findViewById(R.id.searchText);
        ListView results = activity.findViewById(R.id.searchList);
        // Upper-case CAFE without the accent still finds Café expresso.
        search.setText("CAFE");
        assertEquals("Café expresso", ((Product) results.getAdapter().getItem(0)).getName());
        // Its feed gives no picture ("small": ""): the row shows none.
        assertEquals(View.GONE, results.getAdapter().getView(0, null, results).findViewById(R.id.imageView).getVisibility());
        search.setText("rodízio");
        assertEquals("Rodízio de pizzas", ((Product) results.getAdapter().getItem(0)).getName());
        // A phrase can match several names; here two products contain it.
        search.setText("fatia de");
        assertEquals(2, results.getAdapter().getCount());
    }
}
