/*
 * Drives a reprint search screen: the user picks a search mode, fills in dates or identifiers, and
 * the code sends one request whose response is passed to another activity. init finds the views,
 * builds three date listeners and sets every date to today. The mode spinner's selection fixes
 * selectedChoice and which inputs are visible. A press on the reprint button checks connectivity,
 * then onSearchDate checks the date flags and builds the request fields. It then sends the request
 * asynchronously; on status 200 it opens ReprintActivity with the body text and the mode number.
 * Shared fields carry the dates, flags and backend-formatted strings between the listeners and the
 * search.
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

import cash168.cash168.FragmentsActivity.ReprintActivity;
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
 * Fragment that receives all four button clicks through its own onClick, so each button's id must
 * have a case there.
 */
public class ReprintFragment extends FontSizeFragment implements View.OnClickListener {

    Button btnReprint, btnFrom, btnTo, btnSelectDate;
    EditText edId1, edId2, edbid, ednumber, edphone;
    Spinner pl, sr;
    Spinner spnChoice;
    /**
     * Date callbacks: date1 writes the "from" date, date2 the "to" date, date3 the single date
     * used by the id, number and phone searches.
     */
    DatePickerDialog.OnDateSetListener date1, date2, date3;
    /**
     * Hold the three picked dates; newCalenderToday is created once in init and reused for the
     * "today" comparison in date1.
     */
    Calendar myCalendar1, myCalendar2, myCalendar3, newCalenderToday;
    TextView txtFrom, txtTo, txtSelectedDate;
    /**
     * context is the application context, used for colours, toasts and system services;
     * contextSamsung is replaced by a themed wrapper each time a picker opens on the matching
     * devices.
     */
    Context context, contextSamsung;
    Activity activity;
    LinearLayout llid, llbid, llnumber, llphone;
    RelativeLayout rlDate, rlSecond, rlThird2;
    /**
     * One of "nearest", "date", "id", "bid", "number" or "phone", set by the mode spinner; it
     * stays "" until the spinner reports a selection, and then no branch in onSearchDate builds a
     * search string.
     */
    private String selectedChoice;
    ProgressBar progressBar;
    /**
     * Mode number 1 to 6 handed to ReprintActivity with the response body; it is set in
     * onSearchDate just before the request.
     */
    private int passSelected;

    ReprintService reprintService;

    /**
     * Midnight-normalised dates compared by the from/to listeners; all three start as today in
     * updateLabelToday.
     */
    Date dateSpecified1, dateSpecified2, dateSpecified3;
    /**
     * Raw position of the sr spinner, mapped to a backend code in onSearchDate.
     */
    private int searchType;
    /**
     * mIsDateSet flags record that a date exists; mIsDateProper1 and mIsDateProper2 record that
     * from is not after to. onSearchDate needs all three set flags and both proper flags true.
     */
    private boolean mIsDateSet1, mIsDateSet2, mIsDateSet3, mIsDateProper1, mIsDateProper2;
    /**
     * The picked dates rendered in the backend format chosen by Utility.getFormat, concatenated
     * into the search string.
     */
    private String mDateBoFormat1, mDateBoFormat2, mDateBoFormat3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_reprint,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the host activity's title with the reprint label whenever this view is created.
        getActivity().setTitle(R.string.navigation_item_reprint);

