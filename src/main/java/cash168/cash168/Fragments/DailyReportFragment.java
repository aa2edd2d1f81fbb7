/*
 * Drives a search screen for past daily reports. A choice spinner selects a search mode and shows
 * the matching input rows. Three date pickers hold a from/to range and a single date, and a button
 * sends a Retrofit request whose raw body is handed to DailyReportActivity. init runs from
 * onViewCreated: it looks up widgets, seeds all dates with today through updateLabelToday, builds
 * the three date listeners and attaches the handlers. The listeners keep the set/proper flags and
 * the request-format date strings. onSearchDate reads these with selectedChoice to build the
 * query, and every exit path restores the button and progress bar.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.DailyReportActivity;
import cash168.cash168.R;
import cash168.cash168.Services.ReprintService;
import cash168.cash168.Theme.FontSizeFragment;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick implementation serves all four buttons. init registers this fragment as their
 * listener, and onClick dispatches on the view id.
 */
public class DailyReportFragment extends FontSizeFragment implements View.OnClickListener {

    /**
     * pl is filled by getPlayerListArray and only used for agents. The position of sr is mapped to
     * searchTypeValue in onSearchDate.
     */
    Spinner spnChoice, pl, sr;
    Button btnReprint, btnFrom, btnTo, btnSelectDate;
    EditText edId1, edId2;
    EditText edbid;
    EditText ednumber;
    EditText edphone;
    TextView txtFrom, txtTo, txtSelectedDate;
    LinearLayout llid, llbid, llnumber, llphone;
    RelativeLayout rlDate, rlSecond, rlThird2;

    /**
     * myCalendar1, 2 and 3 back the from, to and single-date pickers; each picker reopens on its
     * calendar's year, month and day. newCalenderToday is re-zeroed to midnight in date1 and used
     * there as the latest allowed "to" date.
     */
    Calendar myCalendar1, myCalendar2, myCalendar3, newCalenderToday;
    /**
     * Midnight snapshots of the picked days, compared with before, after and equals.
     * updateLabelToday seeds all three, so they are not null when a listener first compares them.
     */
    Date dateSpecified1, dateSpecified2, dateSpecified3;
    /**
     * Holds the last position of sr read in onSearchDate. Only positions 0 to 2 produce a
     * searchTypeValue.
     */
    private int searchType;
    /**
     * Code 1 to 6 for the search mode actually sent (nearest, date, id, bid, number, phone). It
     * travels to DailyReportActivity as "response_body_int".
     */
    private int passSelected;
    /**
     * The set flags record that a date has a value. All three must be true before onSearchDate
     * builds a request.
     */
    private boolean mIsDateSet1;
    private boolean mIsDateSet2;
    private boolean mIsDateSet3;
    /**
     * False while the range is inverted, that is from after to. Either one being false makes
     * onSearchDate show the wrong-date toast instead of searching.
     */
    private boolean mIsDateProper1;
    private boolean mIsDateProper2;
    /**
     * One of "nearest", "date", "id", "bid", "number" or "phone", set by
     * CustomOnItemSelectedListener. If it stays empty, no branch in onSearchDate matches and
     * typeSearch is sent as "".
     */
    private String selectedChoice;
    /**
     * These are the request-format versions of the three dates, built in the updateLabel methods.
     * Day 7 of month 4 becomes "0704" plus the year under formats 1 and 3. Under formats 2 and 4
     * it is the year plus "0407".
     */
    private String mDateBoFormat1;
    private String mDateBoFormat2;
    private String mDateBoFormat3;

    Activity activity;
    /**
     * context is the application context, used for toasts, colours and system services.
     * contextSamsung starts as the activity and is replaced by a Holo-themed wrapper before each
     * dialog on devices that isBrokenSamsungDevice picks.
     */
    Context context, contextSamsung;
    ProgressBar progressBar;
    ReprintService reprintService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The layout is inflated without attaching to the container. init finds every widget
        // through activity.findViewById rather than through this returned view.
        return inflater.inflate(R.layout.fragment_daily_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.navigation_item_daily_report);

