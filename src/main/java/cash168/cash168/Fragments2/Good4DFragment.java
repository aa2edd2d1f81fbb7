/*
 * Shows one day's 4D draw results in a fragment and refreshes them from a live-result web service,
 * either on request or on a timer during an evening window. Startup runs through onCreateView,
 * which binds the views and calls init. init seeds the draw-window hours, calls the API and arms a
 * shared Timer. Each successful response goes through getGood4D, which fills in placeholders, and
 * then setDataToView. That step writes the numbers and, when blinking is allowed, compares them
 * with the last snapshot so that changed cells flash and can play a sound. onPause cancels the
 * timer and onResume re-arms it only while this tab is the one selected.
 */
package cash168.cash168.Fragments2;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.Helper.ShareHelper;
import cash168.cash168.MainBottomNavActivity;
import cash168.cash168.Models.Good4D;
import cash168.cash168.Models.PreviousArray;
import cash168.cash168.R;
import cash168.cash168.Services.LiveResultService;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGeneratorLiveResult;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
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
 * Handles clicks for every button and number cell itself, so onClick dispatches on the clicked
 * view's id.
 */
public class Good4DFragment extends Fragment implements View.OnClickListener{
    /**
     * Static, so one timer is shared by every instance of this fragment; readyTimer only creates a
     * timer while this is null, and stopTimer sets it back to null so the timer can be armed
     * again.
     */
    public static Timer timerStart;
    /**
     * Wall-clock bounds of the auto-update window, read in the Asia/Kuala_Lumpur time zone; init
     * sets them to 19:00:00 and 20:30:00 before readyTimer uses them.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond;
    public int endTimerHour, endTimerMinute, endTimerSecond;

    LinearLayout btnCalendar;
    Activity activity;
    Context mContext;
    ImageButton imgBtnSound, imgBtnRefresh;
    Context context;
    LiveResultService liveResultService;
    RelativeLayout fullScreenLayout, bannerLayout;
    Button btnShare;
    private RelativeLayout layoutAutoUpdate;
    private ImageView imgView;
    private ValueAnimator autoUpdateAnimator;

    private TextView txtDateSelected;
    DatePickerDialog.OnDateSetListener date;

    /**
     * Snapshot of the last result shown for each prize group, as (index, value) pairs;
     * setDataToView diffs each new result against it to decide which cells blink, and an empty
     * list means there is no baseline yet.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    /**
     * One cell each for prizes 1 to 3 (txt1..txt3) and 13 special-prize cells (txtp*); the ten
     * txtc* fields are the consolation cells, matching the placeholder array sizes in getGood4D.
     */
    TextView txt1, txt2, txt3,
            txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7, txtp8, txtp9, txtp10, txtp11, txtp12, txtp13;

    TextView txtc1, txtc2, txtc3, txtc4, txtc5, txtc6, txtc7, txtc8, txtc9, txtc10;


