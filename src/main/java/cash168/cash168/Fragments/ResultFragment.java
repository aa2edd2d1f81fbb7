/*
 * Shows a screen where the user picks a date and toggles ten lettered checkboxes plus a select-all
 * box, then sends a search request and opens ResultActivity with the raw reply. init finds every
 * widget and attaches every listener once the view exists. Each checkbox change is written
 * straight to Utility preferences, while the date listener and the two label helpers keep
 * myCalendar, mDateBoFormat and the two date flags in step. onSearchClick reads those flags and
 * mDateBoFormat, builds a hashed request through ResultService and restores the button in either
 * callback. onClick routes the three clickable views to their handlers.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.ResultActivity;
import cash168.cash168.R;
import cash168.cash168.Services.ResultService;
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

/**
 * Acts as its own click listener, so btnResult, btnDatePicker and chBoxSelectAll share one
 * dispatch in onClick; widgets are found through the host activity's findViewById rather than
 * through the inflated root view.
 */
public class ResultFragment extends FontSizeFragment implements View.OnClickListener {
    /**
     * False when the chosen day lies after the current moment; onSearchClick refuses to send while
     * it is false.
     */
    private boolean mIsDateProper;
    /**
     * True once a date has been shown; updateLabelToday sets it during init, so it is already true
     * before the first click.
     */
    private boolean mIsDateSet;
    /**
     * Read once in init from Utility; while false, every checkbox change also stores the
     * result-side flag, so a later init restores the saved boxes instead of the defaults.
     */
    private boolean mIsSideSet;
    /**
     * Date string sent to the server after a D prefix, laid out according to Utility.getFormat;
     * updateLabel and updateLabelToday rewrite it together with the label.
     */
    private String mDateBoFormat;

