package com.torbevik.oimenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w1280dp-h800dp-land")
public class GuestMenuJobsTest extends AppTest {

    private void atTable() throws Exception {
        launchLoggedIn();
        app().setTable(app().getTables().get(0));
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tab(int index) {
        ((ViewGroup) activity.findViewById(R.id.llTabs)).getChildAt(index).performClick();
        settle();
    }

    private String addCartTitle() {
        return ((TextView) activity.addContainer.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void homeHighlightOpensItsProduct() throws Exception {
        atTable();
        ViewGroup highlights = activity.findViewById(R.id.llHighlights);
        assertEquals(1, highlights.getChildCount());
        highlights.getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.addContainer.getVisibility());
        assertEquals("Pizza", addCartTitle());
    }

    @Test
    public void menuListsCategoriesAndProductsWithPrices() throws Exception {
        atTable();
        tab(1);
        ViewGroup groups = activity.findViewById(R.id.llGroup);
        assertEquals(3, groups.getChildCount());
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(list.getChildCount() > 2);
        View cell = list.getChildAt(1);
        assertEquals("Bruschetta", ((TextView) cell.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("R$ 14,90", ((TextView) cell.findViewById(R.id.tvPrice)).getText().toString());
        groups.getChildAt(2).performClick();
        settle();
        assertEquals(5, list.getFirstVisiblePosition());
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
        assertEquals("Suco de laranja", addCartTitle());
    }
}
