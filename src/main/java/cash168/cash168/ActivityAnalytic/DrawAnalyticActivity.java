/*
 * Collects a number from the user, checks it and sends it with a time-based hash to the draw
 * analytic service. A response with code 200 is read as a string and passed to
 * ShowDrawAnalyticActivity; any other result shows an error toast. The progress bar and a disabled
 * submit button cover the time the request is in flight, and both response paths restore them.
 */
package cash168.cash168.ActivityAnalytic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.R;
import cash168.cash168.Services.DrawAnalyticService;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGeneratorLiveResult;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawAnalyticActivity extends AppCompatActivity {

    Context context;
    /**
     * Today and the same day two years earlier; in this code they are used only as the start and
     * end date labels.
     */
    Date mToday;
    Date mTwoYearBefore;


    TextView txtStartDate, txtEndDate;
    EditText edNumber;
    ProgressBar progressBar;
    Button btnSubmit;

    DrawAnalyticService drawAnalyticService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_analytic);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // Keeps the keyboard hidden when the screen opens, even though the number field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_drawAnalytic_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        txtStartDate = (TextView) findViewById(R.id.txt_startDate);
        txtEndDate = (TextView) findViewById(R.id.txt_endDate);
        edNumber = (EditText) findViewById(R.id.ed_search_number);
        btnSubmit = (Button) findViewById(R.id.btn_submit_draw);

        mTwoYearBefore = getTwoYearBefore();
        txtStartDate.setText(parseDateToString(mTwoYearBefore));

        mToday = getDateToday();
        txtEndDate.setText(parseDateToString(mToday));
    }

    /**
     * Hides the keyboard, then accepts only non-empty, all-digit input of at least three
     * characters; e.g. "12" gets the need-3-or-4 toast and "123" goes on to callApi().
     */
    public void onClickSubmit(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (TextUtils.isEmpty(edNumber.getText())) {
            Toast.makeText(context, getString(R.string.analytic_toast_emptyEd), Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(edNumber.getText())) {
            Toast.makeText(context, getString(R.string.analytic_toast_nonNumeric), Toast.LENGTH_SHORT).show();
        } else if (edNumber.getText().toString().length() <= 2) {
            Toast.makeText(context, getString(R.string.analytic_toast_need3or4), Toast.LENGTH_SHORT).show();
        } else {
            callApi();
        }
    }

    private Date getDateToday() {
        Calendar c = Calendar.getInstance();
        return c.getTime();
    }

    private Date getTwoYearBefore() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -2);
        return c.getTime();
    }

    private String parseDateToString(Date mDate) {
        // Formats as two-digit day, two-digit month, four-digit year, joined with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(mDate);
    }

    public void callApi() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button keeps a second request from being sent while this one is pending.
        btnSubmit.setEnabled(false);

        String unixTime2 = "";
        String hashedData2 = "";
        String result = "";

        try {
            // the time is kept only once the hash has been built
            String mUnixTime = Utility.getUnixTime2();
            // The hash is MD5 of the Utility key, a dot and the same Unix time that is sent as its
            // own parameter.
            hashedData2 = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + mUnixTime);
            unixTime2 = mUnixTime;
            String mNumber = edNumber.getText().toString();
            // A three-digit number gets a leading zero, e.g. "123" becomes "0123"; four or more
            // digits are sent as typed.
            if (mNumber.length() == 3) {
                result = "0" + mNumber;
            } else {
                result = mNumber;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        drawAnalyticService = ServiceGeneratorLiveResult.getDrawAnalyticService(DrawAnalyticService.class);
        Call<ResponseBody> responseBodyCall = drawAnalyticService.onShowDrawAnalytic(hashedData2, result, unixTime2);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                // Only code 200 is treated as success; any other code, including other 2xx codes,
                // shows the code in a toast.
                if (response.code() == 200) {
                    try {
                        // The body can be read only once, so it is kept as a string and passed on
                        // under the key "mmResponseBody".
                        String mResponseBody = response.body().string();
                        Log.d("kaka", "Response Body: " + mResponseBody);
                        Intent intent = new Intent(context, ShowDrawAnalyticActivity.class);
                        intent.putExtra("mmResponseBody", mResponseBody);
                        startActivity(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error: " + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Error: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure restores the same controls as a response does, so the user can
                // submit again.
                progressBar.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
                Toast.makeText(context, "Error: " + t, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
