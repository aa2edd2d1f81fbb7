/*
 * Shows the W-type live results: callApi fetches a JSON body from the live-result service, Sarawak
 * parses it, and setDataToView writes three single values, 13 p values and 10 c values into
 * TextViews it looks up by resource name. Fetches start from init at startup, from the refresh
 * button, from a newly picked date, and every 10 s from MyTimerTask between 19:00:00 and 20:30:00
 * Kuala Lumpur time. When blinking is allowed, each group is compared with its stored previous
 * list, and changed entries flash and play a notification sound. The static timerStart is created
 * by readyTimer and cancelled by stopTimer on pause or once the window ends. Tapping a
 * four-character result opens HitAnalyticPopup.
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
import cash168.cash168.Models.Sarawak;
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
 * This one object is the click listener for the calendar, sound, refresh and share controls and
 * for all 26 result TextViews, and onClick tells them apart by view ID.
 */
public class SarawakFragment extends Fragment implements View.OnClickListener {


    Button btnShare;
    /**
     * Set in init from getActivity(); the result views, resources and runOnUiThread all go through
     * it.
     */
    Activity activity;
    /**
     * Application context, used for toasts and for the HitAnalyticPopup intent.
     */
    Context context;
    /**
     * Static, so one timer is shared by every instance of this fragment. readyTimer builds it only
     * while it is null, and stopTimer cancels it and sets it back to null so that a later
     * readyTimer can start a new one.
     */
    public static Timer timerStart;
    /**
     * Context for the date dialog, chosen on each click in onDatePickerClick.
     */
    Context mContext;
    /**
     * Time of day, in the Kuala Lumpur zone, of the first timer run. init sets it to 19:00:00, and
     * that must happen before readyTimer reads it.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;

    /**
     * End of the polling window, 20:30:00. MyTimerTask rebuilds this time on each run and stops
     * the timer once the current time is past it.
     */
    public int endTimerHour ;
    public int endTimerMinute;
    public int endTimerSecond;
    /**
     * Fetched again from ServiceGeneratorLiveResult on every callApi.
     */
    LiveResultService liveResultService;
    RelativeLayout fullScreenLayout, bannerLayout;

    /**
     * The result cells are also clickable, and their current text is what onClick passes to
     * openHitAnalyticPopup.
     */
    TextView txt1,txt2,txt3,txtp1,txtp2,txtp3,txtp4,txtp5,txtp6,txtp7,txtp8,txtp9,txtp10,txtp11,txtp12,txtp13;
    TextView txtc1,txtc2,txtc3,txtc4,txtc5,txtc6,txtc7,txtc8,txtc9,txtc10;

