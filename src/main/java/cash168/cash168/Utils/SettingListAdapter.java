/*
 * List adapter of the settings and language lists: each row shows a title from the supplied list,
 * with its description under it when descriptions are given. A language list (no descriptions)
 * marks the row of the language saved by LocaleHelper with img_language_selected.
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cash168.cash168.R;

import java.util.ArrayList;

public class SettingListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<String> settingList = null;
    private ArrayList<String> settingDesc = null;

    public SettingListAdapter(Activity context, ArrayList<String> value) {
        super(context, R.layout.list_item_setting, value);
        this.settingList = value;
        this.context = context;
    }

    public SettingListAdapter(Activity context, ArrayList<String> value, ArrayList<String> desc) {
        this(context, value);
        this.settingDesc = desc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_setting, parent, false);
        }

        TextView title = (TextView) rowView.findViewById(R.id.txt_setting_title);
        TextView desc = (TextView) rowView.findViewById(R.id.txt_setting_desc);
        ImageView imgSelected = (ImageView) rowView.findViewById(R.id.img_language_selected);

        title.setText(settingList.get(position));
        if (settingDesc != null) {
            desc.setText(settingDesc.get(position));
            imgSelected.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.GONE);
            // LanguageActivity hides the mark on this row when another language is chosen.
            if (position == new LocaleHelper().getLanguageSetPosition(context))
                imgSelected.setVisibility(View.VISIBLE);
            else
                imgSelected.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }
}
