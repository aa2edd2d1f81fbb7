/*
 * Hit analysis of one result number, opened from the result screens with the number in "nNumber":
 * the hit analysis screen in a dialog, filled in with that number and sent at once, so its reply
 * opens ShowDrawAnalyticActivity with the two lists as a search from the analytics menu does.
 */
package cash168.cash168.Fragments2;

import android.os.Bundle;
import android.widget.EditText;

import cash168.cash168.ActivityAnalytic.DrawAnalyticActivity;
import cash168.cash168.R;

public class HitAnalyticPopup extends DrawAnalyticActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(R.id.ed_search_number)).setText(getIntent().getStringExtra("nNumber"));
        if (savedInstanceState == null) {
            callApi();
        }
    }
}
