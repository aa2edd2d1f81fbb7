/*
 * Shows one set of draw results in a fragment: it binds 26 result TextViews and a few buttons,
 * fetches results for the selected date through a Retrofit call, and writes them into the views. A
 * static Timer polls the same call every 10 seconds between 18:00 and 19:30 Kuala Lumpur time and
 * shows a pulsing auto-update banner. The timer is started only while bottom tab 1 and inner tab 4
 * are selected. Each fetch made with blinking allowed is compared against the last stored results
 * for each section, and changed cells flash and can play the notification sound. The selected
 * dates and the sound setting live in static fields of MainBottomNavActivity, so they outlive any
 * one instance of this fragment.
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
import cash168.cash168.Models.Singapore;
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

public class SingaporeFragment extends Fragment implements View.OnClickListener{

    /**
     * Times of day in Kuala Lumpur that bound the polling window: readyTimer schedules the first
     * poll at the start time, and MyTimerTask stops polling once the current time passes the end
     * time. init sets them to 18:00:00 and 19:30:00.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond, endTimerHour, endTimerMinute, endTimerSecond;
    /**
     * Static, so one polling timer is shared by all instances of this fragment. readyTimer creates
     * a timer only while this is null, and stopTimer cancels it and resets it to null, so a later
     * readyTimer can start a fresh one.
     */
    public static Timer timerStart;
    /**
     * Banner shown while polling runs: MyTimerTask makes it visible and pulses its colour, and
     * stopTimer hides it.
     */
    private RelativeLayout layoutAutoUpdate;
    /**
     * fullScreenLayout is the layout handed to the screenshot helper; bannerLayout is shown only
     * around that capture.
     */
    RelativeLayout fullScreenLayout, bannerLayout;
    ImageButton imgBtnSound, imgBtnRefresh;
    Button btnShare;
    /**
     * Application context taken in init; used for toasts and for the intent that opens
     * HitAnalyticPopup.
     */
    Context context;
    /**
     * Host activity captured in init. Every later lookup of a view by resource name, every post to
     * the UI thread and every colour lookup goes through it.
     */
    Activity activity;

    public SingaporeFragment() {

    }

    /**
     * Result cells: three top entries, 13 special entries and 10 consolation entries. onCreateView
     * binds them and sends their clicks to openHitAnalyticPopup, and setDataToView fills the same
     * ids again by looking them up by name.
     */
    TextView txt1, txt2, txt3, txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7, txtp8,
            txtp9, txtp10, txtp11, txtp12, txtp13, txtc1, txtc2, txtc3, txtc4, txtc5, txtc6,
            txtc7, txtc8, txtc9, txtc10;

    private TextView txtDateSelected;
    LinearLayout btnCalendar;
    /**
     * Listener handed to the date picker. It is built in init, so onDatePickerClick relies on init
     * having run first.
     */
    DatePickerDialog.OnDateSetListener date;
    LiveResultService liveResultService;

    /**
     * Last results seen for each section, used as the baseline for change detection. Only fetches
     * with blinking allowed replace them, and startup and a date change clear them, so the first
     * such fetch after a clear only stores a baseline and flashes nothing.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();
    /**
     * Animator that is currently pulsing the auto-update banner, kept so the next poll can cancel
     * it before starting another.
     */
    private ValueAnimator autoUpdateAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_singapore, container, false);

        layoutAutoUpdate = view.findViewById(R.id.layout_auto_update);
        txtDateSelected = view.findViewById(R.id.txt_date_selected);
        btnCalendar = view.findViewById(R.id.btn_calendar);
        imgBtnSound = view.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = view.findViewById(R.id.imgBtnRefresh);
        fullScreenLayout = view.findViewById(R.id.fullScreen_layout);
        bannerLayout = view.findViewById(R.id.banner_layout);
        btnShare = view.findViewById(R.id.btn_share);

        // The fragment is the single click listener for all buttons and result cells; onClick
        // tells them apart by view id.
        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        txt1 = view.findViewById(R.id.txt_S_1);
        txt2 = view.findViewById(R.id.txt_S_2);
        txt3 = view.findViewById(R.id.txt_S_3);
        txtp1 = view.findViewById(R.id.txt_s_p_1);
        txtp2 = view.findViewById(R.id.txt_s_p_2);
        txtp3 = view.findViewById(R.id.txt_s_p_3);
        txtp4 = view.findViewById(R.id.txt_s_p_4);
        txtp5 = view.findViewById(R.id.txt_s_p_5);
        txtp6 = view.findViewById(R.id.txt_s_p_6);
        txtp7 = view.findViewById(R.id.txt_s_p_7);
        txtp8 = view.findViewById(R.id.txt_s_p_8);
        txtp9 = view.findViewById(R.id.txt_s_p_9);
        txtp10 = view.findViewById(R.id.txt_s_p_10);
        txtp11 = view.findViewById(R.id.txt_s_p_11);
        txtp12 = view.findViewById(R.id.txt_s_p_12);
        txtp13 = view.findViewById(R.id.txt_s_p_13);
        txtc1 = view.findViewById(R.id.txt_s_c_1);
        txtc2 = view.findViewById(R.id.txt_s_c_2);
        txtc3 = view.findViewById(R.id.txt_s_c_3);
        txtc4 = view.findViewById(R.id.txt_s_c_4);
        txtc5 = view.findViewById(R.id.txt_s_c_5);
        txtc6 = view.findViewById(R.id.txt_s_c_6);
        txtc7 = view.findViewById(R.id.txt_s_c_7);
        txtc8 = view.findViewById(R.id.txt_s_c_8);
        txtc9 = view.findViewById(R.id.txt_s_c_9);
        txtc10 = view.findViewById(R.id.txt_s_c_10);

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

        // init runs last because it reads the views bound above and starts a fetch whose results
        // are written back into them.
        init();

        return (view);
    }

    /**
     * Context used to build the date picker; onDatePickerClick sets it again before each dialog.
     */
    Context mContext;

    /**
     * Opens a date picker that starts at MainBottomNavActivity.mSSelectedDate, and does nothing
     * when that date is null. Picking a date runs the listener built in init, which stores the
     * date and fetches again.
     */
    public void onDatePickerClick() {

        if(MainBottomNavActivity.mSSelectedDate != null) {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(MainBottomNavActivity.mSSelectedDate);

            // On Samsung devices at API 21 or 22, the dialog gets a Holo light dialog theme
            // wrapped around the activity; all other devices use the activity itself.
            if(isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            }
            else {
                mContext = getActivity();
            }
            // Calendar months are zero-based, which is what DatePickerDialog expects, so the month
            // is passed through unchanged.
            DatePickerDialog dialog = new DatePickerDialog(mContext, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            // Each result cell passes its current text; openHitAnalyticPopup ignores placeholders
            // and any text that is not exactly four characters long.
            case R.id.txt_S_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;
            case R.id.txt_S_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;
            case R.id.txt_S_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;
            case R.id.txt_s_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_s_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_s_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_s_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;
            case R.id.txt_s_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;
            case R.id.txt_s_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;
            case R.id.txt_s_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;
            case R.id.txt_s_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;
            case R.id.txt_s_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;
            case R.id.txt_s_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;
            case R.id.txt_s_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;
            case R.id.txt_s_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;
            case R.id.txt_s_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;
            case R.id.txt_s_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;
            case R.id.txt_s_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;
            case R.id.txt_s_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;
            case R.id.txt_s_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;
            case R.id.txt_s_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;
            case R.id.txt_s_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;
            case R.id.txt_s_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;
            case R.id.txt_s_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;
            case R.id.txt_s_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;
            case R.id.txt_s_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;
            case R.id.imgBtnSound:
                // The sound flag is static in MainBottomNavActivity, so toggling it here also
                // controls playSound, and init reads it back to pick the icon when the view is
                // rebuilt.
                if (MainBottomNavActivity.isSSoundOn) {
                    MainBottomNavActivity.isSSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                }
                else {
                    MainBottomNavActivity.isSSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_S), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Singapore: Manual Call Api");
                // A manual refresh allows blinking, so cells that differ from the stored baseline
                // flash just as they do during polling.
                callApi(true);
                break;
            case R.id.btn_share:
                // The banner is visible only while the takeScreenshot call runs and is set back to
                // invisible as soon as that call returns.
                bannerLayout.setVisibility(View.VISIBLE);

                Toast.makeText(context,getString(R.string.toast_sharing),Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);

                bannerLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Singapore");
        // Polling stops whenever the fragment is paused, so the timer does not keep calling
        // callApi in the background.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Singapore");
        // Polling restarts only when this fragment's tab is the visible one (bottom tab 1 and
        // SingleRFragment tab 4); readyTimer does nothing if a timer already exists.
        if(MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 4) {
            readyTimer();
        }
    }

    /**
     * Sets up the fragment's state and starts the first fetch. It must run after the views are
     * bound, because it sets the sound icon and the date label, and its callApi callback writes
     * into those views.
     */
    public void init(){

        activity = getActivity();

        context = activity.getApplicationContext();

        // Clearing the baselines means the startup fetch below only records results and flashes
        // nothing.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if(MainBottomNavActivity.isSSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        }
        else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        startTimerHour = 18;
        startTimerMinute = 00;
        startTimerSecond = 00;
        endTimerHour = 19;
        endTimerMinute = 30;
        endTimerSecond = 00;

        String myFormat = "yyyy-MM-dd";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // The label is set only when a date has been chosen; otherwise it keeps its layout text
        // until a response supplies a draw date.
        if(MainBottomNavActivity.nSSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nSSelectedDate));
        }

        // When a date is picked, the baselines are cleared and the fetch runs with blinking off.
        // Switching dates therefore neither flashes cells nor writes a baseline, and the next
        // blinking fetch stores a fresh one.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                Calendar myCal = Calendar.getInstance();
                myCal.set(Calendar.YEAR, year);
                myCal.set(Calendar.MONTH, monthOfYear);
                myCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both static dates are set to the pick: mSSelectedDate seeds the next date
                // picker, and nSSelectedDate is the draw date that callApi sends. Their time of
                // day stays at the moment of picking, and the yyyy-MM-dd formats drop it.
                MainBottomNavActivity.mSSelectedDate = myCal.getTime();
                MainBottomNavActivity.nSSelectedDate = myCal.getTime();

                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mSSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                callApi(false);
            }
        };
        Log.d("lifeprogress", "Singapore Startup Api Call");
        // Startup fetch with blinking allowed; the baselines were just cleared, so its response
        // only becomes the new baseline.
        callApi(true);
        if(MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 4) {
            readyTimer();
        }
    }

    /**
     * Opens HitAnalyticPopup with the number under the extra key nNumber, but only for a
     * four-character value that is neither "...." nor "####". For example, "1234" opens the popup,
     * while "...." or "123" does nothing.
     */
    private void openHitAnalyticPopup(String number) {
        Log.d("kaka",number);
        if(!number.isEmpty() && !number.equals("....") && !number.equals("####") && number.length() == 4) {
            Intent intent = new Intent(context, HitAnalyticPopup.class);
            intent.putExtra("nNumber", number);
            startActivity(intent);
        }
    }

    /**
     * Plays the default notification sound once when the sound flag is on. setDataToView calls it
     * for every changed entry, so several changes in one response play it several times. Any
     * exception from the ringtone lookup or playback is printed and dropped.
     */
    private void playSound() {
        if(MainBottomNavActivity.isSSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules MyTimerTask for today's start time in Kuala Lumpur and then every 10 seconds, but
     * only when no timer exists. Timer.schedule runs a task at once if its first time has passed,
     * so a call after 18:00 polls straight away, and after 19:30 the first run just stops the
     * timer.
     */
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Singapore");
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Singapore Timer Ready");

            // The calendar holds the current instant. Switching its zone to Asia/Kuala_Lumpur
            // before setting the fields makes hour, minute and second refer to the current day in
            // that zone, whatever the device's zone is. Milliseconds are not reset and keep their
            // current value.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);

            Date time = calendar.getTime();

            Log.d("lifeprogress", "Singapore Timer Ready, Start Time: " + time);

            timerStart = new Timer();
            // This is fixed-delay scheduling: each run is timed 10000 ms after the previous run
            // actually started, so a delayed run pushes every later one back.
            timerStart.schedule(new MyTimerTask(), time, 10000);
        }
    }

    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Singapore");
        // The static field is read once into a local, so the checks and calls below all act on the
        // same timer object.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: Singapore Timer Stop" + "\n");
            // This is also called from inside a running task: the current run finishes, and no
            // further runs happen.
            timer.cancel();
            timer.purge();
            timerStart = null;
            // This can run on the timer's own thread, so the banner is hidden through
            // runOnUiThread, and only while this fragment's tab is selected.
            if(MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 4) {
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(layoutAutoUpdate != null) {
                                layoutAutoUpdate.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread every 10 seconds. Once past today's end time in Kuala
     * Lumpur it stops the timer; otherwise it fetches with blinking allowed and then, on the UI
     * thread, shows the banner and restarts its colour pulse. Example: a run at 19:29:55 fetches,
     * and the next run at 19:30:05 is after 19:30:00 and stops polling.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);

            Date time = calendar.getTime();
            Date current_time = new Date();
            if (current_time.after(time)) {
                stopTimer();
            }
            else {
                // callApi only enqueues the request, so calling it from this background thread is
                // fine. Retrofit on Android delivers the callback on the main thread, where
                // setDataToView changes views.
                callApi(true);
                // Views may only be changed on the UI thread, so the banner work is posted to the
                // activity.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Singapore Running...");
            }
        }
    }

    /**
     * Fetches results of type S for the draw date in nSSelectedDate, sending an empty date when
     * none is set. The request carries the unix time from Utility.getUnixTime2 and a key made by
     * MD5-hashing the secret key, a dot and that same time, so both values must come from one
     * reading. Only a 200 response is parsed and passed on with isAllowBlink; other codes and
     * failures are only logged and leave the views unchanged.
     */
    public void callApi(final Boolean isAllowBlink) {
        String drawDateFormatted = "";
        String apiKey = "";
        String unixtime = "";
        String gameType = "S";
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            if (MainBottomNavActivity.nSSelectedDate != null) {
                drawDateFormatted = sdf4.format(MainBottomNavActivity.nSSelectedDate);
            }

            unixtime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixtime);

            apiKey = Utility.getSecretKeyLiveResult() + "." + unixtime;
            apiKey = MD5EncodeHelper.MD5(apiKey);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(drawDateFormatted, gameType, apiKey, unixtime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code() == 200) {
                    try {
                        // A response body can be read only once, so it is read into a string here
                        // and that string is passed on.
                        String rawData = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + rawData);
                        getSingapore(rawData, isAllowBlink);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Log.d("TAGISHERE", "Error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGISHERE", "Error: " + t);
            }
        });
    }

    /**
     * Parses the raw response with Singapore and replaces any missing section with placeholders:
     * one "...." for each top entry, 13 for special and 10 for consolation, matching the number of
     * cells. A missing draw date becomes an empty string, which tells setDataToView to keep the
     * current date label.
     */
    private void getSingapore(String data, Boolean isAllowBlink) {
        Singapore singaporeData = new Singapore(data);

        String[] first = new String[]{"...."};
        String[] second = new String[]{"...."};
        String[] third = new String[]{"...."};
        String[] p = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] c = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        setDataToView(singaporeData.get_1() != null ? singaporeData.get_1() : first,
                singaporeData.get_2() != null ? singaporeData.get_2() : second,
                singaporeData.get_3() != null ? singaporeData.get_3() : third,
                singaporeData.get_P() != null ? singaporeData.get_P() : p,
                singaporeData.getC() != null ? singaporeData.getC() : c,
                singaporeData.getDrawDate() != null ? singaporeData.getDrawDate() : "", isAllowBlink);
    }

    /**
     * Writes each section into its cells and, when isAllowBlink is true, flashes cells whose
     * entries differ from the stored baseline. Each section builds two equal lists of (index,
     * value) entries. The BED list becomes the new baseline intact, while the old baseline is
     * removed from the ABED copy, leaving only the changed entries. When isAllowBlink is false,
     * the baselines stay as they were.
     */
    private void setDataToView(String[] first, String[] second, String[] third, String[] p, String[] c, String strDateFormatted, Boolean isAllowBlink) {

        ArrayList<PreviousArray> BEDFirst = new ArrayList<>();
        ArrayList<PreviousArray> BEDSecond = new ArrayList<>();
        ArrayList<PreviousArray> BEDThird = new ArrayList<>();
        ArrayList<PreviousArray> BEDSpecial = new ArrayList<>();
        ArrayList<PreviousArray> BEDConso = new ArrayList<>();

        ArrayList<PreviousArray> ABEDFirst = new ArrayList<>();
        ArrayList<PreviousArray> ABEDSecond = new ArrayList<>();
        ArrayList<PreviousArray> ABEDThird = new ArrayList<>();
        ArrayList<PreviousArray> ABEDSpecial = new ArrayList<>();
        ArrayList<PreviousArray> ABEDConso = new ArrayList<>();

        if(strDateFormatted != null && !strDateFormatted.isEmpty()) {
            txtDateSelected.setText(strDateFormatted);
        }

        for(int i = 1; i <= first.length; i++){
            // The id name uses the fixed suffix 1, so each entry of first goes to txt_S_1; the
            // default array has one entry. Views are found by resource name in the activity's
            // hierarchy, and a view that is not found is skipped while its entry is still
            // recorded.
            int id = activity.getResources().getIdentifier("txt_S_" + 1, "id", activity.getPackageName());
            TextView tv = (TextView) activity.findViewById(id);
            if(tv != null) {
                tv.setText(first[i - 1]);
            }
            BEDFirst.add(new PreviousArray(i - 1, first[i - 1]));
            ABEDFirst.add(new PreviousArray(i - 1, first[i - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {
                // PreviousArray.equals decides what removeAll leaves behind. For each entry left,
                // view_S_1 flashes and the sound plays, so both happen once per changed entry.
                ABEDFirst.removeAll(previousArrayFirst);
                for (PreviousArray item : ABEDFirst) {
                    int id = activity.getResources().getIdentifier("view_S_" + 1, "id", activity.getPackageName());
                    RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + ABEDFirst);
                // The baseline is replaced after the comparison, so the next fetch is compared
                // against these results.
                previousArrayFirst = BEDFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                // The first blinking fetch after a clear only stores the baseline.
                previousArrayFirst = BEDFirst;
            }
        }

        for(int i = 1; i <= second.length; i++){
            // The second section follows the same pattern with the fixed suffix 2, for txt_S_2 and
            // view_S_2.
            int id = activity.getResources().getIdentifier("txt_S_" + 2, "id", activity.getPackageName());
            TextView tv = (TextView) activity.findViewById(id);
            if(tv != null) {
                tv.setText(second[i - 1]);
            }
            BEDSecond.add(new PreviousArray(i - 1, second[i - 1]));
            ABEDSecond.add(new PreviousArray(i - 1, second[i - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {
                ABEDSecond.removeAll(previousArraySecond);
                for (PreviousArray item : ABEDSecond) {
                    int id = activity.getResources().getIdentifier("view_S_" + 2, "id", activity.getPackageName());
                    RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + ABEDSecond);
                previousArraySecond = BEDSecond;
            }
            else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = BEDSecond;
            }
        }

        for(int i = 1; i <= third.length; i++){
            // The third section follows the same pattern with the fixed suffix 3, for txt_S_3 and
            // view_S_3.
            int id = activity.getResources().getIdentifier("txt_S_" + 3, "id", activity.getPackageName());
            TextView tv = (TextView) activity.findViewById(id);
            if(tv != null) {
                tv.setText(third[i - 1]);
            }
            BEDThird.add(new PreviousArray(i - 1, third[i - 1]));
            ABEDThird.add(new PreviousArray(i - 1, third[i - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {
                ABEDThird.removeAll(previousArrayThird);
                for (PreviousArray item : ABEDThird) {
                    int id = activity.getResources().getIdentifier("view_S_" + 3, "id", activity.getPackageName());
                    RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + ABEDThird);
                previousArrayThird = BEDThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = BEDThird;
            }
        }

        // Special entries map by position: entry i-1 goes to txt_s_p_i, so index 0 fills txt_s_p_1
        // and index 12 fills txt_s_p_13.
        for(int i = 1; i <= p.length; i++){
            int id = activity.getResources().getIdentifier("txt_s_p_" + i, "id", activity.getPackageName());
            TextView tv = (TextView) activity.findViewById(id);
            if(tv!=null) {
                tv.setText(p[i-1]);
            }

            BEDSpecial.add(new PreviousArray(i-1,p[i-1]));
            ABEDSpecial.add(new PreviousArray(i-1,p[i-1]));
        }
        if(isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {
                ABEDSpecial.removeAll(previousArraySpecial);
                for (PreviousArray item : ABEDSpecial) {
                    // myid is the zero-based position, so adding 1 gives the cell's one-based view
                    // name; for example, a changed entry with myid 4 flashes view_s_p_5. No flash
                    // happens when no view is found.
                    int id = activity.getResources().getIdentifier("view_s_p_" + (item.myid + 1), "id", activity.getPackageName());
                    Log.d("TAGISFF", "ID: " + item.myid);
                    RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + ABEDSpecial);
                previousArraySpecial = BEDSpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = BEDSpecial;
            }
        }

        // Consolation entries use the same positional mapping, from txt_s_c_1 to txt_s_c_10.
        for(int i = 1; i <= c.length; i++){
            int id = activity.getResources().getIdentifier("txt_s_c_" + i, "id", activity.getPackageName());
            TextView tv = (TextView) activity.findViewById(id);
            if(tv!=null) {
                tv.setText(c[i-1]);
            }

            BEDConso.add(new PreviousArray(i-1,c[i-1]));
            ABEDConso.add(new PreviousArray(i-1,c[i-1]));
        }
        if(isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {
                ABEDConso.removeAll(previousArrayConso);
                for (PreviousArray item : ABEDConso) {
                    // Same offset as for special entries: a changed entry with myid 9 flashes
                    // view_s_c_10.
                    int id = activity.getResources().getIdentifier("view_s_c_" + (item.myid + 1), "id", activity.getPackageName());
                    Log.d("TAGISFF", "ID: " + item.myid);
                    RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + ABEDConso);
                previousArrayConso = BEDConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = BEDConso;
            }
        }
    }

    /**
     * True only when the manufacturer is samsung, ignoring case, and the API level is 21 or 22;
     * onDatePickerClick uses this to choose the dialog's context.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isBetweenAndroidVersions(
                        Build.VERSION_CODES.LOLLIPOP,
                        Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Inclusive at both ends: with min 21 and max 22, API levels 21 and 22 pass and 23 does not.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Pulses the auto-update banner between two theme colours; MyTimerTask calls this on the UI
     * thread at every poll.
     */
    private void animateBgColor(final RelativeLayout relativeLayout) {
        int startColor = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int endColor = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(startColor, endColor);
        // ArgbEvaluator blends each colour channel separately; plain interpolation of the packed
        // int would carry between channels and give unrelated colours.
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        // The colour runs from colorBgAutoUpdate to colorBgAutoUpdate2 over 2000 ms and repeats
        // forever. Each tick cancels the previous animator before starting a new one.
        colorAnimation.setDuration(2000); // milliseconds
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE); // infinite
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
        }
        autoUpdateAnimator = colorAnimation;
        colorAnimation.start();
    }

    /**
     * Flashes one changed result cell from colorBgNewResult to white. The animator is not stored,
     * so each call runs on its own and several changed cells flash together.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout) {
        int startColor = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int endColor = ContextCompat.getColor(activity, R.color.colorWhite);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(startColor, endColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(2000); // milliseconds
        // Five repeats after the first pass make six passes of 2000 ms, about 12 seconds in all;
        // each pass restarts at colorBgNewResult and the animation ends on white.
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }
}
