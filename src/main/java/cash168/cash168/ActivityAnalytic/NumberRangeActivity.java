/*
 * Lets the user enter a minimum and maximum integer, pick one of seven modes on a spinner, and
 * then lists the numbers in that range that fit the mode, along with how many there are.
 * Submitting checks the two fields, stores the parsed bounds and fresh result buffers in activity
 * fields, and starts an AsyncTask chosen by the spinner position. Modes 0 to 2 list every number,
 * the odd ones or the even ones, each zero-padded to four digits. Modes 3 to 6 keep only numbers
 * whose four-digit form has exactly 4, 6, 12 or 24 distinct digit orderings. Each task shows the
 * progress bar before its work and writes the joined numbers and the count to two text views after
 * it.
 */
package cash168.cash168.ActivityAnalytic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NumberRangeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * define
     */
    Spinner spinnerOptions;
    /**
     * Shows the label string of the mode last picked on the spinner.
     */
    TextView txtSelectedOption;
    EditText edMinNum, edMaxNum;
    Button btnSubmit;
    TextView txtResult, txtTotalCount;
    ProgressBar progressBar;
    /**
     * Spinner position of the current mode, 0 to 6. It starts at 0 in init, and onSubmitClick
     * switches on it to pick the task.
     */
    int selectedOption;

    /**
     * All number
     */
    List<String> allNumber;
    /**
     * Output built by the list, odd and even tasks: each number padded to four digits and followed
     * by three spaces. It, allNumber and count are reset in onSubmitClick before a task starts,
     * and the task then appends to them from its background thread.
     */
    String allNumberString;
    /**
     * Bounds parsed in onSubmitClick and read by the list, odd and even tasks; count is the number
     * of matches those tasks add.
     */
    int minNum, maxNum, count;
    /**
     * Holds only the list, odd or even task, so the running check in onSubmitClick applies to
     * those three modes; box tasks are started without being stored here.
     */
    AsyncTask<Void, Void, Void> numberTask;

    /**
     * Application context, set in init, used for toasts and for looking up the input method
     * service.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_range);
        init();
    }

    /**
     * method for initialization for activity_number_range.xml
     */
    private void init() {
        // prevent keyboard pop up in landing
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // link object and activity_number_range.xml
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_number_range_toolbar);
        // The toolbar becomes the action bar, so the up arrow it shows reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinnerOptions = (Spinner) findViewById(R.id.spinner_options);
        txtSelectedOption = (TextView) findViewById(R.id.txt_selected_option);
        edMinNum = (EditText) findViewById(R.id.ed_minNumber);
        // Places the cursor after any text the minimum field starts with.
        edMinNum.setSelection(edMinNum.getText().length());
        edMaxNum = (EditText) findViewById(R.id.ed_maxNumber);
        btnSubmit = (Button) findViewById(R.id.btn_submit_number_range);
        btnSubmit.setOnClickListener(this);
        txtResult = (TextView) findViewById(R.id.txt_result);
        txtTotalCount = (TextView) findViewById(R.id.txt_totalCount);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // set first selected option
        selectedOption = 0;
        // set on selected spinner listener
        spinnerOptions.setOnItemSelectedListener(new onOptionItemSelectedListener());
        // getting context
        context = getApplicationContext();
        // on edittext touch listener
        edMinNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching either field blanks the old result and count to "-", so stale output is
                // not shown against bounds being edited.
                txtResult.setText("-");
                txtTotalCount.setText("-");
                // Returning false leaves the touch unconsumed, so the field still gets focus and
                // moves its cursor as usual.
                return false;
            }
        });
        // on edittext touch listener
        edMaxNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtResult.setText("-");
                txtTotalCount.setText("-");
                return false;
            }
        });
    }

    /**
     * action on action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, acting like the back button; every other item goes to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The submit button is the only view registered with this listener, so other ids fall
        // through with no effect.
        if (view.getId() == R.id.btn_submit_number_range) {
            onSubmitClick();
        }
    }

    /**
     * method when on submit clicked
     */
    private void onSubmitClick() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view holds focus, and its window token is needed to
        // hide the keyboard.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Empty fields stop here with a toast and leave the previous result in place.
        if (TextUtils.isEmpty(edMinNum.getText()) || TextUtils.isEmpty(edMaxNum.getText())) {
            Toast.makeText(context, getString(R.string.analytic_toast_enterRange), Toast.LENGTH_SHORT).show();
        } else {
            // isDigitsOnly rejects a minus sign, so both bounds are zero or positive from here on.
            if (TextUtils.isDigitsOnly(edMinNum.getText()) && TextUtils.isDigitsOnly(edMaxNum.getText())) {
                // While a list, odd or even task is still running, this click does nothing, since
                // a new task would reset the shared buffers that task is still filling.
                if (numberTask != null && numberTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                // Digit strings that pass the check can still be too large for an int, for example
                // 9999999999, and parseInt then throws; that case shows the invalid range toast.
                try {
                    minNum = Integer.parseInt(edMinNum.getText().toString());
                    maxNum = Integer.parseInt(edMaxNum.getText().toString());
                } catch (NumberFormatException nfe) {
                    Toast.makeText(context, getString(R.string.analytic_toast_notValidInputRange), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fresh buffers for the list, odd and even tasks; the box tasks build their own
                // list and ignore these.
                allNumber = new ArrayList<String>();
                count = 0;
                allNumberString = "";

                // check range validation and show toast if invalid
                if (minNum > maxNum) {
                    // A reversed range such as 50 to 10 gives a toast and starts no task. Equal
                    // bounds are allowed and give a single candidate number.
                    Toast.makeText(context, getString(R.string.analytic_toast_notValidInputRange), Toast.LENGTH_SHORT).show();
                } else {
                    // check based on selected list
                    switch (selectedOption) {
                        // The cases match the spinner positions stored by
                        // onOptionItemSelectedListener.
                        case 0:
                            // number list
                            numberTask = new CalculateAllNumberInBackground();
                            numberTask.execute();
                            break;
                        case 1:
                            // number odd
                            numberTask = new CalculateOddNumberInBackground();
                            numberTask.execute();
                            break;
                        case 2:
                            // number even
                            numberTask = new CalculateEvenNumberInBackground();
                            numberTask.execute();
                            break;
                        // Box modes pass the raw field text to the task, which parses it again on
                        // its worker thread instead of reading minNum and maxNum.
                        case 3:
                            // number 4 in
                            new Box4InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                            break;
                        case 4:
                            // number 6 in
                            new Box6InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                            break;
                        case 5:
                            // number 12 in
                            new Box12InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                            break;
                        case 6:
                            // number 24 in
                            new Box24InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Toast.makeText(context, getString(R.string.analytic_toast_nonNumeric), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * class click on spinner item view listener
     */
    class onOptionItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public onOptionItemSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each position stores the same number in selectedOption, shows its label and blanks
            // the old result and count, so output never stays on screen under a different mode.
            switch (position) {
                case 0:
                    // NUMBER LIST
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_list));
                    selectedOption = 0;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 1:
                    // NUMBER ODD
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_odd));
                    selectedOption = 1;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 2:
                    // NUMBER EVEN
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_even));
                    selectedOption = 2;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 3:
                    // BOX 4
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_4box));
                    selectedOption = 3;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 4:
                    // BOX 6
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_6box));
                    selectedOption = 4;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 5:
                    // BOX 12
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_12box));
                    selectedOption = 5;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 6:
                    // BOX 24
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_24box));
                    selectedOption = 6;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                default:
                    break;
            }
        }

        /**
         * Nothing happens when the selection is cleared; selectedOption keeps its last value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * method to add 0 in string if length less than 4
     */
    private String convertNumberToString(String number, int len) {
        // Left-pads a digit string of length 1 to 3 with zeros up to four characters, for example
        // "7" becomes "0007" and "42" becomes "0042". Any other length, including five or more
        // digits, is returned unchanged.
        switch (len) {
            case 1:
                number = "000" + number;
                break;
            case 2:
                number = "00" + number;
                break;
            case 3:
                number = "0" + number;
                break;
        }
        return number;
    }

    /**
     * method to check is it a box number
     */
    private Boolean isBoxNumber(int box, int num) {
        Boolean isBox = false;

        // %04d pads to at least four digits, so 7 becomes "0007" and its zeros count as digits,
        // while 12345 keeps all five digits and is permuted at that width.
        String converted = String.format("%04d", num);
        Set permutation = onCalcPermutation(converted);

        // The number of distinct orderings depends on repeated digits: 1234 gives 24, 1123 gives
        // 12, 1122 gives 6, 1112 gives 4 and 1111 gives 1. The box value therefore selects which
        // repetition pattern matches.
        if (permutation.size() == box) {
            isBox = true;
        }

        return isBox;
    }

    /**
     * method to calculate permutation
     */
    private Set<String> onCalcPermutation(String str) {
        // Builds every distinct ordering of the characters recursively. It first gets the
        // orderings of all but the first character, then inserts that first character at each
        // position of each one. The HashSet drops orderings repeated because of equal characters,
        // so "aab" yields three strings rather than six.
        Set<String> set = new HashSet<String>();
        // A null input returns null. The empty string returns a set holding one empty string,
        // which is the base case that the insertions build on.
        if (str == null) {
            return null;
        } else if (str.length() == 0) {
            set.add("");
            return set;
        }

        char firstChar = str.charAt(0);
        String rem = str.substring(1);
        Set<String> allPermutation = onCalcPermutation(rem);
        for (String s : allPermutation) {
            // i runs up to s.length() inclusive, so the character can also go after the last
            // position.
            for (int i = 0; i <= s.length(); i++) {
                set.add(onCharAdd(s, firstChar, i));
            }
        }

        return set;
    }

    private static String onCharAdd(String str, char ch, int i) {
        // Inserts ch before index i, so ("bc", 'a', 1) gives "bac"; i must lie between 0 and the
        // length of str.
        String s = str.substring(0, i) + ch + str.substring(i);
        return s;
    }

    /**
     * get 4 in box
     */
    private class Box4InBackground extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Tests every number from min to max inclusive for exactly 4 distinct digit orderings, as
         * in 1112, and returns the matches as four-digit strings.
         */
        @Override
        protected ArrayList<String> doInBackground(String... str) {
            String min = str[0];
            String max = str[1];
            // The bounds start at 0, so if parsing fails, which is only logged, the scan checks
            // just the number 0.
            int minInt = 0, maxInt = 0;
            try {
                minInt = Integer.parseInt(min);
                maxInt = Integer.parseInt(max);
            } catch (NumberFormatException nfe) {
                Log.d("kaka", "Could not parse: " + nfe);
            }

            ArrayList<String> array = new ArrayList<String>();
            for (int i = minInt; i <= maxInt; i++) {
                // Each candidate is permuted at full width, which costs up to 24 orderings per
                // four-digit value across the whole range.
                if (isBoxNumber(4, i)) {
                    String converted = String.format("%04d", i);
                    array.add(converted);
                }
            }

            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            super.onPostExecute(arrayList);
            progressBar.setVisibility(View.GONE);
            int sizeList = arrayList.size();
            String result = "";
            // Each match is followed by three spaces, the same layout the list, odd and even tasks
            // use, and the count shown is the list size.
            for (String str : arrayList) {
                result = result + str + "   ";
            }
            txtTotalCount.setText(String.valueOf(sizeList));
            txtResult.setText(result);
        }
    }

    /**
     * get 6 in box
     */
    private class Box6InBackground extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Same steps as Box4InBackground, keeping numbers with exactly 6 distinct orderings, such
         * as 1122.
         */
        @Override
        protected ArrayList<String> doInBackground(String... str) {
            String min = str[0];
            String max = str[1];
            int minInt = 0, maxInt = 0;
            try {
                minInt = Integer.parseInt(min);
                maxInt = Integer.parseInt(max);
            } catch (NumberFormatException nfe) {
                Log.d("kaka", "Could not parse: " + nfe);
            }

            ArrayList<String> array = new ArrayList<String>();
            for (int i = minInt; i <= maxInt; i++) {
                if (isBoxNumber(6, i)) {
                    String converted = String.format("%04d", i);
                    array.add(converted);
                }
            }

            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            super.onPostExecute(arrayList);
            progressBar.setVisibility(View.GONE);
            int sizeList = arrayList.size();
            String result = "";
            for (String str : arrayList) {
                result = result + str + "   ";
            }
            txtTotalCount.setText(String.valueOf(sizeList));
            txtResult.setText(result);
        }
    }

    /**
     * get 12 in box
     */
    private class Box12InBackground extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Same steps as Box4InBackground, keeping numbers with exactly 12 distinct orderings, such
         * as 1123.
         */
        @Override
        protected ArrayList<String> doInBackground(String... str) {
            String min = str[0];
            String max = str[1];
            int minInt = 0, maxInt = 0;
            try {
                minInt = Integer.parseInt(min);
                maxInt = Integer.parseInt(max);
            } catch (NumberFormatException nfe) {
                Log.d("kaka", "Could not parse: " + nfe);
            }

            ArrayList<String> array = new ArrayList<String>();
            for (int i = minInt; i <= maxInt; i++) {
                if (isBoxNumber(12, i)) {
                    String converted = String.format("%04d", i);
                    array.add(converted);
                }
            }

            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            super.onPostExecute(arrayList);
            progressBar.setVisibility(View.GONE);
            int sizeList = arrayList.size();
            String result = "";
            for (String str : arrayList) {
                result = result + str + "   ";
            }
            txtTotalCount.setText(String.valueOf(sizeList));
            txtResult.setText(result);
        }
    }

    /**
     * get 24 in box
     */
    private class Box24InBackground extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Same steps as Box4InBackground, keeping numbers with exactly 24 distinct orderings,
         * where all four digits differ, such as 1234.
         */
        @Override
        protected ArrayList<String> doInBackground(String... str) {
            String min = str[0];
            String max = str[1];
            int minInt = 0, maxInt = 0;
            try {
                minInt = Integer.parseInt(min);
                maxInt = Integer.parseInt(max);
            } catch (NumberFormatException nfe) {
                Log.d("kaka", "Could not parse: " + nfe);
            }

            ArrayList<String> array = new ArrayList<String>();
            for (int i = minInt; i <= maxInt; i++) {
                if (isBoxNumber(24, i)) {
                    String converted = String.format("%04d", i);
                    array.add(converted);
                }
            }

            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            super.onPostExecute(arrayList);
            progressBar.setVisibility(View.GONE);
            int sizeList = arrayList.size();
            String result = "";
            for (String str : arrayList) {
                result = result + str + "   ";
            }
            txtTotalCount.setText(String.valueOf(sizeList));
            txtResult.setText(result);
        }
    }

    /**
     * Background work to calculate even number
     */
    private class CalculateEvenNumberInBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on a worker thread and writes straight into allNumber, count and allNumberString,
         * which onSubmitClick resets just before execute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = minNum; i <= maxNum; i++) {
                // i % 2 == 0 keeps even values, including 0; for 3 to 8 it keeps 4, 6 and 8, so
                // count ends at 3.
                if (i % 2 == 0) {
                    allNumber.add(String.valueOf(i));
                    count++;
                }
            }

            // Each kept number is padded by convertNumberToString, so 4 is shown as "0004",
            // followed by three spaces.
            for (int x = 0; x <= allNumber.size() - 1; x++) {
                allNumberString = allNumberString + convertNumberToString(allNumber.get(x), allNumber.get(x).length()) + "   ";
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, so the views are touched only from
         * here.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }

    /**
     * Background work to calculate odd number
     */
    private class CalculateOddNumberInBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = minNum; i <= maxNum; i++) {
                // A non-zero remainder keeps odd values; for 3 to 8 it keeps 3, 5 and 7, so count
                // ends at 3.
                if (i % 2 != 0) {
                    allNumber.add(String.valueOf(i));
                    count++;
                }
            }

            for (int x = 0; x <= allNumber.size() - 1; x++) {
                allNumberString = allNumberString + convertNumberToString(allNumber.get(x), allNumber.get(x).length()) + "   ";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }

    /**
     * Background work to calculate all number
     */
    private class CalculateAllNumberInBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Adds every number in the range, so count ends at maxNum - minNum + 1, for example 6
            // for the range 3 to 8.
            for (int i = minNum; i <= maxNum; i++) {
                allNumber.add(String.valueOf(i));
                count++;
            }

            for (int x = 0; x <= allNumber.size() - 1; x++) {
                allNumberString = allNumberString + convertNumberToString(allNumber.get(x), allNumber.get(x).length()) + "   ";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }
}
