/*
 * Shows the hit analysis of one number from the analytic reply that DrawAnalyticActivity passes
 * under "mmResponseBody": ZhengZiFragment lists the draws where that exact number won, DaZiFragment
 * those where another ordering of its digits won. Each fragment reads the reply from its
 * "mResponseBody" argument.
 */
package cash168.cash168.ActivityAnalytic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cash168.cash168.R;

public class ShowDrawAnalyticActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_draw_analytic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_showDrawAnalytic_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreated screen gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            String responseBody = getIntent().getStringExtra("mmResponseBody");

            Fragment zhengZi = new ZhengZiFragment();
            Bundle argsZ = new Bundle();
            argsZ.putString("mResponseBody", responseBody);
            zhengZi.setArguments(argsZ);

            Fragment daZi = new DaZiFragment();
            Bundle argsD = new Bundle();
            argsD.putString("mResponseBody", responseBody);
            daZi.setArguments(argsD);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_zhengzi, zhengZi)
                    .replace(R.id.container_dazi, daZi)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