    /**
     * Binds every view before init runs, because init and the API callbacks use these fields right
     * away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_good4d, container, false);
        imgView = (ImageView) view.findViewById(R.id.ImageView01);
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

        txt1 = (TextView) view.findViewById(R.id.txt_G_1);
        txt2 = (TextView) view.findViewById(R.id.txt_G_2);
        txt3 = (TextView) view.findViewById(R.id.txt_G_3);

        txtp1 = (TextView) view.findViewById(R.id.txt_g_p_1);
        txtp2 = (TextView) view.findViewById(R.id.txt_g_p_2);
        txtp3 = (TextView) view.findViewById(R.id.txt_g_p_3);
        txtp4 = (TextView) view.findViewById(R.id.txt_g_p_4);
        txtp5 = (TextView) view.findViewById(R.id.txt_g_p_5);
        txtp6 = (TextView) view.findViewById(R.id.txt_g_p_6);
        txtp7 = (TextView) view.findViewById(R.id.txt_g_p_7);
        txtp8 = (TextView) view.findViewById(R.id.txt_g_p_8);
        txtp9 = (TextView) view.findViewById(R.id.txt_g_p_9);
        txtp10 = (TextView) view.findViewById(R.id.txt_g_p_10);
        txtp11 = (TextView) view.findViewById(R.id.txt_g_p_11);
        txtp12 = (TextView) view.findViewById(R.id.txt_g_p_12);
        txtp13 = (TextView) view.findViewById(R.id.txt_g_p_13);

        txtc1 = (TextView) view.findViewById(R.id.txt_g_c_1);
        txtc2 = (TextView) view.findViewById(R.id.txt_g_c_2);
        txtc3 = (TextView) view.findViewById(R.id.txt_g_c_3);
        txtc4 = (TextView) view.findViewById(R.id.txt_g_c_4);
        txtc5 = (TextView) view.findViewById(R.id.txt_g_c_5);
        txtc6 = (TextView) view.findViewById(R.id.txt_g_c_6);
        txtc7 = (TextView) view.findViewById(R.id.txt_g_c_7);
        txtc8 = (TextView) view.findViewById(R.id.txt_g_c_8);
        txtc9 = (TextView) view.findViewById(R.id.txt_g_c_9);
        txtc10 = (TextView) view.findViewById(R.id.txt_g_c_10);


        // Any number cell can be tapped; onClick passes its current text to openHitAnalyticPopup,
        // which ignores placeholders.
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

        // Must come after the findViewById calls, since init sets the sound icon and the date text
        // and starts the first API call.
        init();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound:
                // The sound flag lives as a static on MainBottomNavActivity, so the choice
                // outlives this fragment and is read again by init and playSound.
                if (MainBottomNavActivity.isGSoundOn){
                    MainBottomNavActivity.isGSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                }else{
                    MainBottomNavActivity.isGSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_G), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Good4D: Manual Call Api");
                // A manual refresh passes true, so new numbers are diffed against the last
                // snapshot and changed cells blink, just as on a timer tick.
                callApi(true);
                break;
            case R.id.btn_share:
                // The banner is visible only for the duration of the screenshot call and is hidden
                // again straight after it.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            // Every number cell follows the same pattern: its text, such as "1234", goes to the
            // popup, which opens only for exactly four characters that are not a placeholder.
            case R.id.txt_G_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;
            case R.id.txt_G_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;
            case R.id.txt_G_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;
            case R.id.txt_g_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_g_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_g_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_g_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;
            case R.id.txt_g_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;
            case R.id.txt_g_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;
            case R.id.txt_g_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;
            case R.id.txt_g_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;
            case R.id.txt_g_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;
            case R.id.txt_g_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;
            case R.id.txt_g_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;
            case R.id.txt_g_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;
            case R.id.txt_g_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;
            case R.id.txt_g_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;
            case R.id.txt_g_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;
            case R.id.txt_g_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;
            case R.id.txt_g_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;
            case R.id.txt_g_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;
            case R.id.txt_g_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;
            case R.id.txt_g_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;
            case R.id.txt_g_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;
            case R.id.txt_g_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;
            case R.id.txt_g_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;
        }
    }

    /**
     * Stops polling whenever the fragment leaves the foreground, so no timer ticks call the API
     * while it is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Good4D");
        stopTimer();
    }

    /**
     * Re-arms polling only when bottom tab 1 and inner tab 10 are selected, so a resumed fragment
     * that is not on screen does not start the timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Good4D");
        if (MainBottomNavActivity.selectedBottomTab==1&& SingleRFragment.selectedTab==10){
            readyTimer();
        }
    }

    //Date Picker
    public void onDatePickerClick (){
        // Nothing happens until a date has been chosen once; mGSelectedDate is only set here by
        // the onDateSet listener in init.
        if (MainBottomNavActivity.mGSelectedDate != null) {
            final Calendar c = Calendar.getInstance();
            c.setTime(MainBottomNavActivity.mGSelectedDate);

            // Launch Date Picker Dialog
            if (Good4DFragment.isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }
            DatePickerDialog dpd = new DatePickerDialog(mContext,date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        }
    }

    /**
     * Needs getActivity() to be non-null, since activity and context are used right away and later
     * by the timer task and the response handling.
     */
    public void init(){
        activity = getActivity();
        context = activity.getApplicationContext();
        // Clearing the snapshots means the next blinking response only seeds a baseline and
        // flashes nothing.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();
        if (MainBottomNavActivity.isGSoundOn){
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        }else{
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }
        // The bitmap is fetched off the main thread by getJackpotImage and set on imgView when the
        // download finishes.
        new getJackpotImage(imgView).execute(getString(R.string.jackpot_url) + "jackpot/?d=123ppp");
        // Time
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;
        // Time
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Shows the previously chosen date in yyyy-MM-dd form; a later response with a draw date
        // replaces this text in setDataToView.
        if (MainBottomNavActivity.nGSelectedDate!=null){
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nGSelectedDate));
        }
        // Picking a date clears every snapshot, stores the date in both static fields and
        // refetches without blinking, so switching days never flashes cells.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // nGSelectedDate feeds the API query in callApi, while mGSelectedDate seeds the
                // picker the next time it opens.
                MainBottomNavActivity.mGSelectedDate = cal.getTime();
                MainBottomNavActivity.nGSelectedDate = cal.getTime();
                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mGSelectedDate));
                Log.d("lifeprogress", "Change date Api Call");
                // Passing false also leaves the snapshots empty, so the first blinking poll
                // afterwards only records a baseline.
                callApi(false);
            }
        };
        Log.d("lifeprogress", "Good4D Startup Api Call");
        // The startup fetch allows blinking, but the snapshots were just cleared, so it only
        // records the first baseline.
        callApi(true);
        readyTimer();
    }


    /**
     * Filters out empty text, the "...." placeholder, "####" and any length other than 4; for
     * example "0123" opens HitAnalyticPopup with extra nNumber, while "12345" does nothing.
     */
    private void openHitAnalyticPopup (String string){
        Log.d("kaka", string);
        if (!string.isEmpty()&&!string.equals("....")&&!string.equals("####")){
            if (string.length()==4){
                Intent i = new Intent(context, HitAnalyticPopup.class);
                i.putExtra("nNumber", string);
                startActivity(i);
            }
        }
    }

    /**
     * Plays the default notification sound when the shared sound flag is on; any failure to get or
     * play the ringtone is only printed, so a refresh never stops on it.
     */
    private void playSound(){
        if(MainBottomNavActivity.isGSoundOn){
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
     * The start time is today at 19:00:00 in the Asia/Kuala_Lumpur time zone, and milliseconds
     * keep the current value because the calendar does not reset them.
     */
    public void readyTimer(){
        Log.d("lifeprogress", "On Ready Timer: Good4D");
        if (timerStart==null){
            Log.d("lifeprogress", "On Ready Timer: Good4D Timer Ready");
            // The calendar is moved to the Kuala Lumpur zone before the fields are set, so 19:00
            // means 19:00 local draw time whatever the device zone is.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date startTime = calendar.getTime();
            Log.d("lifeprogress", "Good4D Timer Ready, Start Time: " + startTime);
            timerStart = new Timer();
            // java.util.Timer runs a task whose first time is in the past at once, then every 10 s
            // with fixed delay. Resuming at 20:00 therefore polls right away; at 08:00 the first
            // poll waits until 19:00; at 21:00 the first tick sees the window has ended and stops.
            timerStart.schedule(new MyTimerTask(), startTime, 10000);
        }
    }

    /**
     * Called both from onPause on the main thread and from MyTimerTask on the timer thread, so the
     * UI change is posted with runOnUiThread.
     */
    public void stopTimer(){
        Log.d("lifeprogress", "On Stop Timer Good4D");
        // Works on a local copy of the static field, so the cancel and purge act on the same timer
        // even if the field is read again meanwhile.
        Timer timer = timerStart;
        if (timer!=null){
            Log.d("lifeprogress", "On Stop Timer: Good4D Timer Stop");
            timer.cancel();
            timer.purge();
            timerStart = null;
            // Hides the auto-update banner only when this tab is the visible one, using the same
            // tab check as onResume.
            if (MainBottomNavActivity.selectedBottomTab==1&&SingleRFragment.selectedTab==10){
                if(activity!=null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (layoutAutoUpdate!=null){
                                layoutAutoUpdate.setVisibility(RelativeLayout.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread every 10 s; each tick either ends the window or polls
     * the API and shows the pulsing auto-update banner.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // end of today's auto-update window, Kuala Lumpur time
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);
            Date endTime = calendar.getTime();
            Date currentTime = new Date();
            // The end time is rebuilt on every tick, so after midnight it points to the new day's
            // 20:30 again; at 20:30:05 currentTime is after 20:30:00, so the timer stops.
            if(currentTime.after(endTime)){
                stopTimer();
            }else{
                // Ticks call the API with blinking allowed, so only cells that changed since the
                // previous tick flash.
                callApi(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View changes from the timer thread must be posted to the UI thread;
                        // animateBgColor itself skips the start if its animator is still running,
                        // so repeated ticks do not stack animations.
                        layoutAutoUpdate.setVisibility(RelativeLayout.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Good4D Running...");
            }
        }
    }

    /**
     * Builds the query from the selected date, the fixed language code "G", a time value from
     * Utility.getUnixTime2 and an MD5 hash of the secret key joined to that time with a dot. The
     * request then runs asynchronously through Retrofit, and isAllowBlink is carried through to
     * setDataToView.
     */
    public void callApi(final Boolean isAllowBlink){
        //Call API
        String sDate = "";
        String sHash = "";
        String sTime = "";
        String lang = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // An unset date is sent as an empty string; otherwise it is formatted yyyy-MM-dd, as
            // in the date label.
            sDate = (MainBottomNavActivity.nGSelectedDate==null) ? "" : sdf2.format(MainBottomNavActivity.nGSelectedDate);
            lang = "G";
            sTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + sTime);
            // If hashing throws, the exception is only printed and the request still goes out,
            // carrying whatever sHash and sTime had been set by then.
            sHash = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult()+"."+sTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(sDate, lang, sHash, sTime);
        // Only HTTP 200 reaches getGood4D; any other code and any network failure are only logged,
        // so the screen keeps its previous numbers.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        String strResponse = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + strResponse);
                        getGood4D(strResponse, isAllowBlink);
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

    /**
     * Parses the body into a Good4D and replaces each group that the parse left null with "...."
     * placeholders sized to its cells: one each for prizes 1 to 3, 13 special and 10 consolation.
     * A draw still in progress therefore shows dots instead of blank or stale cells.
     */
    private void getGood4D(String strResponse, Boolean isAllowBlink){
        Good4D good4D = new Good4D(strResponse);
        String[] first = {"...."};
        String[] second = {"...."};
        String[] third = {"...."};
        String[] special = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] conso = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        if (good4D.get_1()!=null){
            first = good4D.get_1();
        }
        if (good4D.get_2()!=null){
            second = good4D.get_2();
        }
        if (good4D.get_3()!=null){
            third = good4D.get_3();
        }
        if (good4D.get_P()!=null){
            special = good4D.get_P();
        }
        if (good4D.getC()!=null){
            conso = good4D.getC();
        }
        String drawDate = "";
        if (good4D.getDrawDate()!=null){
            drawDate = good4D.getDrawDate();
        }
        // An empty drawDate leaves the date label unchanged; setDataToView only overwrites it when
        // text is present.
        setDataToView(first, second, third, special, conso, drawDate, isAllowBlink);
    }

    /**
     * For each group it writes the numbers into the cells and builds two lists of (index, value)
     * pairs from the new result. When blinking is allowed it removes from one list every entry
     * equal to one in the old snapshot and flashes the view for each entry left. The other list
     * then becomes the new snapshot.
     */
    private void setDataToView(String[] first, String[] second, String[] third, String[] special, String[] conso, String drawDate, Boolean isAllowBlink){

        ArrayList<PreviousArray> previousArrayOfNewResultFirst = new ArrayList<>();
        ArrayList<PreviousArray> differencesFirst = new ArrayList<>();
        ArrayList<PreviousArray> previousArrayOfNewResultSecond = new ArrayList<>();
        ArrayList<PreviousArray> differencesSecond = new ArrayList<>();
        ArrayList<PreviousArray> previousArrayOfNewResultThird = new ArrayList<>();
        ArrayList<PreviousArray> differencesThird = new ArrayList<>();
        ArrayList<PreviousArray> previousArrayOfNewResultSpecial = new ArrayList<>();
        ArrayList<PreviousArray> differencesSpecial = new ArrayList<>();
        ArrayList<PreviousArray> previousArrayOfNewResultConso = new ArrayList<>();
        ArrayList<PreviousArray> differencesConso = new ArrayList<>();

        // Overwrites the date label with the server's draw date, so the label may differ from what
        // the user picked.
        if (drawDate!=null&&!drawDate.isEmpty()){
            txtDateSelected.setText(drawDate);
        }

        // G1-3
        int idValue;
        TextView txtView;
        // The id suffix is fixed at 1, so every element of first is written to txt_G_1 and the
        // last element's text is what remains.
        for (int i=1; i<=first.length; i++) {
            idValue = activity.getResources().getIdentifier("txt_G_" + 1, "id", activity.getPackageName());
            txtView = (TextView) activity.findViewById(idValue);
            if (txtView != null) {
                txtView.setText(first[i-1]);
            }
            // Two separate lists are built so the removeAll below can trim the differences while
            // the full list stays intact as the next snapshot.
            previousArrayOfNewResultFirst.add(new PreviousArray(i-1,first[i-1])); // store each data to array
            differencesFirst.add(new PreviousArray(i-1,first[i-1])); // store each data to array
        }
        // When blinking is off, the snapshot is left as it was, so the next blinking poll compares
        // against the older baseline.
        if (isAllowBlink){
            if (!previousArrayFirst.isEmpty()){
                // G1
                differencesFirst.removeAll(previousArrayFirst);
                for (PreviousArray res: differencesFirst){
                    int newId = activity.getResources().getIdentifier("view_G_1", "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(newId);
                    if (relativeLayout != null) {
                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: "+differencesFirst);
                // The snapshot is replaced by the full new list, not the differences, so the next
                // poll compares against everything now on screen.
                previousArrayFirst = previousArrayOfNewResultFirst;
            }else{
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = previousArrayOfNewResultFirst;
            }
        }

        // G2
        for (int i=1; i<=second.length; i++) {
            idValue = activity.getResources().getIdentifier("txt_G_" + 2, "id", activity.getPackageName());
            txtView = (TextView) activity.findViewById(idValue);
            if (txtView != null) {
                txtView.setText(second[i-1]);
            }
            previousArrayOfNewResultSecond.add(new PreviousArray(i-1,second[i-1])); // store each data to array
            differencesSecond.add(new PreviousArray(i-1,second[i-1])); // store each data to array
        }
        if(isAllowBlink){
            if (!previousArraySecond.isEmpty()){
                differencesSecond.removeAll(previousArraySecond);
                for (PreviousArray res: differencesSecond){
                    int newId = activity.getResources().getIdentifier("view_G_2", "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(newId);
                    if (relativeLayout != null) {
                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: "+differencesSecond);
                previousArraySecond = previousArrayOfNewResultSecond;
            }else{
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = previousArrayOfNewResultSecond;
            }
        }


        // G3
        for (int i=1; i<=third.length; i++) {
            idValue = activity.getResources().getIdentifier("txt_G_" + 3, "id", activity.getPackageName());
            txtView = (TextView) activity.findViewById(idValue);
            if (txtView != null) {
                txtView.setText(third[i-1]);
            }
            previousArrayOfNewResultThird.add(new PreviousArray(i-1,third[i-1])); // store each data to array
            differencesThird.add(new PreviousArray(i-1,third[i-1])); // store each data to array
        }
        if (isAllowBlink){
            if (!previousArrayThird.isEmpty()){
                differencesThird.removeAll(previousArrayThird);
                for (PreviousArray res: differencesThird){
                    int newId = activity.getResources().getIdentifier("view_G_3", "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(newId);
                    if (relativeLayout != null) {
                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: "+differencesThird);
                previousArrayThird = previousArrayOfNewResultThird;
            }else{
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = previousArrayOfNewResultThird;
            }
        }

        // Special
        for (int i=1; i<=special.length; i++) {
            // Special cells are looked up by position: index 0 maps to txt_g_p_1 through index 12
            // to txt_g_p_13; a cell that cannot be found is skipped, but its value still enters
            // both lists.
            idValue = activity.getResources().getIdentifier("txt_g_p_" + i, "id", activity.getPackageName());
            txtView = (TextView) activity.findViewById(idValue);
            if (txtView != null) {
                txtView.setText(special[i-1]);
            }
            previousArrayOfNewResultSpecial.add(new PreviousArray(i-1,special[i-1])); // store each data to array
            differencesSpecial.add(new PreviousArray(i-1,special[i-1])); // store each data to array
        }
        if (isAllowBlink){
            if (!previousArraySpecial.isEmpty()){
                differencesSpecial.removeAll(previousArraySpecial);
                for (PreviousArray res: differencesSpecial){
                    // myid is the zero-based position, so adding one maps it to the matching view
                    // id; for example, if position 4 changes from "...." to "5678", view_g_p_5
                    // flashes.
                    int newId = activity.getResources().getIdentifier("view_g_p_" + (res.myid+1), "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(newId);
                    Log.d("TAGISFF", "ID: "+ res.myid);
                    if (relativeLayout != null) {
                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: "+differencesSpecial);
                previousArraySpecial = previousArrayOfNewResultSpecial;
            }else{
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = previousArrayOfNewResultSpecial;
            }
        }


        // Consolation
        for (int i=1; i<=conso.length; i++) {
            idValue = activity.getResources().getIdentifier("txt_g_c_" + i, "id", activity.getPackageName());
            txtView = (TextView) activity.findViewById(idValue);
            if (txtView != null) {
                txtView.setText(conso[i-1]);
            }
            previousArrayOfNewResultConso.add(new PreviousArray(i-1,conso[i-1])); // store each data to array
            differencesConso.add(new PreviousArray(i-1,conso[i-1])); // store each data to array
        }
        if (isAllowBlink){
            if (!previousArrayConso.isEmpty()){
                differencesConso.removeAll(previousArrayConso);
                for (PreviousArray res: differencesConso){
                    int newId = activity.getResources().getIdentifier("view_g_c_" + (res.myid+1), "id", activity.getPackageName());
                    RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(newId);
                    Log.d("TAGISFF", "ID: "+ res.myid);
                    if (relativeLayout != null) {
                        animateBgColor2(relativeLayout);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: "+differencesConso);
                previousArrayConso = previousArrayOfNewResultConso;
            }else{
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = previousArrayOfNewResultConso;
            }
        }
    }

    // Samsung devices on Android 5.0-5.1 get a Holo-themed date picker
    private static boolean isBrokenSamsungDevice() {
        // Both version bounds are inclusive, so API levels 21 and 22 match when the manufacturer
        // name matches in any letter case.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Inclusive on both ends: with min 21 and max 22, SDK 21 and 22 return true and SDK 23 returns
     * false.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Downloads and decodes one image off the main thread; only the first URL passed to execute is
     * used.
     */
    private class getJackpotImage extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public getJackpotImage(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            String urldisplay = url[0];
            Bitmap jackpotImage = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                try {
                    jackpotImage = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jackpotImage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imgView.setImageBitmap(result);
        }
    }

    /**
     * Pulses the auto-update banner between two theme colours every 2 s with no end; the
     * autoUpdateAnimator check keeps it to a single running animation, so the 10 s timer ticks do
     * not start new ones.
     */
    private void animateBgColor(final RelativeLayout relativeLayout){
        if (autoUpdateAnimator != null && autoUpdateAnimator.isRunning()){
            return;
        }
        // Colours come from the activity, so this must run while the fragment is attached.
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        // ArgbEvaluator blends each channel separately, so the banner fades through the colours in
        // between instead of jumping between the two values.
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();
        autoUpdateAnimator = colorAnimation;
    }

    /**
     * Flashes a changed number cell from the new-result colour to white; unlike animateBgColor
     * there is no guard, so a cell that changes on two polls in a row gets two overlapping
     * animations.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout){
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(2000);
        // A repeat count of 5 means six runs of 2 s, so about 12 s in all, each restarting from
        // the highlight colour and ending on white.
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }
}
