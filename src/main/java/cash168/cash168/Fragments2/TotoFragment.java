/*
 * Shows a draw result board: three single-entry result fields, thirteen entries under the "p" ids
 * and ten under the "c" ids, all filled from a live-result web service for the selected date. init
 * runs when the view is built; it registers a date picker, makes the first request and, when the
 * static tab selections match, starts a timer. Between 19:00 and 20:30 in the Asia/Kuala_Lumpur
 * zone, that timer polls the service every 10 seconds and runs a pulsing banner. Each response is
 * compared with the values kept from the last comparison, and changed cells flash and can play the
 * notification sound. Taps on a four-character result open a popup activity for that number.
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
import cash168.cash168.Models.Toto;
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
 * One fragment instance both builds the views and runs the polling timer, so the timer task, the
 * Retrofit callback and the click handler all share these fields and the static flags on
 * MainBottomNavActivity.
 */
public class TotoFragment extends Fragment implements View.OnClickListener {

    LinearLayout btnCalendar;
    ImageButton imgBtnSound;
    ImageButton imgBtnRefresh;

    private TextView txtDateSelected;
    private RelativeLayout layoutAutoUpdate;

    RelativeLayout fullScreenLayout;
    RelativeLayout bannerLayout;
    Button btnShare;

    /**
     * Result cells bound in onCreateView for click handling only. setDataToView does not use these
     * fields; it looks the same ids up again through the activity.
     */
    TextView txt1, txt2, txt3,
            txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7, txtp8, txtp9, txtp10, txtp11, txtp12, txtp13,
            txtc1, txtc2, txtc3, txtc4, txtc5, txtc6, txtc7, txtc8, txtc9, txtc10;

    /**
     * Values from the last comparison, one list per result group. An empty list means there is
     * nothing to compare with yet, so the next blink-allowed response only stores its values and
     * flashes nothing.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<PreviousArray>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<PreviousArray>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<PreviousArray>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<PreviousArray>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<PreviousArray>();

    /**
     * Static, so it is one timer shared by every instance of this fragment. readyTimer creates a
     * new timer only while this is null, and stopTimer resets it to null.
     */
    public static Timer timerStart;
    /**
     * The window bounds, set in init: start 19:00:00 is read by readyTimer and end 20:30:00 is
     * read by MyTimerTask on each tick.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;

    /**
     * context is the application context, used for toasts and the popup intent. mContext is
     * rebuilt on each date picker open and is either a themed wrapper or the activity itself.
     */
    Context context;
    Activity activity;
    Context mContext;

    /**
     * Built in init, so the date picker only works after init has run; onDatePickerClick passes it
     * to each new dialog.
     */
    DatePickerDialog.OnDateSetListener date;

    LiveResultService liveResultService;

    /**
     * The infinitely repeating banner animation. It is kept here so onPause and stopTimer can
     * cancel it, and so animateBgColor can replace the previous one on each tick.
     */
    private ValueAnimator autoUpdateAnimator;

