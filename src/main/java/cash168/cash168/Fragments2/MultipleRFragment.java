/*
 * The multiple-results tab: one child at a time under a TabLayout, like SingleRFragment. The
 * children read selectedTabMulti to know they are shown: MPT 1, BKW 2, SH 3, and 4 for both SG and
 * Toto 5D/6D, the value each of those two tests.
 */
package cash168.cash168.Fragments2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cash168.cash168.R;

public class MultipleRFragment extends Fragment {
    private TabLayout tabLayout;
    /**
     * Static so the child fragments can read it without a reference to this fragment. It is
     * written before each replace, so the new child already sees its own value when it starts.
     */
    public static int selectedTabMulti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_single_r, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.multi_tab_mpt));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.multi_tab_bkw));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.multi_tab_sh));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.multi_tab_sg));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.multi_tab_5d6d));
        // Adding the first tab selects it, but the listener is only attached below, so no callback
        // fires for it. The first child is therefore shown by hand here; without this the
        // container stays empty until the user picks a tab.
        selectedTabMulti = 1;
        replaceFragment(new MPTFragment());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Positions follow the order of the addTab calls above, so reordering the tabs
                // means changing these cases too.
                switch (tab.getPosition()) {
                    case 0: selectedTabMulti = 1; replaceFragment(new MPTFragment()); break;
                    case 1: selectedTabMulti = 2; replaceFragment(new BKWFragment()); break;
                    case 2: selectedTabMulti = 3; replaceFragment(new SHFragment()); break;
                    case 3: selectedTabMulti = 4; replaceFragment(new SGFragment()); break;
                    case 4: selectedTabMulti = 4; replaceFragment(new Toto5D6DFragment()); break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            // Reselecting does nothing, so tapping the current tab keeps the shown child instead
            // of rebuilding it.
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        new MPTFragment().stopTimer();
        new BKWFragment().stopTimer();
        new SHFragment().stopTimer();
        new SGFragment().stopTimer();
        new Toto5D6DFragment().stopTimer();
    }

    private void replaceFragment(Fragment fragment)
    {
        // replace drops whatever child sits in fragment_container, so only one result child exists
        // at a time. The commit is asynchronous, and the child starts after this returns.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
