/*
 * Shows one set of draw results (type "B" in the request) for a selected date and keeps it current
 * while a nightly window is open. onCreateView binds the header controls and 26 number cells, then
 * init starts the first fetch and a polling timer. callApi sends the request with Retrofit;
 * getSabah parses the reply and fills in placeholders, and setDataToView writes the cells and
 * flashes any cell whose value changed since the last polled fetch. The selected dates, the sound
 * flag and the tab indexes are static fields on other classes, and timerStart is static, so all
 * instances share one timer.
 */
package cash168.cash168.Fragments2;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.Helper.ShareHelper;
import cash168.cash168.MainBottomNavActivity;
import cash168.cash168.Models.PreviousArray;
import cash168.cash168.Models.Sabah;
import cash168.cash168.R;
import cash168.cash168.Services.LiveResultService;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGeneratorLiveResult;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable view registers this fragment as its listener, so the single onClick method
 * routes all taps by view id.
 */
public class SabahFragment extends Fragment implements View.OnClickListener {

    LinearLayout btnCalendar;
    RelativeLayout fullScreenLayout, bannerLayout;
    ImageButton imgBtnSound, imgBtnRefresh;
    /**
     * The three top cells, 13 special cells and 10 consolation cells. setDataToView writes them by
     * looking up their resource names, not through these fields. onClick uses these fields only to
     * read the current text.
     */
    TextView txt1,txt2,txt3,txtp1,txtp2,txtp3,txtp4,txtp5,txtp6,txtp7,txtp8,txtp9,txtp10,txtp11,txtp12,txtp13,txtc1,txtc2,txtc3,txtc4,txtc5,txtc6,txtc7,txtc8,txtc9,txtc10;
    Button btnShare;
    LiveResultService liveResultService;
    /**
     * Created in init, so onDatePickerClick depends on init having run first; otherwise the dialog
     * would get a null listener.
     */
    DatePickerDialog.OnDateSetListener date;
    private TextView txtDateSelected;
    Context mContext;
    Activity activity;
    Context context;
    /**
     * Wall-clock bounds of the polling window, set in init and read by readyTimer (start) and
     * MyTimerTask (end).
     */
    public int startTimerHour, startTimerMinute, startTimerSecond, endTimerHour, endTimerMinute, endTimerSecond;
    /**
     * Static, so it is shared by every instance of this fragment; readyTimer and stopTimer guard
     * it with a lock on the class. A non-null value means polling is scheduled.
     */
    public static Timer timerStart;
    private RelativeLayout layoutAutoUpdate;
    /**
     * The endlessly repeating overlay animation. It is kept here so the next tick, onPause or
     * stopTimer can cancel it.
     */
    private ValueAnimator autoUpdateAnim;
    /**
     * Last polled values per section, one entry per cell index. An empty list means there is no
     * baseline yet, so the next blinking fetch only stores values and flashes nothing.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Every cell and control is found in this inflated view, so the lookups below must finish
        // before init uses imgBtnSound and txtDateSelected.
        View view = inflater.inflate(R.layout.fragment_sabah, container, false);

        //GENERAL
        layoutAutoUpdate = (RelativeLayout) view.findViewById(R.id.layout_auto_update);
        txtDateSelected = (TextView) view.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout) view.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton) view.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton) view.findViewById(R.id.imgBtnRefresh);
        fullScreenLayout = (RelativeLayout) view.findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        btnShare = (Button) view.findViewById(R.id.btn_share);
        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        //RESULTS
        txt1 = (TextView) view.findViewById(R.id.txt_B_1);
        txt2 = (TextView) view.findViewById(R.id.txt_B_2);
        txt3 = (TextView) view.findViewById(R.id.txt_B_3);
        txtp1 = (TextView) view.findViewById(R.id.txt_b_p_1);
        txtp2 = (TextView) view.findViewById(R.id.txt_b_p_2);
        txtp3 = (TextView) view.findViewById(R.id.txt_b_p_3);
        txtp4 = (TextView) view.findViewById(R.id.txt_b_p_4);
        txtp5 = (TextView) view.findViewById(R.id.txt_b_p_5);
        txtp6 = (TextView) view.findViewById(R.id.txt_b_p_6);
        txtp7 = (TextView) view.findViewById(R.id.txt_b_p_7);
        txtp8 = (TextView) view.findViewById(R.id.txt_b_p_8);
        txtp9 = (TextView) view.findViewById(R.id.txt_b_p_9);
        txtp10 = (TextView) view.findViewById(R.id.txt_b_p_10);
        txtp11 = (TextView) view.findViewById(R.id.txt_b_p_11);
        txtp12 = (TextView) view.findViewById(R.id.txt_b_p_12);
        txtp13 = (TextView) view.findViewById(R.id.txt_b_p_13);
        txtc1 = (TextView) view.findViewById(R.id.txt_b_c_1);
        txtc2 = (TextView) view.findViewById(R.id.txt_b_c_2);
        txtc3 = (TextView) view.findViewById(R.id.txt_b_c_3);
        txtc4 = (TextView) view.findViewById(R.id.txt_b_c_4);
        txtc5 = (TextView) view.findViewById(R.id.txt_b_c_5);
        txtc6 = (TextView) view.findViewById(R.id.txt_b_c_6);
        txtc7 = (TextView) view.findViewById(R.id.txt_b_c_7);
        txtc8 = (TextView) view.findViewById(R.id.txt_b_c_8);
        txtc9 = (TextView) view.findViewById(R.id.txt_b_c_9);
        txtc10 = (TextView) view.findViewById(R.id.txt_b_c_10);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txtp1.setOnClickListener(this);
        txtp2.setOnClickListener(this);
        txtp3.setOnClickListener(this);
        txtp4.setOnClickListener(this);
        txtp5.setOnClickListener(this);
        txtp6.setOnClickListener(this);
        txtp7.setOnClickListener(this);
        txtp8.setOnClickListener(this);
        txtp9.setOnClickListener(this);
        txtp10.setOnClickListener(this);
        txtp11.setOnClickListener(this);
        txtp12.setOnClickListener(this);
        txtp13.setOnClickListener(this);
        txtc1.setOnClickListener(this);
        txtc2.setOnClickListener(this);
        txtc3.setOnClickListener(this);
        txtc4.setOnClickListener(this);
        txtc5.setOnClickListener(this);
        txtc6.setOnClickListener(this);
        txtc7.setOnClickListener(this);
        txtc8.setOnClickListener(this);
        txtc9.setOnClickListener(this);
        txtc10.setOnClickListener(this);

        //GENERAL
        init();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calendar:
                onDatePickerClick();
                break;

            case R.id.imgBtnSound:
                // The flag is static on MainBottomNavActivity, so the new setting also applies to
                // playSound and survives this view being recreated; init reads it again to choose
                // the icon.
                if (MainBottomNavActivity.isBSoundOn) {
                    MainBottomNavActivity.isBSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isBSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_B), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Sabah: Manual Call Api");
                // true lets this fetch flash changed cells and play sound, the same as a timer
                // tick.
                callApi(true);
                break;

            case R.id.btn_share:
                // The banner is made visible only around the screenshot call and is hidden again
                // right after it.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.txt_B_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;

            case R.id.txt_B_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;

            case R.id.txt_B_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;

            case R.id.txt_b_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;

            case R.id.txt_b_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;

            case R.id.txt_b_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;

            case R.id.txt_b_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;

            case R.id.txt_b_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;

            case R.id.txt_b_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;

            case R.id.txt_b_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;

            case R.id.txt_b_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;

            case R.id.txt_b_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;

            case R.id.txt_b_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;

            case R.id.txt_b_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;

            case R.id.txt_b_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;

            case R.id.txt_b_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;

            case R.id.txt_b_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;

            case R.id.txt_b_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;

            case R.id.txt_b_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;

            case R.id.txt_b_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;

            case R.id.txt_b_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;

            case R.id.txt_b_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;

            case R.id.txt_b_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;

            case R.id.txt_b_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;

            case R.id.txt_b_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;

            case R.id.txt_b_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;
        }
    }

    /*GENERAL*/
    public void onDatePickerClick() {
        // With no picker date stored, the tap does nothing.
        if (MainBottomNavActivity.mBSelectedDate != null) {
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(MainBottomNavActivity.mBSelectedDate);

            // On devices that match the check, the dialog gets a Holo Light themed context; all
            // others use the activity directly.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the stored date passes
            // through unchanged.
            DatePickerDialog datePickerDialog =
                    new DatePickerDialog(mContext, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    public void init() {
        // activity and context are cached here and later used by the share toast, the popup
        // intent, playSound, the animations and every view lookup in setDataToView.
        activity = getActivity();
        context = activity.getApplicationContext();

        // Baselines are cleared so that the first blinking fetch after the view is recreated only
        // records values and does not flash every cell.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if (MainBottomNavActivity.isBSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        //Timer
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // If no date is stored, the label keeps its layout text until a reply provides a draw
        // date.
        if (MainBottomNavActivity.nBSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nBSelectedDate));
        }

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A new date starts a fresh baseline. Because the fetch below passes false,
                // setDataToView also leaves these lists empty, so the next polled fetch only
                // records values.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both static dates get the same value: mBSelectedDate seeds the picker, and
                // nBSelectedDate is what callApi sends and what init shows.
                MainBottomNavActivity.mBSelectedDate = calendar.getTime();
                MainBottomNavActivity.nBSelectedDate = calendar.getTime();

                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mBSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                // false suppresses flashing and sound, because values for another date are not
                // live changes.
                callApi(false);
            }
        };

