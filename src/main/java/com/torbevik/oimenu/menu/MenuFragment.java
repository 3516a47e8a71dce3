/*
 * Shows products in a ListView under category header rows, next to a scrollable column of category
 * tiles, and keeps the two in step. prepare loads categories from AppGlobal, populateAdapter fills
 * the rows with headers and products, and buildGroupViews inflates one tile per category.
 * scrollToGroup moves the list to a header by title. When the list scrolls, scrollToVisibleGroup
 * and highlightGroup recolor and reveal the matching tile, and selectedIndex holds the tile
 * currently highlighted. Menu type 0 lists every category; other types use restricted categories
 * and show only the first one, and type 1 also toggles an add-all bar from product quantities.
 */
package com.torbevik.oimenu.menu;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.product.Product;
import com.torbevik.oimenu.model.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {

    //params
    Integer menuType;

    //views
    View rootView;
    /**
     * Product list whose first visible position decides which tile is highlighted.
     */
    ListView itemList;

    /**
     * Scroll container for the tile column; highlightGroup scrolls it to keep the selected tile in
     * view.
     */
    ScrollView groupScroll;

    //objects
    MenuAdapter adapter;

    /**
     * Kept as a field so scrollListTo can pass it on while a temporary listener is installed.
     */
    AbsListView.OnScrollListener scrollListener;


    private LinearLayout groupContainer;
    /**
     * One background color per group, at the same index as in groups and groupLayouts; a
     * deselected tile without an image returns to its entry here.
     */
    private ArrayList<Integer> groupColors = new ArrayList<>();

    List<MenuItem> groups = new ArrayList<>();
    /**
     * Tile views in group order, rebuilt together with groupColors by buildGroupViews.
     */
    ArrayList<RelativeLayout> groupLayouts = new ArrayList<>();

    /**
     * List rows mixing MenuItem headers and Product entries, passed to the adapter at creation;
     * the lookups here index it by list position.
     */
    ArrayList<Object> items = new ArrayList<>();

    /**
     * Index into groups of the highlighted tile, or -1 when no tile is highlighted.
     */
    int selectedIndex = -1;

    /**
     * Bottom bar holding the add-all button; it starts hidden at alpha 0.
     */
    RelativeLayout addAllLayout;


    //state
    Boolean animating = false;

    /*HANDLERS ############################################################################*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the menu type from the arguments set by newInstance, defaulting to 0.
        menuType = getArguments().getInt("type",0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prepare runs here because it needs the adapter and views created in onCreateView, which
        // comes before this callback.
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as it is, so the adapter, the listeners and
        // the rows survive without reinflation.
        if(rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        itemList = (ListView) rootView.findViewById(R.id.listView);
        groupScroll = (ScrollView) rootView.findViewById(R.id.svGroup);
        groupContainer = (LinearLayout) rootView.findViewById(R.id.llGroup);
        addAllLayout = (RelativeLayout) rootView.findViewById(R.id.rlAddCartAll);
        addAllLayout.setAlpha(0);
        addAllLayout.setVisibility(View.GONE);

        adapter = new MenuAdapter(MenuFragment.this.getActivity(), items, MenuFragment.this);
        itemList.setAdapter(adapter);

        scrollListener = new ListScrollListener(this);
        itemList.setOnScrollListener(scrollListener);

        rootView.findViewById(R.id.btnAddAll).setBackgroundColor(AppGlobal.getInstance().getThemeColor());
        rootView.findViewById(R.id.btnAddAll).setOnClickListener(new ConfirmOrderClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*METHODS INIT ############################################################################*/

    public static MenuFragment newInstance(int menuType) {
        // Stores the type under the same key that onCreate reads; creating the fragment this way
        // is what makes getArguments non-null there.
        MenuFragment mF = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", menuType);
        mF.setArguments(bundle);
        return mF;
    }

    /**
     * Recomputes the group colors for the current theme and replaces the tiles, one per group in
     * order.
     */
    private void buildGroupViews() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        groupColors.clear();
        if(AppGlobal.getInstance().getThemeId() == R.style.AppThemeBlack || AppGlobal.getInstance().getThemeId() == R.style.AppTheme) {
            // The gray steps darker by 3 per group: AppTheme gives 200, 197, 194 and AppThemeBlack
            // gives 98, 95, 92.
            int start = 200;
            if(AppGlobal.getInstance().getThemeId() == R.style.AppThemeBlack) {
                start = 98;
            }
            for(int i = 0; i < groups.size(); i++) {
                groupColors.add(Color.rgb(start,start,start));
                start -= 3;
            }
        } else if(AppGlobal.getInstance().getThemeId() == R.style.AppThemeWood) {
            // Wood tiles are black overlays whose alpha rises by 10 per group: 20, 30, 40.
            int start = 20;
            for(int i = 0; i < groups.size(); i++) {
                groupColors.add(Color.argb(start,0, 0, 0));
                start += 10;
            }
        } else if(AppGlobal.getInstance().getThemeId() == R.style.AppThemeHealthy) {
            // Healthy tiles use one green whose alpha falls by 10 per group: 255, 245, 235.
            int start = 255;
            for(int i = 0; i < groups.size(); i++) {
                groupColors.add(Color.argb(start,62, 139, 59));
                start -= 10;
            }
        }

        // Both the container and groupLayouts are cleared so that tile indexes stay equal to group
        // indexes.
        groupContainer.removeAllViews();
        groupLayouts.clear();

        float density = getActivity().getResources().getDisplayMetrics().density;
        for(int i = 0; i < groups.size(); i++) {
            RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.list_menu_group, groupContainer, false);
            container.setBackgroundColor(groupColors.get(i));

            ImageView iv = (ImageView) container.findViewById(R.id.imageView);

            TextView tv = (TextView) container.findViewById(R.id.tvTitle);
            MenuItem item = groups.get(i);
            String title = item.getTitle();
            tv.setText(title);

            // A tile without an image hides ivGradient, and highlightGroup uses that to choose a
            // plain background color over a gradient overlay.
            if(item.getImageUrl().length() > 0) {
                AppGlobal.getInstance().getImageLoader().loadImage(item.getImageUrl(),iv);
            } else {
                container.findViewById(R.id.ivGradient).setVisibility(View.GONE);
            }

            // The click listener captures the index and title at build time.
            container.setOnClickListener(new CategoryClickListener(this,i,title));

            groupContainer.addView(container);
            groupLayouts.add(container);
        }

    }

    /**
     * Finds the first header row whose title equals the given one and brings it into view; rows of
     * other classes only advance the position counter.
     */
    public void scrollToGroup(String title) {
        int index = 0;
        for(Object item: items) {
            if(item.getClass().equals(MenuItem.class)) {
                MenuItem menuItem = (MenuItem) item;
                if(title.equals(menuItem.getTitle())){
                    // distance is the absolute gap between the header position and the first
                    // visible row; for example, a first visible row of 5 and a header at 50 give
                    // 45.
                    int distance = index;
                    if(itemList.getFirstVisiblePosition() > index) {
                        distance = itemList.getFirstVisiblePosition() - index;
                    } else {
                        distance = index - itemList.getFirstVisiblePosition();
                    }
                    animating = false;

                    // Gaps of more than 30 rows fade the list out over 300 ms and hand the index
                    // to GroupFadeOutListener; shorter gaps scroll at once.
                    if(distance > 30) {
                        itemList.animate().alpha(0.0f).setDuration(300).setListener(new GroupFadeOutListener(this ,index));
                    } else {
                        scrollListTo(itemList,index,scrollListener);
                    }

                    // Only the first matching header is used.
                    return;
                }
            }
            index++;
        }
    }

    /*METHODS CLASS ############################################################################*/

    public Integer getMenuType() {
        return this.menuType;
    }


    @Override
    public void prepare() {
        super.prepare();

        // Type 0 shows every category. Other types fill the list with the first restricted
        // category only; when there are none, no header matches and the list ends up empty.
        if(menuType == 0) {
            groups = AppGlobal.getInstance().getCategories(false);
            populateAdapter(-1);
        } else {
            groups = AppGlobal.getInstance().getRestrictedCategories();
            if(groups.size() > 0) {
                populateAdapter(0);
            } else {
                populateAdapter(-1);
            }
        }
        // Reset before the tiles are rebuilt so that highlightGroup does not recolor an index from
        // the old tile set.
        selectedIndex = -1;
        buildGroupViews();
        // Highlights without animation, matching the list's current first row.
        scrollToVisibleGroup(false);
    }

    /**
     * Shows the add-all bar when any product row has a quantity above zero, and otherwise fades it
     * out.
     */
    public void updateAddCartVisibility() {
        boolean active = false;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getClass().equals(Product.class)) {
                Product pr = (Product) items.get(i);
                if(pr.getQuantity() > 0) {
                    active = true;
                }
            }
        }

        if(active) {
            // The visibility check keeps repeated calls from restarting the fade-in, and the 90
            // pixels of bottom padding keep the last rows above the bar.
            if(addAllLayout.getVisibility() != View.VISIBLE) {
                addAllLayout.setVisibility(View.VISIBLE);
                addAllLayout.animate().alpha(1.0f);
                itemList.setPadding(0,0,0,90);
            }
        } else {
            // This branch runs on every call with no quantity, even when the bar is already
            // hidden; AddCartFadeOutListener runs at the end of the fade.
            addAllLayout.animate().alpha(0.0f).setListener(new AddCartFadeOutListener(this));
            itemList.setPadding(0,0,0,20);
        }
    }


    /**
     * Highlights the tile for the category of the first visible row.
     */
    void scrollToVisibleGroup(boolean animate) {
        // When the first visible position is past the rows, as with an empty list at position 0,
        // the last tile is chosen; with no tiles, highlightGroup returns at once.
        if(items.size() <= itemList.getFirstVisiblePosition()) {
            highlightGroup(groupLayouts.size()-1, animate);
            return;
        }

        // A product points at its category through getCategoryId and a header through its own id;
        // the ids are compared as strings.
        String refGroup = "";
        Object firstVisibleObj = items.get(itemList.getFirstVisiblePosition());

        if(firstVisibleObj.getClass().equals(Product.class)) {
            Product p = (Product) firstVisibleObj;
            refGroup = String.valueOf(p.getCategoryId());
        } else {
            MenuItem mi = (MenuItem) firstVisibleObj;
            refGroup = String.valueOf(mi.getId());
        }

        for(int i = 0; i < groups.size(); i++) {
            MenuItem item = groups.get(i);
            if(String.valueOf(item.getId()).equals(refGroup)) {
                // Skipping the already highlighted index stops highlightGroup from reverting that
                // same tile as the previous selection.
                if(i != selectedIndex) {
                    highlightGroup(i,animate);
                }
            }

        }
    }

    /**
     * Rebuilds the rows from AppGlobal's active products, inserting a group header each time the
     * category changes. The parameter is a groups index that limits the rows to that category, or
     * -1 for all, and it is separate from the field of the same name.
     */
    final void populateAdapter(int selectedIndex)
    {
        adapter.clear();
        adapter.setSelectedProductId(-1);
        // The selected category's highlighted product id is parsed from its string and passed to
        // the adapter.
        if(selectedIndex > -1 && groups.get(selectedIndex).getHighlightedProductId().length() > 0) {
            adapter.setSelectedProductId(Integer.valueOf(groups.get(selectedIndex).getHighlightedProductId()));
        }

        boolean addElements = false;
        List<Product> productsList = AppGlobal.getInstance().getActiveMenuItems();
        int catId = -1;

        int onlyCatId = -1;
        if(selectedIndex > -1) {
            onlyCatId = groups.get(selectedIndex).getId();
        }

        // A run of one category shares a header. For example, categories 3, 3, 5, 3 with only 3
        // selected give a header and two products, then the 5 is skipped, then a second header and
        // one product.
        for (int i = 0; i < productsList.size(); i++) {
            Product dataPoint = productsList.get(i);
            if(dataPoint.getCategoryId() != catId &&
                    (onlyCatId == dataPoint.getCategoryId() || onlyCatId == -1)) {
                catId = dataPoint.getCategoryId();
                addElements = false;
                // A category with no matching group gets no header, and its products are skipped
                // until a header is found.
                for(int j = 0; j < groups.size(); j++) {
                    MenuItem item = groups.get(j);
                    if(item.getId() == catId) {
                        adapter.add(item);
                        addElements = true;
                    }
                }
            } else if(onlyCatId != dataPoint.getCategoryId() && onlyCatId > -1) {
                //ended catgory: a later run of the selected one gets its header again
                catId = dataPoint.getCategoryId();
                addElements = false;
            }

            // When a category is selected, its highlighted product is left out of the rows.
            if(addElements) {
                if(selectedIndex > -1) {
                    if(!groups.get(selectedIndex).getHighlightedProductId().equals(String.valueOf(dataPoint.getId()))) {
                        adapter.add(dataPoint);
                    }
                } else {
                    adapter.add(dataPoint);
                }
            }
        }

        adapter.notifyDataSetChanged();

        // Only type 1 menus drive the add-all bar.
        if(menuType == 1) {
            updateAddCartVisibility();
        }
    }


    /*HELPERS ############################################################################*/

    private void waitForLayout(final View target) {
        // Used when a tile has no layout yet; GroupLayoutListener receives the fragment and the
        // view.
        ViewTreeObserver vto = target.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GroupLayoutListener(this, target));
    }

    /**
     * Highlights the tile at the given index and scrolls the column to reveal it. It then reverts
     * the previously highlighted tile and records the new index, reading this.selectedIndex before
     * overwriting it.
     */
    public void highlightGroup(int selectedIndex, boolean animate) {
        if(groupLayouts.size() == 0) {
            return;
        }

        final View v = groupLayouts.get(selectedIndex);
        // A bottom of 0 means the tile is not laid out yet, so scrolling waits for layout.
        if(v.getBottom() > 0) {
            // Keeps two tile heights below the tile and three above it. For example, bottom 900,
            // height 100, scroll 0 and root height 1000 give 1100, which exceeds 1000, so the
            // column scrolls to 100.
            if(v.getBottom() - groupScroll.getScrollY() + (v.getHeight()*2) > rootView.getHeight()) {
                groupScroll.smoothScrollTo(0,v.getBottom() + (v.getHeight()*2) - rootView.getHeight());
            } else if(v.getBottom() - groupScroll.getScrollY() < (v.getHeight()*3)) {
                groupScroll.smoothScrollTo(0,v.getBottom() - (v.getHeight()*3));
            }
        } else {
            waitForLayout(v);
        }

        // A tile without an image fades its background from the group color to the theme color
        // over 250 ms; a tile with an image gets a gradient from the theme color at the bottom to
        // transparent.
        if(v.findViewById(R.id.ivGradient).getVisibility() == View.GONE) {
            if(!animate) {
                v.setBackgroundColor(AppGlobal.getInstance().getThemeColor());
            } else {
                int colorFrom = groupColors.get(selectedIndex);
                int colorTo = AppGlobal.getInstance().getThemeColor();
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(250); // milliseconds
                colorAnimation.addUpdateListener(new HighlightUpdateListener(this, v));
                colorAnimation.start();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.findViewById(R.id.ivGradient).setBackground(new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{AppGlobal.getInstance().getThemeColor(), Color.TRANSPARENT}));
            } else {
                v.findViewById(R.id.ivGradient).setBackgroundDrawable(new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{AppGlobal.getInstance().getThemeColor(), Color.TRANSPARENT}));
            }
        }

        // The old tile goes back to its group color, or to a half-transparent black gradient when
        // it has an image.
        if(this.selectedIndex > -1) {
            final View viewToUpdate = groupLayouts.get(this.selectedIndex);
            if(viewToUpdate.findViewById(R.id.ivGradient).getVisibility() == View.GONE) {
                if(!animate) {
                    viewToUpdate.setBackgroundColor(groupColors.get(this.selectedIndex));
                } else {
                    int colorFrom = AppGlobal.getInstance().getThemeColor();
                    int colorTo = groupColors.get(this.selectedIndex);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                    colorAnimation.setDuration(250); // milliseconds
                    colorAnimation.addUpdateListener(new ColorUpdateListener(this,viewToUpdate));
                    colorAnimation.start();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewToUpdate.findViewById(R.id.ivGradient).setBackground(new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{Color.argb(127,0,0,0), Color.TRANSPARENT}));
                } else {
                    viewToUpdate.findViewById(R.id.ivGradient).setBackgroundDrawable(new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{Color.argb(127,0,0,0), Color.TRANSPARENT}));
                }
            }
        }

        // Set last so that the revert step above sees the previous index.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Scrolls a list so that the row at index reaches the top, posting the scroll to the current
     * thread's message queue.
     */
    public static void scrollListTo(
            AbsListView listView,
            final int index,
            final AbsListView.OnScrollListener onScrollListener)
    {
        View c;
        c = getChildAtPosition(listView, index);
        // Nothing is done when the row is on screen at the top, or lower down while the list
        // cannot scroll any further.
        if (null != c && (c.getTop() == 0 || ((c.getTop() > 0) && !listView.canScrollVertically(1)))) return;

        // temporary scroll listener in place, then scroll on the next message loop pass
        listView.setOnScrollListener(new ScrollRestoreListener(onScrollListener, index));
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().post(new ScrollToPositionRunnable(listView, index));
    }

    /**
     * Maps an adapter position to a child view; for example, a first visible row of 10 and
     * position 13 give child 3, while off-screen positions return null.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

}
