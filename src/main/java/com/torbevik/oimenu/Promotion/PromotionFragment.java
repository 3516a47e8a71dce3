/*
 * Shows promotions as a list of rows built from the app's promotion list, repeating a row of two
 * followed by two rows of four. onCreateView creates the list and adapter once and returns the
 * same root on later calls. onActivityCreated calls prepare, which rebuilds the rows and scrolls
 * to the top. buildRows needs the adapter, so onCreateView must run before prepare.
 */
package com.torbevik.oimenu.Promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbevik.oimenu.Base.AppGlobal;
import com.torbevik.oimenu.Base.BaseFragment;
import com.torbevik.oimenu.R;
import com.torbevik.oimenu.model.favorite.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class PromotionFragment extends BaseFragment {

    ListView listView;
    PromotionAdapter adapter;
    /**
     * Backing list given to the adapter; it is filled only through adapter.add.
     */
    ArrayList<List> items = new ArrayList<List>();

    /**
     * The row size changes when a row is closed, giving sizes 2, 4, 4, 2, 4, 4 and so on. For
     * example, 11 items give rows of 2, 4, 4 and a final row of 1. rowCount reaches 2 at the close
     * of the second four-row, which switches the next row back to two.
     */
    private void buildRows(){
        List<FavoriteItem> promotion = AppGlobal.getInstance().getPromotions();
        // Clears the old rows so repeated prepare calls don't append duplicates.
        adapter.clear();

        int rowSize = 2;
        ArrayList<FavoriteItem> row = new ArrayList<FavoriteItem>();
        int rowIndex = 0;
        int rowCount = 0;
        for(int i=0;i<promotion.size();i++){
            if(rowIndex == rowSize){
                //add this row to the list
                adapter.add(row);
                row = new ArrayList<FavoriteItem>();
                //define we are on the big or small row
                if(rowSize == 2){
                    rowSize = 4;
                    rowCount = 0;
                }else if(rowCount == 2){
                    rowSize = 2;
                }
                rowIndex = 0;
                rowCount++;
            }
            rowIndex++;
            row.add(promotion.get(i));
        }

        // The trailing partial row is kept; with no promotions nothing is added.
        if(row.size() > 0){
            adapter.add(row);
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        buildRows();
        listView.setSelection(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepare();
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Returns the view inflated earlier, so the list and adapter are kept when the view is
        // requested again.
        if(rootView != null){
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_promotion, container, false);
        setHasOptionsMenu(true);

        listView = (ListView)rootView.findViewById(R.id.listView);

        final float scale = getResources().getDisplayMetrics().density;
        // 45 dp of top and bottom padding, in pixels.
        int pixels = (int) (45 * scale);

        listView.setPadding(0,pixels,0,pixels);
        adapter = new PromotionAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        return rootView;
    }
}