    /**
     * Inflates the layout, binds the views, sends every click to onClick and then calls init. init
     * needs the bound views, so it has to stay last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_toto, container, false);
        layoutAutoUpdate = (RelativeLayout) root.findViewById(R.id.layout_auto_update);
        txtDateSelected = (TextView) root.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout) root.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton) root.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton) root.findViewById(R.id.imgBtnRefresh);

        fullScreenLayout = (RelativeLayout) root.findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout) root.findViewById(R.id.banner_layout);
        btnShare = (Button) root.findViewById(R.id.btn_share);

        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);

        btnShare.setOnClickListener(this);

        // make txt click able
        txt1 = (TextView) root.findViewById(R.id.txt_T_1);
        txt2 = (TextView) root.findViewById(R.id.txt_T_2);
        txt3 = (TextView) root.findViewById(R.id.txt_T_3);
        txtp1 = (TextView) root.findViewById(R.id.txt_t_p_1);
        txtp2 = (TextView) root.findViewById(R.id.txt_t_p_2);
        txtp3 = (TextView) root.findViewById(R.id.txt_t_p_3);
        txtp4 = (TextView) root.findViewById(R.id.txt_t_p_4);
        txtp5 = (TextView) root.findViewById(R.id.txt_t_p_5);
        txtp6 = (TextView) root.findViewById(R.id.txt_t_p_6);
        txtp7 = (TextView) root.findViewById(R.id.txt_t_p_7);
        txtp8 = (TextView) root.findViewById(R.id.txt_t_p_8);
        txtp9 = (TextView) root.findViewById(R.id.txt_t_p_9);
        txtp10 = (TextView) root.findViewById(R.id.txt_t_p_10);
        txtp11 = (TextView) root.findViewById(R.id.txt_t_p_11);
        txtp12 = (TextView) root.findViewById(R.id.txt_t_p_12);
        txtp13 = (TextView) root.findViewById(R.id.txt_t_p_13);

        txtc1 = (TextView) root.findViewById(R.id.txt_t_c_1);
        txtc2 = (TextView) root.findViewById(R.id.txt_t_c_2);
        txtc3 = (TextView) root.findViewById(R.id.txt_t_c_3);
        txtc4 = (TextView) root.findViewById(R.id.txt_t_c_4);
        txtc5 = (TextView) root.findViewById(R.id.txt_t_c_5);
        txtc6 = (TextView) root.findViewById(R.id.txt_t_c_6);
        txtc7 = (TextView) root.findViewById(R.id.txt_t_c_7);
        txtc8 = (TextView) root.findViewById(R.id.txt_t_c_8);
        txtc9 = (TextView) root.findViewById(R.id.txt_t_c_9);
        txtc10 = (TextView) root.findViewById(R.id.txt_t_c_10);

        // All result cells share one listener; onClick tells them apart by view id.
        txt1.setOnClickListener(TotoFragment.this);
        txt2.setOnClickListener(TotoFragment.this);
        txt3.setOnClickListener(TotoFragment.this);
        txtp1.setOnClickListener(TotoFragment.this);
        txtp2.setOnClickListener(TotoFragment.this);
        txtp3.setOnClickListener(TotoFragment.this);
        txtp4.setOnClickListener(TotoFragment.this);
        txtp5.setOnClickListener(TotoFragment.this);
        txtp6.setOnClickListener(TotoFragment.this);
        txtp7.setOnClickListener(TotoFragment.this);
        txtp8.setOnClickListener(TotoFragment.this);
        txtp9.setOnClickListener(TotoFragment.this);
        txtp10.setOnClickListener(TotoFragment.this);
        txtp11.setOnClickListener(TotoFragment.this);
        txtp12.setOnClickListener(TotoFragment.this);
        txtp13.setOnClickListener(TotoFragment.this);
        txtc1.setOnClickListener(TotoFragment.this);
        txtc2.setOnClickListener(TotoFragment.this);
        txtc3.setOnClickListener(TotoFragment.this);
        txtc4.setOnClickListener(TotoFragment.this);
        txtc5.setOnClickListener(TotoFragment.this);
        txtc6.setOnClickListener(TotoFragment.this);
        txtc7.setOnClickListener(TotoFragment.this);
        txtc8.setOnClickListener(TotoFragment.this);
        txtc9.setOnClickListener(TotoFragment.this);
        txtc10.setOnClickListener(TotoFragment.this);

        init();

        return root;
    }

    /**
     * Dispatches by view id. Each result cell case reads that cell's current text and passes it to
     * openHitAnalyticPopup, which ignores placeholders.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_calendar:

                onDatePickerClick();

                break;

            case R.id.imgBtnSound:

                // Flips the static flag that playSound reads, so the choice holds across fragment
                // instances, and swaps the icon to match. init sets the same icon from this flag
                // when the view is rebuilt.
                if (MainBottomNavActivity.isTSoundOn) {
                    MainBottomNavActivity.isTSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    // sound on
                    MainBottomNavActivity.isTSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }


                break;

            case R.id.imgBtnRefresh:

                // A manual refresh passes true, so a changed value flashes and plays a sound just
                // as on a timer tick.
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_T), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Toto: Manual Call Api");

                callApi(true);

                break;

            case R.id.btn_share:

                // The banner is shown only while ShareHelper.takeScreenshot runs on
                // fullScreenLayout, so it appears in the shared image and is hidden again right
                // after.
                bannerLayout.setVisibility(View.VISIBLE);


                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);


                bannerLayout.setVisibility(View.INVISIBLE);

                break;

            case R.id.txt_T_1:
                String txt_T_1 = txt1.getText().toString();
                openHitAnalyticPopup(txt_T_1);
                break;

            case R.id.txt_T_2:
                String txt_T_2 = txt2.getText().toString();
                openHitAnalyticPopup(txt_T_2);
                break;

            case R.id.txt_T_3:
                String txt_T_3 = txt3.getText().toString();
                openHitAnalyticPopup(txt_T_3);
                break;

            case R.id.txt_t_p_1:
                String txt_t_p_1 = txtp1.getText().toString();
                openHitAnalyticPopup(txt_t_p_1);
                break;

            case R.id.txt_t_p_2:
                String txt_t_p_2 = txtp2.getText().toString();
                openHitAnalyticPopup(txt_t_p_2);
                break;

            case R.id.txt_t_p_3:
                String txt_t_p_3 = txtp3.getText().toString();
                openHitAnalyticPopup(txt_t_p_3);
                break;

            case R.id.txt_t_p_4:
                String txt_t_p_4 = txtp4.getText().toString();
                openHitAnalyticPopup(txt_t_p_4);
                break;

            case R.id.txt_t_p_5:
                String txt_t_p_5 = txtp5.getText().toString();
                openHitAnalyticPopup(txt_t_p_5);
                break;

            case R.id.txt_t_p_6:
                String txt_t_p_6 = txtp6.getText().toString();
                openHitAnalyticPopup(txt_t_p_6);
                break;

            case R.id.txt_t_p_7:
                String txt_t_p_7 = txtp7.getText().toString();
                openHitAnalyticPopup(txt_t_p_7);
                break;

            case R.id.txt_t_p_8:
                String txt_t_p_8 = txtp8.getText().toString();
                openHitAnalyticPopup(txt_t_p_8);
                break;

            case R.id.txt_t_p_9:
                String txt_t_p_9 = txtp9.getText().toString();
                openHitAnalyticPopup(txt_t_p_9);
                break;

            case R.id.txt_t_p_10:
                String txt_t_p_10 = txtp10.getText().toString();
                openHitAnalyticPopup(txt_t_p_10);
                break;

            case R.id.txt_t_p_11:
                String txt_t_p_11 = txtp11.getText().toString();
                openHitAnalyticPopup(txt_t_p_11);
                break;

            case R.id.txt_t_p_12:
                String txt_t_p_12 = txtp12.getText().toString();
                openHitAnalyticPopup(txt_t_p_12);
                break;

            case R.id.txt_t_p_13:
                String txt_t_p_13 = txtp13.getText().toString();
                openHitAnalyticPopup(txt_t_p_13);
                break;

            case R.id.txt_t_c_1:
                String txt_t_c_1 = txtc1.getText().toString();
                openHitAnalyticPopup(txt_t_c_1);
                break;

            case R.id.txt_t_c_2:
                String txt_t_c_2 = txtc2.getText().toString();
                openHitAnalyticPopup(txt_t_c_2);
                break;

            case R.id.txt_t_c_3:
                String txt_t_c_3 = txtc3.getText().toString();
                openHitAnalyticPopup(txt_t_c_3);
                break;

            case R.id.txt_t_c_4:
                String txt_t_c_4 = txtc4.getText().toString();
                openHitAnalyticPopup(txt_t_c_4);
                break;

            case R.id.txt_t_c_5:
                String txt_t_c_5 = txtc5.getText().toString();
                openHitAnalyticPopup(txt_t_c_5);
                break;

            case R.id.txt_t_c_6:
                String txt_t_c_6 = txtc6.getText().toString();
                openHitAnalyticPopup(txt_t_c_6);
                break;

            case R.id.txt_t_c_7:
                String txt_t_c_7 = txtc7.getText().toString();
                openHitAnalyticPopup(txt_t_c_7);
                break;

            case R.id.txt_t_c_8:
                String txt_t_c_8 = txtc8.getText().toString();
                openHitAnalyticPopup(txt_t_c_8);
                break;

            case R.id.txt_t_c_9:
                String txt_t_c_9 = txtc9.getText().toString();
                openHitAnalyticPopup(txt_t_c_9);
                break;

            case R.id.txt_t_c_10:
                String txt_t_c_10 = txtc10.getText().toString();
                openHitAnalyticPopup(txt_t_c_10);
                break;
        }
    }

    /**
     * Leaving the screen stops polling and the banner pulse. onResume restarts the timer only
     * under the tab condition.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d("lifeprogress", "On Pause: Toto");

        // stopTimer cancels the animator itself only when the timer exists and the tab condition
        // holds, so the animator is also cancelled here without those conditions.
        stopTimer();
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
            autoUpdateAnimator = null;
        }
    }

    /**
     * Restarts polling when the user returns. readyTimer does nothing if the static timer is still
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Toto");

        // The timer runs only when both static selections hold these values: bottom tab 1 and
        // inner tab 3.
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 3) {
            readyTimer();
        }
    }

    /**
     * Opens a date picker preset to mTSelectedDate. Nothing happens while that date is null.
     */
    public void onDatePickerClick() {

        if (MainBottomNavActivity.mTSelectedDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(MainBottomNavActivity.mTSelectedDate);

            // On devices whose manufacturer matches the check and whose SDK level is 21 or 22, the
            // dialog gets the Holo light dialog theme through a ContextThemeWrapper; all other
            // devices use the activity as is.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            new DatePickerDialog(mContext, date, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();

        }

    }

