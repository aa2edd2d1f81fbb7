/*
 * The screen after login. Its navigation drawer holds the agent's screens: order (the default, and
 * the screen a rebuy opens with its extras), simple and SPR orders, reprint, daily report, result,
 * report, balance, cancelled and setting. Each fragment sets the title and uses progressBarMain.
 * Back first closes the drawer, then the order keyboard, then leaves.
 */
package cash168.cash168;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cash168.cash168.Fragments.BalanceFragment;
import cash168.cash168.Fragments.CancelledFragment;
import cash168.cash168.Fragments.DailyReportFragment;
import cash168.cash168.Fragments.OrderFragment2;
import cash168.cash168.Fragments.OrderSimpleFragment;
import cash168.cash168.Fragments.OrderSimpleFragmentSPR;
import cash168.cash168.Fragments.ReportFragment;
import cash168.cash168.Fragments.ReprintFragment;
import cash168.cash168.Fragments.ResultFragment;
import cash168.cash168.Fragments.SettingFragment;
import cash168.cash168.Utils.Utility;

/**
 * Each drawer item maps to one fragment in main_container through showScreen. Back handling looks
 * into OrderFragment2's static keyboard view, so that fragment's statics must hold the shown
 * screen's keyboard.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer to animate the toolbar icon. syncState sets the icon to
        // the drawer's current state, which matters after the screen is recreated with the drawer
        // open.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer is closed before the swap, so the new screen appears behind it as it
                // slides away.
                drawer.closeDrawer(GravityCompat.START);
                // Returning false for an unknown id leaves that item unhighlighted in the drawer.
                return showScreen(item.getItemId());
            }
        });
        // On recreation the fragment manager restores main_container by itself, and showing the
        // order screen again would replace the restored screen. setCheckedItem is needed because a
        // screen shown from code does not highlight its drawer item.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_order);
            showScreen(R.id.nav_order);
        }
    }

    /**
     * Each call builds a new fragment, so picking the current item again rebuilds that screen and
     * loses its state.
     */
    private boolean showScreen(int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.nav_order: fragment = new OrderFragment2(); break;
            case R.id.nav_order_simple: fragment = new OrderSimpleFragment(); break;
            case R.id.nav_order_simple_spr: fragment = new OrderSimpleFragmentSPR(); break;
            case R.id.nav_reprint: fragment = new ReprintFragment(); break;
            case R.id.nav_daily_report: fragment = new DailyReportFragment(); break;
            case R.id.nav_result: fragment = new ResultFragment(); break;
            case R.id.nav_report: fragment = new ReportFragment(); break;
            case R.id.nav_balance: fragment = new BalanceFragment(); break;
            case R.id.nav_cancelled: fragment = new CancelledFragment(); break;
            case R.id.nav_setting: fragment = new SettingFragment(); break;
            default: return false;
        }
        // replace without a back stack, so Back never steps through earlier screens; once the
        // drawer and keyboard are dealt with it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof OrderFragment2
                && Utility.isCustomKeyboardVisible(OrderFragment2.mKeyboardView)) {
            Utility.hideCustomKeyboard(OrderFragment2.mKeyboardView);
            OrderFragment2.setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }
}