    private RelativeLayout layoutAutoUpdate;
    /**
     * Kept so that animateBgColor can see a pulse that is already running instead of starting a
     * second endless one.
     */
    private ValueAnimator autoUpdateAnimator;
    LinearLayout btnCalendar;
    private TextView txtDateSelected;
    /**
     * Built in init and handed to every DatePickerDialog; picking a date refetches for that date.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Each list holds the values from the last blink-enabled update of one group, as (index,
     * value) pairs. An empty list means the next update only stores values and flashes nothing.
     * init and onDateSet clear all five.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    ImageButton imgBtnSound, imgBtnRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view is bound before init runs, because init sets the sound icon and the date
        // label and starts the first fetch.
        View view = inflater.inflate(R.layout.fragment_sarawak, container, false);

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


        txt1 = (TextView) view.findViewById(R.id.txt_W_1);
        txt2 = (TextView) view.findViewById(R.id.txt_W_2);
        txt3 = (TextView) view.findViewById(R.id.txt_W_3);
        txtp1 = (TextView) view.findViewById(R.id.txt_w_p_1);
        txtp2 = (TextView) view.findViewById(R.id.txt_w_p_2);
        txtp3 = (TextView) view.findViewById(R.id.txt_w_p_3);
        txtp4 = (TextView) view.findViewById(R.id.txt_w_p_4);
        txtp5 = (TextView) view.findViewById(R.id.txt_w_p_5);
        txtp6 = (TextView) view.findViewById(R.id.txt_w_p_6);
        txtp7 = (TextView) view.findViewById(R.id.txt_w_p_7);
        txtp8 = (TextView) view.findViewById(R.id.txt_w_p_8);
        txtp9 = (TextView) view.findViewById(R.id.txt_w_p_9);
        txtp10 = (TextView) view.findViewById(R.id.txt_w_p_10);
        txtp11 = (TextView) view.findViewById(R.id.txt_w_p_11);
        txtp12 = (TextView) view.findViewById(R.id.txt_w_p_12);
        txtp13 = (TextView) view.findViewById(R.id.txt_w_p_13);
        txtc1 = (TextView) view.findViewById(R.id.txt_w_c_1);
        txtc2 = (TextView) view.findViewById(R.id.txt_w_c_2);
        txtc3 = (TextView) view.findViewById(R.id.txt_w_c_3);
        txtc4 = (TextView) view.findViewById(R.id.txt_w_c_4);
        txtc5 = (TextView) view.findViewById(R.id.txt_w_c_5);
        txtc6 = (TextView) view.findViewById(R.id.txt_w_c_6);
        txtc7 = (TextView) view.findViewById(R.id.txt_w_c_7);
        txtc8 = (TextView) view.findViewById(R.id.txt_w_c_8);
        txtc9 = (TextView) view.findViewById(R.id.txt_w_c_9);
        txtc10 = (TextView) view.findViewById(R.id.txt_w_c_10);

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


        // Runs on each view creation, so history is reset and a fetch is made whenever the view is
        // rebuilt.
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
                // The flag is a static on MainBottomNavActivity, not per fragment. The icon is
                // switched to show the new state, and playSound reads the flag before each sound.
                if (MainBottomNavActivity.isWSoundOn) {

                    MainBottomNavActivity.isWSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {

                    MainBottomNavActivity.isWSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);

                }
                break;

            case R.id.imgBtnRefresh:
                // A manual refresh passes true, so values that changed since the last
                // blink-enabled update flash and play a sound.
                Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.refreshing_W),Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess","Sarawak: Manual Call Api");
                callApi(true);
                break;

            case R.id.btn_share:
                // The banner is visible only around the ShareHelper.takeScreenshot call on
                // fullScreenLayout and is hidden again right after it.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            // Each result cell sends its current text. openHitAnalyticPopup ignores placeholders
            // and any text that is not four characters long.
            case R.id.txt_W_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;

            case R.id.txt_W_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;

            case R.id.txt_W_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;

            case R.id.txt_w_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_w_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_w_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_w_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;
            case R.id.txt_w_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;
            case R.id.txt_w_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;
            case R.id.txt_w_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;
            case R.id.txt_w_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;
            case R.id.txt_w_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;
            case R.id.txt_w_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;
            case R.id.txt_w_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;
            case R.id.txt_w_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;
            case R.id.txt_w_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;

            case R.id.txt_w_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;
            case R.id.txt_w_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;
            case R.id.txt_w_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;
            case R.id.txt_w_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;
            case R.id.txt_w_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;
            case R.id.txt_w_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;
            case R.id.txt_w_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;
            case R.id.txt_w_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;
            case R.id.txt_w_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;
            case R.id.txt_w_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Sarawak");
        // Stopping here keeps the shared static timer from polling while this fragment is paused;
        // onResume may start it again.
        stopTimer();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Sarawak");

        // Polling restarts only when the bottom tab is 1 and SingleRFragment's tab is 7. Because
        // readyTimer checks for null, a timer that is already running is left as it is.
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 7) {

            readyTimer();
        }
    }

    public void onDatePickerClick() {

        // No dialog opens until a date has been stored in mWSelectedDate, and the picker opens on
        // that date.
        if (MainBottomNavActivity.mWSelectedDate != null) {
            Calendar mcurrentDate = Calendar.getInstance();
            mcurrentDate.setTime(MainBottomNavActivity.mWSelectedDate);


            // On devices that isBrokenSamsungDevice matches, the dialog gets a Holo light dialog
            // theme wrapper instead of the activity's own theme.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }


            DatePickerDialog mDatePicker = new DatePickerDialog(mContext, date, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH),
                    mcurrentDate.get(Calendar.DAY_OF_MONTH));
            mDatePicker.show();
        }
    }

    public void init() {

        // Requires getActivity() to be non-null. That holds here because init is called from
        // onCreateView.
        activity = getActivity();
        context = activity.getApplicationContext();

        // A fresh view starts with empty history, so the first blink-enabled response only seeds
        // the lists and flashes nothing.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if (MainBottomNavActivity.isWSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }


        // Polling window of 19:00:00 to 20:30:00 in the Kuala Lumpur zone, read later by
        // readyTimer and MyTimerTask.
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;

        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        // Final so that the date listener below can reuse it to format picked dates.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


        // Shows the date chosen earlier, which is kept in a static on MainBottomNavActivity and so
        // outlives this view.
        if (MainBottomNavActivity.nWSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nWSelectedDate));
        }

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // History is cleared first so that results for the new date are never compared
                // with the old date's values. The fetch below passes false, which leaves the lists
                // empty until a later blink-enabled update fills them.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                // Starts from the current moment and overwrites only year, month and day, so the
                // stored Date keeps the time of day at which the date was picked.
                Calendar mcurrentDate = Calendar.getInstance();

                mcurrentDate.set(Calendar.YEAR, year);
                mcurrentDate.set(Calendar.MONTH, monthOfYear);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Date selectedTime = mcurrentDate.getTime();

                //update Global Date
                MainBottomNavActivity.mWSelectedDate = selectedTime;
                // Both globals get the picked date. callApi formats nWSelectedDate as yyyy-MM-dd
                // for the request, and onDatePickerClick reopens the picker on mWSelectedDate.
                MainBottomNavActivity.nWSelectedDate = mcurrentDate.getTime();

                //update Selected Date
                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mWSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                callApi(false);

            }
        };


        Log.d("lifeprogress", "Sarawak Startup Api Call");
        // The startup fetch may blink, but the history was just cleared, so it only seeds the
        // previous lists. readyTimer then schedules polling if no timer exists yet.
        callApi(true);
        readyTimer();
    }

    private void openHitAnalyticPopup(String item) {
        Log.d("kaka",item);
        // Only four-character text that is neither the "...." nor the "####" placeholder passes:
        // "1234" opens the popup, while "...." and "123" do not.
        if (!item.isEmpty() && !item.equals("....") && !item.equals("####") && (item.length() == 4)) {
            Intent intent = new Intent(context, HitAnalyticPopup.class);
            intent.putExtra("nNumber", item);
            startActivity(intent);

        }
    }
    /**
     * Plays the default notification ringtone only while the static sound flag is on. Any
     * exception is printed and the update goes on.
     */
    private void playSound(){
        if (MainBottomNavActivity.isWSoundOn){
            try{

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Sarawak");


        // timerStart is static, so only one timer exists at a time. A call while it is running
        // schedules nothing.
        if (timerStart == null) {

            Log.d("lifeprogress", "On Ready Timer: Sarawak Timer Ready");
            // The calendar is made in GMT and then switched to Asia/Kuala_Lumpur, so the fields
            // set next are that zone's local time. This gives 19:00:00 on the current date there,
            // whatever zone the device uses.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date startTime = calendar.getTime();
            Log.d("lifeprogress", "Sarawak Timer Ready, Start Time: " + startTime);

            //set the DelayTime
            long delay = 10L * 1000L; //10 sec
            timerStart = new Timer();

            // Timer runs a task at once when its first time is already past, then runs it again 10
            // s after each previous run started. Called at 19:45 local time, it runs at once and
            // again at about 19:45:10. Called at 21:00, the immediate run finds the time past
            // 20:30:00 and stops the timer.
            timerStart.schedule(new MyTimerTask(), startTime, delay);

        }

    }

    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Sarawak");
        // Locked on the class because timerStart is static, and stopTimer is called both on the
        // main thread from onPause and on the timer thread from MyTimerTask.
        synchronized (SarawakFragment.class) {
        if (timerStart != null) {
            Log.d("lifeprogress", "On Stop Timer: Sarawak Timer Stop" + "\n");
            // After cancel and purge, the field is set to null so that readyTimer can build a new
            // timer.
            timerStart.cancel();
            timerStart.purge();
            timerStart = null;

            // The banner is hidden only while this tab pair is showing. The hide is posted to the
            // UI thread because this method can run on the timer thread.
            if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 7) {

                if (activity != null) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (layoutAutoUpdate != null) {
                                layoutAutoUpdate.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

        }
        }
    }

    /**
     * Runs on the Timer's background thread, so view changes are posted with runOnUiThread, and
     * callApi only enqueues an asynchronous request.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // The end time is rebuilt on each run for the current date in the Kuala Lumpur zone,
            // using the same GMT-then-local approach as readyTimer.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);
            Date endTime = calendar.getTime();

            Date currentTime = new Date();
            // Once the time is past 20:30:00, stopping cancels all further runs. Until then, each
            // run fetches with blinking on and shows the pulsing banner.
            if (currentTime.after(endTime)) {
                stopTimer();
            }else {
                callApi(true);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner is brought to the front so the result cells do not cover it.
                        // animateBgColor returns early once the pulse is running, so repeated
                        // ticks do not stack animations.
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });

                Log.d("lifeprogress", "Sarawak Running...");
            }

        }
    }

    /**
     * Builds the request fields and enqueues the call. The callback parses and displays only HTTP
     * 200 bodies; other codes and failures are logged and leave the views as they are.
     * isAllowBlink is passed through to setDataToView.
     */
    public void callApi(final Boolean isAllowBlink){

        String todayDate = "";
        String type = "";
        String auth_key = "";
        String unix_time = "";

        SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdfForCLoud2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // With no selected date, the date field is sent as an empty string.
            if (MainBottomNavActivity.nWSelectedDate == null) {
                todayDate = "";
            } else {
                todayDate = sdfForCLoud2.format(MainBottomNavActivity.nWSelectedDate);
            }

            type = "W";
            unix_time = Utility.getUnixTime2();

            Log.d("TAGISHERE","Ori+15: "+ unix_time);

            // auth_key is the MD5 of the secret key, a dot, and the same unix_time sent beside it,
            // so both fields must come from one unix_time value. If hashing throws, the empty
            // defaults remain and the request is still sent.
            String md5Combined = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unix_time);
            auth_key = md5Combined;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        Call<ResponseBody> call = liveResultService.onSearchLiveResult(todayDate,type,auth_key,unix_time);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body. An IOException while reading skips the
                        // view update for this response.
                        String successResponse = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + successResponse);
                        // On Android, Retrofit delivers enqueue callbacks on the main thread, so
                        // the view updates inside getSarawak run there.
                        getSarawak(successResponse, isAllowBlink);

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

    private void getSarawak(String json, Boolean isAllowBlink) {

        // Each group that the parsed Sarawak object leaves null is replaced by "...." placeholders
        // sized to the cells: one for each of the three single values, 13 for p and 10 for c. A
        // null draw date becomes empty, and setDataToView skips an empty date.
        Sarawak sarawak = new Sarawak(json);
        String[] nullArr1 = {"...."};
        String[] nullArr2 = {"...."};
        String[] nullArr3 = {"...."};
        String[] nullArr4 = {"....","....","....","....","....","....","....","....","....","....","....","....","...."};
        String[] nullArr5 = {"....","....","....","....","....","....","....","....","....","...."};
        setDataToView(sarawak.get_1() !=null ? sarawak.get_1(): nullArr1,
                sarawak.get_2() !=null ? sarawak.get_2(): nullArr2,
                sarawak.get_3() !=null ? sarawak.get_3(): nullArr3,
                sarawak.get_P() !=null ? sarawak.get_P(): nullArr4,
                sarawak.getC() !=null ? sarawak.getC(): nullArr5,
                sarawak.getDrawDate() !=null ? sarawak.getDrawDate(): "",

                isAllowBlink);
    }

    /**
     * Handles the five groups in the same way: write each value to its cell, then, if blinking is
     * allowed, flash the cells whose values are not in that group's previous list and store the
     * new list as history.
     */
    private void setDataToView(String[] ionly,
                               String[] i2,
                               String[] i3,
                               String[] ip,
                               String[] co,
                               String drawdate,
                               Boolean isAllowBlink) {


        // Each group builds two lists with the same (index, value) entries. The NumList becomes
        // the new history, and the Diff list is reduced by removeAll, which uses equals, to
        // entries with no equal in the previous history.
        ArrayList<PreviousArray> oneOnlyNumList = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> oneOnlyDiff = new ArrayList<PreviousArray>();

        ArrayList<PreviousArray> twoIfNumList = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> twoIfDiff = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> threeIfNumList = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> threeIfDiff = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> specialNumList = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> specialDiff = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> consolationNumList = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> consolationDiff = new ArrayList<PreviousArray>();


        // The draw date from the response replaces the date label only when it is non-empty.
        if (drawdate != null && !drawdate.isEmpty()) {
            txtDateSelected.setText(drawdate);
        }

        // The ID name is fixed, so every element writes to the same txt_W_1 view and the last
        // element stays shown. Views are looked up in the whole activity; a missing view is
        // skipped, but the value is still recorded.
        for (int i = 1; i <= ionly.length; i++) {

            int tvid = activity.getResources().getIdentifier("txt_W_1", "id", activity.getPackageName());

            TextView textview = (TextView) activity.findViewById(tvid);
            if (textview != null) {

                textview.setText(ionly[i - 1]);
            }
            oneOnlyNumList.add(new PreviousArray(i-1, ionly[i-1]));
            oneOnlyDiff.add(new PreviousArray(i-1, ionly[i-1]));
        }

        // With blinking off, history is left as it is. After a date change it stays empty, so the
        // next blink-enabled update only stores values.
        if (isAllowBlink) {
            //First prize
            if (!previousArrayFirst.isEmpty()) {
                    //do differences
                    oneOnlyDiff.removeAll(previousArrayFirst);

                    // Every entry left in the diff flashes the same view_W_1 cell and plays the
                    // sound, so two changed entries give two overlapping flashes and two sounds.
                    for (PreviousArray pa : oneOnlyDiff) {
                        int rid = activity.getResources().getIdentifier("view_W_1", "id", activity.getPackageName());
                        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(rid);
                        if (relativeLayout != null) {

                            animateBgColor2(relativeLayout);
                            playSound();
                        }
                    }

                    Log.d("TAGISTHERE", "Differences: " + oneOnlyDiff);
                    // History is replaced with the full new list, not the diff, so the next
                    // comparison is made against everything now shown.
                    previousArrayFirst = oneOnlyNumList;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = oneOnlyNumList;

            }
        }



        // Second group: the same steps as the first, with txt_W_2 and view_W_2 as fixed names.
        for (int i = 1; i <= i2.length; i++) {
            int tvid = activity.getResources().getIdentifier("txt_W_2", "id", activity.getPackageName());

            TextView textview = (TextView) activity.findViewById(tvid);
            if (textview != null) {

                textview.setText(i2[i - 1]);
            }

            twoIfNumList.add(new PreviousArray(i-1, i2[i-1]));
            twoIfDiff.add(new PreviousArray(i-1, i2[i-1]));
        }

        if (isAllowBlink) {
            //Second prize
            if (!previousArraySecond.isEmpty()) {
                    //do differences
                    twoIfDiff.removeAll(previousArraySecond);

                    for (PreviousArray pa : twoIfDiff) {
                        int rid = activity.getResources().getIdentifier("view_W_2", "id", activity.getPackageName());
                        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(rid);
                        if (relativeLayout != null) {

                            animateBgColor2(relativeLayout);
                            playSound();
                        }

                    }

                    Log.d("TAGISTHERE", "Differences: " + twoIfDiff);
                    previousArraySecond = twoIfNumList;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = twoIfNumList;

            }
        }

        // Third group: the same steps with txt_W_3 and view_W_3.
        for (int i = 1; i <= i3.length; i++) {
            int tvid = activity.getResources().getIdentifier("txt_W_3", "id", activity.getPackageName());

            TextView textview = (TextView) activity.findViewById(tvid);
            if (textview != null) {

                textview.setText(i3[i - 1]);
            }

            threeIfNumList.add(new PreviousArray(i-1, i3[i-1]));
            threeIfDiff.add(new PreviousArray(i-1, i3[i-1]));
        }

        if (isAllowBlink) {
            //Third prize
            if (!previousArrayThird.isEmpty()) {
                //do differences
                threeIfDiff.removeAll(previousArrayThird);

                for (PreviousArray pa : threeIfDiff) {
                    int rid = activity.getResources().getIdentifier("view_W_3", "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(rid);
                    if (relativeLayout != null) {

                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + threeIfDiff);
                previousArrayThird = threeIfNumList;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = threeIfNumList;

            }
        }





        // p cells are numbered from 1, so element i-1 goes to txt_w_p_i: ip[0] fills txt_w_p_1 and
        // ip[12] fills txt_w_p_13.
        for (int i = 1; i <= ip.length; i++) {
            int tvid = activity.getResources().getIdentifier("txt_w_p_" + i, "id", activity.getPackageName());

            TextView textview = (TextView) activity.findViewById(tvid);
            if (textview != null) {

                textview.setText(ip[i - 1]);
            }

            specialNumList.add(new PreviousArray(i-1, ip[i-1]));
            specialDiff.add(new PreviousArray(i-1, ip[i-1]));
        }

        if (isAllowBlink) {
            //Special Number
            if (!previousArraySpecial.isEmpty()) {
                //do differences
                specialDiff.removeAll(previousArraySpecial);

                for (PreviousArray pa : specialDiff) {
                    // myid is the zero-based index, so an entry with myid 1 lights view_w_p_2.
                    // Unlike the first three groups, each changed entry here flashes its own cell.
                    int rid = activity.getResources().getIdentifier("view_w_p_" + (pa.myid+1), "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(rid);
                    Log.d("TAGISFF","ID: "+pa.myid);
                    if (relativeLayout != null) {

                        animateBgColor2(relativeLayout);
                        playSound();
                    }

                }

                Log.d("TAGISTHERE", "Differences: " + specialDiff);
                previousArraySpecial = specialNumList;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = specialNumList;

            }
        }


        // Consolation group: ten cells, txt_w_c_1 to txt_w_c_10, with the same numbering from 1 as
        // the p group.
        for (int i = 1; i <= co.length; i++) {
            int tvid = activity.getResources().getIdentifier("txt_w_c_" + i, "id", activity.getPackageName());

            TextView textview = (TextView) activity.findViewById(tvid);
            if (textview != null) {

                textview.setText(co[i - 1]);
            }

            consolationNumList.add(new PreviousArray(i-1, co[i-1]));
            consolationDiff.add(new PreviousArray(i-1, co[i-1]));
        }

        if (isAllowBlink) {
            //Consolation Number
            if (!previousArrayConso.isEmpty()) {
                //do differences
                consolationDiff.removeAll(previousArrayConso);
                for (PreviousArray pa : consolationDiff) {
                    // Same mapping as the p group: myid plus 1 picks view_w_c_, so myid 9 lights
                    // view_w_c_10.
                    int rid = activity.getResources().getIdentifier("view_w_c_" + (pa.myid+1), "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(rid);
                    Log.d("TAGISFF","ID: "+pa.myid);
                    if (relativeLayout != null) {

                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + consolationDiff);
                previousArrayConso = consolationNumList;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = consolationNumList;

            }
        }


    }
    /**
     * True when the manufacturer string matches the one checked, ignoring case, and the device
     * runs API 21 or 22 (LOLLIPOP to LOLLIPOP_MR1 inclusive).
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        // Both ends are inclusive: with min 21 and max 22, SDK 21 and 22 pass, while 20 and 23 do
        // not.
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }


    /**
     * The auto-update banner pulses between two colours every 2 s with no repeat limit. A call
     * while the pulse is already running starts nothing new.
     */
    private void animateBgColor(RelativeLayout layout) {
        // The pulse repeats forever, so once started isRunning stays true, and every later 10 s
        // tick returns here while the banner keeps its single animation.
        if (autoUpdateAnimator != null && autoUpdateAnimator.isRunning()) {
            return;
        }
        final RelativeLayout relativeLayout = layout;
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        ValueAnimator colorAnimation = new ValueAnimator();

        colorAnimation.setIntValues(colorFrom, colorTo);
        // ArgbEvaluator blends each colour channel separately. Without it, the packed int colours
        // would be interpolated as plain numbers and pass through unrelated colours.
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is stored before start so that the check above sees it on the next call.
        autoUpdateAnimator = colorAnimation;
        colorAnimation.start();
    }

    /**
     * Flashes a result cell from the new-result colour to white over 2 s. setRepeatCount(5) plays
     * it six times in all, about 12 s, and each pass starts again from the new-result colour. No
     * reference is kept, so repeated calls on the same cell run side by side.
     */
    private void animateBgColor2(RelativeLayout layout) {
        final RelativeLayout relativeLayout = layout;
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
