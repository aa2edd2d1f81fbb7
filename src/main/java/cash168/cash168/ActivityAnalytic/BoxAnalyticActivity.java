/*
 * Lists every distinct ordering of the digits the user enters and counts them. onClickSubmit hides
 * the keyboard, resets both result views to "-", checks that the input is a number of at least
 * three digits, then calls onCalcPermutation and shows the resulting set with its size.
 * onCalcPermutation recurses on the string without its first character and uses onCharAdd to
 * insert that character at every position of each shorter result. onShareClick passes the whole
 * screen layout to ShareHelper.
 */
package cash168.cash168.ActivityAnalytic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.Helper.ShareHelper;
import cash168.cash168.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BoxAnalyticActivity extends AppCompatActivity {

    EditText ed_search_number;
    RelativeLayout fullScreenLayout;
    TextView txt_total_count, txt_result;

    Context context;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_analytic);

        init();
    }

    private void init()
    {
        // Keeps the keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar myToolbar = findViewById(R.id.my_boxAnalytic_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = BoxAnalyticActivity.this;
        context = getApplicationContext();

        fullScreenLayout = findViewById(R.id.fullScreen_layout);
        ed_search_number = findViewById(R.id.ed_search_number);
        txt_total_count = findViewById(R.id.txt_totalCount);
        txt_result = findViewById(R.id.txt_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickSubmit(View view)
    {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without focus there is no window token to close the keyboard with, so the call is
        // skipped.
        if(getCurrentFocus() != null)
        {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        int totalCount=0;
        String result="", currentNumber;

        // Reset first, so a rejected input leaves dashes instead of the previous result.
        txt_total_count.setText("-");
        txt_result.setText("-");

        if(TextUtils.isEmpty(ed_search_number.getText())==true)
        {
            Toast.makeText(context, getString(R.string.analytic_toast_emptyEd), Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isDigitsOnly(ed_search_number.getText())==false)
        {
            Toast.makeText(context, getString(R.string.analytic_toast_nonNumeric), Toast.LENGTH_SHORT).show();
        }
        else if(ed_search_number.getText().toString().length()<=2)
        {
            Toast.makeText(context, getString(R.string.analytic_toast_need3or4), Toast.LENGTH_SHORT).show();
        }
        else
        {
            currentNumber=ed_search_number.getText().toString();

            Set<String> permutationSet = onCalcPermutation(currentNumber);

            // HashSet iteration order is unspecified, so the output is not sorted. Each entry is
            // followed by four spaces, and totalCount ends equal to the set size.
            Iterator hasil = permutationSet.iterator();
            while(hasil.hasNext())
            {
                result=result+(String)hasil.next()+"    ";
                totalCount++;
            }

            txt_result.setText(result);
            txt_total_count.setText(String.valueOf(totalCount));
        }
    }

    public void onShareClick(View view)
    {
        Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
        ShareHelper.takeScreenshot(activity, fullScreenLayout);
    }

    /**
     * Duplicates collapse in the HashSet, so "123" gives 6 entries but "112" gives 3 (112, 121,
     * 211). The result has at most n! entries, for example 24 for four distinct digits.
     */
    private Set<String> onCalcPermutation(String str)
    {
        Set<String> set = new HashSet<String>();
        if(str == null)
            return null;
        else if(str.length() == 0)
        {
            // The empty-string base case is what lets a single character yield exactly one string.
            set.add("");
            return set;
        }

        char firstChar = str.charAt(0);
        String next = str.substring(1);

        Set<String> permutationOfNext = onCalcPermutation(next);

        Iterator iter = permutationOfNext.iterator();
        while(iter.hasNext())
        {
            String s1 = (String)iter.next();
            // Using <= includes the slot after the last character, so inserting '1' into "2" gives
            // both "12" and "21".
            for(int i=0; i<=s1.length(); i++)
            {
                set.add(onCharAdd(s1, firstChar, i));
            }
        }

        return set;
    }

    private static String onCharAdd(String s1, char c, int i)
    {
        // For example, onCharAdd("23", '1', 1) returns "213".
        return s1.substring(0, i) + c + s1.substring(i);
    }
}