    /**
     * Caches the activity and its application context, clears the comparison lists, sets the icon
     * and window bounds, builds the date listener, sends the first request with blinking allowed
     * and may start the timer.
     */
    public void init() {

        // activity is used later by the timer thread and the network callback to find views and
        // post to the UI thread, so it must be set before callApi or readyTimer run.
        activity = getActivity();
        context = activity.getApplicationContext();

        // Clearing here makes the first response after the view is built a baseline only: it is
        // stored and nothing flashes.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        // check sound logo
        if (MainBottomNavActivity.isTSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // set start timer
        startTimerHour = 19;
        startTimerMinute = 00;
        startTimerSecond = 00;

        // set end timer
        endTimerHour = 20;
        // With the hour set above, the polling window closes at 20:30:00. MyTimerTask compares the
        // current time against this value on each tick.
        endTimerMinute = 30;
        endTimerSecond = 00;

        // The same yyyy-MM-dd format is used for the label here, in the date listener and for the
        // request date in callApi. The anonymous listener below captures this local.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The label shows nTSelectedDate when one is set. setDataToView later overwrites it with
        // the draw date from a response that has one.
        if (MainBottomNavActivity.nTSelectedDate != null) {
            txtDateSelected.setText(df.format(MainBottomNavActivity.nTSelectedDate));
        }

        // date picker dialog
        date = new DatePickerDialog.OnDateSetListener() {

            // Clears all five comparison lists, so switching dates never flashes the differences
            // between two dates. It then stores the picked day in both static date fields, updates
            // the label and sends a request with blinking off.
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // clear array
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                // Only year, month and day are set, so the stored Date keeps the time of day from
                // Calendar.getInstance(); formatting with yyyy-MM-dd drops that time again.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                MainBottomNavActivity.mTSelectedDate = cal.getTime();
                MainBottomNavActivity.nTSelectedDate = cal.getTime();

                String todayDate = df.format(MainBottomNavActivity.mTSelectedDate);
                txtDateSelected.setText(todayDate);

                Log.d("lifeprogress", "Change date Api Call");

                // With false, setDataToView fills the cells but stores nothing in the cleared
                // lists, so the next blink-allowed response becomes the new baseline.
                callApi(false);

            }
        };

        Log.d("lifeprogress", "Toto Startup Api Call");

        // The first request allows blinking, but the lists were just cleared, so this call only
        // records the baseline.
        callApi(true);
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 3) {
            readyTimer();
        }
    }

    /**
     * Opens HitAnalyticPopup with the number as extra "nNumber", but only for text of exactly four
     * characters that is not one of the placeholders. For example "1234" opens the popup, while
     * "123" and "...." do nothing.
     */
    private void openHitAnalyticPopup(String txt) {

        Log.d("kaka", txt);

        if (!txt.isEmpty() && !txt.equals("....") && !txt.equals("####")) {
            if (txt.length() == 4) {

                Intent k = new Intent(context, HitAnalyticPopup.class);
                k.putExtra("nNumber", txt);
                startActivity(k);
            }
        }
    }




    /**
     * Plays the default notification sound only while the static sound flag is on. Any exception
     * from looking up or playing the ringtone is printed and dropped.
     */
    private void playSound() {
        if (MainBottomNavActivity.isTSoundOn) {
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
     * Cancels and clears the shared timer. The timer task calls this on a timer thread, so the UI
     * changes are posted to the activity's UI thread.
     */
    public void stopTimer() {

        Log.d("lifeprogress", "On Stop Timer Toto");

        // The static field is read into a local once, so the null check and the cancel act on the
        // same timer.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: Toto Timer Stop\n");
            timer.cancel();
            // purge removes cancelled tasks from the timer's queue. Setting the field to null
            // afterwards lets readyTimer create a new timer later.
            timer.purge();
            timerStart = null;

            // The banner is hidden and its animation cancelled only under the same tab condition
            // used to start the timer, and only while an activity is cached.
            if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 3 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoUpdateAnimator != null) {
                            autoUpdateAnimator.cancel();
                            autoUpdateAnimator = null;
                        }
                        if(layoutAutoUpdate != null) {
                            layoutAutoUpdate.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Runs on the Timer's background thread every 10 seconds. Each tick either stops the timer
     * once the end time has passed or polls and re-pulses the banner.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // Builds today's end time (20:30:00 on today's date in Asia/Kuala_Lumpur) as an
            // absolute Date. The comparison below uses the device clock as an instant, so the
            // result does not depend on the device's time zone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

            // set the hr,min,second to stop the timer
            cal.set(Calendar.HOUR_OF_DAY, endTimerHour);
            cal.set(Calendar.MINUTE, endTimerMinute);
            cal.set(Calendar.SECOND, endTimerSecond);

            // get the date, and set timer stop
            Date stop = cal.getTime();
            // For example, a tick at 20:30:05 Kuala Lumpur time is after stop, so the timer is
            // cancelled and no request is sent on that tick.
            Date current = new Date();
            if (current.after(stop)) {
                stopTimer();
            } else {

                // Polling calls allow blinking, so any cell that differs from the stored values
                // flashes and can play a sound.
                callApi(true);

                // View changes must happen on the UI thread. animateBgColor cancels the banner
                // animation from the previous tick before starting a new one.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });

                Log.d("lifeprogress", "Toto Running...");
            }
        }
    }

    /**
     * Schedules MyTimerTask with its first run at today's 19:00:00 in Asia/Kuala_Lumpur and then
     * every 10000 ms. Nothing is scheduled if the shared timer already exists.
     */
    public void readyTimer() {

        Log.d("lifeprogress", "On Ready Timer: Toto");

        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Toto Timer Ready");

            // The date is today's date in that zone. Timer.schedule with a first time already in
            // the past runs the task at once, so opening the screen at 19:45 starts polling right
            // away.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

            // set the hr,min,second and time to start the timer
            cal.set(Calendar.HOUR_OF_DAY, startTimerHour);
            cal.set(Calendar.MINUTE, startTimerMinute);
            cal.set(Calendar.SECOND, startTimerSecond);

            Date start = cal.getTime();
            Log.d("lifeprogress", "Toto Timer Ready, Start Time: " + start);

            timerStart = new Timer();

            // A fixed-delay schedule: each later run follows 10 seconds after the previous one
            // actually started.
            timerStart.schedule(new MyTimerTask(), start, 10000);
        }
    }

    /**
     * Sends a request for the selected date with draw type "T", signed with an MD5 of the secret
     * key, a dot and a time value from Utility.getUnixTime2. The response body goes to getToto,
     * and isAllowBlink is passed through to decide whether changes flash.
     */
    public void callApi(final Boolean isAllowBlink) {
        // call Api

        String t_date = "";

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String t_draw_type = "T";
        String t_final_sign = "";
        String unixTime = "";

        // t_date is empty when no date has been selected. If MD5 throws, the exception is only
        // printed and the request still goes out with an empty signature, and unixTime stays set
        // because it is assigned before hashing.
        try {
            // get date, check if null or not
            t_date = MainBottomNavActivity.nTSelectedDate == null ? "" : df.format(MainBottomNavActivity.nTSelectedDate);

            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            String computedKey = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTime);

            t_final_sign = computedKey;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The service is fetched from the generator on each call and kept in the field.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        Call<ResponseBody> call = liveResultService.onSearchLiveResult(t_date, t_draw_type, t_final_sign, unixTime);
        // enqueue sends the request asynchronously, so this method returns before any result; the
        // cells update later inside onResponse.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only HTTP 200 is parsed. Any other code is only logged, so the cells keep their
                // current text.
                if (response.code() == 200) {

                    try {

                        // string() reads the whole body once; an IOException while reading is
                        // printed and the update for this response is skipped.
                        String jsonData = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + jsonData);

                        getToto(jsonData, isAllowBlink);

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
     * Parses the JSON with Toto and replaces each missing group with "...." placeholders of the
     * same size: one per single result, 13 for the "p" group and 10 for the "c" group. The draw
     * date defaults to empty when it is absent.
     */
    private void getToto(String jsonData, Boolean isAllowBlink) {
        Toto toto = new Toto(jsonData);

        // placeholder values used when a result is missing
        String[] txtT_1 = {"...."};
        String[] txtT_2 = {"...."};
        String[] txtT_3 = {"...."};
        String[] txtT_Special = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] txtT_Cons = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String drawDate = "";

        // Each group falls back on its own, so a response with only the first result still shows
        // placeholders in all the other cells.
        if (toto.get_1() != null) {
            txtT_1 = toto.get_1();
        }
        if (toto.get_2() != null) {
            txtT_2 = toto.get_2();
        }
        if (toto.get_3() != null) {
            txtT_3 = toto.get_3();
        }
        if (toto.get_P() != null) {
            txtT_Special = toto.get_P();
        }
        if (toto.getC() != null) {
            txtT_Cons = toto.getC();
        }

        if (toto.getDrawDate() != null) {
            drawDate = toto.getDrawDate();
        }

        setDataToView(txtT_1, txtT_2, txtT_3, txtT_Special, txtT_Cons, drawDate, isAllowBlink);
    }

    /**
     * For each of the five groups, fills the matching TextViews and builds two lists of (index,
     * value) entries. When blinking is allowed, it flashes each cell whose entry does not match
     * the stored list and then stores the new list.
     */
    private void setDataToView(String[] txtT_1, String[] txtT_2, String[] txtT_3, String[] txtT_Special, String[] txtT_Cons, String drawDate, Boolean isAllowBlink) {

        ArrayList<PreviousArray> arrFirst = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> diffFirst = new ArrayList<PreviousArray>();

        ArrayList<PreviousArray> arrSecond = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> diffSecond = new ArrayList<PreviousArray>();

        ArrayList<PreviousArray> arrThird = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> diffThird = new ArrayList<PreviousArray>();

        ArrayList<PreviousArray> arrSpecial = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> diffSpecial = new ArrayList<PreviousArray>();

        ArrayList<PreviousArray> arrCons = new ArrayList<PreviousArray>();
        ArrayList<PreviousArray> diffCons = new ArrayList<PreviousArray>();

        // An empty draw date leaves the label as it was, for example the date set by the picker.
        if (drawDate != null && !drawDate.isEmpty()) {
            txtDateSelected.setText(drawDate);
        }

        // The single-result groups always use the same view id whatever i is, so an array longer
        // than one entry would leave the last value in that one cell.
        for (int i = 1; i <= txtT_1.length; i++) {

            String viewName = "txt_T_1";
            int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

            TextView tv = (TextView) activity.findViewById(viewID);

            if (tv != null) {
                tv.setText(txtT_1[i - 1]);
            }

            // arrFirst becomes the stored list and diffFirst is trimmed to the changes; both start
            // as separate lists with the same entries.
            arrFirst.add(new PreviousArray(i - 1, txtT_1[i - 1]));
            diffFirst.add(new PreviousArray(i - 1, txtT_1[i - 1]));

        }

        // With blinking off, the stored list is left unchanged, so the comparison on the next
        // blink-allowed call is against the older values.
        if(isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {
                // removeAll uses PreviousArray's equals, so only entries that equals does not
                // match remain in diffFirst.
                diffFirst.removeAll(previousArrayFirst);

                // Each remaining entry flashes the same view_T_1 and plays the sound again; a cell
                // with no view found does neither.
                for (PreviousArray s : diffFirst) {

                    String viewName = "view_T_1";
                    int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

                    RelativeLayout pgl = (RelativeLayout) activity.findViewById(viewID);

                    if (pgl != null) {
                        animateBgColor2(pgl);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffFirst);

                // save new array list
                previousArrayFirst = arrFirst;

            } else {
                // Previous array is empty (1st time)
                Log.d("TAGISTHERE", "First save to previous array...");
                // On the first call with blinking allowed, the values are only stored, with no
                // flash or sound.
                previousArrayFirst = arrFirst;
            }
        }

        for (int i = 1; i <= txtT_2.length; i++) {

            String viewName = "txt_T_2";
            int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

            TextView tv = (TextView) activity.findViewById(viewID);

            if (tv != null) {
                tv.setText(txtT_2[i - 1]);
            }

            arrSecond.add(new PreviousArray(i - 1, txtT_2[i - 1]));
            diffSecond.add(new PreviousArray(i - 1, txtT_2[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {
                diffSecond.removeAll(previousArraySecond);

                for (PreviousArray s : diffSecond) {

                    String viewName = "view_T_2";
                    int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

                    RelativeLayout pgl = (RelativeLayout) activity.findViewById(viewID);

                    if (pgl != null) {
                        animateBgColor2(pgl);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffSecond);

                // save new array list
                previousArraySecond = arrSecond;

            } else {
                // Previous array is empty (1st time)
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = arrSecond;
            }
        }

        for (int i = 1; i <= txtT_3.length; i++) {

            String viewName = "txt_T_3";
            int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

            TextView tv = (TextView) activity.findViewById(viewID);

            if (tv != null) {
                tv.setText(txtT_3[i - 1]);
            }

            arrThird.add(new PreviousArray(i - 1, txtT_3[i - 1]));
            diffThird.add(new PreviousArray(i - 1, txtT_3[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {
                diffThird.removeAll(previousArrayThird);

                for (PreviousArray s : diffThird) {

                    String viewName = "view_T_3";
                    int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

                    RelativeLayout pgl = (RelativeLayout) activity.findViewById(viewID);

                    if (pgl != null) {
                        animateBgColor2(pgl);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffThird);

                // save new array list
                previousArrayThird = arrThird;

            } else {
                // Previous array is empty (1st time)
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = arrThird;
            }
        }

        // The view id is built from the 1-based position, so txtT_Special[0] goes to txt_t_p_1 and
        // txtT_Special[12] to txt_t_p_13. An id not found in the layout returns 0, findViewById
        // finds nothing, and that value is skipped.
        for (int i = 1; i <= txtT_Special.length; i++) {

            String viewName = "txt_t_p_" + i;
            int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

            TextView tv = (TextView) activity.findViewById(viewID);

            if (tv != null) {
                tv.setText(txtT_Special[i - 1]);
            }

            arrSpecial.add(new PreviousArray(i - 1, txtT_Special[i - 1]));
            diffSpecial.add(new PreviousArray(i - 1, txtT_Special[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {
                diffSpecial.removeAll(previousArraySpecial);

                for (PreviousArray s : diffSpecial) {

                    // The entry's index is 0-based, so +1 maps it to the view ids. For example, if
                    // only the entry at index 4 fails to match the stored list, view_t_p_5 flashes
                    // once and the sound plays once.
                    String viewName = "view_t_p_" + (s.myid + 1);
                    int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

                    RelativeLayout pgl = (RelativeLayout) activity.findViewById(viewID);

                    Log.d("TAGISFF", "ID: " + s.myid);

                    if (pgl != null) {
                        animateBgColor2(pgl);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffSpecial);

                // save new array list
                previousArraySpecial = arrSpecial;

            } else {
                // Previous array is empty (1st time)
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = arrSpecial;
            }
        }

        // The same 1-based mapping as above: the ten "c" values go to txt_t_c_1 through
        // txt_t_c_10.
        for (int i = 1; i <= txtT_Cons.length; i++) {

            String viewName = "txt_t_c_" + i;
            int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

            TextView tv = (TextView) activity.findViewById(viewID);

            if (tv != null) {
                tv.setText(txtT_Cons[i - 1]);
            }

            arrCons.add(new PreviousArray(i - 1, txtT_Cons[i - 1]));
            diffCons.add(new PreviousArray(i - 1, txtT_Cons[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {
                diffCons.removeAll(previousArrayConso);

                for (PreviousArray s : diffCons) {

                    // As in the "p" group, index 0 maps to view_t_c_1. Several changed entries
                    // each start their own flash and their own sound.
                    String viewName = "view_t_c_" + (s.myid + 1);
                    int viewID = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());

                    RelativeLayout pgl = (RelativeLayout) activity.findViewById(viewID);

                    Log.d("TAGISFF", "ID: " + s.myid);

                    if (pgl != null) {
                        animateBgColor2(pgl);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffCons);

                // save new array list
                previousArrayConso = arrCons;

            } else {
                // Previous array is empty (1st time)
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = arrCons;
            }
        }
    }

    /**
     * True only when the manufacturer string matches the checked value (case ignored) and the SDK
     * level is 21 or 22. It decides the dialog theme in onDatePickerClick.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive: SDK levels 21 and 22 both pass when min is 21 and max is 22.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Pulses the layout background between two color resources, with ArgbEvaluator blending each
     * channel over 2000 ms. Only one banner animation runs at a time, because a new call cancels
     * the one stored in autoUpdateAnimator.
     */
    private void animateBgColor(final RelativeLayout relativeLayout) {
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
        colorAnimation.setDuration(2000);
        // This animation repeats forever. Each timer tick (every 10 seconds) cancels the previous
        // one and starts another one on the same layout.
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);

        // The previous animator is cancelled before being replaced, so two animations never write
        // to the same background at once.
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
        }
        autoUpdateAnimator = colorAnimation;
        colorAnimation.start();
    }

    /**
     * Flashes a result cell from the highlight color back to white. The animator is not stored, so
     * onPause and stopTimer do not cancel it.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout) {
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
        // A repeat count of 5 means six runs of 2000 ms in the default restart mode, about 12
        // seconds in all, with the color jumping back to the highlight color at the start of each
        // run.
        colorAnimation.setRepeatCount(5);

        colorAnimation.start();
    }
}
