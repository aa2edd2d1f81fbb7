/*
 * Shows one day's results for game type "K" (three top prizes, 13 specials and 10 consolations)
 * fetched from a live-result service. It also lets the user pick the date, share a screenshot,
 * toggle sound and open a popup for a tapped four-digit number. init wires the date listener,
 * fetches once and arms a static Timer that refetches every 10 s between 19:00 and 20:30
 * Asia/Kuala_Lumpur time while showing a pulsing auto-update banner. Each fetch flows through
 * callApi, getSandakan and setDataToView. When blinking is enabled, setDataToView compares each
 * prize group with the snapshot from the last blink-enabled fetch, then flashes and sounds every
 * slot whose value changed. The sound flag and both selected dates are static fields of
 * MainBottomNavActivity, and onResume and onPause start and stop the timer.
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
import cash168.cash168.Models.Sandakan;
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
 * Every result text view uses this fragment as its click listener, so onClick dispatches on the
 * view id. The timer fields, the shared timerStart and the five previous-result lists together
 * drive the periodic refresh and change detection.
 */
public class SandakanFragment extends Fragment implements View.OnClickListener {
    /**
     * Start of the daily auto-refresh window, set to 19:00:00 in init and read only by readyTimer
     * as hour, minute and second in Asia/Kuala_Lumpur time.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;
    /**
     * End of the auto-refresh window, set to 20:30:00 in init. Each MyTimerTask run rebuilds
     * today's end time from these fields and stops the timer once the clock is past it.
     */
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;

    /**
     * Static, so one timer is shared by every instance of this fragment. readyTimer creates it
     * only while it is null, and stopTimer cancels it and sets it back to null, which is what lets
     * a later readyTimer arm a new one.
     */
    public static Timer timerStart;
    Activity activity;
    Context context;

    LinearLayout btnCalendar;
    Button btnShare;
    RelativeLayout fullScreenLayout, bannerLayout;
    ImageButton imgBtnSound, imgBtnRefresh;
    private TextView txtDateSelected;
    TextView txt1, txt2, txt3;
    TextView txtc1, txtc2, txtc3, txtc4, txtc5, txtc6, txtc7, txtc8, txtc9, txtc10;
    TextView txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7, txtp8, txtp9, txtp10, txtp11, txtp12, txtp13;
    DatePickerDialog.OnDateSetListener date;
    private RelativeLayout layoutAutoUpdate;
    /**
     * Kept so that animateBgColor can tell the looping banner animation is already running and
     * stopTimer can cancel it.
     */
    private ValueAnimator autoUpdateAnimator;

