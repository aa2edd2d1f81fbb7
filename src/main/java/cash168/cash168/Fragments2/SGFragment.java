/*
 * Shows live results for draw type "S". It fetches a response for the selected date from a
 * live-result service, parses it into the top three entries, 13 "P" entries and 10 "C" entries,
 * writes them into text views, and flashes cells whose value changed, playing the sound if it is
 * switched on. A static Timer polls every 10 s between 18:00 and 20:30 Asia/Kuala_Lumpur time.
 * init and onResume start it, and onPause stops it, as does a tick that finds the end time passed.
 * The selected date and the sound switch are static fields on MainBottomNavActivity. The
 * previous*_S lists keep the last values so each fetch can be diffed against them.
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
import cash168.cash168.Models.HariHari;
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

public class SGFragment extends Fragment implements View.OnClickListener {
    /**
     * Context for the date picker dialog, rebuilt on each open: a Holo light dialog theme wrapper
     * on devices isBrokenSamsungDevice matches, otherwise the activity itself.
     */
    Context mContext;

    public SGFragment(){}

    /**
     * Set in init from getActivity(); context is the application context used for toasts and the
     * popup intent, while activity serves view lookups, resources and runOnUiThread.
     */
    Activity activity;
    Context context;
    LiveResultService liveResultService;
    /**
     * Listener created in init; onDatePickerClick hands it to the dialog, so the picker relies on
     * init having run first, as onCreateView ensures.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Static, so one polling timer is shared by every instance of this fragment; readyTimer and
     * stopTimer read and swap it only while holding the SGFragment.class lock.
     */
    public static Timer timerStart;
    /**
     * Polling window set in init to 18:00:00 start and 20:30:00 end; readyTimer and MyTimerTask
     * read these fields in the Asia/Kuala_Lumpur zone.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond, endTimerHour, endTimerMinute, endTimerSecond;
    /**
     * True for Samsung devices on API levels 21 and 22 (LOLLIPOP to LOLLIPOP_MR1), both bounds
     * inclusive through isBetweenAndroidVersions.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Auto-update banner shown on each timer tick and hidden by stopTimer; autoUpdateAnimator
     * holds its pulsing background so a later tick or stopTimer can cancel it.
     */
    private RelativeLayout layoutAutoUpdate;
    private ValueAnimator autoUpdateAnimator;

    private TextView txtDateSelected_G, txtDateSelected_S;
    LinearLayout btnCalendar_G, btnCalendar_S;
    ImageButton imgBtnSound_S, imgBtnSound_G, imgBtnRefresh_S,imgBtnRefresh_G;
    Button btnShare;
    TextView txtg1, txtg2, txtg3, txtgp1, txtgp2, txtgp3, txtgp4,txtgp5, txtgp6, txtgp7, txtgp8, txtgp9, txtgp10, txtgp11, txtgp12, txtgp13;
    TextView txtgc1, txtgc2, txtgc3, txtgc4, txtgc5, txtgc6, txtgc7, txtgc8, txtgc9, txtgc10;

    TextView txtm1, txtm2, txtm3, txtmp1, txtmp2, txtmp3, txtmp4, txtmp5, txtmp6, txtmp7, txtmp8, txtmp9, txtmp10, txtmp11, txtmp12, txtmp13;
    TextView txtmc1, txtmc2, txtmc3, txtmc4, txtmc5, txtmc6, txtmc7, txtmc8, txtmc9, txtmc10;

    RelativeLayout fullScreenLayout, bannerLayout;

    /**
     * Values from the last blinking fetch, one list per group, each entry holding its zero-based
     * index and text; setDataToViewS diffs new results against them and then replaces them.
     */
    private ArrayList<PreviousArray> previousArrayFirst_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_S = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before init runs, because init sets the sound icon and date label and
        // its first fetch writes into these cells.
        View view = inflater.inflate(R.layout.fragment_sg, container, false);

        layoutAutoUpdate =  view.findViewById(R.id.layout_auto_update);
        txtDateSelected_S = view.findViewById(R.id.txt_date_selected_s);
        btnCalendar_S =  view.findViewById(R.id.btn_calendar_s);
        imgBtnSound_S =  view.findViewById(R.id.imgBtnSound_s);
        imgBtnRefresh_S =  view.findViewById(R.id.imgBtnRefresh_s);
        fullScreenLayout =  view.findViewById(R.id.fullScreen_layout);
        bannerLayout =  view.findViewById(R.id.banner_layout);
        btnShare =  view.findViewById(R.id.btn_share);
        btnCalendar_S.setOnClickListener(this);
        imgBtnSound_S.setOnClickListener(this);
        imgBtnRefresh_S.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // Every result cell is clickable so its number can open the analytic popup; onClick routes
        // each id to openHitAnalyticPopup with that view's current text.
        txtm1 = (TextView) view.findViewById(R.id.txt_S_multi_1);
        txtm2 = (TextView) view.findViewById(R.id.txt_S_multi_2);
        txtm3 = (TextView) view.findViewById(R.id.txt_S_multi_3);
        txtmp1 = (TextView) view.findViewById(R.id.txt_S_multi_p_1);
        txtmp2 = (TextView) view.findViewById(R.id.txt_S_multi_p_2);
        txtmp3 = (TextView) view.findViewById(R.id.txt_S_multi_p_3);
        txtmp4 = (TextView) view.findViewById(R.id.txt_S_multi_p_4);
        txtmp5 = (TextView) view.findViewById(R.id.txt_S_multi_p_5);
        txtmp6 = (TextView) view.findViewById(R.id.txt_S_multi_p_6);
        txtmp7 = (TextView) view.findViewById(R.id.txt_S_multi_p_7);
        txtmp8 = (TextView) view.findViewById(R.id.txt_S_multi_p_8);
        txtmp9 = (TextView) view.findViewById(R.id.txt_S_multi_p_9);
        txtmp10 = (TextView) view.findViewById(R.id.txt_S_multi_p_10);
        txtmp11 = (TextView) view.findViewById(R.id.txt_S_multi_p_11);
        txtmp12 = (TextView) view.findViewById(R.id.txt_S_multi_p_12);
        txtmp13 = (TextView) view.findViewById(R.id.txt_S_multi_p_13);
        txtmc1 = (TextView) view.findViewById(R.id.txt_S_multi_c_1);
        txtmc2 = (TextView) view.findViewById(R.id.txt_S_multi_c_2);
        txtmc3 = (TextView) view.findViewById(R.id.txt_S_multi_c_3);
        txtmc4 = (TextView) view.findViewById(R.id.txt_S_multi_c_4);
        txtmc5 = (TextView) view.findViewById(R.id.txt_S_multi_c_5);
        txtmc6 = (TextView) view.findViewById(R.id.txt_S_multi_c_6);
        txtmc7 = (TextView) view.findViewById(R.id.txt_S_multi_c_7);
        txtmc8 = (TextView) view.findViewById(R.id.txt_S_multi_c_8);
        txtmc9 = (TextView) view.findViewById(R.id.txt_S_multi_c_9);
        txtmc10 = (TextView) view.findViewById(R.id.txt_S_multi_c_10);
        txtm1.setOnClickListener(this);
        txtm2.setOnClickListener(this);
        txtm3.setOnClickListener(this);
        txtmp1.setOnClickListener(this);
        txtmp2.setOnClickListener(this);
        txtmp3.setOnClickListener(this);
        txtmp4.setOnClickListener(this);
        txtmp5.setOnClickListener(this);
        txtmp6.setOnClickListener(this);
        txtmp7.setOnClickListener(this);
        txtmp8.setOnClickListener(this);
        txtmp9.setOnClickListener(this);
        txtmp10.setOnClickListener(this);
        txtmp11.setOnClickListener(this);
        txtmp12.setOnClickListener(this);
        txtmp13.setOnClickListener(this);
        txtmc1.setOnClickListener(this);
        txtmc2.setOnClickListener(this);
        txtmc3.setOnClickListener(this);
        txtmc4.setOnClickListener(this);
        txtmc5.setOnClickListener(this);
        txtmc6.setOnClickListener(this);
        txtmc7.setOnClickListener(this);
        txtmc8.setOnClickListener(this);
        txtmc9.setOnClickListener(this);
        txtmc10.setOnClickListener(this);

        // Must follow the bindings above; it also starts the first fetch and the polling timer.
        init();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calendar_s:
                onDatePickerClick();
                break;
            case R.id.btn_share:
                // The banner is visible only for the duration of the screenshot call, so it
                // appears in the captured image and is hidden again right after.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgBtnSound_s:
                // The sound switch lives on MainBottomNavActivity, so flipping it here also
                // changes what playSoundS does on later updates; the icon then shows the new
                // state.
                if (MainBottomNavActivity.isSSoundOn) {
                    MainBottomNavActivity.isSSoundOn = false;
                    imgBtnSound_S.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isSSoundOn = true;
                    imgBtnSound_S.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh_s:
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.refreshing_SG),
                        Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "SG: Manual Call Api");
                // A manual refresh passes true, so changes since the last stored values blink and
                // sound like a timed update.
                callApi(true);

                break;
            case R.id.txt_S_multi_1:
                // Each cell passes its own shown text; placeholders such as "...." are filtered
                // out in openHitAnalyticPopup.
                openHitAnalyticPopup(txtm1.getText().toString());
                break;
            case R.id.txt_S_multi_2:
                openHitAnalyticPopup(txtm2.getText().toString());
                break;
            case R.id.txt_S_multi_3:
                openHitAnalyticPopup(txtm3.getText().toString());
                break;

            case R.id.txt_S_multi_p_1:
                openHitAnalyticPopup(txtmp1.getText().toString());
                break;
            case R.id.txt_S_multi_p_2:
                openHitAnalyticPopup(txtmp2.getText().toString());
                break;
            case R.id.txt_S_multi_p_3:
                openHitAnalyticPopup(txtmp3.getText().toString());
                break;
            case R.id.txt_S_multi_p_4:
                openHitAnalyticPopup(txtmp4.getText().toString());
                break;
            case R.id.txt_S_multi_p_5:
                openHitAnalyticPopup(txtmp5.getText().toString());
                break;
            case R.id.txt_S_multi_p_6:
                openHitAnalyticPopup(txtmp6.getText().toString());
                break;
            case R.id.txt_S_multi_p_7:
                openHitAnalyticPopup(txtmp7.getText().toString());
                break;
            case R.id.txt_S_multi_p_8:
                openHitAnalyticPopup(txtmp8.getText().toString());
                break;
            case R.id.txt_S_multi_p_9:
                openHitAnalyticPopup(txtmp9.getText().toString());
                break;
            case R.id.txt_S_multi_p_10:
                openHitAnalyticPopup(txtmp10.getText().toString());
                break;
            case R.id.txt_S_multi_p_11:
                openHitAnalyticPopup(txtmp11.getText().toString());
                break;
            case R.id.txt_S_multi_p_12:
                openHitAnalyticPopup(txtmp12.getText().toString());
                break;
            case R.id.txt_S_multi_p_13:
                openHitAnalyticPopup(txtmp13.getText().toString());
                break;

            case R.id.txt_S_multi_c_1:
                openHitAnalyticPopup(txtmc1.getText().toString());
                break;
            case R.id.txt_S_multi_c_2:
                openHitAnalyticPopup(txtmc2.getText().toString());
                break;
            case R.id.txt_S_multi_c_3:
                openHitAnalyticPopup(txtmc3.getText().toString());
                break;
            case R.id.txt_S_multi_c_4:
                openHitAnalyticPopup(txtmc4.getText().toString());
                break;
            case R.id.txt_S_multi_c_5:
                openHitAnalyticPopup(txtmc5.getText().toString());
                break;
            case R.id.txt_S_multi_c_6:
                openHitAnalyticPopup(txtmc6.getText().toString());
                break;
            case R.id.txt_S_multi_c_7:
                openHitAnalyticPopup(txtmc7.getText().toString());
                break;
            case R.id.txt_S_multi_c_8:
                openHitAnalyticPopup(txtmc8.getText().toString());
                break;
            case R.id.txt_S_multi_c_9:
                openHitAnalyticPopup(txtmc9.getText().toString());
                break;
            case R.id.txt_S_multi_c_10:
                openHitAnalyticPopup(txtmc10.getText().toString());
                break;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen always stops the shared timer, whatever tab is selected.
        super.onPause();
        Log.d("lifeprogress", "On Pause: SM");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: SM");
        // Polling restarts only when this screen's tabs are the selected ones (bottom tab 2, inner
        // tab 4); stopTimer uses the same pair to decide whether to hide the banner.
        if (MultipleRFragment.selectedTabMulti == 4 && MainBottomNavActivity.selectedBottomTab == 2) {
            readyTimer();
        }
    }

    public void onDatePickerClick() {
        // Does nothing until a date has been chosen; the picker opens on mSMSelectedDate and
        // reports back through the listener set in init.
        if (MainBottomNavActivity.mSMSelectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MainBottomNavActivity.mSMSelectedDate);

            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            DatePickerDialog dialog = new DatePickerDialog(
                    mContext,
                    date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dialog.show();
        }
    }

    public void init() {
        activity = getActivity();
        context = activity.getApplicationContext();

        // Clearing the stored values makes the next blinking fetch only record a baseline, so a
        // newly created view does not flash every cell on its first load.
        previousArrayFirst_S.clear();
        previousArraySecond_S.clear();
        previousArrayThird_S.clear();
        previousArraySpecial_S.clear();
        previousArrayConso_S.clear();

        // The icon follows the shared sound flag, which other code can change while this view does
        // not exist.
        if (MainBottomNavActivity.isSSoundOn) {
            imgBtnSound_S.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_S.setImageResource(R.drawable.icon_nosound);
        }

        // readyTimer turns the start time into today's first run, and MyTimerTask compares against
        // the end time on every tick.
        startTimerHour = 18;
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;


        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Shows the last selected date as yyyy-MM-dd; setDataToViewS later replaces it with the
        // draw date the service returns, if that is not empty.
        if (MainBottomNavActivity.nSMSelectedDate != null) {
            txtDateSelected_S.setText(sdf.format(MainBottomNavActivity.nSMSelectedDate));
            // this layout has no G date view, so the field may never be bound
            if (txtDateSelected_G != null) {
                txtDateSelected_G.setText(sdf.format(MainBottomNavActivity.nSMSelectedDate));
            }
        }

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // A new date invalidates the stored values, and callApi(false) below skips the
                // diff step, so the lists stay empty and the next timed or manual fetch only sets
                // a new baseline.
                previousArrayFirst_S.clear();
                previousArraySecond_S.clear();
                previousArrayThird_S.clear();
                previousArraySpecial_S.clear();
                previousArrayConso_S.clear();

                // The calendar starts at the current moment, so only year, month and day come from
                // the picker and the time of day stays current; MONTH is zero-based, matching
                // monthOfYear.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both shared date fields get the same value; onDatePickerClick reads
                // mSMSelectedDate and callApi reads nSMSelectedDate.
                MainBottomNavActivity.mSMSelectedDate = myCalendar.getTime();
                MainBottomNavActivity.nSMSelectedDate = myCalendar.getTime();

                txtDateSelected_S.setText(sdf.format(MainBottomNavActivity.mSMSelectedDate));

                Log.d("lifeprogress", "SM: Change date Api Call");

                callApi(false);
            }
        };

        Log.d("lifeprogress", "SM: Startup Api Call");
        // This startup fetch allows blinking, but the lists were just cleared, so it only stores
        // the first values.
        callApi(true);

        // Schedules polling whatever tab is selected; readyTimer does nothing if a timer already
        // exists.
        readyTimer();
    }

    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka", nNumber);
        // Only a four-character text that is neither the "...." placeholder from getSM nor "####"
        // opens the popup; "1234" passes, while "...." and "123" do not.
        if (!nNumber.isEmpty() && !nNumber.equals("....") && !nNumber.equals("####") && nNumber.length() == 4) {
            Intent i = new Intent(context, HitAnalyticPopup.class);
            i.putExtra("nNumber", nNumber);
            startActivity(i);
        }
    }

    /**
     * Plays the default notification sound once per call when the shared flag is on;
     * setDataToViewS calls it once per changed entry, so three changes play it three times. Any
     * exception is only printed.
     */
    private void playSoundS() {
        if (MainBottomNavActivity.isSSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: SM");
        // Check and creation happen under the class lock so two instances cannot both create a
        // timer; while one exists, later calls leave it untouched.
        synchronized (SGFragment.class) {
            if (timerStart == null) {
                Log.d("lifeprogress", "On Ready Timer: SM Timer Ready");
                // Fields set after switching to Asia/Kuala_Lumpur are read in that zone, giving
                // today's 18:00:00 there as an absolute instant; milliseconds keep their current
                // value.
                Calendar calendarStart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendarStart.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
                calendarStart.set(Calendar.HOUR_OF_DAY, startTimerHour);
                calendarStart.set(Calendar.MINUTE, startTimerMinute);
                calendarStart.set(Calendar.SECOND, startTimerSecond);
                Date startingTime = calendarStart.getTime();

                Log.d("lifeprogress", "SM Timer Ready, Start Time: " + startingTime);

                timerStart = new Timer();

                long duration = (long) (1000 * 10); //10 seconds

                // java.util.Timer runs a task whose first time is already past at once, so
                // readying at 19:00 polls immediately and then every 10 s, while readying at 10:00
                // waits until 18:00.
                timerStart.schedule(new MyTimerTask(), startingTime, duration);

            }
        }
    }

    /**
     * Runs on the Timer's own thread, so view changes are posted with runOnUiThread, while
     * callApi, which only enqueues an asynchronous request, is called directly.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The end time is rebuilt on every tick as today's 20:30:00 Kuala Lumpur time, so a
            // tick at 20:30:05 stops the timer, and a timer readied after 20:30 stops on its
            // first, immediate tick without fetching.
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendarEnd.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendarEnd.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendarEnd.set(Calendar.MINUTE, endTimerMinute);
            calendarEnd.set(Calendar.SECOND, endTimerSecond);
            Date endingTime = calendarEnd.getTime();

            Date currentTime = new Date();
            boolean isTrue = currentTime.after(endingTime);

            if (isTrue) {
                stopTimer();
                return;
            }

            // Timed fetches allow blinking, so values that changed against the stored lists flash
            // and sound.
            callApi(true);

            // The banner is brought to the front and its pulse restarted on each tick;
            // animateBgColor cancels the previous pulse first.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    layoutAutoUpdate.setVisibility(View.VISIBLE);
                    layoutAutoUpdate.bringToFront();
                    animateBgColor(layoutAutoUpdate);
                }
            });

            Log.d("lifeprogress", "SM Running...");
        }
    }

    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer SM");

        Timer timer;
        // The timer is taken out and the field cleared under the lock, then cancelled outside it,
        // so a following readyTimer can create a fresh one; a second stop finds null and does
        // nothing.
        synchronized (SGFragment.class) {
            timer = timerStart;
            timerStart = null;
        }
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: SM Timer Stop\n");
            timer.cancel();
            timer.purge();

            // The banner is hidden only when this screen's tabs are selected, and through the UI
            // thread because MyTimerTask also calls stopTimer from the timer thread.
            if(MainBottomNavActivity.selectedBottomTab == 2 && MultipleRFragment.selectedTabMulti == 4) {
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(layoutAutoUpdate != null) {
                                layoutAutoUpdate.setVisibility(View.GONE);
                            }
                            if (autoUpdateAnimator != null) {
                                autoUpdateAnimator.cancel();
                            }
                        }
                    });
                }
            }
        }
    }

    public void callApi(final Boolean isAllowBlink) {
        String drawDate = "";
        String type = "S";

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String unixTime = "";
        String hashStatement = "";

        try {
            // drawDate is yyyy-MM-dd, or empty when no date is selected; the hash is the MD5 of
            // the live-result secret key, a dot and the time value, and both are sent with the
            // request.
            drawDate = MainBottomNavActivity.nSMSelectedDate == null ? "" : sdf2.format(MainBottomNavActivity.nSMSelectedDate);
            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            hashStatement = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        Call<ResponseBody> liveResultSearch = liveResultService.onSearchLiveResult(drawDate, type, hashStatement, unixTime);
        liveResultSearch.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 reaches getSM; other codes and network failures are logged and
                // leave the shown values and stored lists unchanged.
                if (response.code() == 200) {
                    try {
                        String resp = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + resp);
                        // isAllowBlink is carried through unchanged to setDataToViewS.
                        getSM(resp, isAllowBlink);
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

    private void getSM(String result, Boolean isAllowBlink) {
        // Each group falls back to "...." placeholders when its getter returns null: one entry for
        // each of the top three, 13 for P and 10 for C, matching the cells bound in onCreateView.
        Singapore singapore = new Singapore(result);

        new HariHari(result);

        String[] fArray = {"...."};
        if (singapore.get_1() != null) {
            fArray = singapore.get_1();
        }
        String[] sArray = {"...."};
        if (singapore.get_2() != null) {
            sArray = singapore.get_2();
        }
        String[] tArray = {"...."};
        if (singapore.get_3() != null) {
            tArray = singapore.get_3();
        }
        String[] pArray = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        if (singapore.get_P() != null) {
            pArray = singapore.get_P();
        }
        String[] cArray = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        if (singapore.getC() != null) {
            cArray = singapore.getC();
        }
        String[] livesArray = {"...."};
        String[] fireballArray = {"...."};
        String[] strikeArray = {"...."};

        String[] espArray = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] pndArray = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String drawDate = "";
        // An empty draw date leaves the current date label alone in setDataToViewS.
        if (singapore.getDrawDate() != null) {
            drawDate = singapore.getDrawDate();
        }

         setDataToViewS(fArray, sArray, tArray,
                pArray, cArray,
                drawDate, isAllowBlink);
    }

    /**
     * Writes each group into its text views and, when isAllowBlink is true, diffs it against the
     * stored values. Views are found on the activity by resource name through getIdentifier, and
     * the null checks skip names that find no view. Each group fills two lists with equal entries:
     * one becomes the new stored state, the other is cut down to the changed entries.
     */
    private void setDataToViewS(String[] arrayFirst, String[] arraySecond, String[] arrayThird,
                               String[] arrayOnly, String[] arrayAllCon,
                               String drawDate, Boolean isAllowBlink) {
        //For compare
        ArrayList<PreviousArray> myArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> myArrayFirstDiff = new ArrayList<>();
        ArrayList<PreviousArray> myArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> myArraySecondDiff = new ArrayList<>();
        ArrayList<PreviousArray> myArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> myArrayThirdDiff = new ArrayList<>();
        ArrayList<PreviousArray> myArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> myArraySpecialDiff = new ArrayList<>();
        ArrayList<PreviousArray> myArrayCon = new ArrayList<>();
        ArrayList<PreviousArray> myArrayConDiff = new ArrayList<>();


        if (drawDate != null && !drawDate.isEmpty()) {
            // The label shows the service's draw date as given, replacing the yyyy-MM-dd value
            // that init or the date picker wrote.
            txtDateSelected_S.setText(drawDate);
        }

        // The first group writes every entry to the single view txt_S_multi_1, so with more than
        // one entry the last one stays shown.
        for (int a = 1; a <= arrayFirst.length; a++) {
            String firstID = "txt_S_multi_1";
            int firstId = activity.getResources().getIdentifier(firstID, "id", activity.getPackageName());
            TextView textView = (TextView) activity.findViewById(firstId);
            if (textView != null) {
                textView.setText(arrayFirst[a - 1]);
            }

            myArrayFirst.add(new PreviousArray(a-1, arrayFirst[a-1]));
            myArrayFirstDiff.add(new PreviousArray(a-1, arrayFirst[a-1]));
        }

        // With an empty stored list this only records a baseline. Otherwise entries equal, by
        // PreviousArray.equals, to a stored one are removed, and each remaining entry flashes
        // view_S_multi_1 and plays the sound. The stored list is then replaced, so a change blinks
        // once and not again on the next tick.
        if (isAllowBlink) {
            if (!previousArrayFirst_S.isEmpty()) {
                myArrayFirstDiff.removeAll(previousArrayFirst_S);
                for (PreviousArray prevArray : myArrayFirstDiff) {
                    String mId = "view_S_multi_1";
                    int idRes = activity.getResources().getIdentifier(mId, "id", activity.getPackageName());
                    RelativeLayout rl = ((RelativeLayout) activity.findViewById(idRes));

                    if (rl != null) {
                        animateBgColor2(rl);
                        playSoundS();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + myArrayFirstDiff);

                previousArrayFirst_S = myArrayFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_S = myArrayFirst;
            }
        }

        // Same pattern as the first group, using txt_S_multi_2 and view_S_multi_2.
        for (int a = 1; a <= arraySecond.length; a++) {
            String secondID = "txt_S_multi_2";

            int secondId = activity.getResources().getIdentifier(secondID, "id", activity.getPackageName());
            TextView textView = (TextView) activity.findViewById(secondId);
            if (textView != null) {
                textView.setText(arraySecond[a - 1]);
            }

            myArraySecond.add(new PreviousArray(a-1, arraySecond[a-1]));
            myArraySecondDiff.add(new PreviousArray(a-1, arraySecond[a-1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond_S.isEmpty()) {
                myArraySecondDiff.removeAll(previousArraySecond_S);
                for (PreviousArray prevArray : myArraySecondDiff) {
                    String mId = "view_S_multi_2";
                    int idRes = activity.getResources().getIdentifier(mId, "id", activity.getPackageName());
                    RelativeLayout rl = ((RelativeLayout) activity.findViewById(idRes));

                    if (rl != null) {
                        animateBgColor2(rl);
                        playSoundS();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + myArraySecondDiff);

                previousArraySecond_S = myArraySecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_S = myArraySecond;
            }
        }

        // Same pattern again, using txt_S_multi_3 and view_S_multi_3.
        for (int a = 1; a <= arrayThird.length; a++) {
            String thirdID = "txt_S_multi_3";

            int thirdId = activity.getResources().getIdentifier(thirdID, "id", activity.getPackageName());
            TextView textView = (TextView) activity.findViewById(thirdId);
            if (textView != null) {
                textView.setText(arrayThird[a - 1]);
            }

            myArrayThird.add(new PreviousArray(a-1, arrayThird[a-1]));
            myArrayThirdDiff.add(new PreviousArray(a-1, arrayThird[a-1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_S.isEmpty()) {
                myArrayThirdDiff.removeAll(previousArrayThird_S);
                for (PreviousArray prevArray : myArrayThirdDiff) {
                    String mId = "view_S_multi_3";
                    int idRes = activity.getResources().getIdentifier(mId, "id", activity.getPackageName());
                    RelativeLayout rl = ((RelativeLayout) activity.findViewById(idRes));

                    if (rl != null) {
                        animateBgColor2(rl);
                        playSoundS();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + myArrayThirdDiff);

                previousArrayThird_S = myArrayThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_S = myArrayThird;
            }
        }

        // P cells are named by position: entry a-1 goes to txt_S_multi_p_a, so 13 entries fill
        // txt_S_multi_p_1 to txt_S_multi_p_13.
        for (int a = 1; a <= arrayOnly.length; a++) {
            String onlyID = "txt_S_multi_p_" + a;

            int onlyId = activity.getResources().getIdentifier(onlyID, "id", activity.getPackageName());
            TextView textView = (TextView) activity.findViewById(onlyId);
            if (textView != null) {
                textView.setText(arrayOnly[a - 1]);
            }

            myArraySpecial.add(new PreviousArray(a-1, arrayOnly[a-1]));
            myArraySpecialDiff.add(new PreviousArray(a-1, arrayOnly[a-1]));

        }

        if (isAllowBlink) {
            if (!previousArraySpecial_S.isEmpty()) {

                myArraySpecialDiff.removeAll(previousArraySpecial_S);
                for (PreviousArray prevArray : myArraySpecialDiff) {
                    // myid is the zero-based position, so the view name adds one: a change at
                    // index 4, such as "...." becoming "1234", flashes view_S_multi_p_5.
                    String mId = "view_S_multi_p_" + (prevArray.myid + 1);
                    int idRes = activity.getResources().getIdentifier(mId, "id", activity.getPackageName());
                    RelativeLayout rl = ((RelativeLayout) activity.findViewById(idRes));
                    Log.d("TAGISFF", "ID: " + prevArray.myid);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSoundS();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + myArraySpecialDiff);

                previousArraySpecial_S = myArraySpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_S = myArraySpecial;
            }
        }

        // C cells use the same position naming, txt_S_multi_c_1 to txt_S_multi_c_10.
        for (int a = 1; a <= arrayAllCon.length; a++) {
            String allConID = "txt_S_multi_c_" + a;

            int fattyId = activity.getResources().getIdentifier(allConID, "id", activity.getPackageName());
            TextView textView = (TextView) activity.findViewById(fattyId);
            if (textView != null) {
                textView.setText(arrayAllCon[a - 1]);
            }

            myArrayCon.add(new PreviousArray(a-1, arrayAllCon[a-1]));
            myArrayConDiff.add(new PreviousArray(a-1, arrayAllCon[a-1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso_S.isEmpty()) {
                myArrayConDiff.removeAll(previousArrayConso_S);
                for (PreviousArray prevArray : myArrayConDiff) {
                    // Same index-plus-one mapping as the P group, onto view_S_multi_c_N.
                    String mId = "view_S_multi_c_" + (prevArray.myid + 1);
                    int idRes = activity.getResources().getIdentifier(mId, "id", activity.getPackageName());
                    RelativeLayout rl = ((RelativeLayout) activity.findViewById(idRes));
                    Log.d("TAGISFF", "ID: " + prevArray.myid);
                    if (rl != null) {
                        animateBgColor2(rl);
                        playSoundS();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + myArrayConDiff);

                previousArrayConso_S = myArrayCon;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_S = myArrayCon;
            }
        }
    }

    /**
     * Repeats until cancelled. Each call cancels the previous pulse, and stopTimer cancels it
     * when it hides the banner.
     */
    private void animateBgColor(final RelativeLayout relativeLayout){
        // Pulses from one auto-update colour to the other over 2 s per cycle; ArgbEvaluator blends
        // each colour channel, and the default restart mode jumps back to colorFrom at each new
        // cycle.
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
        }

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();
        autoUpdateAnimator = colorAnimation;
    }

    /**
     * Flashes a changed cell from the new-result colour to white over 2 s, then repeats 5 more
     * times, about 12 s in all. The animator is not stored, so a second change on the same cell
     * starts another animator that draws over the first.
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
                relativeLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

    private void animateBgColor3(final RelativeLayout relativeLayout){
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                relativeLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }
}
