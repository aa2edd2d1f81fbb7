/*
 * Shows a list of analytic rows built from a response body string passed in through the fragment
 * arguments. onCreateView stores the string found under the key "mResponseBody" and inflates the
 * layout. onViewCreated then hands the string to DrawAnalyticZ and binds the returned list to the
 * list view through ShowAnalyticZListAdapter.
 */
package cash168.cash168.ActivityAnalytic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cash168.cash168.Models.DrawAnalyticZ;
import cash168.cash168.R;
import cash168.cash168.Utils.ShowAnalyticZListAdapter;

import java.util.ArrayList;

public class ZhengZiFragment extends Fragment {

    /**
     * GLOBAL
     */
    String mResponseBodyZ;
    Activity activity;

    // define
    ArrayList<DrawAnalyticZ> mDrawAnalyticZList;
    ListView mListView;

    public ZhengZiFragment() {
        // Required empty public constructor
    }

    /**
     * getArguments must be non-null here, so the fragment has to be created with an arguments
     * bundle that holds the response body.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mResponseBodyZ = getArguments().getString("mResponseBody");

        return inflater.inflate(R.layout.fragment_zheng_zi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        mListView = (ListView) view.findViewById(R.id.listview_zhengzi);
        // Runs after onCreateView, so mResponseBodyZ is already set when it is handed to
        // DrawAnalyticZ.
        mDrawAnalyticZList = new DrawAnalyticZ(mResponseBodyZ).getmDrawAnalyticZList();
        ShowAnalyticZListAdapter adapter = new ShowAnalyticZListAdapter(activity, mDrawAnalyticZList);
        mListView.setAdapter(adapter);
    }
}
