/*
 * Lets the user choose a from/to date range and ask a server, through Retrofit, for either a
 * balance report or a downline list, then opens BalanceActivity with the raw JSON reply. init()
 * finds the views through the host activity, sets both calendars to today at midnight, and wires
 * the two date-set listeners, the spinner listener and the four button clicks. The date listeners
 * share four flags (set and proper for each end) and two server-format date strings held in
 * fields, which onSearchBalance reads; the balance request is sent only when all four flags are
 * true. Both requests build a hash from the MD5 of the stored password, a Unix time and
 * Utility.getSecretKey(), then switch ServiceGenerator's base URL before getting the service. Both
 * callbacks restore the progress bar and the button.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.BalanceActivity;
import cash168.cash168.R;
import cash168.cash168.Services.BalanceService;
import cash168.cash168.Services.DownlineService;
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
 * Acts as the click listener for all four buttons itself, so onClick tells them apart by view id.
 */
public class BalanceFragment extends FontSizeFragment implements View.OnClickListener {
    Activity activity;
    Context context;
    /**
     * Hold the From and To selections; each picker dialog reopens at its calendar's current day
     * once that date is marked as set.
     */
    Calendar myCalendar1, myCalendar2;
    /**
     * Snapshots of the two calendars, compared against each other in the listeners; dateSpecified1
     * also gives the To picker its minimum date.
     */
    Date dateSpecified1, dateSpecified2;

    Spinner spnChoice;
    Button btnFrom, btnTo, btnBalance, btnDownline;
    TextView txtFrom, txtTo;
    LinearLayout llbutton;
    RelativeLayout rlSecondSection, rlSecondSection2;
    ProgressBar progressBar;

    DatePickerDialog.OnDateSetListener date1, date2;
    /**
     * A "set" flag means that end of the range has a date, and a "proper" flag means From is not
     * after To; onSearchBalance sends nothing unless all four are true.
     */
    private boolean mIsDateSet1;
    private boolean mIsDateSet2;
    private boolean mIsDateProper1;
    private boolean mIsDateProper2;
    /**
     * The two dates formatted for the server, which onSearchBalance joins into date_range; they
     * change only through updateLabelToday, updateLabel1 and updateLabel2.
     */
    private String mDateBoFormat1, mDateBoFormat2;

