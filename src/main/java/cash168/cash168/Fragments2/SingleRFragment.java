/*
 * Hosts a row of ten icon tabs and shows one child fragment per tab in fragment_container.
 * onCreateView adds the tabs, places the first tab's fragment directly, then registers a listener
 * that replaces the child fragment on each new selection and records a numeric code in the static
 * selectedTab. Every selection builds a fresh fragment instance, so a child's state is not carried
 * over when the user switches away and back. onPause asks each of the ten fragment types to stop
 * its timer.
 */
package cash168.cash168.Fragments2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cash168.cash168.R;

public class SingleRFragment extends Fragment {
    private TabLayout tabLayout;
    /**
     * Static, so it is shared by all instances and readable from other classes without a
     * reference. It is a code, not the tab position: positions 0 to 6 give 1 to 7, position 7
     * gives 10, position 8 gives 8 and position 9 gives 9.
     */
    public static int selectedTab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_single_r, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_magnum));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_damacai));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_toto));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_singapore));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_sabah));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_sandakan));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_sarawak));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_good4d));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_perdana));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_lucky));
        // TabLayout selects the first tab as it is added, before the listener below exists, so
        // that selection never reaches onTabSelected; the Magnum fragment and code 1 are set here
        // by hand to match it.
        replaceFragment(new MagnumFragment());
        selectedTab = 1;

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The branches are tested in the order 0 to 6, then 8, 9 and 7; the order has no
                // effect because each position matches one branch. Reselecting the current tab
                // calls the empty onTabReselected instead, so the shown fragment is not recreated.
                if (tab.getPosition() == 0)
                {
                    replaceFragment(new MagnumFragment());
                    selectedTab = 1;
                }
                else if (tab.getPosition() == 1)
                {
                    replaceFragment(new PaomaFragment());
                    selectedTab = 2;
                }
                else if (tab.getPosition() == 2)
                {
                    replaceFragment(new TotoFragment());
                    selectedTab = 3;
                }
                else if (tab.getPosition() == 3)
                {
                    replaceFragment(new SingaporeFragment());
                    selectedTab = 4;
                }
                else if (tab.getPosition() == 4)
                {
                    replaceFragment(new SabahFragment());
                    selectedTab = 5;
                }
                else if (tab.getPosition() == 5)
                {
                    replaceFragment(new SandakanFragment());
                    selectedTab = 6;
                }
                else if (tab.getPosition() == 6)
                {
                    replaceFragment(new SarawakFragment());
                    selectedTab = 7;
                }

                else if (tab.getPosition() == 8)
                {
                    replaceFragment(new PerdanaFragment());
                    selectedTab = 8;
                }
                else if (tab.getPosition() == 9)
                {
                    replaceFragment(new HariHariFragment());
                    selectedTab = 9;
                }
                else if (tab.getPosition() == 7)
                {
                    replaceFragment(new Good4DFragment());
                    selectedTab = 10;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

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
        Log.d("lifeprogress_SingleR", "On Pause: All SingleR");
        // Each call is made on a newly built instance of the fragment type, not on the child
        // fragment currently shown in the container.
        new MagnumFragment().stopTimer();
        new PaomaFragment().stopTimer();
        new TotoFragment().stopTimer();
        new SingaporeFragment().stopTimer();
        new SabahFragment().stopTimer();
        new SandakanFragment().stopTimer();
        new SarawakFragment().stopTimer();
        new PerdanaFragment().stopTimer();
        new HariHariFragment().stopTimer();
        new Good4DFragment().stopTimer();
    }

    /**
     * Uses the child fragment manager so the tab content is nested in this fragment and follows
     * its lifecycle; replace removes whatever fragment is in fragment_container. commit schedules
     * the transaction to run later on the main thread rather than at once.
     */
    private void replaceFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
