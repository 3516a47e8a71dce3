/*
 * Adapts a list of groups, each holding up to three JSON history entries, into list rows that show
 * a group's entries side by side. On first use getView inflates the row layout and collects its
 * three entry cells into a ViewHolder kept in the view's tag; recycled views reuse that holder.
 * Each cell is filled from the matching entry's day, month, total and score strings, and slots
 * beyond the group's size are hidden.
 */
package com.torbevik.oimenu.score;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbevik.oimenu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHistoryAdapter extends ArrayAdapter<List<List>> {

    LayoutInflater inflater;
    Context context;
    ArrayList<List<JSONObject>> entries = new ArrayList<>();

    /**
     * Parallel lists indexed 0 to 2: index i in rows, days, months, totals and scores all belong
     * to the same entry cell.
     */
    public class ViewHolder {
        public ArrayList<View> rows = new ArrayList<>();
        public ArrayList<TextView> days = new ArrayList<>();
        public ArrayList<TextView> months = new ArrayList<>();
        public ArrayList<TextView> totals = new ArrayList<>();
        public ArrayList<TextView> scores = new ArrayList<>();
    }

    /**
     * Each element of arrayList is expected to be a List of JSONObject, since getView casts both
     * the item and its elements.
     */
    public ScoreHistoryAdapter(Context context, List arrayList) {
        super(context, 0, arrayList);
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final List entries = (List) getItem(position);
        JSONObject entry = null;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder ();
            // Runs only when there is no view to recycle; the lookups and backgrounds below are
            // then kept in the tag for reuse.
            convertView = inflater.inflate(R.layout.list_score, null);

            viewHolder.rows.add(convertView.findViewById(R.id.llHistoric01));
            viewHolder.days.add((TextView) convertView.findViewById(R.id.tvDay01));
            viewHolder.months.add((TextView) convertView.findViewById(R.id.tvMonth01));
            viewHolder.scores.add((TextView) convertView.findViewById(R.id.tvScore01));
            viewHolder.totals.add((TextView) convertView.findViewById(R.id.tvTotal01));

            viewHolder.rows.add(convertView.findViewById(R.id.llHistoric02));
            viewHolder.days.add((TextView) convertView.findViewById(R.id.tvDay02));
            viewHolder.months.add((TextView) convertView.findViewById(R.id.tvMonth02));
            viewHolder.scores.add((TextView) convertView.findViewById(R.id.tvScore02));
            viewHolder.totals.add((TextView) convertView.findViewById(R.id.tvTotal02));

            viewHolder.rows.add(convertView.findViewById(R.id.llHistoric03));
            viewHolder.days.add((TextView) convertView.findViewById(R.id.tvDay03));
            viewHolder.months.add((TextView) convertView.findViewById(R.id.tvMonth03));
            viewHolder.scores.add((TextView) convertView.findViewById(R.id.tvScore03));
            viewHolder.totals.add((TextView) convertView.findViewById(R.id.tvTotal03));

            // Each of the three cells gets its own white rounded drawable, built the same way,
            // with the same API 16 check as in ScoreFragment.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(2);
            gd.setColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.rows.get(0).setBackground(gd);
            } else {
                viewHolder.rows.get(0).setBackgroundDrawable(gd);
            }

            GradientDrawable gd2 = new GradientDrawable();
            gd2.setCornerRadius(2);
            gd2.setColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.rows.get(1).setBackground(gd2);
            } else {
                viewHolder.rows.get(1).setBackgroundDrawable(gd2);
            }

            GradientDrawable gd3 = new GradientDrawable();
            gd3.setCornerRadius(2);
            gd3.setColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.rows.get(2).setBackground(gd3);
            } else {
                viewHolder.rows.get(2).setBackgroundDrawable(gd3);
            }

            // Storing the holder lets later calls with this recycled view skip the lookups and
            // background setup.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Each list row shows up to three history entries
        for (int i = 0; i < 3; i++) {
            // For a group of two entries, as in the third sample group, cells 0 and 1 are filled
            // and cell 2 is hidden.
            if (i < entries.size()) {

                entry = (JSONObject) entries.get(i);

                // If a key is missing, the exception stops at that field, so it and the ones after
                // it keep whatever text the recycled view held before.
                try {
                    viewHolder.days.get(i).setText(entry.getString("day"));
                    viewHolder.months.get(i).setText(entry.getString("month"));
                    viewHolder.totals.get(i).setText(entry.getString("total"));
                    viewHolder.scores.get(i).setText(entry.getString("score"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                viewHolder.rows.get(i).setVisibility(View.VISIBLE);
                // The cell carries its own JSON entry in its tag; empty cells get null so a
                // recycled view holds no entry from an earlier position.
                viewHolder.rows.get(i).setTag(entry);
            }
            else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a short group's
                // cells stay aligned with those of full rows.
                viewHolder.rows.get(i).setVisibility(View.INVISIBLE);
                viewHolder.rows.get(i).setTag(null);
            }
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
