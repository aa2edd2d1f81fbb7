/*
 * Adapter that shows one DrawAnalyticD per row, the twin of ShowAnalyticZListAdapter: the rows are
 * drawn by a ShowAnalyticZListAdapter over the same entries, so both lists look alike (number,
 * date, prize label and operator logo).
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cash168.cash168.Models.DrawAnalyticD;
import cash168.cash168.Models.DrawAnalyticZ;
import cash168.cash168.R;

import java.util.ArrayList;

public class ShowAnalyticDListAdapter extends ArrayAdapter<DrawAnalyticD> {

    private final ShowAnalyticZListAdapter mRows;

    public ShowAnalyticDListAdapter(Activity context, ArrayList<DrawAnalyticD> drawAnalyticsListD) {
        super(context, R.layout.list_item_draw_analytic, drawAnalyticsListD);
        ArrayList<DrawAnalyticZ> rows = new ArrayList<>();
        for (DrawAnalyticD d : drawAnalyticsListD) {
            rows.add(new DrawAnalyticZ(d.getmNumber(), d.getmDate(), d.getmPrize(), d.getmClass()));
        }
        mRows = new ShowAnalyticZListAdapter(context, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mRows.getView(position, convertView, parent);
    }
}
