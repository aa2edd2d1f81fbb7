/*
 * Displays 5D and 6D draw results for the date held in MainBottomNavActivity, fetched with one
 * signed live-result request that asks for both lottery types. A static Timer polls that request
 * every 10 seconds between 19:00 and 20:30 Kuala Lumpur time, and a pulsing bar is shown while it
 * runs. Each parsed response is written into views looked up by resource name. It is then
 * compared, per prize group, with the snapshot kept from the last blink-enabled call, and changed
 * groups flash and may play the notification sound. init must run before any request, because it
 * caches the activity and builds the date listener.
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
import cash168.cash168.Models.PreviousArray;
import cash168.cash168.Models.Toto5D;
import cash168.cash168.Models.Toto6D;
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

import static cash168.cash168.Fragments2.MultipleRFragment.selectedTabMulti;
import static cash168.cash168.MainBottomNavActivity.is5DSoundOn;
import static cash168.cash168.MainBottomNavActivity.is6DSoundOn;
import static cash168.cash168.MainBottomNavActivity.m5D6DSelectedDate;
import static cash168.cash168.MainBottomNavActivity.n5D6DSelectedDate;
import static cash168.cash168.MainBottomNavActivity.selectedBottomTab;

/**
 * Acts as the single click listener for every button and result text view in the layout; onClick
 * dispatches on the view id.
 */
public class Toto5D6DFragment extends Fragment implements View.OnClickListener {

    /**
     * activity and context are cached in init; the timer task, response handling and every by-name
     * view lookup use them, so they must be set before callApi runs.
     */
    Activity activity;
    Context context;


    private TextView txtDateSelected_5d;
    LinearLayout btnCalendar_5d;
    ImageButton imgBtnSound_5d;
    ImageButton imgBtnRefresh_5d;


    private TextView txtDateSelected_6d;
    LinearLayout btnCalendar_6d;
    ImageButton imgBtnSound_6d;
    ImageButton imgBtnRefresh_6d;

    RelativeLayout bannerLayout;
    RelativeLayout fullScreenLayout;
    Button btnShare;
    TextView txt5D4;
    TextView txt6D3A;
    TextView txt6D3B;

    private RelativeLayout layoutAutoUpdate;
    private ValueAnimator autoUpdateAnimation;

    DatePickerDialog.OnDateSetListener date;


    LiveResultService liveResultService;

    /**
     * Last saved snapshot of each 5D prize group, one list per group in the order txt_5D_1 to
     * txt_5D_6. They start empty and are emptied in init and on date change. setDataToView5D
     * replaces each one wholesale, and an empty list means the next blink-enabled response only
     * becomes the baseline.
     */
    private ArrayList<PreviousArray> previousArrayFirst_5d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_5d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_5d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFourth_5d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFifth_5d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySixth_5d = new ArrayList<>();

    /**
     * Same snapshots for the five 6D groups, maintained by setDataToView6D.
     */
    private ArrayList<PreviousArray> previousArrayFirst_6d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_6d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_6d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFourth_6d = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFifth_6d = new ArrayList<>();

    /**
     * Context for the date picker dialog, chosen again each time the picker opens.
     */
    Context mContext;


