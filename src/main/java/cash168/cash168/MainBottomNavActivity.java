/*
 * The launcher. Its bottom navigation shows the login screen (LoginActivity, a fragment), the
 * single results, the multiple results and the analytics menu. selectedBottomTab tells the result
 * fragments which of them is shown (1 single, 2 multiple), and the static sound switches and dates
 * are shared by every result screen: each m...SelectedDate seeds a date picker and starts at today,
 * each n...SelectedDate is the draw date asked for, null meaning the latest draw.
 */
package cash168.cash168;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cash168.cash168.Fragments2.AnalyticFragment;
import cash168.cash168.Fragments2.MultipleRFragment;
import cash168.cash168.Fragments2.SingleRFragment;
import cash168.cash168.Services.FirebaseIntentService;
import cash168.cash168.Utils.LocaleHelper;
import cash168.cash168.Utils.ServiceGeneratorLiveResult;

import java.util.Date;

/**
 * Besides hosting the four tabs, this sets up state the result screens rely on before any of them
 * runs: the locale, the live result base URL and the picker dates.
 */
public class MainBottomNavActivity extends AppCompatActivity {

    /**
     * 0 login, 1 single, 2 multiple, 3 analytics; it is set in showTab before the fragment starts.
     */
    public static int selectedBottomTab;

    /**
     * Static booleans start false, and nothing in this class sets them.
     */
    public static boolean isMSoundOn, isPSoundOn, isTSoundOn, isSSoundOn, isBSoundOn, isKSoundOn,
            isWSoundOn, isNSoundOn, isGSoundOn, isLHHSoundOn, is5DSoundOn, is6DSoundOn;

    /**
     * Static, so the dates outlive this activity for as long as the process lives. initDates fills
     * only the m fields; the n fields stay null until a screen picks a draw date.
     */
    public static Date mMSelectedDate, nMSelectedDate, mPSelectedDate, nPSelectedDate,
            mTSelectedDate, nTSelectedDate, mSSelectedDate, nSSelectedDate,
            mBSelectedDate, nBSelectedDate, mKSelectedDate, nKSelectedDate,
            mWSelectedDate, nWSelectedDate, mNSelectedDate, nNSelectedDate,
            mGSelectedDate, nGSelectedDate, mLHHSelectedDate, nLHHSelectedDate,
            mMPTSelectedDate, nMPTSelectedDate, mBKWSelectedDate, nBKWSelectedDate,
            mSHSelectedDate, nSHSelectedDate, mSMSelectedDate, nSMSelectedDate,
            m5D6DSelectedDate, n5D6DSelectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so the layout and strings inflated
        // below come out in the saved language.
        new LocaleHelper().loadLocale(this);
        super.onCreate(savedInstanceState);
        // This must run before any result fragment asks for a service, since the service is made
        // from the Retrofit instance built here; the same URL a second time keeps that instance.
        ServiceGeneratorLiveResult.changeApiBaseUrl(getString(R.string.live_result_url));
        startService(new Intent(this, FirebaseIntentService.class));
        // Called before the tabs are shown, so every date picker has a starting date when its
        // screen opens.
        initDates();
        setContentView(R.layout.activity_main_bottom_nav);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_login:
                        showTab(0, new LoginActivity());
                        return true;
                    case R.id.nav_single_result:
                        showTab(1, new SingleRFragment());
                        return true;
                    case R.id.nav_multiple_result:
                        showTab(2, new MultipleRFragment());
                        return true;
                    case R.id.nav_analytic:
                        showTab(3, new AnalyticFragment());
                        return true;
                }
                // An unknown id returns false, so the bottom bar keeps its current selection.
                return false;
            }
        });
        // On recreation the fragment manager restores the shown tab, so login is shown only on a
        // fresh start.
        if (savedInstanceState == null) {
            showTab(0, new LoginActivity());
        }
    }

    /**
     * The tab number is set before the commit, and the commit runs asynchronously, so the new
     * fragment already reads its own value when it starts.
     */
    private void showTab(int tab, Fragment fragment) {
        selectedBottomTab = tab;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_bottom_container, fragment).commit();
    }

    private static void initDates() {
        // The statics survive recreation of the activity, so this guard keeps dates the user
        // picked from resetting to today. Checking one field is enough, since all fifteen m fields
        // are set together below.
        if (mMSelectedDate != null) {
            return;
        }
        // All fifteen m fields point at this one Date object, so setTime on one would show in all
        // of them; reassigning a field leaves the others alone.
        Date today = new Date();
        mMSelectedDate = today; mPSelectedDate = today; mTSelectedDate = today; mSSelectedDate = today;
        mBSelectedDate = today; mKSelectedDate = today; mWSelectedDate = today; mNSelectedDate = today;
        mGSelectedDate = today; mLHHSelectedDate = today; mMPTSelectedDate = today; mBKWSelectedDate = today;
        mSHSelectedDate = today; mSMSelectedDate = today; m5D6DSelectedDate = today;
    }
}