    Context context;
    Activity activity;
    Button btnDatePicker, btnResult;
    TextView txtDateSelected;
    ProgressBar progressBar;
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxN, chBoxL, chBoxG, chBoxSelectAll;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Holds the selected day; the picker listener zeroes its time fields so comparisons use
     * midnight, and both label helpers format from it.
     */
    Calendar myCalendar;
    ResultService resultService;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child widgets are looked up later in
        // init.
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.navigation_item_result);

        // Runs here rather than in onCreateView because init needs the widgets to exist before it
        // can find them by id.
        init();
    }

    private void init() {
        activity = getActivity();
        // The application context is what the preferences, colours and toasts use inside the
        // listeners and network callbacks below.
        context = getActivity().getApplicationContext();
        mIsDateSet = false;
        mIsDateProper = false;
        // Decides further down whether the boxes start from defaults or from saved values.
        mIsSideSet = Utility.isResultSideChecked(context);
        myCalendar = Calendar.getInstance();

        btnDatePicker = (Button) activity.findViewById(R.id.btn_date_picker);
        btnResult = (Button) activity.findViewById(R.id.btnresult);
        txtDateSelected = (TextView) activity.findViewById(R.id.txt_selected_date);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);

        chBoxM = (CheckBox) activity.findViewById(R.id.chbox_M);
        chBoxP = (CheckBox) activity.findViewById(R.id.chbox_P);
        chBoxT = (CheckBox) activity.findViewById(R.id.chbox_T);
        chBoxS = (CheckBox) activity.findViewById(R.id.chbox_S);
        chBoxB = (CheckBox) activity.findViewById(R.id.chbox_B);
        chBoxK = (CheckBox) activity.findViewById(R.id.chbox_K);
        chBoxW = (CheckBox) activity.findViewById(R.id.chbox_W);
        chBoxN = (CheckBox) activity.findViewById(R.id.chbox_N);
        chBoxL = (CheckBox) activity.findViewById(R.id.chbox_L);
        chBoxG = (CheckBox) activity.findViewById(R.id.chbox_G);
        chBoxSelectAll = (CheckBox) activity.findViewById(R.id.chbox_select_all);

        // All ten box listeners follow one pattern: save the box state, clear select-all when the
        // box is unchecked so it no longer shows every box as on, and store the result-side flag
        // if the fragment started without saved state. Clearing select-all here is programmatic,
        // so only its checked-change listener runs, not onSelectAllCheck, and the other boxes keep
        // their states.
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setM(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setP(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setT(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setS(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setB(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setK(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setW(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setN(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setL(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );
        chBoxG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                              @Override
                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                  Utility.setG(context, isChecked);
                                                  if (!isChecked)
                                                      chBoxSelectAll.setChecked(false);
                                                  if (!mIsSideSet)
                                                      Utility.setResultSide(context, true);
                                              }
                                          }
        );

        // Only saves the select-all state. Spreading it to the ten boxes happens in
        // onSelectAllCheck through the click listener, so programmatic changes made by a box
        // listener never cascade.
        chBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          Utility.setSelectAll(context, isChecked);
                                                      }
                                                  }
        );

        // Listeners are attached before these calls, so the initial states get saved too. Without
        // saved state only M, P and T start checked, and each of those calls also stores the
        // result-side flag through its listener.
        if (!mIsSideSet) {
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        } else {
            // A listener fires only where the restored state differs from the current one, so
            // these calls write unchanged values back. Select-all is restored last, and restoring
            // it as false leaves the boxes alone because only a click cascades.
            chBoxM.setChecked(Utility.getM(context));
            chBoxP.setChecked(Utility.getP(context));
            chBoxT.setChecked(Utility.getT(context));
            chBoxS.setChecked(Utility.getS(context));
            chBoxB.setChecked(Utility.getB(context));
            chBoxK.setChecked(Utility.getK(context));
            chBoxW.setChecked(Utility.getW(context));
            chBoxN.setChecked(Utility.getN(context));
            chBoxL.setChecked(Utility.getL(context));
            chBoxG.setChecked(Utility.getG(context));
            chBoxSelectAll.setChecked(Utility.getSelectAll(context));
        }

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Time fields are zeroed first so the chosen day is compared at midnight; picking
                // today therefore counts as valid, because today's midnight is not after now.
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);
                myCalendar.set(Calendar.MILLISECOND, 0);
                // Taken with the current time of day and used as the upper bound for the check
                // below.
                Date todayDate = Calendar.getInstance().getTime();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // A future day still updates the label, but in red, and is marked set but
                // improper, so onSearchClick shows the wrong-date toast instead of sending.
                if (myCalendar.getTime().after(todayDate)) {
                    updateLabel();
                    txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                    mIsDateSet = true;
                    mIsDateProper = false;
                } else {
                    // A past or current day gets the normal colour and both flags true, so the
                    // next search may send.
                    updateLabel();
                    txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    mIsDateSet = true;
                    mIsDateProper = true;
                }
            }

        };
        // Fills the label with today's date during init and marks it valid, so a search works
        // without ever opening the picker.
        updateLabelToday();

        btnResult.setOnClickListener(this);
        btnDatePicker.setOnClickListener(this);
        // Select-all gets a click listener on top of its checked-change listener; onClick routes
        // it to onSelectAllCheck, so only user clicks cascade to the other boxes.
        chBoxSelectAll.setOnClickListener(this);
    }

    /**
     * Produces two forms of myCalendar: the label always uses dd.MM.yyyy with dots, while
     * mDateBoFormat follows Utility.getFormat. Formats 2 and 4 give eight digits with the year
     * first, and 1 and 3 give eight digits with the day first. Any other value leaves myFormat at
     * dd.MM.yyyy, so the request string then keeps the dots.
     */
    private void updateLabel() {
        String myFormat = "dd.MM.yyyy";
        // Locale.US keeps the output digits ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtDateSelected.setText(sdf.format(myCalendar.getTime()));
        switch (Utility.getFormat(context)) {
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
            case 1:
                myFormat = "ddMMyyyy";
                break;
        }
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateBoFormat = sdf.format(myCalendar.getTime());
    }

    /**
     * Same formatting as updateLabel, plus the accent colour and both flags set to true; it is
     * called only from init, where myCalendar still holds the current moment.
     */
    private void updateLabelToday() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtDateSelected.setText(sdf.format(myCalendar.getTime()));
        txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        switch (Utility.getFormat(context)) {
            case 2:
                myFormat = "yyyyMMdd";
                break;
            case 3:
                myFormat = "ddMMyyyy";
                break;
            case 4:
                myFormat = "yyyyMMdd";
                break;
            case 1:
                myFormat = "ddMMyyyy";
                break;
        }
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        mDateBoFormat = sdf.format(myCalendar.getTime());
        mIsDateSet = true;
        mIsDateProper = true;
    }

    /**
     * Checks run in order: connectivity, then that a date exists, then that it is not in the
     * future. Each failure shows its own toast and sends nothing.
     */
    private void onSearchClick() {
        if (Utility.isOnline(activity)) {
            if (mIsDateSet) {
                if (mIsDateProper) {
                    // The spinner appears and the button is disabled so a second tap cannot queue
                    // a duplicate request; both callbacks below undo this.
                    progressBar.setVisibility(View.VISIBLE);
                    btnResult.setEnabled(false);
                    btnResult.setText(getString(R.string.btn_login_wait));

                    String retMD5LP = "";
                    String retType = "";
                    String retDate = "";
                    String retFormat = "";
                    String retAPPName = "";
                    String retUnixTm = "";
                    String retUserID = "";
                    String retbaseURL = "";
                    // If a hashing call throws, every field assigned after it stays an empty
                    // string, and the request below is still sent with those values.
                    try {
                        retbaseURL = Utility.getBaseUrl(context);
                        retFormat = String.valueOf(Utility.getFormat(context));
                        retUserID = Utility.getUserID(context);
                        retUnixTm = Utility.getUnixTime();
                        // MD5 of the stored password is joined by dots with the unix time and the
                        // key from Utility, and the result is hashed again; the same retUnixTm
                        // value is also sent as its own parameter.
                        retMD5LP = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + retUnixTm + "." + Utility.getSecretKey());
                        retType = Utility.getTypeResult();
                        // The D is placed in front of the string chosen in updateLabel, giving for
                        // example D followed by eight digits.
                        retDate = "D" + mDateBoFormat;
                        retAPPName = Utility.getVersionName(context);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The base URL read from Utility above is applied before the service is
                    // fetched; keep these two calls in this order.
                    ServiceGenerator.changeApiBaseUrl(retbaseURL);
                    resultService = ServiceGenerator.getResultService(ResultService.class);

                    // enqueue runs the call asynchronously; on Android, Retrofit delivers these
                    // callbacks on the main thread, which is why they can update the views
                    // directly.
                    resultService.onSearchResult(retFormat, retUserID, retMD5LP, retType, retDate, retAPPName, retUnixTm).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
                            // Progress bar and button are restored first, so they recover whatever
                            // the status code is.
                            progressBar.setVisibility(View.GONE);
                            btnResult.setEnabled(true);
                            btnResult.setText(context.getString(R.string.btn_search));
                            int statusCode = resp.code();
                            if (statusCode == 200) {
                                try {
                                    // string() reads the whole body once; the text is passed to
                                    // ResultActivity unparsed, under the response_body extra.
                                    String temp = resp.body().string();

                                    Bundle b = new Bundle();
                                    b.putString("response_body", temp);
                                    Intent intent = new Intent(activity, ResultActivity.class);
                                    intent.putExtras(b);
                                    activity.startActivity(intent);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For any status other than 200, the numeric code is appended to
                                // the message; for example, 500 shows the message followed by 500.
                                Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + resp.code(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            btnResult.setEnabled(true);
                            btnResult.setText(context.getString(R.string.btn_search));
                            // Covers network or conversion failures; the throwable's toString is
                            // appended to the message.
                            Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches cap the picker at the present moment so future days cannot be chosen, and the
     * date listener still rechecks. With a date set, the picker opens on myCalendar; otherwise it
     * opens on today in the default time zone.
     */
    private void onDatePickerClick() {
        if (mIsDateSet) {
            DatePickerDialog pickerDialog = new DatePickerDialog(activity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = pickerDialog.getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            pickerDialog.show();
        } else {
            Calendar today = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog pickerDialog = new DatePickerDialog(activity, date, today
                    .get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
            DatePicker datePicker = pickerDialog.getDatePicker();
            datePicker.setMaxDate(System.currentTimeMillis());
            pickerDialog.show();
        }
    }


    /**
     * Runs only on a user click. Setting each box fires that box's checked-change listener, which
     * saves it. When unchecking, each box also sets select-all to false, which it already is, so
     * that listener does not fire again.
     */
    public void onSelectAllCheck(View view) {
        Boolean checked = ((CheckBox) view).isChecked();
        Utility.setSelectAll(context, checked);

        chBoxM.setChecked(checked);
        chBoxP.setChecked(checked);
        chBoxT.setChecked(checked);
        chBoxS.setChecked(checked);
        chBoxB.setChecked(checked);
        chBoxK.setChecked(checked);
        chBoxW.setChecked(checked);
        chBoxN.setChecked(checked);
        chBoxL.setChecked(checked);
        chBoxG.setChecked(checked);
        // Mirrors the box listeners: a first bulk change on a fragment without saved state also
        // records the result side.
        if (!mIsSideSet)
            Utility.setResultSide(context, true);
    }

    @Override
    public void onClick(View v) {
        // The id is compared against the three views registered in init; clicks from any other
        // view fall through and are ignored.
        switch (v.getId()) {
            case R.id.btnresult:
                onSearchClick();
                break;
            case R.id.chbox_select_all:
                onSelectAllCheck(v);
                break;
            case R.id.btn_date_picker:
                onDatePickerClick();
                break;

        }
    }
}
