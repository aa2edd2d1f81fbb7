/*
 * Fragment that shows one list of draw analytic entries built from a raw response string passed in
 * its arguments. The string is read in onCreateView under the key "mResponseBody", then parsed by
 * DrawAnalyticD into a list and bound to a ListView in onViewCreated.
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

import cash168.cash168.Models.DrawAnalyticD;
import cash168.cash168.R;
import cash168.cash168.Utils.ShowAnalyticDListAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class DaZiFragment extends Fragment {

    String mResponseBodyD;
    ArrayList<DrawAnalyticD> mDrawAnalyticDList;

    Activity activity;
    ListView mListView;


    public DaZiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mResponseBodyD = getArguments().getString("mResponseBody");
        return inflater.inflate(R.layout.fragment_da_zi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        mListView = (ListView) view.findViewById(R.id.listview_dazi);
        // Parsing happens on each view creation, so the list is rebuilt from the same string
        // whenever the view is recreated.
        mDrawAnalyticDList = new DrawAnalyticD(mResponseBodyD).getmDrawAnalyticDList();
        ShowAnalyticDListAdapter mAdapter = new ShowAnalyticDListAdapter(activity, mDrawAnalyticDList);
        mListView.setAdapter(mAdapter);
    }
}
