// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Utils;

public class SettingListAdapter extends android.widget.ArrayAdapter<String> {
    public SettingListAdapter(android.app.Activity a, java.util.ArrayList<String> t) { super(a, 0, t); }
    public SettingListAdapter(android.app.Activity a, java.util.ArrayList<String> t, java.util.ArrayList<String> d) { super(a, 0, t); }
}