        Log.d("lifeprogress", "Sabah Startup Api Call");
        // Blinking is allowed, but the baselines were just cleared, so this first fetch only
        // stores them; readyTimer then schedules polling if no timer exists yet.
        callApi(true);
        readyTimer();
    }

    private void openHitAnalyticPopup(String s) {
        Log.d("kaka", s);
        // Only four-character values open the popup. "...." and "####" are also four characters
        // long, so they are excluded by name. For example "1234" opens it, while "", "12345" and
        // "...." do nothing.
        if (!s.isEmpty() && !s.equals("....") && !s.equals("####") && s.length() == 4) {
            Intent intent = new Intent(context, HitAnalyticPopup.class);
            // The tapped value is passed to HitAnalyticPopup under the extra key "nNumber".
            intent.putExtra("nNumber", s);
            startActivity(intent);
        }
    }

    /**
     * Plays the default notification sound once per call. setDataToView calls it once for each
     * changed cell it finds.
     */
    private void playSound() {
        if (MainBottomNavActivity.isBSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // The timer is static, so leaving this fragment stops polling for every instance. The
        // overlay animation is cancelled here directly, because stopTimer only hides it when the
        // tab check passes.
        super.onPause();
        Log.d("lifeprogress", "On Pause: Sabah");
        stopTimer();
        if (autoUpdateAnim != null) {
            autoUpdateAnim.cancel();
            autoUpdateAnim = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Sabah");
        // Polling restarts only when the static tab selections equal 1 and 5, the same check
        // stopTimer uses before hiding the overlay.
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 5) {
            readyTimer();
        }
    }

    //LIVE RESULTS
    private class MyTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            // Today's date in that zone is kept and only the clock fields are replaced, giving
            // today's end time. The same method builds the start time in readyTimer.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);
            Date dateEndTimer = calendar.getTime();
            Date dateNow = new Date();
            // After the end time, the task cancels its own timer through stopTimer, so this tick
            // is the last one.
            if(dateNow.after(dateEndTimer)){
                stopTimer();
            } else {
                callApi(true);
                //showAutoUpdateScreen
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Sabah Running...");
            }
        }
    }

    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Sabah");
        // The lock covers the static timerStart, so two instances cannot both see null and create
        // two timers.
        synchronized (SabahFragment.class) {
        // If a timer already exists, this call does nothing, which makes repeated calls from init
        // and onResume harmless.
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Sabah Timer Ready");
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date dateStartTimer = calendar.getTime();
            Log.d("lifeprogress", "Sabah Timer Ready, Start Time: " + dateStartTimer);
            timerStart = new Timer();
            // If the start time has already passed today, the first run happens at once and then
            // repeats every 10 seconds. For example, opening at 19:15 polls right away and then
            // every 10 seconds until 20:30. Opening at 21:00 runs once, finds the end time passed,
            // and stops.
            timerStart.schedule(new SabahFragment.MyTimerTask(), dateStartTimer, 10000);
        }
        }
    }

    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Sabah");
        synchronized (SabahFragment.class) {
        if (timerStart != null) {
            Log.d("lifeprogress", "On Stop Timer: Sabah Timer Stop\n");
            // cancel drops future runs, purge removes them from the queue, and clearing the field
            // lets readyTimer create a new Timer later.
            timerStart.cancel();
            timerStart.purge();
            timerStart = null;

            // The overlay is hidden only if this tab is showing and init has set activity. The
            // hide is posted because stopTimer can run on the timer thread.
            if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 5 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutAutoUpdate != null) {
                            layoutAutoUpdate.setVisibility(View.GONE);
                        }
                        if (autoUpdateAnim != null) {
                            autoUpdateAnim.cancel();
                            autoUpdateAnim = null;
                        }
                    }
                });
            }
        }
        }
    }

    public void callApi(final Boolean isAllowBlink) {
        // An empty date string is sent when no date has been chosen.
        String tarikhString = "";
        String secretKey;
        final String type = "B";
        String key = "";
        String unixTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (MainBottomNavActivity.nBSelectedDate == null) {
            tarikhString = "";
        } else {
            tarikhString = dateFormat2.format(MainBottomNavActivity.nBSelectedDate);
        }

        final String tarikh = tarikhString;

        //Security
        try {
            // The key is an MD5 hash of the secret, a dot and the same time string that is sent
            // with the request. If either exception is thrown, the request is still sent with
            // whatever key and time had been set before it.
            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            secretKey = Utility.getSecretKeyLiveResult() + "." + unixTime;
            key = MD5EncodeHelper.MD5(secretKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The service is fetched again on every call, and the field keeps only the latest one.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        // enqueue runs asynchronously. By Retrofit's Android default, the callback is delivered on
        // the main thread, so the view updates in getSabah run on the UI thread.
        Call<ResponseBody> response = liveResultService.onSearchLiveResult(tarikh, type, key, unixTime);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 reply updates the cells. Any other code, a network failure, or an
                // IOException while reading the body is only logged, and the cells keep their
                // current values.
                if (response.code() == 200) {
                    String convertResult = "";
                    try {
                        convertResult = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + convertResult);
                        getSabah(convertResult, isAllowBlink);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("TAGISHERE", "Error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGISHERE", "Error: " + t);
            }
        });
    }

    private void getSabah(String convertResult, Boolean isAllowBlink) {
        // Parsing is left to the Sabah constructor. Any section it returns as null is replaced by
        // a placeholder array with one slot per cell: 1, 1, 1, 13 and 10.
        Sabah sabah = new Sabah(convertResult);
        String[] _1 = {"...."};
        String[] _2 = {"...."};
        String[] _3 = {"...."};
        String[] _P = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] _C = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String[] _first;
        String[] _second;
        String[] _third;
        String[] _special;
        String[] _conso;
        String _drawDate;

        _first = sabah.get_1() != null ? sabah.get_1() : _1;
        _second = sabah.get_2() != null ? sabah.get_2() : _2;
        _third = sabah.get_3() != null ? sabah.get_3() : _3;
        _special = sabah.get_P() != null ? sabah.get_P() : _P;
        _conso = sabah.getC() != null ? sabah.getC() : _C;
        // An empty draw date makes setDataToView keep the current date label.
        _drawDate = sabah.getDrawDate() != null ? sabah.getDrawDate() : "";

        setDataToView(_first, _second, _third, _special, _conso, _drawDate, isAllowBlink);
    }

    /**
     * Each section is written in two steps: first every value goes into its cell, then, when
     * isAllowBlink is true, the values are compared with the stored baseline. Views are looked up
     * by resource name in the whole activity, and any that are not found are skipped.
     */
    private void setDataToView(String[] _first, String[] _second, String[] _third, String[] _special, String[] _conso, String _drawDate, Boolean isAllowBlink) {
        ArrayList<PreviousArray> itemNewArrayList1 = new ArrayList<>();
        ArrayList<PreviousArray> differenceArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> itemNewArrayList2 = new ArrayList<>();
        ArrayList<PreviousArray> differenceArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> itemNewArrayList3 = new ArrayList<>();
        ArrayList<PreviousArray> differenceArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> itemNewArrayList4 = new ArrayList<>();
        ArrayList<PreviousArray> differenceArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> itemNewArrayList5 = new ArrayList<>();
        ArrayList<PreviousArray> differenceArrayConso = new ArrayList<>();

        if (_drawDate != null && !_drawDate.isEmpty()) {
            txtDateSelected.setText(_drawDate);
        }

        //BIG FIRST
        for (int i = 1; i <= _first.length; i++) {
            // The looked-up name has no index, so every element of this array is written into the
            // txt_B_1 cell. The recorded index still runs from 0.
            int _resTxt = activity.getResources().getIdentifier("txt_B_1", "id", activity.getPackageName());
            TextView _textView = (TextView) activity.findViewById(_resTxt);
            if (_textView != null) {
                _textView.setText(_first[i - 1]);
            }
            itemNewArrayList1.add(new PreviousArray(i - 1, _first[i - 1]));
            // The difference list starts as a full copy of the new values, and removeAll below
            // removes whatever the baseline also holds.
            differenceArrayFirst.add(new PreviousArray(i - 1, _first[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {
                // removeAll matches entries with PreviousArray.equals, so that method decides what
                // counts as unchanged. Each entry that remains flashes the cell and plays the
                // sound once.
                differenceArrayFirst.removeAll(previousArrayFirst);
                for (PreviousArray diffThis : differenceArrayFirst) {
                    final int _resView = activity.getResources().getIdentifier("view_B_1", "id", activity.getPackageName());
                    final RelativeLayout _relativeLayout = (RelativeLayout) activity.findViewById(_resView);
                    if (_relativeLayout != null) {
                        animateBgColor2(_relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differenceArrayFirst);
                // The new values become the baseline only when blinking is allowed. Fetches with
                // false leave the old baseline as it is.
                previousArrayFirst = itemNewArrayList1;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = itemNewArrayList1;
            }
        }

        //BIG SECOND
        for (int i = 1; i <= _second.length; i++) {
            int _resTxt = activity.getResources().getIdentifier("txt_B_2", "id", activity.getPackageName());
            TextView _textView = (TextView) activity.findViewById(_resTxt);
            if (_textView != null) {
                _textView.setText(_second[i - 1]);
            }
            itemNewArrayList2.add(new PreviousArray(i - 1, _second[i - 1]));
            differenceArraySecond.add(new PreviousArray(i - 1, _second[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {
                differenceArraySecond.removeAll(previousArraySecond);
                for (PreviousArray diffThis : differenceArraySecond) {
                    final int _resView = activity.getResources().getIdentifier("view_B_2", "id", activity.getPackageName());
                    final RelativeLayout _relativeLayout = (RelativeLayout) activity.findViewById(_resView);
                    if (_relativeLayout != null) {
                        animateBgColor2(_relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differenceArraySecond);
                previousArraySecond = itemNewArrayList2;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = itemNewArrayList2;
            }
        }

        //BIG THIRD
        for (int i = 1; i <= _third.length; i++) {
            int _resTxt = activity.getResources().getIdentifier("txt_B_3", "id", activity.getPackageName());
            TextView _textView = (TextView) activity.findViewById(_resTxt);
            if (_textView != null) {
                _textView.setText(_third[i - 1]);
            }
            itemNewArrayList3.add(new PreviousArray(i - 1, _third[i - 1]));
            differenceArrayThird.add(new PreviousArray(i - 1, _third[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {
                differenceArrayThird.removeAll(previousArrayThird);
                for (PreviousArray diffThis : differenceArrayThird) {
                    final int _resView = activity.getResources().getIdentifier("view_B_3", "id", activity.getPackageName());
                    final RelativeLayout _relativeLayout = (RelativeLayout) activity.findViewById(_resView);
                    if (_relativeLayout != null) {
                        animateBgColor2(_relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differenceArrayThird);
                previousArrayThird = itemNewArrayList3;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = itemNewArrayList3;
            }
        }

        //SPECIAL
        for (int i = 1; i <= _special.length; i++) {
            // The cell names are 1-based, so element i-1 goes to txt_b_p_i. For example,
            // _special[0] goes to txt_b_p_1.
            int _resTxt = activity.getResources().getIdentifier("txt_b_p_" + i, "id", activity.getPackageName());
            TextView _textView = (TextView) activity.findViewById(_resTxt);
            if (_textView != null) {
                _textView.setText(_special[i - 1]);
            }
            itemNewArrayList4.add(new PreviousArray(i - 1, _special[i - 1]));
            differenceArraySpecial.add(new PreviousArray(i - 1, _special[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {
                differenceArraySpecial.removeAll(previousArraySpecial);
                for (PreviousArray diffThis : differenceArraySpecial) {
                    // myid is the zero-based array index, so adding 1 maps it back to the cell's
                    // name. If equality compares index and value, a baseline of (1,"....") and a
                    // new (1,"5678") leave (1,"5678") in the list, which flashes view_b_p_2.
                    final int _resView = activity.getResources().getIdentifier("view_b_p_" + (diffThis.myid + 1), "id", activity.getPackageName());
                    final RelativeLayout _relativeLayout = (RelativeLayout) activity.findViewById(_resView);
                    Log.d("TAGISFF", "ID: " + diffThis.myid);
                    if (_relativeLayout != null) {
                        animateBgColor2(_relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differenceArraySpecial);
                previousArraySpecial = itemNewArrayList4;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = itemNewArrayList4;
            }
        }

        //CONSOLATION
        for (int i = 1; i <= _conso.length; i++) {
            // Same mapping as the special section: _conso[i-1] goes to txt_b_c_i, and changed
            // index k flashes view_b_c_(k+1).
            int _resTxt = activity.getResources().getIdentifier("txt_b_c_" + i, "id", activity.getPackageName());
            TextView _textView = (TextView) activity.findViewById(_resTxt);
            if (_textView != null) {
                _textView.setText(_conso[i - 1]);
            }
            itemNewArrayList5.add(new PreviousArray(i - 1, _conso[i - 1]));
            differenceArrayConso.add(new PreviousArray(i - 1, _conso[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {
                differenceArrayConso.removeAll(previousArrayConso);
                for (PreviousArray diffThis : differenceArrayConso) {
                    final int _resView = activity.getResources().getIdentifier("view_b_c_" + (diffThis.myid + 1), "id", activity.getPackageName());
                    final RelativeLayout _relativeLayout = (RelativeLayout) activity.findViewById(_resView);
                    Log.d("TAGISFF", "ID: " + diffThis.myid);
                    if (_relativeLayout != null) {
                        animateBgColor2(_relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differenceArrayConso);
                previousArrayConso = itemNewArrayList5;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = itemNewArrayList5;
            }
        }
    }

    private static boolean isBrokenSamsungDevice() {
        // True only when the manufacturer string matches, ignoring case, and the API level is 21
        // or 22.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(
            int min, int max) {
        // Both bounds are inclusive.
        return Build.VERSION.SDK_INT >= min &&
                Build.VERSION.SDK_INT <= max;
    }

    //Background Color Change
    private void animateBgColor(final RelativeLayout relativeLayout) {
        // Cancelling stops the previous overlay animation, so that only one animator drives the
        // overlay background at a time.
        if (autoUpdateAnim != null) {
            autoUpdateAnim.cancel();
        }
        ValueAnimator colorAnim = new ValueAnimator();
        final int _colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        final int _colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        colorAnim.setIntValues(_colorFrom, _colorTo);
        // ArgbEvaluator blends each colour channel separately, so the overlay background shifts
        // smoothly between the two colours.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnim.setDuration(2000);
        // Repeats until the animator is cancelled. The previous one is cancelled before each tick
        // starts a new one, and on pause or when the overlay is hidden.
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.start();
        autoUpdateAnim = colorAnim;
    }

    /**
     * Flashes one changed cell from the new-result colour to white. A repeat count of 5 means six
     * runs of 2 seconds each, 12 seconds in all, ending on white. The animator is not stored, so
     * nothing can cancel it early.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout) {
        ValueAnimator colorAnim = new ValueAnimator();
        final int _colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        final int _colorTo = ContextCompat.getColor(activity, R.color.colorWhite);
        colorAnim.setIntValues(_colorFrom, _colorTo);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnim.setDuration(2000);
        // The default RESTART mode jumps back to the new-result colour at the start of each
        // repeat, which gives the flashing effect.
        colorAnim.setRepeatCount(5);
        colorAnim.start();
    }
}