    BalanceService balanceService;
    DownlineService downlineService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_balance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Đặt tiêu đề
        getActivity().setTitle(R.string.navigation_item_balance);
        //Thực hiện khởi tạo các giá trị
        init();
    }

    /**
     * Every view is looked up through the host activity rather than through the fragment's own
     * view, so these ids are resolved in the activity's whole view hierarchy.
     */
    private void init(){
        activity = getActivity();
        context = activity.getApplicationContext();

        spnChoice = (Spinner)activity.findViewById(R.id.spinner_choice);
        btnFrom = (Button)activity.findViewById(R.id.btn_date_picker_from);
        btnTo = (Button)activity.findViewById(R.id.btn_date_picker_to);
        btnBalance = (Button)activity.findViewById(R.id.btnbalance);
        btnDownline = (Button)activity.findViewById(R.id.btn_downline);
        txtFrom = (TextView)activity.findViewById(R.id.txt_selected_date_from);
        txtTo = (TextView)activity.findViewById(R.id.txt_selected_date_to);
        progressBar = (ProgressBar)activity.findViewById(R.id.progressBarMain);
        rlSecondSection = (RelativeLayout)activity.findViewById(R.id.rlSecondSection);
        rlSecondSection2 = (RelativeLayout)activity.findViewById(R.id.rlSecondSection2);
        llbutton = (LinearLayout)activity.findViewById(R.id.llbutton);

        // Both calendars start at the current instant, and updateLabelToday then cuts them to
        // midnight and sets all four flags to true.
        myCalendar1 = Calendar.getInstance();
        myCalendar2 = Calendar.getInstance();
        mIsDateSet1 = false;
        mIsDateSet2 = false;
        mIsDateProper1 = false;
        mIsDateProper2 = false;

        // Must run after the calendars exist and txtFrom/txtTo are found, because it writes both
        // labels and both server-format strings.
        updateLabelToday();

        date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //set time of calendar to hours:minute:seconds = 0:0:0
                myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar1.set(Calendar.MINUTE, 0);
                myCalendar1.set(Calendar.SECOND, 0);
                myCalendar1.set(Calendar.MILLISECOND, 0);

                myCalendar1.set(Calendar.YEAR, year);
                myCalendar1.set(Calendar.MONTH, monthOfYear);
                myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateSpecified1 = myCalendar1.getTime();
                // A From date later than To is still shown, in red with a toast, and is marked set
                // but not proper. For example, From on the 10th with To on the 5th of the same
                // month blocks the balance search.
                if(dateSpecified1.after(dateSpecified2) == true) {
                    updateLabel1();
                    txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                    mIsDateSet1 = true;
                    mIsDateProper1 = false;
                }
                else {
                    updateLabel1();
                    txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    mIsDateSet1 = true;
                    mIsDateProper1 = true;
                }
                // If To was flagged earlier, a new From on or before it clears that flag and turns
                // the To label back to the accent colour. For example, To on the 5th marked red,
                // then From changed to the 1st, makes both ends proper.
                if(mIsDateProper2 == false) {
                    if (dateSpecified1.before(dateSpecified2) || dateSpecified1.equals(dateSpecified2)) {
                        txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        mIsDateSet2 = true;
                        mIsDateProper2 = true;
                    }
                }
            }
        };
        date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //set time of calendar to hours:minute:seconds = 0:0:0
                myCalendar2.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar2.set(Calendar.MINUTE, 0);
                myCalendar2.set(Calendar.SECOND, 0);
                myCalendar2.set(Calendar.MILLISECOND, 0);

                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateSpecified2 = myCalendar2.getTime();
                // Mirrors the From listener: a To date earlier than From is shown in red with a
                // toast, marked set but not proper.
                if(dateSpecified2.before(dateSpecified1) == true){
                    updateLabel2();
                    txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
                    mIsDateSet2 = true;
                    mIsDateProper2 = false;
                }
                else {
                    updateLabel2();
                    txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    mIsDateSet2 = true;
                    mIsDateProper2 = true;
                }
                // A new To on or after an earlier bad From clears the From flag, so fixing either
                // end can make the whole range valid again.
                if (mIsDateProper1 == false) {
                    if (dateSpecified2.after(dateSpecified1) || dateSpecified2.equals(dateSpecified1)) {
                        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        mIsDateSet1 = true;
                        mIsDateProper1 = true;
                    }
                }
            }
        };

        // Spinner choices switch which section and buttons are visible; see
        // CustomOnItemSelectedListener.
        spnChoice.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btnBalance.setOnClickListener(this);
        btnDownline.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_date_picker_from:
                onDatePickerFromClick();
                break;
            case R.id.btn_date_picker_to:
                onDatePickerToClick();
                break;
            case R.id.btnbalance:
                onSearchClick();
                break;
            case R.id.btn_downline:
                onDownlineClick();
                break;
        }
    }

    private void onSearchClick(){
        // The network check comes first; when offline, only a toast is shown and nothing is sent.
        if(Utility.isOnline(activity) == false)
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        else
            onSearchBalance();
    }

    private void onDatePickerFromClick(){
        // After init this branch is always taken, because updateLabelToday marks the date as set;
        // the dialog then opens at the last chosen day.
        if(mIsDateSet1 == true) {
            new DatePickerDialog(activity, date1, myCalendar1.get(Calendar.YEAR),
                    myCalendar1.get(Calendar.MONTH), myCalendar1.get(Calendar.DAY_OF_MONTH)).show();
        }
        else {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            new DatePickerDialog(activity, date1, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void onDatePickerToClick(){
        if(mIsDateSet2 == true) {
            DatePickerDialog dialog = new DatePickerDialog(activity, date2, myCalendar2.get(Calendar.YEAR),
                    myCalendar2.get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH));
            // Keeps the To picker from offering days before From. dateSpecified1 is at midnight,
            // so the From day itself can still be picked. The other branch sets no minimum.
            dialog.getDatePicker().setMinDate(dateSpecified1.getTime());
            dialog.show();
        }
        else {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            new DatePickerDialog(activity, date2, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void onDownlineClick(){
        // Same offline guard as the balance search, applied before the downline request.
        if(Utility.isOnline(activity) == false)
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        else
            onSearchDownline();
    }

    //Cập nhật label ngày hôm nay
    private void updateLabelToday(){
        // Display format for the two labels; Locale.US keeps the digits and separators the same
        // whatever the device locale is.
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        //set time of calendar to hours:minute:seconds = 0:0:0
        myCalendar1.set(Calendar.HOUR_OF_DAY, 0);
        myCalendar1.set(Calendar.MINUTE, 0);
        myCalendar1.set(Calendar.SECOND, 0);
        myCalendar1.set(Calendar.MILLISECOND, 0);

        myCalendar2.set(Calendar.HOUR_OF_DAY, 0);
        myCalendar2.set(Calendar.MINUTE, 0);
        myCalendar2.set(Calendar.SECOND, 0);
        myCalendar2.set(Calendar.MILLISECOND, 0);

        // These snapshots are what the first picks in the listeners compare against.
        dateSpecified1 = myCalendar1.getTime();
        dateSpecified2 = myCalendar2.getTime();

        txtFrom.setText(sdf.format(dateSpecified1));
        txtFrom.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        txtTo.setText(sdf.format(dateSpecified2));
        txtTo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        // Chọn định dạng ngày gửi lên server theo Utility.getFormat
        String myBoFormat;
        // The server date format depends on Utility.getFormat: 1 and 3 give day-month-year, 2 and
        // 4 give year-month-day, and any other value falls back to the dotted display format. For
        // example, day 05 of month 03 becomes 0503 followed by the year under 1 or 3, and the year
        // followed by 0305 under 2 or 4.
        int format = Utility.getFormat(context);
        switch (format){
            case 1:
                myBoFormat = "ddMMyyyy";
                break;
            case 2:
                myBoFormat = "yyyyMMdd";
                break;
            case 3:
                myBoFormat = "ddMMyyyy";
                break;
            case 4:
                myBoFormat = "yyyyMMdd";
                break;
            default:
                myBoFormat = "dd.MM.yyyy";
                break;
        }

        SimpleDateFormat boSdf = new SimpleDateFormat(myBoFormat, Locale.US);

        mDateBoFormat1 = boSdf.format(dateSpecified1);
        mDateBoFormat2 = boSdf.format(dateSpecified2);

        // All four flags are true here, so a balance search can run at once for today to today
        // without opening either picker.
        mIsDateSet1 = true;
        mIsDateSet2 = true;
        mIsDateProper1 = true;
        mIsDateProper2 = true;
    }

    /**
     * Rewrites the From label and mDateBoFormat1 from myCalendar1. It reads Utility.getFormat on
     * every call, so a changed format setting applies to the next pick. Colours and flags are left
     * to the caller.
     */
    private void updateLabel1() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtFrom.setText(sdf.format(myCalendar1.getTime()));
        String myBoFormat;
        int format = Utility.getFormat(context);
        switch (format){
            case 1:
                myBoFormat = "ddMMyyyy";
                break;
            case 2:
                myBoFormat = "yyyyMMdd";
                break;
            case 3:
                myBoFormat = "ddMMyyyy";
                break;
            case 4:
                myBoFormat = "yyyyMMdd";
                break;
            default:
                myBoFormat = "dd.MM.yyyy";
                break;
        }

        SimpleDateFormat boSdf = new SimpleDateFormat(myBoFormat, Locale.US);
        mDateBoFormat1 = boSdf.format(myCalendar1.getTime());
    }

    /**
     * Same as updateLabel1 for the To end: it updates txtTo and mDateBoFormat2 from myCalendar2.
     */
    private void updateLabel2(){
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtTo.setText(sdf.format(myCalendar2.getTime()));
        String myBoFormat;
        int format = Utility.getFormat(context);
        switch (format){
            case 1:
                myBoFormat = "ddMMyyyy";
                break;
            case 2:
                myBoFormat = "yyyyMMdd";
                break;
            case 3:
                myBoFormat = "ddMMyyyy";
                break;
            case 4:
                myBoFormat = "yyyyMMdd";
                break;
            default:
                myBoFormat = "dd.MM.yyyy";
                break;
        }

        SimpleDateFormat boSdf = new SimpleDateFormat(myBoFormat, Locale.US);
        mDateBoFormat2 = boSdf.format(myCalendar2.getTime());
    }

    /**
     * There are two guards before the request: first that both ends have a date, then that the
     * range is in order. Each failure shows its own toast.
     */
    private void onSearchBalance() {
        if (mIsDateSet1 == false || mIsDateSet2 == false) {
            Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
        } else {
            if (mIsDateProper1 == false || mIsDateProper2 == false) {
                Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
            } else {
                // The button stays disabled and the progress bar visible until one of the
                // callbacks restores them, which blocks repeated taps while a request is pending.
                progressBar.setVisibility(View.VISIBLE);
                btnBalance.setEnabled(false);
                btnBalance.setText(getString(R.string.btn_login_wait));

                // Khai báo các giá trị để thực hiện qua Retrofit
                String baseUrl = "", lang = "", user_id = "", hash = "", type = "", date_range = "", v = "", time = "";

                try {
                    baseUrl = Utility.getBaseUrl(context);

                    lang = String.valueOf(Utility.getFormat(context));
                    user_id = Utility.getUserID(context);

                    // The same time string goes into the hash and is sent as the time parameter.
                    // The hash is MD5 of MD5(password) + "." + time + "." + the secret key.
                    time = Utility.getUnixTime();
                    String tmp = MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + time + "."
                            + Utility.getSecretKey();
                    hash = MD5EncodeHelper.MD5(tmp);

                    type = Utility.getTypeBalance();
                    // The range is "D" + from + "*" + to. For example, under format 2 a range from
                    // the 1st to the 5th of March gives D, the year and 0301, then *, then the
                    // year and 0305.
                    date_range = "D" + mDateBoFormat1 + "*" + mDateBoFormat2;
                    v = Utility.getVersionName(context);

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The base URL is changed before getBalanceService is called, so the service is
                // obtained after the URL from Utility.getBaseUrl is in place.
                ServiceGenerator.changeApiBaseUrl(baseUrl);

                // Sử dụng Retrofit để lấy số dư từ server
                balanceService = ServiceGenerator.getBalanceService(BalanceService.class);
                Call<ResponseBody> call = balanceService.onSearchBalance(lang, user_id, hash, type, date_range, v, time);
                // enqueue is asynchronous; each of the two callbacks undoes the loading state set
                // above before doing anything else.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);
                        btnBalance.setEnabled(true);
                        btnBalance.setText(context.getString(R.string.btn_search));

                        // Only HTTP 200 opens the result screen. Any other code shows a toast with
                        // the numeric code appended.
                        if (response.code() == 200) {
                            try {
                                // string() reads the whole body. An IOException here is only
                                // logged and nothing is opened, but the UI was already restored
                                // above.
                                String json = response.body().string();

                                Bundle bundle = new Bundle();
                                bundle.putString("response_body", json);

                                // The raw JSON is handed to BalanceActivity under the
                                // "response_body" key, and that screen does the parsing.
                                Intent intent = new Intent(activity, BalanceActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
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
                        btnBalance.setEnabled(true);
                        btnBalance.setText(context.getString(R.string.btn_search));
                        // Network or conversion failures land here; the toast appends the
                        // throwable's toString.
                        Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * There is no date check here: the downline request uses a fixed date_range and the type from
     * Utility.getTypeHelp instead of the picked range.
     */
    private void onSearchDownline(){
        progressBar.setVisibility(View.VISIBLE);
        btnDownline.setEnabled(false);
        btnDownline.setText(getString(R.string.btn_login_wait));

        // Khai báo các giá trị để thực hiện qua Retrofit
        String baseUrl = "", lang = "", user_id = "", hash = "", type = "", date_range = "", v = "", time = "";

        try {
            baseUrl = Utility.getBaseUrl(context);

            lang = String.valueOf(Utility.getFormat(context));
            user_id = Utility.getUserID(context);

            String tmp1, tmp2;
            tmp1 = MD5EncodeHelper.MD5(Utility.getUserPassword(context));
            tmp2 = Utility.getUnixTime();
            // Uses the same hash scheme as the balance request, with tmp2 as the time string that
            // is also sent as the time parameter.
            hash = MD5EncodeHelper.MD5(tmp1 + "." + tmp2 + "." + Utility.getSecretKey());

            type = Utility.getTypeHelp();
            date_range = "D111";
            v = Utility.getVersionName(context);
            time = tmp2;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // As in the balance request, the base URL is switched before the downline service is
        // fetched.
        ServiceGenerator.changeApiBaseUrl(baseUrl);

        // Sử dụng Retrofit để lấy danh sách tuyến dưới từ server
        downlineService = ServiceGenerator.getDownlineService(DownlineService.class);
        Call<ResponseBody> call = downlineService.onSearchDownline(lang, user_id, hash, type, date_range, v, time);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btnDownline.setEnabled(true);
                // The button text is restored to its downline label, not the search label used by
                // the balance button.
                btnDownline.setText(context.getString(R.string.btn_downline));

                if(response.code() == 200){
                    try {
                        String json = response.body().string();
                        // A 200 reply whose body contains "Error" anywhere (case-sensitive) is
                        // treated as lacking agent privilege and only shows a toast. Any other 200
                        // body opens BalanceActivity.
                        if(json.indexOf("Error") != -1){
                            Toast.makeText(context, context.getString(R.string.toast_agent_privilege), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", json);

                            Intent intent = new Intent(activity, BalanceActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // Non-200 codes are reported the same way as in the balance search.
                    Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnDownline.setEnabled(true);
                btnDownline.setText(context.getString(R.string.btn_downline));
                // As in the balance search, the failure text includes the throwable itself.
                Toast.makeText(context,context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Position 0 shows the first section and the button row, and position 1 shows the second
     * section and hides the buttons. Other positions change nothing, and neither does
     * onNothingSelected, so the last visibility remains.
     */
    class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    rlSecondSection.setVisibility(View.VISIBLE);
                    rlSecondSection2.setVisibility(View.GONE);
                    llbutton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    rlSecondSection.setVisibility(View.GONE);
                    rlSecondSection2.setVisibility(View.VISIBLE);
                    llbutton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