        // init runs after the title is set, once the view exists, so its findViewById lookups can
        // resolve.
        init();
    }

    /**
     * Call order matters here. Widgets and calendars must exist before updateLabelToday writes
     * labels and seeds the dates. The listeners must be assigned before any button can open a
     * picker, because the picker methods pass date1, date2 and date3 directly.
     */
    private void init(){
        activity = getActivity();
        // Toasts and colours use the application context. Dialogs need the activity or a themed
        // wrapper of it.
        context = getActivity().getApplicationContext();
        contextSamsung = getActivity();

        // These resets are overwritten to true by updateLabelToday a few steps later, so the
        // screen starts with a valid today-to-today range.
        mIsDateSet1 = false;
        mIsDateSet2 = false;
        mIsDateSet3 = false;
        mIsDateProper1 = false;
        mIsDateProper2 = false;

        selectedChoice = "";

        spnChoice = (Spinner) activity.findViewById(R.id.spinner_choice);
        pl = (Spinner) activity.findViewById(R.id.dailyreprint_player_list);
        sr = (Spinner) activity.findViewById(R.id.spinner_choice_spr);
        btnReprint = (Button) activity.findViewById(R.id.btnreprint);

        edId1 = (EditText) activity.findViewById(R.id.ed_id_1);
        edId2 = (EditText) activity.findViewById(R.id.ed_id_2);
        edbid = (EditText) activity.findViewById(R.id.txt_selected_bid);
        ednumber = (EditText) activity.findViewById(R.id.txt_selected_number);
        edphone = (EditText) activity.findViewById(R.id.txt_selected_phone);

        // All calendars start at the current instant. updateLabelToday zeroes only the time fields
        // of myCalendar1. myCalendar2 and 3 only matter for their year, month and day until a date
        // is picked.
        myCalendar1 = Calendar.getInstance();
        myCalendar2 = Calendar.getInstance();
        myCalendar3 = Calendar.getInstance();
        newCalenderToday = Calendar.getInstance();

        btnFrom = (Button) activity.findViewById(R.id.btn_date_picker_from);
        btnTo = (Button) activity.findViewById(R.id.btn_date_picker_to);
        btnSelectDate = (Button) activity.findViewById(R.id.btn_date_picker);
        txtFrom = (TextView) activity.findViewById(R.id.txt_selected_date_from);
        txtTo = (TextView) activity.findViewById(R.id.txt_selected_date_to);
        txtSelectedDate = (TextView) activity.findViewById(R.id.txt_selected_date);

        llid = (LinearLayout) activity.findViewById(R.id.llId);
        llbid = (LinearLayout) activity.findViewById(R.id.llBid);
        llnumber = (LinearLayout) activity.findViewById(R.id.llNumber);
        llphone = (LinearLayout) activity.findViewById(R.id.llPhone);
        rlDate = (RelativeLayout) activity.findViewById(R.id.rlThirdSection);
        rlSecond = (RelativeLayout) activity.findViewById(R.id.rlSecondSection);
        rlThird2 = (RelativeLayout) activity.findViewById(R.id.rlThirdSection2);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);

        // This must follow the TextView lookups and calendar creation, and it must run before a
        // date listener compares dateSpecified2, because it is the only place the three Dates are
        // first assigned.
        updateLabelToday();

        // The "from" listener. It stores the picked day, marks it proper only when it is not after
        // "to", and can repair a previously inverted "to".
        date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // "Today" is recomputed at midnight on every pick. This keeps the limit a whole
                // day that compares equal to a "to" of today.
                newCalenderToday.set(Calendar.HOUR_OF_DAY, 0);
                newCalenderToday.set(Calendar.MINUTE, 0);
                newCalenderToday.set(Calendar.SECOND, 0);
                newCalenderToday.set(Calendar.MILLISECOND, 0);

                Date dateTodayLimit = newCalenderToday.getTime();

                // Time fields are zeroed before the date is set, so comparisons are by day only.
                // Picking the same day for from and to then compares equal and counts as proper.
                myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar1.set(Calendar.MINUTE, 0);
                myCalendar1.set(Calendar.SECOND, 0);
                myCalendar1.set(Calendar.MILLISECOND, 0);
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                dateSpecified1 = myCalendar1.getTime();
                // An inverted range still updates the label and the request string. The label
                // turns red and proper1 becomes false, which blocks the search until a later pick
                // fixes it.
                if (dateSpecified1.after(dateSpecified2)) {
                    updateLabel1();
                    txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                    mIsDateSet1 = true;
                    mIsDateProper1 = false;
                } else {
                    updateLabel1();
                    txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    mIsDateSet1 = true;
                    mIsDateProper1 = true;
                }

                // This repairs "to" only when "to" was flagged improper. The new "from" must be on
                // or before "to", and "to" must not be after today's midnight. Example: with from
                // on day 10 and to on day 8, to was red; picking from on day 5 turns to
                // accent-coloured and marks it proper.
                if (!mIsDateProper2){
                    if (dateSpecified1.before(dateSpecified2) || dateSpecified1.equals(dateSpecified2)){
                        if (dateSpecified2.before(dateTodayLimit) || dateSpecified2.equals(dateTodayLimit)){
                            txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                            mIsDateSet2 = true;
                            mIsDateProper2 = true;
                        }
                    }
                }
            }
        };

        // The "to" listener mirrors date1. It compares only against "from" and does not check "to"
        // against today.
        date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar2.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar2.set(Calendar.MINUTE, 0);
                myCalendar2.set(Calendar.SECOND, 0);
                myCalendar2.set(Calendar.MILLISECOND, 0);
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                dateSpecified2 = myCalendar2.getTime();
                // A "to" earlier than "from" is stored and shown in red with a toast. proper2
                // becomes false until fixed.
                if (dateSpecified2.before(dateSpecified1)) {
                    updateLabel2();
                    txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                    mIsDateSet2 = true;
                    mIsDateProper2 = false;
                } else {
                    updateLabel2();
                    txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    mIsDateSet2 = true;
                    mIsDateProper2 = true;
                }

                // If "from" had been flagged improper, a "to" on or after it marks "from" proper
                // again and recolours its label. No check against today is made here.
                if (!mIsDateProper1){
                    if (dateSpecified2.after(dateSpecified1) || dateSpecified2.equals(dateSpecified1)){
                        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        mIsDateSet1 = true;
                        mIsDateProper1 = true;
                    }
                }
            }
        };

        // The single-date listener does no comparison, so any picked day is accepted. The date is
        // zeroed to midnight like the others before it is formatted.
        date3 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar3.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar3.set(Calendar.MINUTE, 0);
                myCalendar3.set(Calendar.SECOND, 0);
                myCalendar3.set(Calendar.MILLISECOND, 0);
                myCalendar3.set(Calendar.YEAR, year);
                myCalendar3.set(Calendar.MONTH, monthOfYear);
                myCalendar3.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                dateSpecified3 = myCalendar3.getTime();

                updateLabel3();
                txtSelectedDate.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                mIsDateSet3 = true;
            }
        };

        // Every button routes through onClick, which dispatches by view id.
        btnReprint.setOnClickListener(this);
        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btnSelectDate.setOnClickListener(this);

        spnChoice.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        // Touching the choice spinner hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so the spinner still opens normally.
        spnChoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // Only agents get a player list. For non-agents pl is hidden, and onSearchDate skips the
        // player check, leaving playerName as "".
        if (Utility.getIsAgent(context)) {
            getPlayerListArray(context);
        } else {
            pl.setVisibility(View.GONE);
        }
    }

    /**
     * Spinner positions 0 to 5 map to the mode strings in order, so the entries in the spinner
     * resource must keep that order. rlDate holds the from/to range and rlSecond the text inputs.
     * rlThird2 holds the single date and is shown only for the modes whose query embeds
     * mDateBoFormat3 (id, number, phone). The bid mode sends no date.
     */
    class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){
            switch (pos){
                case 0:
                    selectedChoice = "nearest";
                    rlSecond.setVisibility(View.GONE);
                    rlDate.setVisibility(View.GONE);
                    llid.setVisibility(View.GONE);
                    llbid.setVisibility(View.GONE);
                    llnumber.setVisibility(View.GONE);
                    llphone.setVisibility(View.GONE);
                    rlThird2.setVisibility(View.GONE);
                    break;
                case 1:
                    selectedChoice = "date";
                    rlSecond.setVisibility(View.GONE);
                    rlDate.setVisibility(View.VISIBLE);
                    llid.setVisibility(View.GONE);
                    llbid.setVisibility(View.GONE);
                    llnumber.setVisibility(View.GONE);
                    llphone.setVisibility(View.GONE);
                    rlThird2.setVisibility(View.GONE);
                    break;
                case 2:
                    selectedChoice = "id";
                    rlSecond.setVisibility(View.VISIBLE);
                    rlDate.setVisibility(View.GONE);
                    edId1.requestFocus();
                    llid.setVisibility(View.VISIBLE);
                    rlThird2.setVisibility(View.VISIBLE);
                    llbid.setVisibility(View.GONE);
                    llnumber.setVisibility(View.GONE);
                    llphone.setVisibility(View.GONE);
                    break;
                case 3:
                    selectedChoice = "bid";
                    rlSecond.setVisibility(View.VISIBLE);
                    rlDate.setVisibility(View.GONE);
                    llid.setVisibility(View.GONE);
                    llbid.setVisibility(View.VISIBLE);
                    llnumber.setVisibility(View.GONE);
                    llphone.setVisibility(View.GONE);
                    edbid.requestFocus();
                    rlThird2.setVisibility(View.GONE);
                    break;
                case 4:
                    selectedChoice = "number";
                    rlSecond.setVisibility(View.VISIBLE);
                    rlDate.setVisibility(View.GONE);
                    llid.setVisibility(View.GONE);
                    llbid.setVisibility(View.GONE);
                    llnumber.setVisibility(View.VISIBLE);
                    llphone.setVisibility(View.GONE);
                    ednumber.requestFocus();
                    rlThird2.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    selectedChoice = "phone";
                    rlSecond.setVisibility(View.VISIBLE);
                    rlDate.setVisibility(View.GONE);
                    llid.setVisibility(View.GONE);
                    llbid.setVisibility(View.GONE);
                    llnumber.setVisibility(View.GONE);
                    llphone.setVisibility(View.VISIBLE);
                    edphone.requestFocus();
                    rlThird2.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Nothing changes here, so selectedChoice keeps its last value.
         */
        public void onNothingSelected(AdapterView<?> arg0){

        }
    }

    /**
     * Hides the keyboard, then opens the "from" picker.
     */
    private void onDatePickerFromClick(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

        // When a "from" exists, the dialog opens on it with no maximum date. Otherwise it opens on
        // today and is capped at the current time. Because updateLabelToday sets mIsDateSet1, the
        // first branch is the one normally taken.
        if (mIsDateSet1){
            if (isBrokenSamsungDevice()) {
                // On devices selected by isBrokenSamsungDevice, the dialog gets a Holo light
                // dialog theme through a ContextThemeWrapper around the activity.
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog datePickerDialog = new DatePickerDialog(contextSamsung, date1, myCalendar1.
                        get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } else {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date1, myCalendar1.
                        get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        }
        else {
            Calendar calendarNow = Calendar.getInstance(TimeZone.getDefault());
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog dpd = new DatePickerDialog(contextSamsung, date1, calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DATE));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            } else {
                DatePickerDialog dpd = new DatePickerDialog(activity, date1, calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DATE));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        }
    }

    /**
     * Opens the "to" picker. When a "to" already exists, the picker's minimum is the current
     * "from", so the dialog itself stops days before it.
     */
    private void onDatePickerToClick(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

        if (mIsDateSet2){
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog datePickerDialog = new DatePickerDialog(contextSamsung, date2, myCalendar2.
                        get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH));
                // The minimum is the millisecond value of dateSpecified1, which is midnight of the
                // "from" day, so "from" itself stays selectable.
                datePickerDialog.getDatePicker().setMinDate(dateSpecified1.getTime());
                datePickerDialog.show();
            } else {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date2, myCalendar2.
                        get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(dateSpecified1.getTime());
                datePickerDialog.show();
            }
        } else {
            // With no "to" yet, the dialog opens on today, capped at the current time and without
            // a minimum.
            Calendar max3 = Calendar.getInstance(TimeZone.getDefault());
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog dpd3 = new DatePickerDialog(contextSamsung, date2, max3.get(Calendar.YEAR), max3.get(Calendar.MONTH), max3.get(Calendar.DATE));
                dpd3.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd3.show();
            } else {
                DatePickerDialog dpd3 = new DatePickerDialog(activity, date2, max3.get(Calendar.YEAR), max3.get(Calendar.MONTH), max3.get(Calendar.DATE));
                dpd3.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd3.show();
            }
        }
    }
    /**
     * Opens the single-date picker for the id, number and phone modes. It hides the keyboard first
     * and reopens on the last picked day when one exists.
     */
    private void onDatePickerClick(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

        if (mIsDateSet3){
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog datePickerDialog = new DatePickerDialog(contextSamsung, date3, myCalendar3.
                        get(Calendar.YEAR), myCalendar3.get(Calendar.MONTH),
                        myCalendar3.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            } else {
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date3, myCalendar3.
                        get(Calendar.YEAR), myCalendar3.get(Calendar.MONTH),
                        myCalendar3.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        }
        else {
            Calendar max3 = Calendar.getInstance(TimeZone.getDefault());
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                new DatePickerDialog(contextSamsung, date2, max3.get(Calendar.YEAR), max3.get(Calendar.MONTH), max3.get(Calendar.DATE)).show();
            } else {
                new DatePickerDialog(activity, date2, max3.get(Calendar.YEAR), max3.get(Calendar.MONTH), max3.get(Calendar.DATE)).show();
            }
        }
    }

    private void SetSPR() {
        int sprPOS = sr.getSelectedItemPosition();

        Toast.makeText(context, sprPOS, Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows the "from" date as dd.MM.yyyy and stores its request form in mDateBoFormat1. Formats 1
     * and 3 give ddMMyyyy and formats 2 and 4 give yyyyMMdd. Any other value of Utility.getFormat
     * leaves the dotted display pattern in the request string.
     */
    private void updateLabel1() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtFrom.setText(sdf.format(myCalendar1.getTime()));

        switch (Utility.getFormat(context)) {
            case 1:
                myFormat = "ddMMyyyy";
                break;
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
        }

        sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateBoFormat1 = sdf.format(myCalendar1.getTime());
    }

    /**
     * Same as updateLabel1, for the "to" date: the label goes into txtTo and the request form into
     * mDateBoFormat2.
     */
    private void updateLabel2() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtTo.setText(sdf.format(myCalendar2.getTime()));

        switch (Utility.getFormat(context)) {
            case 1:
                myFormat = "ddMMyyyy";
                break;
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
        }

        sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateBoFormat2 = sdf.format(myCalendar2.getTime());
    }

    /**
     * Same as updateLabel1, for the single date: the label goes into txtSelectedDate and the
     * request form into mDateBoFormat3.
     */
    private void updateLabel3() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtSelectedDate.setText(sdf.format(myCalendar3.getTime()));

        switch (Utility.getFormat(context)) {
            case 1:
                myFormat = "ddMMyyyy";
                break;
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
        }

        sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateBoFormat3 = sdf.format(myCalendar3.getTime());
    }

    /**
     * Builds the player spinner from a comma-separated stored string and puts the please-select
     * entry first, at position 0. onSearchDate rejects position 0 as "no player". An empty stored
     * string splits into one empty element, giving a placeholder plus a blank entry. The blank
     * entry is caught by the isEmpty check.
     */
    public void getPlayerListArray(Context c) {
        String plStr = Utility.getPlayerList(c);
        String[] arrPl = plStr.split(",");

        List<String> list = new ArrayList<String>();

        list.add(getString(R.string.please_select));
        for (int j = 0; j < arrPl.length; j++){
            list.add(arrPl[j]);
        }

        // The spinner is looked up again here, so this method can also be called on its own with
        // any context.
        pl = (Spinner) activity.findViewById(R.id.dailyreprint_player_list);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, list);

        // The dropdown uses the platform's standard spinner item layouts for both the closed and
        // open views.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        pl.setAdapter(dataAdapter);
    }

    /**
     * Seeds a valid default range of today to today, and makes today the single date too. All
     * three labels show it in accent colour, all request strings are computed from it, and every
     * flag is set so a search can run at once.
     */
    private void updateLabelToday() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
        myCalendar1.set(Calendar.MINUTE, 0);
        myCalendar1.set(Calendar.SECOND, 0);
        myCalendar1.set(Calendar.MILLISECOND, 0);

        // All three Dates come from midnight of myCalendar1. myCalendar2 and 3 keep their unzeroed
        // times, but only their year, month and day are read until a pick overwrites them.
        dateSpecified1 = myCalendar1.getTime();
        dateSpecified2 = myCalendar1.getTime();
        dateSpecified3 = myCalendar1.getTime();

        txtFrom.setText(sdf.format(myCalendar1.getTime()));
        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        txtTo.setText(sdf.format(myCalendar1.getTime()));
        txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        txtSelectedDate.setText(sdf.format(dateSpecified3));
        txtSelectedDate.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        switch (Utility.getFormat(context)) {
            case 1:
                myFormat = "ddMMyyyy";
                break;
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
        }

        sdf = new SimpleDateFormat(myFormat, Locale.US);
        // All three request strings are the same today value until a picker changes one.
        mDateBoFormat1 = sdf.format(myCalendar1.getTime());
        mDateBoFormat2 = sdf.format(myCalendar1.getTime());
        mDateBoFormat3 = sdf.format(dateSpecified3);

        // With every flag true, the "nearest" and "date" modes work without any picker
        // interaction.
        mIsDateSet1 = true;
        mIsDateSet2 = true;
        mIsDateSet3 = true;
        mIsDateProper1 = true;
        mIsDateProper2 = true;
    }

    /**
     * These listeners are assigned in init. They are null before init runs, and the picker methods
     * pass them straight to the dialogs.
     */
    DatePickerDialog.OnDateSetListener date1;
    DatePickerDialog.OnDateSetListener date2;
    DatePickerDialog.OnDateSetListener date3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date_picker_from:
                onDatePickerFromClick();
                break;
            case R.id.btn_date_picker_to:
                onDatePickerToClick();
                break;
            case R.id.btn_date_picker:
                onDatePickerClick();
                break;
            case R.id.btnreprint:
                onSearchClick();
                break;
        }
    }

    /**
     * Hides the keyboard and requires connectivity through Utility.isOnline before building any
     * request. When offline it only shows a toast.
     */
    private void onSearchClick(){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            onSearchDate();
        }
    }

    /**
     * Gates on the flags first. Missing dates give the empty-date toast and an inverted range
     * gives the wrong-date toast. Only then does it lock the button and build the request.
     */
    private void onSearchDate(){
        if (mIsDateSet1 && mIsDateSet2 && mIsDateSet3){
            if (mIsDateProper1 && mIsDateProper2){

                // The button is disabled and relabelled while the request runs. Every early return
                // below and both network callbacks restore these three states.
                progressBar.setVisibility(View.VISIBLE);
                btnReprint.setEnabled(false);
                btnReprint.setText(getString(R.string.btn_login_wait));

                // Fields left empty stay "" in the request. This applies, for example, to
                // playerName for non-agents.
                String baseUrl = "";
                String formatType = "";
                String userId = "";
                String userPass = "";
                String typeProduct = "";
                String typeSearch = "";
                String versionName = "";
                String unixTime = "";
                String playerName = "";

                String searchTypeValue = "";
                try {
                    baseUrl = Utility.getBaseUrl(context);
                    formatType = String.valueOf(Utility.getFormat(context));
                    userId = Utility.getUserID(context);
                    // The password field is an MD5 of the MD5 of the stored password, a dot, the
                    // current unix time, a dot and the secret key, all joined as strings.
                    unixTime = Utility.getUnixTime();
                    userPass = MD5EncodeHelper.md5(MD5EncodeHelper.md5(Utility.
                            getUserPassword(context)) + "." + unixTime + "." + Utility.getSecretKey());
                    versionName = Utility.getVersionName(context);
                    typeProduct = Utility.getTypeDailyReport();

                    // The position of sr maps as follows: 0 sends "0", 1 sends "2" and 2 sends
                    // "1". Any other position leaves searchTypeValue as "".
                    searchType = sr.getSelectedItemPosition();

                    if (searchType == 0){
                        searchTypeValue = "0";
                    } else if (searchType == 1){
                        searchTypeValue = "2";
                    } else if (searchType == 2){
                        searchTypeValue = "1";
                    }

                    // typeSearch takes these shapes. Nearest is "D". Date is "D" plus from, "*",
                    // then to. Id is "D" plus the single date, "+,", then id1, with "*" and id2
                    // appended when both are filled. Number and phone are "D" plus the date, "+",
                    // then the input. Bid is the raw text alone.
                    if (selectedChoice.equals("nearest")) {
                        typeSearch = "D";
                        passSelected = 1;
                    }
                    else if (selectedChoice.equals("date")) {
                        typeSearch = "D" + mDateBoFormat1  + "*" + mDateBoFormat2;
                        passSelected = 2;
                    }
                    else if (selectedChoice.equals("id")) {
                        String id1 = edId1.getText().toString();
                        String id2 = edId2.getText().toString();
                        // The id mode needs the first id. If only the second id is filled, or
                        // neither is, the code restores the button and shows the empty-field
                        // toast.
                        if (Utility.isEditTextFill(id1) && Utility.isEditTextFill(id2)){
                            typeSearch = "D" + mDateBoFormat3 + "+," + id1 + "*" + id2;
                            passSelected = 3;
                        } else if (Utility.isEditTextFill(id1) && !Utility.isEditTextFill(id2)) {
                            typeSearch = "D" + mDateBoFormat3 + "+," + id1;
                            passSelected = 3;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else if (selectedChoice.equals("bid")) {
                        if (Utility.isEditTextFill(edbid.getText().toString())){
                            typeSearch = edbid.getText().toString();
                            // Bid, number and phone inputs are cleared once read, so a repeat
                            // search needs the value typed again. The id fields are not cleared.
                            edbid.setText("");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        passSelected = 4;
                    }
                    else if (selectedChoice.equals("number")) {
                        if (Utility.isEditTextFill(ednumber.getText().toString())){
                            typeSearch = "D" + mDateBoFormat3 + "+" + ednumber.getText().toString();
                            ednumber.setText("");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        passSelected = 5;
                    }
                    else if (selectedChoice.equals("phone")) {
                        if (Utility.isEditTextFill(edphone.getText().toString())){
                            typeSearch = "D" + mDateBoFormat3 + "+" + edphone.getText().toString();
                            edphone.setText("");
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        passSelected = 6;
                    }

                    // For agents a real player must be chosen. An empty entry or the placeholder
                    // at position 0 stops the search with the select-player toast.
                    boolean isAgent = Utility.getIsAgent(context);

                    if (isAgent) {
                        String playerSelected = pl.getSelectedItem().toString();
                        if (playerSelected.isEmpty()){
                            //SELECT PLAYER!
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (pl.getSelectedItemPosition() == 0){
                                //PLAYER NOT SPECIFIED
                                progressBar.setVisibility(View.GONE);
                                btnReprint.setEnabled(true);
                                btnReprint.setText(getString(R.string.btn_search));
                                Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                String player_name = pl.getSelectedItem().toString();
                                // Only the text before the first whitespace is sent. For example,
                                // "alpha  (3)" splits on "\\s+" and yields "alpha".
                                String[] parts = player_name.split("\\s+");
                                String selectedPlayerName = parts[0];

                                playerName = selectedPlayerName;
                            }
                        }
                    }
                } catch (Exception e){
                    // Any exception here is only printed. Execution continues to the request with
                    // whatever values were assigned before the failure.
                    e.printStackTrace();
                }

                // The base URL is switched before the service is obtained. The service is fetched
                // after the change, so the request uses the URL just set.
                ServiceGenerator.changeApiBaseUrl(baseUrl);

                reprintService = ServiceGenerator.getReprintService(ReprintService.class);

                Call<ResponseBody> callReprintSearch = reprintService.onSearchReprint(
                        formatType, userId, userPass, typeProduct, typeSearch, versionName, unixTime, playerName, searchTypeValue);
                // The request runs asynchronously. Retrofit delivers these callbacks on Android's
                // main thread, so they can touch the views directly.
                callReprintSearch.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);
                        btnReprint.setEnabled(true);
                        btnReprint.setText(context.getString(R.string.btn_search));

                        // Only HTTP 200 counts as success. Any other code keeps the user here and
                        // shows a toast with the code appended.
                        if (response.code() == 200) {
                            try {
                                // The whole body is read as one string, which can be done only
                                // once, and passed with passSelected to DailyReportActivity. If
                                // reading throws an IOException, it is only printed and no screen
                                // opens.
                                String searchSliprResponse = response.body().string();
                                Bundle bundle = new Bundle();
                                bundle.putString("response_body", searchSliprResponse);
                                bundle.putInt("response_body_int", passSelected);
                                Intent intent = new Intent(activity, DailyReportActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code() , Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        btnReprint.setEnabled(true);
                        btnReprint.setText(context.getString(R.string.btn_search));
                        // Transport failures show the throwable's string form after the message
                        // and leave the form as entered.
                        Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t , Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inclusive on both ends. With min 21 and max 22, SDK 21 and SDK 22 both return true.
     */
    private static boolean isBetweenAndroidVersions(int min, int max){
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    // Samsung devices on Android 5.0-5.1 get a Holo-themed date picker dialog
    private static boolean isBrokenSamsungDevice(){
        // Matching is case-insensitive, so any capitalisation of the manufacturer string matches.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")) && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
