// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Utils;

public class ShowAnalyticDListAdapter extends android.widget.ArrayAdapter<cash168.cash168.Models.DrawAnalyticD> {
    public ShowAnalyticDListAdapter(android.app.Activity a, java.util.ArrayList<cash168.cash168.Models.DrawAnalyticD> l) { super(a, 0, l); }
}
