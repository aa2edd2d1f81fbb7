/*
 * Shows a fixed menu of six analysis tools as a list and opens the matching screen when a row is
 * tapped. onViewCreated fills ANALYTIC_LIST with six localized titles and hands them to
 * AnalyticListAdapter. A click listener turns the tapped row's position into a call to one of the
 * go* helpers, and each helper starts a separate activity. The order of the titles and the order
 * of the position checks must stay in step.
 */
package cash168.cash168.Fragments2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cash168.cash168.ActivityAnalytic.BoxAnalyticActivity;
import cash168.cash168.ActivityAnalytic.DaBoGongActivity;
import cash168.cash168.ActivityAnalytic.DrawAnalyticActivity;
import cash168.cash168.ActivityAnalytic.Dream3DActivity;
import cash168.cash168.ActivityAnalytic.Dream4DActivity;
import cash168.cash168.ActivityAnalytic.NumberRangeActivity;
import cash168.cash168.R;
import cash168.cash168.Utils.AnalyticListAdapter;

import java.util.ArrayList;

public class AnalyticFragment extends Fragment
{
    /**
     * Kept as a field, so it outlives a single view; it is rebuilt each time onViewCreated runs.
     */
    ArrayList<String> ANALYTIC_LIST = new ArrayList<>();
    ListView listView;
    Context context;
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_analytic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        activity = this.getActivity();
        context = this.getActivity().getApplicationContext();
        // Clearing first stops the titles from being appended again when the view is recreated on
        // the same fragment instance, which would show twelve rows instead of six.
        ANALYTIC_LIST.clear();
        ANALYTIC_LIST.add(getString(R.string.analytic_dabogong));
        ANALYTIC_LIST.add(getString(R.string.analytic_number_range));
        ANALYTIC_LIST.add(getString(R.string.analytic_box_analysis));
        ANALYTIC_LIST.add(getString(R.string.analytic_hit_analysis));
        ANALYTIC_LIST.add(getString(R.string.analytic_3d_dream));
        ANALYTIC_LIST.add(getString(R.string.analytic_4d_dream));

        listView = (ListView) activity.findViewById(R.id.listview_analytic);
        // The blank footer is selectable and sits after the six titles at position 6; no branch
        // below handles 6, so tapping it does nothing. It is added before setAdapter, which older
        // platform versions require.
        listView.addFooterView(new View(activity), null, true);
        listView.setAdapter(new AnalyticListAdapter(activity, ANALYTIC_LIST));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position is the row index in ANALYTIC_LIST: for example position 3 is the
                // hit-analysis title and opens DrawAnalyticActivity, and position 5 opens
                // Dream4DActivity.
                if (position == 0)
                    goDaBoGong();
                else if (position == 1)
                    goNumberRange();
                else if (position == 2)
                    goBoxAnalytic();
                else if (position == 3)
                    goDrawAnalytic();
                else if (position == 4)
                    goDream3D();
                else if (position == 5)
                    goDream4D();
            }
        });
    }

    /**
     * Each helper starts its screen with the host activity as context and no extras, so the target
     * activity receives nothing from this list.
     */
    private void goDaBoGong() {
        startActivity(new Intent(activity, DaBoGongActivity.class));
    }

    private void goNumberRange() {
        startActivity(new Intent(activity, NumberRangeActivity.class));
    }

    private void goBoxAnalytic() {
        startActivity(new Intent(activity, BoxAnalyticActivity.class));
    }

    private void goDrawAnalytic() {
        startActivity(new Intent(activity, DrawAnalyticActivity.class));
    }

    private void goDream3D() {
        startActivity(new Intent(activity, Dream3DActivity.class));
    }

    private void goDream4D() {
        startActivity(new Intent(activity, Dream4DActivity.class));
    }
}
