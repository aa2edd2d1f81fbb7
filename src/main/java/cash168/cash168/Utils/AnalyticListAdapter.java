/*
 * List adapter that shows each string from the supplied list as one row title, with the text size
 * taken from the saved font-size setting.
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cash168.cash168.R;

import java.util.ArrayList;

public class AnalyticListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<String> analyticList = null;

    public AnalyticListAdapter(Activity context, ArrayList<String> value) {
        super(context, R.layout.list_item_setting, value);
        // The adapter keeps the caller's list itself, so changes to that list show up in rows
        // drawn after the change.
        this.analyticList = value;
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as it is, and a new row is inflated only when none is offered.
        if(rowView == null) {
            // With a null list no row is inflated, and getView returns null.
            if (analyticList != null) {
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.analytic_list_item, parent, false);
            }
        }

        // Bind on every call so recycled rows show the current item
        if (rowView != null && analyticList != null) {
            TextView title = (TextView) rowView.findViewById(R.id.txt_listitem_title);
            title.setText(analyticList.get(position));
            // The size is read again for every row, so a changed setting takes effect on the next
            // redraw.
            title.setTextSize(Utility.getFontSize(getContext()));
        }

        return rowView;
    }
}