        init();
    }

    /**
     * Views are looked up through the activity rather than the fragment view, so the layout must
     * be reachable from the activity's hierarchy by the time this runs.
     */
    private void init() {
        activity = getActivity();
        context = getActivity().getApplicationContext();
        contextSamsung = getActivity();

        // Cleared here, but updateLabelToday below sets all of them back to true, so the screen
        // starts with a complete, valid date range.
        mIsDateSet1 = mIsDateSet2 = mIsDateSet3 = false;
        mIsDateProper1 = mIsDateProper2 = false;

        selectedChoice = "";
        spnChoice = (Spinner) activity.findViewById(R.id.spinner_choice);
        btnReprint = (Button) activity.findViewById(R.id.btnreprint);
        pl = (Spinner) activity.findViewById(R.id.reprint_player_list);
        sr = (Spinner) activity.findViewById(R.id.spinner_choice_spr);
        edId1 = (EditText) activity.findViewById(R.id.ed_id_1);
        edId2 = (EditText) activity.findViewById(R.id.ed_id_2);
        edbid = (EditText) activity.findViewById(R.id.txt_selected_bid);
        ednumber = (EditText) activity.findViewById(R.id.txt_selected_number);
        edphone = (EditText) activity.findViewById(R.id.txt_selected_phone);

        // Each Calendar starts at the current instant; the listeners and updateLabelToday later
        // zero its time fields.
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
        rlThird2  = (RelativeLayout) activity.findViewById(R.id.rlThirdSection2);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);

        // Must run after the calendars and the three date TextViews are assigned, because it reads
        // myCalendar1 and writes those labels.
        updateLabelToday();

        // Handles the "from" date: stores it, marks it red with a toast when it is later than the
        // "to" date, and may re-validate a "to" date that was previously wrong.
        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Today's midnight is recomputed on every pick so a stored "to" date can be
                // compared with it at day precision.
                newCalenderToday.set(Calendar.HOUR_OF_DAY, 0);
                newCalenderToday.set(Calendar.MINUTE, 0);
                newCalenderToday.set(Calendar.SECOND, 0);
                newCalenderToday.set(Calendar.MILLISECOND, 0);
                Date dateToday = newCalenderToday.getTime();

                // Time fields are zeroed so two picks of the same day compare as equal; the stored
                // hour from Calendar.getInstance would otherwise make them differ.
                myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar1.set(Calendar.MINUTE, 0);
                myCalendar1.set(Calendar.SECOND, 0);
                myCalendar1.set(Calendar.MILLISECOND, 0);
                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateSpecified1 = myCalendar1.getTime();

                // Example: to = day 10, from picked as day 12, gives after() true, so the label
                // turns red and mIsDateProper1 becomes false; the flag still records that a date
                // was set.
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

                // A "to" date that was marked wrong is turned valid again once the new "from" is
                // on or before it and the "to" date is not in the future.
                if (!mIsDateProper2) {
                    if ((dateSpecified1.before(dateSpecified2) || dateSpecified1.equals(dateSpecified2)) &&
                            (dateSpecified2.before(dateToday) || dateSpecified2.equals(dateToday))) {
                        txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        mIsDateSet2 = true;
                        mIsDateProper2 = true;
                    }
                }

            }
        };

        // Handles the "to" date symmetrically: red with a toast when it is before "from",
        // otherwise accent colour and valid.
        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar2.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar2.set(Calendar.MINUTE, 0);
                myCalendar2.set(Calendar.SECOND, 0);
                myCalendar2.set(Calendar.MILLISECOND, 0);
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateSpecified2 = myCalendar2.getTime();

                // Example: from = day 12, then to picked as day 15, is not before, so
                // mIsDateProper2 becomes true; the block below then also clears a red "from".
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

                // Unlike date1 there is no check against today here, since the "to" picker may
                // already restrict its range.
                if (!mIsDateProper1) {
                    if (dateSpecified2.after(dateSpecified1) || dateSpecified2.equals(dateSpecified1)) {
                        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        mIsDateSet1 = true;
                        mIsDateProper1 = true;
                    }
                }

            }
        };

        // Handles the single date for the id, number and phone modes; it has no range to validate,
        // so the label always turns accent colour.
        date3 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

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

        // All four buttons share onClick, which dispatches on the view id.
        btnReprint.setOnClickListener(this);
        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btnSelectDate.setOnClickListener(this);

        //Spinner Listener
        spnChoice.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        // Hides the soft keyboard when the mode spinner is touched, so an open EditText keyboard
        // does not cover the dropdown.
        spnChoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens
                // normally.
                return false;
            }
        });

        // The player spinner is filled only for agents; for other users it is hidden and
        // onSearchDate sends an empty player value.
        if (Utility.getIsAgent(context)) {
            getPlayerListArray(context);
        } else {
            pl.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mode spinner position to selectedChoice and shows only the inputs that mode uses;
     * positions outside 0 to 5 change nothing.
     */
    class CustomOnItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // rlThird2 is shown for id, number and phone, which all append mDateBoFormat3, and
            // hidden for bid, which sends only the typed value.
            switch (pos) {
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
                    // Focus moves to the first input of the chosen mode so the user can type at
                    // once.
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
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Hides the keyboard first, then blocks the search with a toast when Utility.isOnline reports
     * no connection.
     */
    private void onSearchClick() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            onSearchDate();
        }
    }

    /**
     * Opens the "from" picker at the stored date when one exists; otherwise it opens at today and
     * caps selection at the current time.
     */
    private void onDatePickerFromClick() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // After init this flag is true, so the picker reopens on the date last shown in txtFrom.
        if (mIsDateSet1) {
            if (isBrokenSamsungDevice()) {
                // On devices matched by isBrokenSamsungDevice the dialog is built on a Holo Light
                // dialog theme wrapper instead of the activity's own theme.
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH));

                mDatePicker.show();
            } else {
                new DatePickerDialog(activity, date1, myCalendar1
                        .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                        myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
            }
        } else {
            // Calendar for the default time zone, used only to seed the dialog's initial year,
            // month and day.
            Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());

            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date1, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH));

                // setMaxDate takes epoch milliseconds, so today is the last selectable day.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            } else {
                DatePickerDialog mDatePicker = new DatePickerDialog(activity, date1, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        }
    }

    /**
     * Opens the "to" picker; when a "to" date exists, the "from" date is set as the minimum so an
     * earlier day cannot be picked.
     */
    private void onDatePickerToClick() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (mIsDateSet2) {
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH));

                // dateSpecified1 is midnight of the "from" day, so that day itself remains
                // selectable.
                mDatePicker.getDatePicker().setMinDate(dateSpecified1.getTime());
                mDatePicker.show();
            } else {
                DatePickerDialog mDatePicker = new DatePickerDialog(activity, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH));

                mDatePicker.getDatePicker().setMinDate(dateSpecified1.getTime());
                mDatePicker.show();
            }
        } else {
            Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());

            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date2, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            } else {
                DatePickerDialog mDatePicker = new DatePickerDialog(activity, date2, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        }
    }

    /**
     * Opens the single-date picker at the stored date, or at today when none is stored; neither
     * branch limits the range.
     */
    private void onDatePickerClick() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // After init mIsDateSet3 is true, so this branch seeds the dialog from myCalendar3.
        if (mIsDateSet3) {
            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date3, myCalendar3
                        .get(Calendar.YEAR), myCalendar3.get(Calendar.MONTH),
                        myCalendar3.get(Calendar.DAY_OF_MONTH));

                mDatePicker.show();
            } else {
                new DatePickerDialog(activity, date3, myCalendar3
                        .get(Calendar.YEAR), myCalendar3.get(Calendar.MONTH),
                        myCalendar3.get(Calendar.DAY_OF_MONTH)).show();
            }
        } else {
            // Fallback that seeds the dialog from the current date.
            Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());

            if (isBrokenSamsungDevice()) {
                contextSamsung = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                DatePickerDialog mDatePicker = new DatePickerDialog(contextSamsung, date2, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH));

                mDatePicker.show();
            } else {
                new DatePickerDialog(activity, date2, currentDate
                        .get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        }
    }

    /**
     * Writes the "from" date twice: for display as dd.MM.yyyy and for the request in the backend
     * format kept in mDateBoFormat1.
     */
    private void updateLabel1() {
        String myFormat = "dd.MM.yyyy";
        String backendFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtFrom.setText(sdf.format(myCalendar1.getTime()));

        //for backend
        switch (Utility.getFormat(context)) {
            case 1:
                backendFormat = "ddMMyyyy";
                break;

            case 2:
                backendFormat = "yyyyMMdd";
                break;

            case 3:
                backendFormat = "ddMMyyyy";
                break;

            case 4:
                backendFormat = "yyyyMMdd";
                break;
        }
        // Formats 1 and 3 give ddMMyyyy and formats 2 and 4 give yyyyMMdd; any other value keeps
        // the dotted dd.MM.yyyy default.
        SimpleDateFormat customFormat = new SimpleDateFormat(backendFormat, Locale.US);
        mDateBoFormat1 = customFormat.format(myCalendar1.getTime());
    }

    /**
     * Same as updateLabel1 for the "to" date; result goes to txtTo and mDateBoFormat2.
     */
    private void updateLabel2() {
        String myFormat = "dd.MM.yyyy";
        String backendFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtTo.setText(sdf.format(myCalendar2.getTime()));

        //for backend
        switch (Utility.getFormat(context)) {
            case 1:
                backendFormat = "ddMMyyyy";
                break;

            case 2:
                backendFormat = "yyyyMMdd";
                break;

            case 3:
                backendFormat = "ddMMyyyy";
                break;

            case 4:
                backendFormat = "yyyyMMdd";
                break;
        }
        SimpleDateFormat customFormat = new SimpleDateFormat(backendFormat, Locale.US);
        mDateBoFormat2 = customFormat.format(myCalendar2.getTime());
    }

    /**
     * Same as updateLabel1 for the single date; result goes to txtSelectedDate and mDateBoFormat3.
     */
    private void updateLabel3() {
        String myFormat = "dd.MM.yyyy";
        String backendFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtSelectedDate.setText(sdf.format(myCalendar3.getTime()));

        //for backend
        switch (Utility.getFormat(context)) {
            case 1:
                backendFormat = "ddMMyyyy";
                break;

            case 2:
                backendFormat = "yyyyMMdd";
                break;

            case 3:
                backendFormat = "ddMMyyyy";
                break;

            case 4:
                backendFormat = "yyyyMMdd";
                break;
        }
        SimpleDateFormat customFormat = new SimpleDateFormat(backendFormat, Locale.US);
        mDateBoFormat3 = customFormat.format(myCalendar3.getTime());
    }

    /**
     * Sets the from, to and single dates to today's midnight, shows them in accent colour, fills
     * all three backend strings and marks every date as set and proper.
     */
    private void updateLabelToday() {
        String myFormat = "dd.MM.yyyy";
        String backendFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Only myCalendar1 is normalised; myCalendar2 and myCalendar3 keep the current time until
        // their pickers run.
        myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
        myCalendar1.set(Calendar.MINUTE, 0);
        myCalendar1.set(Calendar.SECOND, 0);
        myCalendar1.set(Calendar.MILLISECOND, 0);
        // All three getTime calls return separate Date objects with the same value, so a later
        // change to one field does not affect the others.
        dateSpecified1 = myCalendar1.getTime();
        dateSpecified2 = myCalendar1.getTime();
        dateSpecified3 = myCalendar1.getTime();

        txtFrom.setText(sdf.format(myCalendar1.getTime()));
        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        txtTo.setText(sdf.format(myCalendar1.getTime()));
        txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        txtSelectedDate.setText(sdf.format(dateSpecified3));
        txtSelectedDate.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));


        //for backend
        switch (Utility.getFormat(context)) {
            case 1:
                backendFormat = "ddMMyyyy";
                break;

            case 2:
                backendFormat = "yyyyMMdd";
                break;

            case 3:
                backendFormat = "ddMMyyyy";
                break;

            case 4:
                backendFormat = "yyyyMMdd";
                break;
        }
        SimpleDateFormat customFormat = new SimpleDateFormat(backendFormat, Locale.US);

        mDateBoFormat1 = customFormat.format(myCalendar1.getTime());
        mDateBoFormat2 = customFormat.format(myCalendar1.getTime());
        mDateBoFormat3 = customFormat.format(dateSpecified3);

        // Leaves the screen searchable immediately: onSearchDate's flag checks pass without any
        // picker use.
        mIsDateSet1 = mIsDateSet2 = mIsDateSet3 = true;
        mIsDateProper1 = mIsDateProper2 = true;
    }

    /**
     * Routes button clicks by id; a view without a matching case does nothing.
     */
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
     * Validates state, builds the request parameters, sends the request asynchronously and
     * forwards a 200 response body to ReprintActivity.
     */
    private void onSearchDate() {
        String serverUrl, formatId, loginId,loginKey,reportType, searchString, selectVersionName, selectedUnixTime, selectedIsAgent, selectSearchType;

        // All three dates must have been set; otherwise a "date empty" toast is shown and nothing
        // is sent.
        if (mIsDateSet1 && mIsDateSet2 && mIsDateSet3) {
            // Both from/to flags must be valid even for modes that ignore the range, so a red
            // range blocks every search type.
            if(mIsDateProper1 && mIsDateProper2) {
                progressBar.setVisibility(View.VISIBLE);
                btnReprint.setEnabled(false);
                btnReprint.setText(getString(R.string.btn_login_wait));
                // Every parameter starts as "" so that values not reached before an exception are
                // still non-null when the request is built.
                serverUrl = formatId = loginId = loginKey = reportType = searchString = selectVersionName = selectedUnixTime = selectedIsAgent = selectSearchType = "";

                // Any exception in this block prints its stack trace and execution falls through
                // to the request with whatever values were assigned so far; the explicit returns
                // inside still stop the search.
                try {
                    serverUrl = Utility.getBaseUrl(context);
                    formatId = String.valueOf(Utility.getFormat(context));
                    loginId = Utility.getUserID(context);
                    selectedUnixTime = Utility.getUnixTime();
                    // Login key: MD5 of (MD5 of the stored password + "." + unix time + "." +
                    // Utility.getSecretKey()); the same unix time is also sent so both values
                    // match.
                    loginKey = MD5EncodeHelper.md5(MD5EncodeHelper.md5(Utility.getUserPassword(context)) + "." + selectedUnixTime + "." + Utility.getSecretKey());
                    selectVersionName = Utility.getVersionName(context);
                    reportType = Utility.getTypeReprint();

                    // the backend codes for the second and third search types are swapped
                    searchType = sr.getSelectedItemPosition();
                    if (searchType == 0) {
                        selectSearchType = "0";
                    } else if (searchType == 1) {
                        selectSearchType = "2";
                    } else if (searchType == 2) {
                        selectSearchType = "1";
                    }

                    // Each mode builds the search string and sets passSelected to a mode number
                    // from 1 to 6.
                    if (selectedChoice.equals("nearest")) {
                        searchString = "D";
                        passSelected = 1;
                    } else if (selectedChoice.equals("date")) {

                        // Example with format 1: both dates as eight digits ddMMyyyy, giving "D" +
                        // from + "*" + to.
                        searchString = "D" + mDateBoFormat1 + "*" + mDateBoFormat2;
                        passSelected = 2;
                    } else if (selectedChoice.equals("id")) {
                        String lastId = edId1.getText().toString();
                        String lastId2 = edId2.getText().toString();

                        // With both ids, e.g. "120" and "130", the string is "D" + date +
                        // "+,120*130"; with only the first it is "D" + date + "+,120".
                        if (Utility.isEditTextFill(lastId) && Utility.isEditTextFill(lastId2)) {
                            searchString = "D" + mDateBoFormat3 + "+," + lastId + "*" + lastId2;
                            passSelected = 3;
                        } else if (Utility.isEditTextFill(lastId) && !Utility.isEditTextFill(lastId2)) {
                            searchString = "D" + mDateBoFormat3 + "+," + lastId;
                            passSelected = 3;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else if (selectedChoice.equals("bid")) {
                        String bid = edbid.getText().toString();
                        if (Utility.isEditTextFill(bid)) {
                            // Bid mode sends the typed value alone, without "D" or a date, and
                            // clears the field before the request.
                            searchString = edbid.getText().toString();
                            edbid.setText("");
                            passSelected = 4;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else if (selectedChoice.equals("number")) {
                        String number = ednumber.getText().toString();
                        if (Utility.isEditTextFill(number)) {
                            // Number mode yields "D" + date + "+" + typed number; phone mode below
                            // uses the same shape.
                            searchString = "D" + mDateBoFormat3 + "+" + ednumber.getText().toString();
                            ednumber.setText("");
                            passSelected = 5;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (selectedChoice.equals("phone")) {
                        String number = edphone.getText().toString();
                        if (Utility.isEditTextFill(number)) {
                            searchString = "D" + mDateBoFormat3 + "+" + edphone.getText().toString();
                            edphone.setText("");
                            passSelected = 6;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_edittext_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Reset to empty here so non-agents always send an empty player value.
                    selectedIsAgent = "";
                    if (Utility.getIsAgent(context)) {
                        if (pl.getSelectedItem().toString().isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (pl.getSelectedItemPosition() == 0) {
                            progressBar.setVisibility(View.GONE);
                            btnReprint.setEnabled(true);
                            btnReprint.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only the first whitespace-separated token of the entry is sent, e.g.
                        // "abc 5" gives "abc".
                        selectedIsAgent = pl.getSelectedItem().toString().split("\\s+")[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The base URL is applied before the service is obtained, so the service uses the
                // current server address.
                ServiceGenerator.changeApiBaseUrl(serverUrl);
                reprintService = ServiceGenerator.getReprintService(ReprintService.class);

                // enqueue runs the call off the main thread and delivers both callbacks on the
                // main thread, where the views below can be updated.
                Call<ResponseBody> call = reprintService.onSearchReprint(formatId, loginId, loginKey, reportType, searchString, selectVersionName, selectedUnixTime, selectedIsAgent, selectSearchType);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);
                        btnReprint.setEnabled(true);
                        btnReprint.setText(context.getString(R.string.btn_search));
                        // Only status 200 opens the result screen; any other status shows a toast
                        // with the code appended.
                        if (response.code() == 200) {
                            String bodyResponse = null;
                            try {
                                // The body can be read once; its text is copied into the bundle so
                                // ReprintActivity receives a plain string.
                                bodyResponse = response.body().string();
                                Bundle dataBundle = new Bundle();
                                dataBundle.putString("response_body", bodyResponse);
                                // The mode number lets ReprintActivity tell how the search was
                                // made.
                                dataBundle.putInt("response_body_int", passSelected);

                                Intent intent = new Intent(activity, ReprintActivity.class);
                                intent.putExtras(dataBundle);
                                activity.startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Uses the application context's getString, which does not need the
                            // fragment to still be attached when the callback arrives.
                            Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        btnReprint.setEnabled(true);
                        btnReprint.setText(context.getString(R.string.btn_search));
                        Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Reached when at least one from/to flag is false, i.e. the range shown in red.
                Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached only if a date flag is false, which does not happen after init.
            Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True for a manufacturer string equal, ignoring case, to the fixed value and an API level in
     * the range checked by isBetweenAndroidVersions.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive, so with LOLLIPOP and LOLLIPOP_MR1 both API levels 21 and 22
     * match.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Fills the player spinner from the comma-separated list returned by Utility.getPlayerList,
     * with a "please select" entry first; empty items between commas become entries with empty
     * text.
     */
    public void getPlayerListArray(Context context) {
        String playerList = Utility.getPlayerList(context);
        String[] players = playerList.split(",");

        List<String> list = new ArrayList<String>();

        // Shifts every player by one position; onSearchDate treats position 0 as no selection.
        list.add(getString(R.string.please_select));
        for (int i = 0; i < players.length; i++) {
            list.add(players[i]);
        }

        // Looks the spinner up again, so the adapter goes to the current view even if this method
        // is called on its own.
        pl = (Spinner) activity.findViewById(R.id.reprint_player_list);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pl.setAdapter(dataAdapter);
    }
}