    LiveResultService liveResultService;
    /**
     * Snapshots of each prize group from the last blink-enabled fetch, stored as (index, value)
     * pairs. An empty list means there is no baseline yet, so the next blink-enabled fetch only
     * stores a snapshot instead of flashing anything.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    public SandakanFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found on rootView here, but setDataToView later looks them up on the whole
        // activity by resource name.
        View rootView = inflater.inflate(R.layout.fragment_sandakan,container,false);
        layoutAutoUpdate = (RelativeLayout) rootView.findViewById(R.id.layout_auto_update);

        txtDateSelected = (TextView)rootView.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout)rootView.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton)rootView.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton)rootView.findViewById(R.id.imgBtnRefresh);
        fullScreenLayout = (RelativeLayout)rootView.findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout)rootView.findViewById(R.id.banner_layout);
        btnShare = (Button)rootView.findViewById(R.id.btn_share);
        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        //1st Prize, 2nd Prize, 3rd Prize, 13 Specials, 10 Consolation
        txt1 = (TextView) rootView.findViewById(R.id.txt_K_1);
        txt2 = (TextView) rootView.findViewById(R.id.txt_K_2);
        txt3 = (TextView) rootView.findViewById(R.id.txt_K_3);
        txtp1 = (TextView) rootView.findViewById(R.id.txt_k_p_1);
        txtp2 = (TextView) rootView.findViewById(R.id.txt_k_p_2);
        txtp3 = (TextView) rootView.findViewById(R.id.txt_k_p_3);
        txtp4 = (TextView) rootView.findViewById(R.id.txt_k_p_4);
        txtp5 = (TextView) rootView.findViewById(R.id.txt_k_p_5);
        txtp6 = (TextView) rootView.findViewById(R.id.txt_k_p_6);
        txtp7 = (TextView) rootView.findViewById(R.id.txt_k_p_7);
        txtp8 = (TextView) rootView.findViewById(R.id.txt_k_p_8);
        txtp9 = (TextView) rootView.findViewById(R.id.txt_k_p_9);
        txtp10 = (TextView) rootView.findViewById(R.id.txt_k_p_10);
        txtp11 = (TextView) rootView.findViewById(R.id.txt_k_p_11);
        txtp12 = (TextView) rootView.findViewById(R.id.txt_k_p_12);
        txtp13 = (TextView) rootView.findViewById(R.id.txt_k_p_13);
        txtc1 = (TextView) rootView.findViewById(R.id.txt_k_c_1);
        txtc2 = (TextView) rootView.findViewById(R.id.txt_k_c_2);
        txtc3 = (TextView) rootView.findViewById(R.id.txt_k_c_3);
        txtc4 = (TextView) rootView.findViewById(R.id.txt_k_c_4);
        txtc5 = (TextView) rootView.findViewById(R.id.txt_k_c_5);
        txtc6 = (TextView) rootView.findViewById(R.id.txt_k_c_6);
        txtc7 = (TextView) rootView.findViewById(R.id.txt_k_c_7);
        txtc8 = (TextView) rootView.findViewById(R.id.txt_k_c_8);
        txtc9 = (TextView) rootView.findViewById(R.id.txt_k_c_9);
        txtc10 = (TextView) rootView.findViewById(R.id.txt_k_c_10);

        //1st Prize, 2nd Prize, 3rd Prize, 13 Specials, 10 Consolation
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

        // init runs only after every view field above is assigned, because it sets the sound icon
        // and date text and may start the timer whose task touches layoutAutoUpdate.
        init();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the calendar, sound, refresh and share controls have actions of their own. Every
        // other case passes the tapped view's current text to openHitAnalyticPopup, which filters
        // out placeholders.
        switch (v.getId()){
            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound:
                // The flag is static on MainBottomNavActivity, so toggling it here also decides
                // whether playSound rings on the next detected change. init reads it to pick the
                // icon when the view is rebuilt.
                if (MainBottomNavActivity.isKSoundOn){
                    MainBottomNavActivity.isKSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                }else{
                    MainBottomNavActivity.isKSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_K), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess","Sandakan: Manual Call Api");
                // Passing true lets this manual fetch flash and sound any slot that differs from
                // the stored snapshot, just as a timer refresh does.
                callApi(true);
                break;
            case R.id.btn_share:
                // The banner is made visible only around the takeScreenshot call and is set back
                // to INVISIBLE right after it.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.txt_K_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;
            case R.id.txt_K_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;
            case R.id.txt_K_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;
            case R.id.txt_k_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_k_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_k_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_k_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;
            case R.id.txt_k_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;
            case R.id.txt_k_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;
            case R.id.txt_k_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;
            case R.id.txt_k_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;
            case R.id.txt_k_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;
            case R.id.txt_k_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;
            case R.id.txt_k_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;
            case R.id.txt_k_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;
            case R.id.txt_k_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;
            case R.id.txt_k_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;
            case R.id.txt_k_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;
            case R.id.txt_k_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;
            case R.id.txt_k_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;
            case R.id.txt_k_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;
            case R.id.txt_k_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;
            case R.id.txt_k_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;
            case R.id.txt_k_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;
            case R.id.txt_k_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;
            case R.id.txt_k_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Sandakan");
        // Cancelling here keeps the shared timer from fetching while this fragment is paused.
        // onResume arms it again, but only under its tab conditions.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Sandakan" );
        // The timer is re-armed only when both static tab selections hold these values; otherwise
        // it stays stopped after onPause.
        if (MainBottomNavActivity.selectedBottomTab == 1){
            if (SingleRFragment.selectedTab == 6){
                readyTimer();
            }
        }
    }

    /**
     * Context used to build the date picker dialog, reassigned on every onDatePickerClick.
     */
    Context mContext;

    public void onDatePickerClick() {
        // No dialog opens while mKSelectedDate is null. When it is set, it supplies the dialog's
        // initial year, month and day.
        if (null != MainBottomNavActivity.mKSelectedDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MainBottomNavActivity.mKSelectedDate);
            // On Samsung devices running API 21 or 22, the dialog is built on a Holo Light dialog
            // theme wrapper instead of the activity's own theme.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            // The dialog reports the chosen date to the listener built in init, so init must have
            // run before this dialog is used.
            DatePickerDialog dialog = new DatePickerDialog(mContext ,
                    date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dialog.show();
        }
    }