    //Timer
    public static Timer timerStart;
    /**
     * Start and end of the daily polling window, read as Kuala Lumpur clock time and set in init.
     * The start fields are read once by readyTimer, and the end fields are read on every tick of
     * MyTimerTask.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;

    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toto5d_6d, container, false);

        layoutAutoUpdate = (RelativeLayout) view.findViewById(R.id.layout_auto_update);
        txtDateSelected_5d = (TextView) view.findViewById(R.id.txt_date_selected_5d);
        btnCalendar_5d = (LinearLayout) view.findViewById(R.id.btn_calendar_5d);
        imgBtnSound_5d = (ImageButton) view.findViewById(R.id.imgBtnSound_5d);
        imgBtnRefresh_5d = (ImageButton) view.findViewById(R.id.imgBtnRefresh_5d);

        txtDateSelected_6d = (TextView) view.findViewById(R.id.txt_date_selected_6d);
        btnCalendar_6d = (LinearLayout) view.findViewById(R.id.btn_calendar_6d);
        imgBtnSound_6d = (ImageButton) view.findViewById(R.id.imgBtnSound_6d);
        imgBtnRefresh_6d = (ImageButton) view.findViewById(R.id.imgBtnRefresh_6d);


        fullScreenLayout = view.findViewById(R.id.fullScreen_layout);
        bannerLayout = view.findViewById(R.id.banner_layout);
        btnShare = view.findViewById(R.id.btn_share);
        btnCalendar_5d.setOnClickListener(this);
        imgBtnSound_5d.setOnClickListener(this);
        imgBtnRefresh_5d.setOnClickListener(this);

        btnCalendar_6d.setOnClickListener(this);
        imgBtnSound_6d.setOnClickListener(this);
        imgBtnRefresh_6d.setOnClickListener(this);

        btnShare.setOnClickListener(this);

        txt5D4 = view.findViewById(R.id.txt_5D_4);
        txt6D3A = view.findViewById(R.id.txt_6D_3_1);
        txt6D3B = view.findViewById(R.id.txt_6D_3_2);
        txt5D4.setOnClickListener(this);
        txt6D3A.setOnClickListener(this);
        txt6D3B.setOnClickListener(this);


        // init runs last because it reads the sound buttons and date text views found above, and
        // it starts the first request.
        init();

        return view;
    }

    @Override
    public void onClick(View v) {
        // The 5D and 6D calendar and refresh buttons do the same thing, since one shared date and
        // one request serve both panels.
        switch (v.getId()) {
            case R.id.btn_calendar_5d:
                onDatePickerClick();
                break;

            case R.id.imgBtnSound_5d:
                // The sound flags are static in MainBottomNavActivity, so the choice outlives this
                // fragment and init reads it again to pick the icon.
                if (is5DSoundOn) {
                    is5DSoundOn = false;
                    imgBtnSound_5d.setImageResource(R.drawable.icon_nosound);
                } else {
                    is5DSoundOn = true;
                    imgBtnSound_5d.setImageResource(R.drawable.icon_sound);
                }

                break;

            case R.id.imgBtnRefresh_5d:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_5D6D), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "5D6D: Manual Call Api");
                // Manual refresh passes true, so any group that differs from its saved snapshot
                // flashes just as it would on a polled update.
                callApi(true);
                break;

            case R.id.btn_calendar_6d:
                onDatePickerClick();
                break;

            case R.id.imgBtnSound_6d:
                if (is6DSoundOn) {
                    is6DSoundOn = false;
                    imgBtnSound_6d.setImageResource(R.drawable.icon_nosound);
                } else {
                    is6DSoundOn = true;
                    imgBtnSound_6d.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnRefresh_6d:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_5D6D), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "5D6D: Manual Call Api");
                callApi(true);
                break;

            case R.id.btn_share:

                // The banner is visible only around the screenshot call, so it appears in the
                // captured image and is hidden again right after.
                bannerLayout.setVisibility(View.VISIBLE);

                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);

                break;

            case R.id.txt_5D_4:
                // The popup opens only for a valid four-character number, as checked in
                // openHitAnalyticPopup.
                openHitAnalyticPopup(txt5D4.getText().toString());
                break;

            case R.id.txt_6D_3_1:
                openHitAnalyticPopup(txt6D3A.getText().toString());
                break;

            case R.id.txt_6D_3_2:
                openHitAnalyticPopup(txt6D3B.getText().toString());
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and rearming in onResume ties polling to the visible fragment; stopTimer
        // nulls the static timer so that readyTimer can create a new one.
        Log.d("lifeprogress", "On Pause: 5D6D");
        stopTimer();
        // The pulsing bar animation is cancelled directly here, because stopTimer only hides it
        // when its tab check passes.
        if (autoUpdateAnimation != null) {
            autoUpdateAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: 5D6D");

        // Polling restarts only when bottom tab 2 and sub-tab 4 are selected, the same test
        // stopTimer uses before hiding the bar.
        if (selectedBottomTab == 2 && selectedTabMulti == 4) {
            readyTimer();
        }
    }

    public void onDatePickerClick() {
        // Does nothing while no date is selected. The dialog opens on the stored date, and the
        // chosen date arrives in the listener built in init.
        if (m5D6DSelectedDate != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(m5D6DSelectedDate);

            // When the manufacturer and API 21–22 check in isBrokenSamsungDevice matches, the
            // dialog gets a Holo light dialog theme through a wrapper; otherwise the activity's
            // own theme is used.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            new DatePickerDialog(mContext, date, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)).show();
        }

    }

    public void init() {
        // Must run while the fragment is attached, because a null activity would throw on the next
        // line.
        activity = getActivity();
        context = activity.getApplicationContext();

        // Emptying every snapshot means the startup response is saved as the baseline, and nothing
        // flashes on first display.
        previousArrayFirst_5d.clear();
        previousArraySecond_5d.clear();
        previousArrayThird_5d.clear();
        previousArrayFourth_5d.clear();
        previousArrayFifth_5d.clear();
        previousArraySixth_5d.clear();

        previousArrayFirst_6d.clear();
        previousArraySecond_6d.clear();
        previousArrayThird_6d.clear();
        previousArrayFourth_6d.clear();
        previousArrayFifth_6d.clear();

        if (is5DSoundOn) {
            imgBtnSound_5d.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_5d.setImageResource(R.drawable.icon_nosound);
        }

        if (is6DSoundOn) {
            imgBtnSound_6d.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_6d.setImageResource(R.drawable.icon_nosound);
        }


        // Polling window is 19:00:00 to 20:30:00; readyTimer and MyTimerTask apply these values in
        // the Asia/Kuala_Lumpur zone.
        startTimerHour = 19;
        startTimerMinute = 00;
        startTimerSecond = 00;

        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 00;

        // sdf is captured by the date listener below, so the header text shows yyyy-MM-dd both at
        // startup and after picking a date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // n5D6DSelectedDate drives both the header text and the date sent by callApi.
        if (n5D6DSelectedDate != null) {
            txtDateSelected_5d.setText(sdf.format(n5D6DSelectedDate));
            txtDateSelected_6d.setText(sdf.format(n5D6DSelectedDate));
        }

        // The listener is stored in date and handed to each DatePickerDialog that
        // onDatePickerClick opens.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // Snapshots are cleared because results for another date are not comparable; the
                // next call with blinking allowed rebuilds them without flashing.
                previousArrayFirst_5d.clear();
                previousArraySecond_5d.clear();
                previousArrayThird_5d.clear();
                previousArrayFourth_5d.clear();
                previousArrayFifth_5d.clear();
                previousArraySixth_5d.clear();

                previousArrayFirst_6d.clear();
                previousArraySecond_6d.clear();
                previousArrayThird_6d.clear();
                previousArrayFourth_6d.clear();
                previousArrayFifth_6d.clear();

                // Only year, month and day are replaced, so the time of day stays the current
                // time. monthOfYear is zero-based like Calendar.MONTH, so it is set as is: picking
                // March gives 2 for both.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both shared dates get the same value: m5D6DSelectedDate seeds the picker, and
                // n5D6DSelectedDate is the date callApi sends.
                m5D6DSelectedDate = myCalendar.getTime();
                n5D6DSelectedDate = myCalendar.getTime();

                txtDateSelected_5d.setText(sdf.format(m5D6DSelectedDate));
                txtDateSelected_6d.setText(sdf.format(m5D6DSelectedDate));
                Log.d("lifeprogress", "Change date Api Call");
                // false skips the comparison, so switching dates never flashes cells or plays
                // sounds. The snapshots stay empty until a later blink-enabled call fills them.
                callApi(false);

            }
        };


        Log.d("lifeprogress", "5D6D Startup Api Call");
        // Startup fetch with blinking allowed; with empty snapshots it only records the baseline.
        // readyTimer then arms polling if no timer exists yet.
        callApi(true);
        readyTimer();
    }

    private void openHitAnalyticPopup(String hitNumber) {
        Log.d("kaka", hitNumber);
        // Rejects the "...." placeholder that get5D6D uses for missing groups, "####", and any
        // text not exactly four characters long. For example, "1234" opens the popup with extra
        // nNumber, while "12345" or "...." does nothing.
        if (!hitNumber.isEmpty() && !hitNumber.equals("....") && !hitNumber.equals("####") && hitNumber.length() == 4) {
            // The intent is built with the application context saved in init, but it is started
            // through the fragment's own startActivity.
            Intent hitAnalyticPopup = new Intent(context, HitAnalyticPopup.class);
            hitAnalyticPopup.putExtra("nNumber", hitNumber);
            startActivity(hitAnalyticPopup);
        }
    }


    private void playSound5D() {
        // Plays the default notification sound once when 5D sound is on. Every changed 5D entry
        // calls this, so several changes in one response start several plays. Any failure is
        // printed and ignored.
        if (is5DSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playSound6D() {
        // Same as playSound5D, but gated by the 6D flag.
        if (is6DSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Hour Timer
    //Timer
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: 5D6D");
        // Builds today's 19:00:00 in Asia/Kuala_Lumpur and schedules MyTimerTask from then, every
        // 10 000 ms. The static timerStart check means only one timer runs, even across fragment
        // instances, until stopTimer clears it. If the start has passed, Timer runs the first tick
        // at once: opened at 19:45 it polls immediately and then every 10 s; opened at 21:00, the
        // first tick sees the end has passed and stops.
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: 5D6D Timer Ready");
            // Creating the calendar in GMT and then switching zones keeps the current instant. The
            // set calls below then act on the Kuala Lumpur calendar day, and milliseconds keep
            // their current value.
            Calendar calendarStart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendarStart.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendarStart.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendarStart.set(Calendar.MINUTE, startTimerMinute);
            calendarStart.set(Calendar.SECOND, startTimerSecond);

            Date timeChoiseStart = calendarStart.getTime();
            Log.d("lifeprogress", "5D6D Timer Ready, Start Time: " + timeChoiseStart);

            timerStart = new Timer();
            timerStart.schedule(new Toto5D6DFragment.MyTimerTask(), timeChoiseStart, 10000);
        }
    }

    /**
     * Runs on the Timer's background thread. Each tick rebuilds today's end time in
     * Asia/Kuala_Lumpur and stops polling once the current time is past it. Otherwise it fires a
     * blink-enabled request and shows the pulsing bar on the UI thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendarEnd.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendarEnd.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendarEnd.set(Calendar.MINUTE, endTimerMinute);
            calendarEnd.set(Calendar.SECOND, endTimerSecond);

            Date timeChoiceEnd = calendarEnd.getTime();
            Date dateNow = new Date();
            // The end is rebuilt for the current day, so a tick at 20:30:05 stops the timer, while
            // a tick at 20:29:55 still polls.
            if (dateNow.after(timeChoiceEnd)) {
                stopTimer();
            } else {
                // callApi only enqueues the request, so it can be called from this thread; the
                // response is handled later.
                callApi(true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick keeps a single infinite color animation running on the bar. It
                        // is cancelled when polling stops or the fragment pauses.
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "5D6D Running...");
            }
        }
    }

    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer 5D6D");
        // Copies the static field into a local before the null check and clears it afterwards, so
        // a later readyTimer can schedule again. MyTimerTask can call this from the timer thread
        // itself.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: 5D6D Timer Stop\n");
            // cancel stops further ticks, and purge drops cancelled tasks from the timer's queue.
            timer.cancel();
            timer.purge();
            timerStart = null;
            // Turn off blink
            if (selectedBottomTab == 2 && selectedTabMulti == 4) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (autoUpdateAnimation != null) {
                                autoUpdateAnimation.cancel();
                            }
                            if (layoutAutoUpdate != null) {
                                layoutAutoUpdate.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }


    /*
       API  - Get Result 5D6D
    */
    public void callApi(Boolean isAllowBlink) {
        // The signature is the MD5 of the Utility key and the Utility.getUnixTime2 value joined by
        // a dot. It is sent with that time, the search date and the type list "5,6". isAllowBlink
        // passes through to get5D6D and decides whether snapshots are compared.
        String unixNow = "";
        String signature = "";

        SimpleDateFormat sdfAPI = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdfAPI2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String searchDate = "";
        // With no selected date, the search date is sent as an empty string.
        if (n5D6DSelectedDate != null) {
            searchDate = sdfAPI2.format(n5D6DSelectedDate);
        }
        String lottoType = "5,6";

        // If hashing throws, the error is printed, signature keeps its initial empty value, and
        // the request is still sent.
        try {
            unixNow = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixNow);


            String phrase = Utility.getSecretKeyLiveResult() + "." + unixNow;
            signature = MD5EncodeHelper.MD5(phrase);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A service is fetched on every call and the field is overwritten; the request runs
        // asynchronously through enqueue.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        Call<ResponseBody> call = liveResultService.onSearchLiveResult(searchDate, lottoType, signature, unixNow);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed. Other codes and network failures are just logged,
                // which leaves the views and snapshots unchanged.
                if (response.code() == 200) {

                    try {
                        // body().string() reads the whole body once, and that text feeds both
                        // result parsers.
                        String responseBody = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + responseBody);
                        // Retrofit delivers this callback on the Android main thread, so get5D6D
                        // can update views directly.
                        get5D6D(responseBody, isAllowBlink);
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

    private void get5D6D(String response, Boolean isAllowBlink) {
        // Parses the same response twice, as Toto5D and as Toto6D, and replaces any missing group
        // with placeholders before filling views. 5D groups and 6D group 1 fall back to one "...."
        // entry, while 6D groups 2 to 5 get two, one per text view. The draw date comes from the
        // 6D parse only and is shared by both headers.
        Toto5D toto5D = new Toto5D(response);
        Toto6D toto6D = new Toto6D(response);

        String[] emptyString_5D_1 = new String[]{"...."};
        String[] emptyString_5D_2 = new String[]{"...."};
        String[] emptyString_5D_3 = new String[]{"...."};
        String[] emptyString_5D_4 = new String[]{"...."};
        String[] emptyString_5D_5 = new String[]{"...."};
        String[] emptyString_5D_6 = new String[]{"...."};

        String[] emptyString_6D_1 = new String[]{"...."};
        String[] emptyString_6D_2 = new String[]{"....", "...."};
        String[] emptyString_6D_3 = new String[]{"....", "...."};
        String[] emptyString_6D_4 = new String[]{"....", "...."};
        String[] emptyString_6D_5 = new String[]{"....", "...."};


        String[] fiveArray1 = toto5D.get_1() != null ? toto5D.get_1() : emptyString_5D_1;
        String[] fiveArray2 = toto5D.get_2() != null ? toto5D.get_2() : emptyString_5D_2;
        String[] fiveArray3 = toto5D.get_3() != null ? toto5D.get_3() : emptyString_5D_3;
        String[] fiveArray4 = toto5D.get_4() != null ? toto5D.get_4() : emptyString_5D_4;
        String[] fiveArray5 = toto5D.get_5() != null ? toto5D.get_5() : emptyString_5D_5;
        String[] fiveArray6 = toto5D.get_6() != null ? toto5D.get_6() : emptyString_5D_6;

        String[] sixArray1 = toto6D.get_1() != null ? toto6D.get_1() : emptyString_6D_1;
        String[] sixArray2 = toto6D.get_2() != null ? toto6D.get_2() : emptyString_6D_2;
        String[] sixArray3 = toto6D.get_3() != null ? toto6D.get_3() : emptyString_6D_3;
        String[] sixArray4 = toto6D.get_4() != null ? toto6D.get_4() : emptyString_6D_4;
        String[] sixArray5 = toto6D.get_5() != null ? toto6D.get_5() : emptyString_6D_5;

        // An absent draw date becomes an empty string, which both view setters skip, leaving the
        // yyyy-MM-dd text set earlier.
        String drawDate = toto6D.getDrawDate() != null ? toto6D.getDrawDate() : "";

        setDataToView5D(fiveArray1, fiveArray2, fiveArray3, fiveArray4, fiveArray5, fiveArray6, drawDate, isAllowBlink);
        setDataToView6D(sixArray1, sixArray2, sixArray3, sixArray4, sixArray5, drawDate, isAllowBlink);
    }


    private void setDataToView5D(String[] fiveArray1, String[] fiveArray2, String[] fiveArray3, String[] fiveArray4, String[] fiveArray5, String[] fiveArray6, String drawDate, Boolean isAllowBlink) {

        // Writes the six 5D groups into txt_5D_1 to txt_5D_6 and, when isAllowBlink is true, diffs
        // each group against its snapshot. Each group builds two equal lists: n becomes the new
        // snapshot and m is reduced to the changed entries. Views are found by name through
        // getIdentifier and activity.findViewById, so a missing view simply skips the write.
        ArrayList<PreviousArray> nPreviousFirstList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousFirstList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousSecondList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousSecondList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousThirdList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousThirdList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousFourthList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousFourthList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousFifthList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousFifthList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousSpecialList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousSpecialList = new ArrayList<>();


        // The draw date from the server replaces the header text only when it is present.
        if (drawDate != null && !drawDate.isEmpty()) {
            txtDateSelected_5d.setText(drawDate);
        }
        // Every pass writes to the same txt_5D_1 view, so for a group with several values the last
        // one stays on screen. The lists still record every value with its zero-based position.
        for (int i = 1; i <= fiveArray1.length; i++) {
            int resIDFirst = activity.getResources().getIdentifier("txt_5D_1", "id", activity.getPackageName());
            TextView txtFirst = (TextView) activity.findViewById(resIDFirst);
            if (txtFirst != null) {
                txtFirst.setText(fiveArray1[i - 1]);
            }

            // save to previous array
            nPreviousFirstList.add(new PreviousArray(i - 1, fiveArray1[i - 1]));
            mPreviousFirstList.add(new PreviousArray(i - 1, fiveArray1[i - 1]));
        }
        // With blinking off, the snapshot is left as it was. With a non-empty snapshot, removeAll
        // drops entries equal (by PreviousArray.equals) to any saved one, and whatever remains
        // counts as changed. For example, previous [0:"1234"] against new [0:"5678"] leaves one
        // entry, so view_5D_1 flashes once with a sound. An empty snapshot simply takes the new
        // list as its baseline.
        if (isAllowBlink) {
            if (!previousArrayFirst_5d.isEmpty()) {
                mPreviousFirstList.removeAll(previousArrayFirst_5d);

                for (PreviousArray pa : mPreviousFirstList) {
                    // Each 5D group has one highlight cell, so the view id ignores the entry and
                    // the same cell is flashed for every changed entry.
                    int resID = activity.getResources().getIdentifier("view_5D_" + 1, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousFirstList);
                // The snapshot becomes n rather than m, because m no longer holds the full group.
                previousArrayFirst_5d = nPreviousFirstList;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_5d = nPreviousFirstList;

            }
        }

        // Groups 2 to 6 repeat the same write, diff and save steps, each with its own views and
        // snapshot.
        for (int i = 1; i <= fiveArray2.length; i++) {
            int resIDSecond = activity.getResources().getIdentifier("txt_5D_2", "id", activity.getPackageName());
            TextView txtSecond = (TextView) activity.findViewById(resIDSecond);
            if (txtSecond != null) {
                txtSecond.setText(fiveArray2[i - 1]);
            }

            // save to previous array
            nPreviousSecondList.add(new PreviousArray(i - 1, fiveArray2[i - 1]));
            mPreviousSecondList.add(new PreviousArray(i - 1, fiveArray2[i - 1]));
        }
        if (isAllowBlink) {
            if (!previousArraySecond_5d.isEmpty()) {
                mPreviousSecondList.removeAll(previousArraySecond_5d);

                for (PreviousArray pa : mPreviousSecondList) {
                    int resID = activity.getResources().getIdentifier("view_5D_" + 2, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousSecondList);
                previousArraySecond_5d = nPreviousSecondList;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_5d = nPreviousSecondList;

            }
        }

        for (int i = 1; i <= fiveArray3.length; i++) {
            int resIDThird = activity.getResources().getIdentifier("txt_5D_3", "id", activity.getPackageName());
            TextView txtThird = (TextView) activity.findViewById(resIDThird);

            if (txtThird != null) {
                txtThird.setText(fiveArray3[i - 1]);
            }

            // save to previous array
            nPreviousThirdList.add(new PreviousArray(i - 1, fiveArray3[i - 1]));
            mPreviousThirdList.add(new PreviousArray(i - 1, fiveArray3[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_5d.isEmpty()) {
                mPreviousThirdList.removeAll(previousArrayThird_5d);

                for (PreviousArray pa : mPreviousThirdList) {
                    int resID = activity.getResources().getIdentifier("view_5D_" + 3, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }


                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousThirdList);
                previousArrayThird_5d = nPreviousThirdList;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_5d = nPreviousThirdList;

            }
        }

        for (int i = 1; i <= fiveArray4.length; i++) {
            int resIDFourth = activity.getResources().getIdentifier("txt_5D_4", "id", activity.getPackageName());
            TextView txtFourth = (TextView) activity.findViewById(resIDFourth);
            if (txtFourth != null) {
                txtFourth.setText(fiveArray4[i - 1]);
            }
            // save to previous array
            nPreviousFourthList.add(new PreviousArray(i - 1, fiveArray4[i - 1]));
            mPreviousFourthList.add(new PreviousArray(i - 1, fiveArray4[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayFourth_5d.isEmpty()) {
                mPreviousFourthList.removeAll(previousArrayFourth_5d);

                // myid is logged for each changed entry, but the flashed cell is still fixed to
                // view_5D_4.
                for (PreviousArray mpa : mPreviousFourthList) {
                    int resID = activity.getResources().getIdentifier("view_5D_" + 4, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    Log.d("TAGISFF", "ID: " + mpa.myid);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousFourthList);
                previousArrayFourth_5d = nPreviousFourthList;
            } else {
                Log.d("TAGISTHERE", "Fourth save to previous array...");
                previousArrayFourth_5d = nPreviousFourthList;

            }
        }

        for (int i = 1; i <= fiveArray5.length; i++) {
            int resIDFifth = activity.getResources().getIdentifier("txt_5D_5", "id", activity.getPackageName());
            TextView txtFifth = (TextView) activity.findViewById(resIDFifth);
            if (txtFifth != null) {
                txtFifth.setText(fiveArray5[i - 1]);
            }
            // save to previous array
            nPreviousFifthList.add(new PreviousArray(i - 1, fiveArray5[i - 1]));
            mPreviousFifthList.add(new PreviousArray(i - 1, fiveArray5[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayFifth_5d.isEmpty()) {
                mPreviousFifthList.removeAll(previousArrayFifth_5d);

                for (PreviousArray mpa : mPreviousFifthList) {
                    int resID = activity.getResources().getIdentifier("view_5D_" + 5, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    Log.d("TAGISFF", "ID: " + mpa.myid);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousFifthList);
                previousArrayFifth_5d = nPreviousFifthList;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayFifth_5d = nPreviousFifthList;

            }
        }

        // The sixth group keeps its own snapshot field; only the local list names differ, and the
        // steps are the same.
        for (int i = 1; i <= fiveArray6.length; i++) {
            int resIDSixth = activity.getResources().getIdentifier("txt_5D_6", "id", activity.getPackageName());
            TextView txtSixth = (TextView) activity.findViewById(resIDSixth);
            if (txtSixth != null) {
                txtSixth.setText(fiveArray6[i - 1]);
            }
            // save to previous array
            nPreviousSpecialList.add(new PreviousArray(i - 1, fiveArray6[i - 1]));
            mPreviousSpecialList.add(new PreviousArray(i - 1, fiveArray6[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySixth_5d.isEmpty()) {
                mPreviousSpecialList.removeAll(previousArraySixth_5d);

                for (PreviousArray mpa : mPreviousSpecialList) {
                    int resID = activity.getResources().getIdentifier("view_5D_" + 6, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    Log.d("TAGISFF", "ID: " + mpa.myid);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound5D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousSpecialList);
                previousArraySixth_5d = nPreviousSpecialList;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArraySixth_5d = nPreviousSpecialList;

            }
        }
    }


    private void setDataToView6D(String[] sixArray1, String[] sixArray2, String[] sixArray3, String[] sixArray4, String[] sixArray5, String drawDate, Boolean isAllowBlink) {

        // Same process for the five 6D groups. Group 1 has a single text view and highlight cell.
        // Groups 2 to 5 use numbered views txt_6D_N_i and view_6D_N_i, so each value gets its own
        // cell and only the cells whose entry changed flash.
        ArrayList<PreviousArray> nPreviousFirstList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousFirstList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousSecondList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousSecondList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousThirdList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousThirdList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousFourthList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousFourthList = new ArrayList<>();

        ArrayList<PreviousArray> nPreviousConsolationList = new ArrayList<>();
        ArrayList<PreviousArray> mPreviousConsolationList = new ArrayList<>();


        if (drawDate != null && !drawDate.isEmpty()) {
            txtDateSelected_6d.setText(drawDate);
        }
        for (int i = 1; i <= sixArray1.length; i++) {
            int resIDFirst = activity.getResources().getIdentifier("txt_6D_1", "id", activity.getPackageName());
            TextView txtFirst = (TextView) activity.findViewById(resIDFirst);
            if (txtFirst != null) {
                txtFirst.setText(sixArray1[i - 1]);
            }

            // save to previous array
            nPreviousFirstList.add(new PreviousArray(i - 1, sixArray1[i - 1]));
            mPreviousFirstList.add(new PreviousArray(i - 1, sixArray1[i - 1]));
        }
        if (isAllowBlink) {
            if (!previousArrayFirst_6d.isEmpty()) {
                mPreviousFirstList.removeAll(previousArrayFirst_6d);

                for (PreviousArray pa : mPreviousFirstList) {
                    int resID = activity.getResources().getIdentifier("view_6D_" + 1, "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound6D();
                    }

                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousFirstList);
                previousArrayFirst_6d = nPreviousFirstList;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_6d = nPreviousFirstList;

            }
        }

        for (int i = 1; i <= sixArray2.length; i++) {
            // i starts at 1 to match the view suffixes: a two-value group fills txt_6D_2_1 and
            // txt_6D_2_2, and is stored at positions i - 1, that is 0 and 1.
            int resIDSecond = activity.getResources().getIdentifier("txt_6D_2_" + i, "id", activity.getPackageName());
            TextView txtSecond = (TextView) activity.findViewById(resIDSecond);
            if (txtSecond != null) {
                txtSecond.setText(sixArray2[i - 1]);
            }

            // save to previous array
            nPreviousSecondList.add(new PreviousArray(i - 1, sixArray2[i - 1]));
            mPreviousSecondList.add(new PreviousArray(i - 1, sixArray2[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond_6d.isEmpty()) {
                mPreviousSecondList.removeAll(previousArraySecond_6d);

                // Only changed positions reach this loop: if just the second value differs, one
                // entry remains and only its cell flashes.
                for (PreviousArray pa : mPreviousSecondList) {
                    // TextBox Id==pos+1
                    int resID = activity.getResources().getIdentifier("view_6D_2_" + (pa.myid + 1), "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound6D();
                    }


                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousSecondList);
                previousArraySecond_6d = nPreviousSecondList;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_6d = nPreviousSecondList;

            }
        }

        for (int i = 1; i <= sixArray3.length; i++) {
            int resIDThird = activity.getResources().getIdentifier("txt_6D_3_" + i, "id", activity.getPackageName());
            TextView txtThird = (TextView) activity.findViewById(resIDThird);

            if (txtThird != null) {
                txtThird.setText(sixArray3[i - 1]);
            }

            // save to previous array
            nPreviousThirdList.add(new PreviousArray(i - 1, sixArray3[i - 1]));
            mPreviousThirdList.add(new PreviousArray(i - 1, sixArray3[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_6d.isEmpty()) {
                mPreviousThirdList.removeAll(previousArrayThird_6d);

                for (PreviousArray pa : mPreviousThirdList) {
                    // Same mapping as group 2: myid + 1 forms the cell suffix, so an entry stored
                    // at position 1 flashes view_6D_3_2.
                    int resID = activity.getResources().getIdentifier("view_6D_3_" + (pa.myid + 1), "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound6D();
                    }

                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousThirdList);
                previousArrayThird_6d = nPreviousThirdList;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_6d = nPreviousThirdList;

            }
        }

        for (int i = 1; i <= sixArray4.length; i++) {
            int resIDFourth = activity.getResources().getIdentifier("txt_6D_4_" + i, "id", activity.getPackageName());
            TextView txtFourth = (TextView) activity.findViewById(resIDFourth);
            if (txtFourth != null) {
                txtFourth.setText(sixArray4[i - 1]);
            }

            // save to previous array
            nPreviousFourthList.add(new PreviousArray(i - 1, sixArray4[i - 1]));
            mPreviousFourthList.add(new PreviousArray(i - 1, sixArray4[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayFourth_6d.isEmpty()) {
                mPreviousFourthList.removeAll(previousArrayFourth_6d);

                for (PreviousArray mpa : mPreviousFourthList) {
                    int resID = activity.getResources().getIdentifier("view_6D_4_" + (mpa.myid + 1), "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    Log.d("TAGISFF", "ID: " + mpa.myid);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound6D();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + mPreviousFourthList);
                previousArrayFourth_6d = nPreviousFourthList;
            } else {
                Log.d("TAGISTHERE", "Fourth save to previous array...");
                previousArrayFourth_6d = nPreviousFourthList;

            }
        }

        for (int i = 1; i <= sixArray5.length; i++) {
            int resIDFifth = activity.getResources().getIdentifier("txt_6D_5_" + i, "id", activity.getPackageName());
            TextView txtFifth = (TextView) activity.findViewById(resIDFifth);
            if (txtFifth != null) {
                txtFifth.setText(sixArray5[i - 1]);
            }

            // save to previous array
            nPreviousConsolationList.add(new PreviousArray(i - 1, sixArray5[i - 1]));
            mPreviousConsolationList.add(new PreviousArray(i - 1, sixArray5[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayFifth_6d.isEmpty()) {
                mPreviousConsolationList.removeAll(previousArrayFifth_6d);

                for (PreviousArray mpa : mPreviousConsolationList) {
                    int resID = activity.getResources().getIdentifier("view_6D_5_" + (mpa.myid + 1), "id", activity.getPackageName());
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(resID);
                    Log.d("TAGISFF", "ID: " + mpa.myid);

                    if (layout != null) {
                        animateBgColor2(layout);
                        playSound6D();
                    }
                }


                Log.d("TAGISTHERE", "Differences: " + mPreviousConsolationList);
                previousArrayFifth_6d = nPreviousConsolationList;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayFifth_6d = nPreviousConsolationList;
            }
        }
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        // Inclusive on both ends: with min 21 and max 22, API levels 21 and 22 match and 23 does
        // not.
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    private static boolean isBrokenSamsungDevice() {
        // Compares Build.MANUFACTURER case-insensitively and requires API 21 or 22 (LOLLIPOP to
        // LOLLIPOP_MR1); onDatePickerClick uses the result to choose the dialog theme.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    //Animate Background Color Change
    private void animateBgColor(final RelativeLayout layout) {
        // Returning while an earlier animation still runs keeps a single pulsing loop, even though
        // every 10-second tick calls this.
        if (autoUpdateAnimation != null && autoUpdateAnimation.isRunning()) {
            return;
        }

        final int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        final int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                layout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        // Each 2000 ms cycle goes from colorBgAutoUpdate to colorBgAutoUpdate2 and then restarts
        // from the first color, with no end until cancelled.
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // Stored in the field so that onPause and stopTimer can cancel it.
        autoUpdateAnimation = colorAnimation;
        colorAnimation.start();
    }


    private void animateBgColor2(final RelativeLayout layout) {

        // One-off flash for a changed result cell, fading from colorBgNewResult2 to colorWhite
        // over 2000 ms. It is not stored, so pausing does not cancel it, and several changed
        // entries on one cell start overlapping animations.
        final int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        final int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                layout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(2000);

        // A repeat count of 5 means six runs in total, about 12 seconds, ending on white.
        colorAnimation.setRepeatCount(5);

        colorAnimation.start();
    }
}
