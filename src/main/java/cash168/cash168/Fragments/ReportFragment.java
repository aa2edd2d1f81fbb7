/*
 * Lets the user pick a day (today by default, never a future one) and sends a report request for
 * it, then opens ReportActivity with the raw reply. init wires the views and the date listener;
 * updateLabel and updateLabelToday keep the on-screen label, mDateBoFormat and the two date flags
 * in step with myCalendar. onSearchClick reads those flags and mDateBoFormat, builds a hashed
 * credential and sends the request through Retrofit. The button stays disabled until one of the
 * callbacks runs.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.ReportActivity;
import cash168.cash168.R;
import cash168.cash168.Services.ReportService;
import cash168.cash168.Theme.FontSizeFragment;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends FontSizeFragment implements View.OnClickListener {

    Button btnReport;
    Button btnDatePicker;
    TextView txtDateSelected;

    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;

    Context context;
    Activity activity;
    ProgressBar progressBar;

    /**
     * Replaced on every search with a service built for the current base URL.
     */
    ReportService reportService;

    /**
     * The selected day in the request's pattern, which depends on Utility.getFormat; onSearchClick
     * prefixes it with "D".
     */
    private String mDateBoFormat;
    /**
     * mIsDateSet records that some day has been chosen; mIsDateProper records that it is not later
     * than now. onSearchClick needs both to be true.
     */
    private boolean mIsDateSet;
    private boolean mIsDateProper;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.navigation_item_report);
        init();
    }

    /**
     * Views are looked up through the activity, so the ids must exist in the hierarchy the
     * activity can reach once the view is created.
     */
    private void init() {

        activity = getActivity();
        context = getActivity().getApplicationContext();
        mIsDateSet = false;
        mIsDateProper = false;

        myCalendar = Calendar.getInstance();

        btnDatePicker = (Button) activity.findViewById(R.id.btn_date_picker);
        btnReport = (Button) activity.findViewById(R.id.btnreport);
        txtDateSelected = (TextView) activity.findViewById(R.id.txt_selected_date);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);

        // Shows today and sets both flags, so a search can run without opening the picker.
        updateLabelToday();

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Time of day is cleared before comparing, so today's date becomes midnight and is
                // never after now. Only a later calendar day is flagged.
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);
                myCalendar.set(Calendar.MILLISECOND, 0);

                Date myCurrentDate = Calendar.getInstance().getTime();

                // DatePicker months are zero-based, which matches Calendar.MONTH, so monthOfYear
                // is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // A date in the future is shown in red and marked as not usable
                if (myCalendar.getTime().after(myCurrentDate)) {
                    // The label and mDateBoFormat are still updated for a rejected day.
                    // mIsDateProper=false is what keeps the search from running.
                    updateLabel();
                    txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorRed));

                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();

                    mIsDateSet = true;
                    mIsDateProper = false;
                } else {
                    updateLabel();
                    txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

                    mIsDateSet = true;
                    mIsDateProper = true;
                }
            }

        };

        btnReport.setOnClickListener(this);
        btnDatePicker.setOnClickListener(this);

    }

    /**
     * Formats myCalendar twice: as dd.MM.yyyy for display and in the request pattern chosen by
     * Utility.getFormat. Values 1 and 3 give ddMMyyyy, 2 and 4 give yyyyMMdd, and any other value
     * reuses the display pattern. With format 2, the day shown as dd.MM.yyyy is stored as
     * yyyyMMdd.
     */
    private void updateLabel() {
        String myFormat = "dd.MM.yyyy";
        String dbmyFormat;

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtDateSelected.setText(sdf.format(myCalendar.getTime()));

        switch (Utility.getFormat(context)) {
            case 1:
                dbmyFormat = "ddMMyyyy";
                break;
            case 2:
                dbmyFormat = "yyyyMMdd";
                break;
            case 3:
                dbmyFormat = "ddMMyyyy";
                break;
            case 4:
                dbmyFormat = "yyyyMMdd";
                break;
            default:
                dbmyFormat = myFormat;
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat(dbmyFormat, Locale.US);
        mDateBoFormat = sdf1.format(myCalendar.getTime());

    }

    /**
     * Same formatting as updateLabel, plus the accent colour and both flags set to true.
     * myCalendar here still holds the current time from Calendar.getInstance.
     */
    private void updateLabelToday() {
        String myFormat = "dd.MM.yyyy";
        String dbmyFormat;

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtDateSelected.setText(sdf.format(myCalendar.getTime()));
        txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        switch (Utility.getFormat(context)) {
            case 1:
                dbmyFormat = "ddMMyyyy";
                break;
            case 2:
                dbmyFormat = "yyyyMMdd";
                break;
            case 3:
                dbmyFormat = "ddMMyyyy";
                break;
            case 4:
                dbmyFormat = "yyyyMMdd";
                break;
            default:
                dbmyFormat = myFormat;
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat(dbmyFormat, Locale.US);
        mDateBoFormat = sdf1.format(myCalendar.getTime());

        mIsDateSet = true;
        mIsDateProper = true;
    }

    /**
     * Opens on the last chosen day when one is set, otherwise on today in the default time zone.
     */
    private void onDatePickerClick() {
        if (mIsDateSet) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // setMaxDate stops the picker from offering future days. onDateSet still checks the
            // chosen day on its own.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } else {
            Calendar newCalendar = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, newCalendar
                    .get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                    newCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }

    }

    /**
     * Checks run in order: connectivity first, then whether a day is set, then whether it is not
     * in the future. Only the first failing check shows its message.
     */
    private void onSearchClick() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (!mIsDateSet) {
            Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
        } else if (!mIsDateProper) {
            Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
        } else {

            String strBaseUrl = "";
            String strLang = "";
            String strUserId = "";
            String strHashPassword = "";
            String strReportType = "";
            String strSelectedMonth = "";
            String strVersionNo = "";
            String strUnixTime = "";

            // The button is disabled while the call is pending so repeated taps do not send
            // duplicate requests. Both callbacks turn it back on.
            progressBar.setVisibility(View.VISIBLE);
            btnReport.setEnabled(false);
            btnReport.setText(getString(R.string.btn_login_wait));

            try {
                strBaseUrl = Utility.getBaseUrl(context);

                strLang = String.valueOf(Utility.getFormat(context));
                strUserId = Utility.getUserID(context);

                strUnixTime = Utility.getUnixTime();
                // The credential is MD5 of the password's MD5, the unix time and the secret key
                // joined with dots. The same strUnixTime is sent with the request so both sides
                // use one timestamp.
                strHashPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + strUnixTime + "." + Utility.getSecretKey());

                strReportType = Utility.getTypeReport();
                strSelectedMonth = "D" + mDateBoFormat;
                strVersionNo = Utility.getVersionName(context);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL is set before the service is obtained, so each search uses the
            // currently stored URL.
            ServiceGenerator.changeApiBaseUrl(strBaseUrl);
            reportService = ServiceGenerator.getReportService(ReportService.class);

            Call<ResponseBody> getResponseList = reportService.onSearchReport(strLang, strUserId, strHashPassword,
                    strReportType, strSelectedMonth, strVersionNo, strUnixTime);

            // enqueue runs the call asynchronously and delivers the callbacks later. The fields
            // these callbacks use are the ones stored by init.
            getResponseList.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The UI is restored before the status code is checked, so every path leaves
                    // the button usable again.
                    progressBar.setVisibility(View.GONE);
                    btnReport.setEnabled(true);
                    btnReport.setText(context.getString(R.string.btn_search));
                    // Only status 200 opens the report. Any other code is shown in a toast with
                    // the number appended.
                    if (response.code() == 200) {
                        try {
                            // ResponseBody.string() reads the whole body once. On IOException the
                            // trace is printed and no activity starts.
                            String strJsonResponse = response.body().string();

                            Bundle bundle = new Bundle();
                            // ReportActivity reads the raw reply under the "response_body" key.
                            bundle.putString("response_body", strJsonResponse);

                            Intent reportIntent = new Intent(activity, ReportActivity.class);
                            reportIntent.putExtras(bundle);
                            activity.startActivity(reportIntent);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btnReport.setEnabled(true);
                    btnReport.setText(context.getString(R.string.btn_search));

                    // The throwable's toString is appended to the message, so the failure type and
                    // text appear in the toast.
                    Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();

                }

            });
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date_picker:
                onDatePickerClick();
                break;
            case R.id.btnreport:
                onSearchClick();
                break;
        }
    }

}