    public void init(){
        // activity and its application context are cached for later calls, including calls from
        // the timer thread and from network callbacks.
        activity = getActivity();
        context = activity.getApplicationContext();
        // Clearing the snapshots turns the startup fetch below into a seeding pass: with empty
        // lists, setDataToView stores the values and flashes nothing.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();
        if (MainBottomNavActivity.isKSoundOn){
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        }else{
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // Auto-refresh window runs from 19:00:00 to 20:30:00 Asia/Kuala_Lumpur time.
        startTimerHour = 19;
        startTimerMinute = 00;
        startTimerSecond = 00;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 00;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Shows the previously selected date, if any. setDataToView later replaces this text with
        // the draw date returned by the server when one is present.
        if (null != MainBottomNavActivity.nKSelectedDate)
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nKSelectedDate));

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // The snapshots are cleared because they held the old date's results.
                // callApi(false) below does not refill them, so the next blink-enabled fetch only
                // seeds them.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                Calendar calendar = Calendar.getInstance();
                // DatePicker reports the month 0-based, the same convention Calendar.MONTH uses,
                // so the value is stored unchanged; picking March, for example, passes month 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both static dates are updated: mKSelectedDate seeds the picker next time, and
                // nKSelectedDate is what callApi sends as the draw date.
                MainBottomNavActivity.mKSelectedDate = calendar.getTime();
                MainBottomNavActivity.nKSelectedDate = calendar.getTime();
                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mKSelectedDate));
                Log.d("lifeprogress","Change date Api Call" );
                callApi(false);
            }
        };

        Log.d("lifeprogress","Sandakan Startup Api Call" );
        // This first fetch passes true, but because the snapshots were just cleared it only seeds
        // them.
        callApi(true);

        // onResume also calls readyTimer, and the null check on the shared timer keeps the two
        // calls from creating two timers.
        readyTimer();
    }

    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka",nNumber);
        // Only non-empty, four-character text that is neither "...." nor "####" opens the popup.
        // "0123" opens it, while "....", "####" or "12" do nothing; "...." is the default slot
        // value set in getSandakan.
        if (!nNumber.isEmpty()&&!nNumber.equals("....") && !nNumber.equals("####")) {
            if (nNumber.length() == 4) {
                Intent intent = new Intent(context, HitAnalyticPopup.class);
                intent.putExtra("nNumber", nNumber);
                startActivity(intent);
            }
        }
    }

    /**
     * Plays the device's default notification sound when the static sound flag is on.
     * setDataToView calls it once per changed slot, so three changes ring three times. Any
     * exception from the ringtone lookup or playback is only printed.
     */
    private void playSound(){
        if (MainBottomNavActivity.isKSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds today's start time from the start fields set in init and schedules MyTimerTask every
     * 10000 ms from it. If that time has passed, the first run happens at once: armed at 19:45 it
     * fetches immediately and every 10 s until 20:30. Armed at 08:00 it waits until 19:00, and
     * armed at 21:00 its first run stops the timer straight away.
     */
    public void readyTimer(){
        Log.d("lifeprogress","On Ready Timer: Sandakan" );
        if (null == timerStart){
            Log.d("lifeprogress","On Ready Timer: Sandakan Timer Ready" );
            Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Switching the GMT instance to Asia/Kuala_Lumpur makes the hour, minute and second
            // set next read as Kuala Lumpur wall-clock time on that zone's current date;
            // milliseconds keep their current value.
            startCalendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            startCalendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            startCalendar.set(Calendar.MINUTE, startTimerMinute);
            startCalendar.set(Calendar.SECOND, startTimerSecond);
            Date startTime = startCalendar.getTime();
            Log.d("lifeprogress","Sandakan Timer Ready, Start Time: " + startTime);

            timerStart = new Timer();
            timerStart.schedule(new MyTimerTask(), startTime, 10000);
        }
    }

    /**
     * Called from onPause on the UI thread and from MyTimerTask on the timer's own thread, which
     * is why view changes are posted through runOnUiThread. The static field is read into a local
     * before the null check, then cleared so readyTimer can arm a new timer.
     */
    public void stopTimer(){
        Log.d("lifeprogress","On Stop Timer Sandakan" );
        Timer timer = timerStart;
        if (null != timer){
            Log.d("lifeprogress","On Stop Timer: Sandakan Timer Stop\n");
            // cancel stops all future runs; when called from inside a running task, that run still
            // finishes. purge then drops the cancelled tasks from the timer's queue.
            timer.cancel();
            timer.purge();
            timerStart = null;
            // The banner is hidden and its looping animation cancelled only under the same tab
            // conditions onResume checks, and only when init has cached an activity.
            if (MainBottomNavActivity.selectedBottomTab == 1){
                if (SingleRFragment.selectedTab == 6){
                    if (activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != layoutAutoUpdate)
                                    layoutAutoUpdate.setVisibility(View.GONE);
                                if (null != autoUpdateAnimator)
                                    autoUpdateAnimator.cancel();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread every 10 s. Each run rebuilds today's 20:30:00 Kuala
     * Lumpur stop time, so the check always uses the current day. A run at 20:29:55 still fetches,
     * and the run at 20:30:05 stops the timer instead.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Calendar stopCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            stopCalendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            stopCalendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            stopCalendar.set(Calendar.MINUTE, endTimerMinute);
            stopCalendar.set(Calendar.SECOND, endTimerSecond);
            Date stopTime = stopCalendar.getTime();

            // Past the stop time the timer cancels itself. Otherwise it fetches with blinking on
            // and shows the pulsing banner, which has to be done on the UI thread.
            if (new Date().after(stopTime)){
                stopTimer();
            }else{
                callApi(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // bringToFront keeps the banner above the results. animateBgColor ignores
                        // calls while its loop is still running, so the runs every 10 s reuse one
                        // animation.
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Sandakan Running..." );
            }
        }
    }

    /**
     * Sends one asynchronous request for the selected draw date and game type "K". isAllowBlink is
     * passed on to setDataToView to decide whether changes are compared and flashed. Non-200 codes
     * and failures are only logged, leaving the screen and snapshots unchanged.
     */
    public void callApi(final Boolean isAllowBlink) {
        String drawDate = "";
        String gameType = "";
        String timeStamp = "";
        String signature = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        SimpleDateFormat dateFormatServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // With no selected date the draw date is sent as an empty string; otherwise it is
            // formatted as year, month and day joined by hyphens, the server format set above.
            drawDate = MainBottomNavActivity.nKSelectedDate == null ? "" : dateFormatServer.format(MainBottomNavActivity.nKSelectedDate);
            gameType = "K";
            timeStamp = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + timeStamp);
            // The request is signed with an MD5 of the shared key, a dot, and the same timeStamp
            // sent beside it, so the two values must come from this one call. If hashing throws,
            // signature stays "" and the request is still sent.
            signature = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + timeStamp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A service instance is obtained from the generator on every call, and the request is
        // queued so the callback below handles the reply.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(drawDate, gameType, signature, timeStamp);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == 200) {
                    try {
                        // The body is read into a string once here. An IOException while reading
                        // is printed and the response is dropped without updating the views.
                        String strResponseBody = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + strResponseBody);
                        getSandakan(strResponseBody, isAllowBlink);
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

    private void getSandakan(String strResponseBody, Boolean isAllowBlink) {
        // Each group that the parsed result leaves null falls back to default arrays of "....": 1,
        // 1 and 1 entries for the top prizes, 13 specials and 10 consolations. A non-null group is
        // passed on at whatever length the parser returned.
        Sandakan sandakan = new Sandakan(strResponseBody);
        String[] first = {"...."};
        String[] second = {"...."};
        String[] third = {"...."};
        String[] specialArr = {"....","....","....","....","....","....","....","....","....","....","....","....","...."};
        String[] consolationArr = {"....","....","....","....","....","....","....","....","....","...."};

        //null pointer check
        first = sandakan.get_1()!=null?sandakan.get_1():first;
        second = sandakan.get_2()!=null?sandakan.get_2():second;
        third = sandakan.get_3()!=null?sandakan.get_3():third;
        specialArr = sandakan.get_P()!=null?sandakan.get_P():specialArr;
        consolationArr = sandakan.getC()!=null?sandakan.getC():consolationArr;
        // A missing draw date becomes "", which setDataToView treats as having no date, so the
        // current date text is kept.
        String drawDate = sandakan.getDrawDate()!=null?sandakan.getDrawDate():"";
        setDataToView(first, second, third, specialArr, consolationArr, drawDate, isAllowBlink);
    }

    /**
     * For each prize group in turn, writes the values into views found by resource name and builds
     * the current (index, value) list. When isAllowBlink is true, every entry equal to one in the
     * stored snapshot is removed, and each entry left is a changed slot whose view_ layout flashes
     * and rings once. The snapshot is replaced only when isAllowBlink is true, so a call with
     * false updates the text but leaves the baseline as it was.
     */
    private void setDataToView(String[] first, String[] second, String[] third, String[] specialArr, String[] consolationArr, String drawDate, Boolean isAllowBlink) {
        ArrayList<PreviousArray> currentArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> differencesFirst = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> currentArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> differencesSecond = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> currentArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> differencesThird = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> currentArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> differencesSpecial = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> currentArrayConso = new ArrayList<>();
        ArrayList<PreviousArray> differencesConso = new ArrayList<PreviousArray>();

        if (drawDate != null && !drawDate.isEmpty()){
            txtDateSelected.setText(drawDate);
        }

        //1st Prize
        for (int i = 1; i <= first.length; i++) {
            // Every entry of first goes to the single txt_K_1 view, so with more than one entry
            // the last one written stays shown; the 2nd and 3rd groups work the same way.
            int txt_id = activity.getResources().getIdentifier("txt_K_1", "id", activity.getPackageName());
            TextView txt_value = (TextView) activity.findViewById(txt_id);
            if (null != txt_value)
                txt_value.setText(first[i-1]);

            // Each entry is added twice: once to the list that becomes the new snapshot, and once
            // to a separate list that removeAll then trims down to the changes.
            currentArrayFirst.add(new PreviousArray(i-1, first[i-1]));
            differencesFirst.add(new PreviousArray(i-1, first[i-1]));
        }
        if (isAllowBlink){
            if (!previousArrayFirst.isEmpty()) {
                //Compare to previous array
                differencesFirst.removeAll(previousArrayFirst);
                //Blink changed results
                for (PreviousArray difference : differencesFirst){
                    // Every changed entry in this group flashes the same view_K_1 layout and
                    // rings, so the effect repeats once per change.
                    int view_id = activity.getResources().getIdentifier("view_K_1", "id", activity.getPackageName());
                    RelativeLayout layoutCity = (RelativeLayout)activity.findViewById(view_id);
                    if (null != layoutCity){
                        animateBgColor2(layoutCity);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesFirst);
                // Both branches install the new snapshot; the empty branch simply had nothing to
                // compare against.
                previousArrayFirst = currentArrayFirst;
            }else {
                //Initialize previous array for 1st time calculate difference
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = currentArrayFirst;
            }
        }

        //2nd Prize
        for (int i = 1; i <= second.length; i++) {
            int txt_id = activity.getResources().getIdentifier("txt_K_2", "id", activity.getPackageName());
            TextView txt_value = (TextView) activity.findViewById(txt_id);
            if (null != txt_value)
                txt_value.setText(second[i-1]);

            currentArraySecond.add(new PreviousArray(i-1, second[i-1]));
            differencesSecond.add(new PreviousArray(i-1, second[i-1]));
        }
        if (isAllowBlink){
            if (!previousArraySecond.isEmpty()) {
                //Compare to previous array
                differencesSecond.removeAll(previousArraySecond);
                //Blink changed results
                for (PreviousArray difference : differencesSecond){
                    int view_id = activity.getResources().getIdentifier("view_K_2", "id", activity.getPackageName());
                    RelativeLayout layoutCity = (RelativeLayout)activity.findViewById(view_id);
                    if (null != layoutCity){
                        animateBgColor2(layoutCity);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSecond);
                previousArraySecond = currentArraySecond;
            }else {
                //Initialize previous array for 1st time calculate difference
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = currentArraySecond;
            }
        }

        //3rd Prize
        for (int i = 1; i <= third.length; i++) {
            int txt_id = activity.getResources().getIdentifier("txt_K_3", "id", activity.getPackageName());
            TextView txt_value = (TextView) activity.findViewById(txt_id);
            if (null != txt_value)
                txt_value.setText(third[i-1]);

            currentArrayThird.add(new PreviousArray(i-1, third[i-1]));
            differencesThird.add(new PreviousArray(i-1, third[i-1]));
        }
        if (isAllowBlink){
            if (!previousArrayThird.isEmpty()) {
                //Compare to previous array
                differencesThird.removeAll(previousArrayThird);
                //Blink changed results
                for (PreviousArray difference : differencesThird){
                    int view_id = activity.getResources().getIdentifier("view_K_3", "id", activity.getPackageName());
                    RelativeLayout layoutCity = (RelativeLayout)activity.findViewById(view_id);
                    if (null != layoutCity){
                        animateBgColor2(layoutCity);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesThird);
                previousArrayThird = currentArrayThird;
            }else {
                //Initialize previous array for 1st time calculate difference
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = currentArrayThird;
            }
        }

        //Special Prize
        for (int i = 1; i <= specialArr.length; i++) {
            // Views are named by 1-based position while the stored index is i-1; for example, i =
            // 4 finds txt_k_p_4 and stores index 3.
            int txt_id = activity.getResources().getIdentifier("txt_k_p_"+i, "id", activity.getPackageName());
            TextView txt_value = (TextView) activity.findViewById(txt_id);
            if (null != txt_value)
                txt_value.setText(specialArr[i-1]);

            currentArraySpecial.add(new PreviousArray(i-1, specialArr[i-1]));
            differencesSpecial.add(new PreviousArray(i-1, specialArr[i-1]));
        }
        if (isAllowBlink){
            if (!previousArraySpecial.isEmpty()) {
                // removeAll keeps an entry only if no snapshot entry equals it under
                // PreviousArray's equals. For example, snapshot [(0,"1234"),(1,"....")] and
                // current [(0,"1234"),(1,"5678")] leave only (1,"5678").
                differencesSpecial.removeAll(previousArraySpecial);
                //Blink changed results
                for (PreviousArray difference : differencesSpecial){
                    // The stored index is 0-based, so 1 is added back to find the layout; the
                    // example entry (1,"5678") flashes view_k_p_2.
                    int view_id = activity.getResources().getIdentifier("view_k_p_"+(difference.myid+1), "id", activity.getPackageName());
                    RelativeLayout layoutCity = (RelativeLayout)activity.findViewById(view_id);
                    Log.d("TAGISFF", "ID: " + difference.myid);
                    // If the layout is missing, both the flash and the sound are skipped for that
                    // entry.
                    if (null != layoutCity){
                        animateBgColor2(layoutCity);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSpecial);
                previousArraySpecial = currentArraySpecial;
            }else {
                //Initialize previous array for 1st time calculate difference
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = currentArraySpecial;
            }
        }

        //Consolation Prize
        for (int i = 1; i <= consolationArr.length; i++) {
            // Consolation views use the same 1-based naming as the specials, txt_k_c_1 to
            // txt_k_c_10 for the default ten entries.
            int txt_id = activity.getResources().getIdentifier("txt_k_c_"+i, "id", activity.getPackageName());
            TextView txt_value = (TextView) activity.findViewById(txt_id);
            if (null != txt_value)
                txt_value.setText(consolationArr[i-1]);

            currentArrayConso.add(new PreviousArray(i-1, consolationArr[i-1]));
            differencesConso.add(new PreviousArray(i-1, consolationArr[i-1]));
        }
        if (isAllowBlink){
            if (!previousArrayConso.isEmpty()) {
                differencesConso.removeAll(previousArrayConso);
                //Blink changed results
                for (PreviousArray difference : differencesConso){
                    // As with the specials, index 0 maps to view_k_c_1 and index 9 to view_k_c_10.
                    int view_id = activity.getResources().getIdentifier("view_k_c_"+(difference.myid+1), "id", activity.getPackageName());
                    RelativeLayout layoutCity = (RelativeLayout)activity.findViewById(view_id);
                    Log.d("TAGISFF", "ID: " + difference.myid);
                    if (null != layoutCity){
                        animateBgColor2(layoutCity);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesConso);
                previousArrayConso = currentArrayConso;
            }else {
                //Initialize previous array for 1st time calculate difference
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = currentArrayConso;
            }
        }
    }

    /**
     * True only when the manufacturer string equals "samsung" in any letter case and the API level
     * is 21 or 22.
     */
    private static boolean isBrokenSamsungDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        // Both bounds are inclusive; min 21 and max 22 accept exactly API levels 21 and 22.
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Loops the auto-update banner's background between two colours every 2000 ms, with no end.
     * A call while that animator is already running does nothing.
     */
    private void animateBgColor(final RelativeLayout relativeLayout){
        if (null != autoUpdateAnimator && autoUpdateAnimator.isRunning())
            return;
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();
        // Stored only after start, so the guard above sees a running animator on the next call and
        // stopTimer can cancel it.
        autoUpdateAnimator = colorAnimation;
    }

    /**
     * Flashes a changed slot from the new-result colour to white over 2000 ms. setRepeatCount(5)
     * adds five repeats to the first run, so it plays six times, about 12 s, restarting from the
     * new-result colour each time and ending on white. Each changed slot gets its own animator,
     * and none is kept for cancelling.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout){
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

}
