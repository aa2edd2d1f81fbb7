/*
 * Shows one day's Magnum results and keeps them current while the draw is under way. init fires a
 * first request through callApi and arms a shared Timer. Between 19:00 and 20:30 Kuala Lumpur
 * time, that Timer repeats the request every 10 seconds and shows a pulsing auto-update strip.
 * Each successful response passes through getMagnum, which puts placeholders in for missing
 * groups, and then into setDataToView. setDataToView writes the numbers into views found by
 * resource name and flashes any position whose value differs from the stored baseline. The
 * selected date and the sound switch are static fields of MainBottomNavActivity, so they outlive
 * any single fragment instance.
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
import cash168.cash168.Models.Magnum;
import cash168.cash168.Models.PreviousArray;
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

public class MagnumFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the shareable area. The share button takes its screenshot from this layout.
     */
    RelativeLayout fullScreenLayout;
    /**
     * Strip made visible on each timer tick and hidden again by stopTimer. animateBgColor pulses
     * its background.
     */
    private RelativeLayout layoutAutoUpdate;
    private TextView txtDateSelected;
    LinearLayout btnCalendar;
    ImageButton imgBtnSound, imgBtnRefresh;
    RelativeLayout bannerLayout;
    Button btnShare;

    Activity activity;
    Context context;
    LiveResultService liveResultService;
    /**
     * Static, so one timer is shared by every instance of this fragment. readyTimer schedules only
     * while it is null, and stopTimer resets it to null, so there is never more than one live
     * schedule.
     */
    public static Timer timerStart;
    /**
     * Handle to the running infinite strip animation. It lets animateBgColor skip starting a
     * second one, and lets stopTimer cancel it.
     */
    private ValueAnimator autoUpdateAnimator;

    /**
     * Every view here has this fragment as its click listener; onClick opens the analytic popup
     * with the text each one shows.
     */
    TextView txt1, txt2, txt3,
            txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7,
            txtp8, txtp9, txtp10, txtp11, txtp12, txtp13,
            txtc1, txtc2, txtc3, txtc4, txtc5, txtc6, txtc7,
            txtc8, txtc9, txtc10;

    /**
     * Baselines of (position, value) pairs from the last blink-enabled response, one list per
     * prize group. While a list is empty, the next blink-enabled response only stores itself and
     * flashes nothing.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    /**
     * Daily polling window in Kuala Lumpur time, set by init to 19:00:00 through 20:30:00.
     * readyTimer uses the start fields, and MyTimerTask uses the end fields on every tick.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond;
    public int endTimerHour, endTimerMinute, endTimerSecond;

    /**
     * Created in init; onDatePickerClick passes it to every DatePickerDialog it opens.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Context for the date dialog. On the Samsung devices matched below it is wrapped in a Holo
     * dialog theme; otherwise it is the activity itself.
     */
    Context mContext;

    public MagnumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_magnum, container, false);

        // Views are bound before init runs, because init sets the sound icon and the date label
        // and then starts requests whose results are written into these views.
        fullScreenLayout = (RelativeLayout)view.findViewById(R.id.fullScreen_layout);

        layoutAutoUpdate = (RelativeLayout)view.findViewById(R.id.layout_auto_update);
        txtDateSelected = (TextView) view.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout) view.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton) view.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton) view.findViewById(R.id.imgBtnRefresh);
        bannerLayout = (RelativeLayout)view.findViewById(R.id.banner_layout);
        btnShare = (Button)view.findViewById(R.id.btn_share);

        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        txt1 = (TextView) view.findViewById(R.id.txt_M_1);
        txt2 = (TextView) view.findViewById(R.id.txt_M_2);
        txt3 = (TextView) view.findViewById(R.id.txt_M_3);

        txtp1 = (TextView) view.findViewById(R.id.txt_m_p_1);
        txtp2 = (TextView) view.findViewById(R.id.txt_m_p_2);
        txtp3 = (TextView) view.findViewById(R.id.txt_m_p_3);
        txtp4 = (TextView) view.findViewById(R.id.txt_m_p_4);
        txtp5 = (TextView) view.findViewById(R.id.txt_m_p_5);
        txtp6 = (TextView) view.findViewById(R.id.txt_m_p_6);
        txtp7 = (TextView) view.findViewById(R.id.txt_m_p_7);
        txtp8 = (TextView) view.findViewById(R.id.txt_m_p_8);
        txtp9 = (TextView) view.findViewById(R.id.txt_m_p_9);
        txtp10 = (TextView) view.findViewById(R.id.txt_m_p_10);
        txtp11 = (TextView) view.findViewById(R.id.txt_m_p_11);
        txtp12 = (TextView) view.findViewById(R.id.txt_m_p_12);
        txtp13 = (TextView) view.findViewById(R.id.txt_m_p_13);

        txtc1 = (TextView) view.findViewById(R.id.txt_m_c_1);
        txtc2 = (TextView) view.findViewById(R.id.txt_m_c_2);
        txtc3 = (TextView) view.findViewById(R.id.txt_m_c_3);
        txtc4 = (TextView) view.findViewById(R.id.txt_m_c_4);
        txtc5 = (TextView) view.findViewById(R.id.txt_m_c_5);
        txtc6 = (TextView) view.findViewById(R.id.txt_m_c_6);
        txtc7 = (TextView) view.findViewById(R.id.txt_m_c_7);
        txtc8 = (TextView) view.findViewById(R.id.txt_m_c_8);
        txtc9 = (TextView) view.findViewById(R.id.txt_m_c_9);
        txtc10 = (TextView) view.findViewById(R.id.txt_m_c_10);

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

        // Runs on every view creation, so each new view starts with empty baselines, an immediate
        // request and a readyTimer call.
        init();
        return view;
    }

    @Override
    public void onClick(View v) {
        // All three number groups go through the same path. The text shown at click time is passed
        // on, and openHitAnalyticPopup discards placeholders.
        switch (v.getId()) {
            case R.id.txt_M_1:
            case R.id.txt_M_2:
            case R.id.txt_M_3:
                openHitAnalyticPopup(((TextView) v).getText().toString());
                break;
            case R.id.txt_m_p_1:
            case R.id.txt_m_p_2:
            case R.id.txt_m_p_3:
            case R.id.txt_m_p_4:
            case R.id.txt_m_p_5:
            case R.id.txt_m_p_6:
            case R.id.txt_m_p_7:
            case R.id.txt_m_p_8:
            case R.id.txt_m_p_9:
            case R.id.txt_m_p_10:
            case R.id.txt_m_p_11:
            case R.id.txt_m_p_12:
            case R.id.txt_m_p_13:
                openHitAnalyticPopup(((TextView) v).getText().toString());
                break;
            case R.id.txt_m_c_1:
            case R.id.txt_m_c_2:
            case R.id.txt_m_c_3:
            case R.id.txt_m_c_4:
            case R.id.txt_m_c_5:
            case R.id.txt_m_c_6:
            case R.id.txt_m_c_7:
            case R.id.txt_m_c_8:
            case R.id.txt_m_c_9:
            case R.id.txt_m_c_10:
                openHitAnalyticPopup(((TextView) v).getText().toString());
                break;
            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound:
                // Flips the static flag that playSound reads, so the new setting takes effect on
                // the next flash without any other call.
                if (MainBottomNavActivity.isMSoundOn) {
                    MainBottomNavActivity.isMSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isMSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }

                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_M), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Magnum: Manual Call Api");
                callApi(true);
                break;
            case R.id.btn_share:
                Log.d("kaka", "CLICK");
                // The banner is made visible only around the screenshot call, so it is in the
                // captured layout but hidden again straight after, within the same click handler.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;


        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Magnum");
        // Leaving the screen always cancels polling, even when it is inside the draw window.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Magnum");
        // Polling resumes only when this Magnum page is the visible tab of both the bottom
        // navigation and SingleRFragment. On any other tab the timer stays off after onPause.
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 1) {
            readyTimer();
        }
    }

    public void onDatePickerClick() {
        // Nothing happens until a date has been stored. The dialog opens on that date, and the
        // listener from init handles the choice.
        if (MainBottomNavActivity.mMSelectedDate != null) {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(MainBottomNavActivity.mMSelectedDate);
            // For matching devices the dialog is given a Holo light dialog theme through a
            // ContextThemeWrapper instead of the plain activity context.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

            } else {
                mContext = getActivity();
            }
            new DatePickerDialog(mContext, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    public void init() {
        activity = getActivity();
        // The application context is kept for toasts and for launching the popup, and the activity
        // is kept for view lookups, UI-thread posts and colours.
        context = getActivity().getApplicationContext();
        // Clearing the baselines means the first blink-enabled response after a new view only
        // records values, so already shown results do not flash again.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        // The icon mirrors the shared flag, so a setting changed in another instance is shown
        // correctly here.
        if (MainBottomNavActivity.isMSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // With these values readyTimer schedules the first tick for today at 19:00:00, and
        // MyTimerTask stops polling once the clock passes 20:30:00.
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;

        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // nMSelectedDate is the date used both for this label and for the request; mMSelectedDate
        // only seeds the date picker.
        if (MainBottomNavActivity.nMSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nMSelectedDate));
        }

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Clearing all five baselines before loading another day keeps the new day's
                // numbers from being compared with the old day's and flashing.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                // The calendar keeps the current time of day, but only yyyy-MM-dd is ever
                // formatted from it, so the time does not matter. Both shared dates get the same
                // instant.
                final Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                MainBottomNavActivity.mMSelectedDate = myCalendar.getTime();
                MainBottomNavActivity.nMSelectedDate = myCalendar.getTime();
                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mMSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                // Called with blinking off, so nothing flashes and the just-cleared baselines stay
                // empty. The next blink-enabled call, such as a timer tick, then stores its result
                // as the new baseline without flashing.
                callApi(false);
            }
        };


        Log.d("lifeprogress", "Magnum Startup Api Call");
        // The startup request allows blinking, but the baselines were just cleared, so it only
        // stores them. readyTimer then arms polling unless a timer already exists.
        callApi(true);
        readyTimer();

    }

    /**
     * Opens the hit analytic screen only for real four-character numbers. Empty text and the
     * "...." and "####" placeholders are rejected first, because "...." and "####" also have
     * length 4. For example, "1234" opens the popup and "123" does nothing.
     */
    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka", nNumber);
        if (!nNumber.isEmpty() && !nNumber.equals("....") && !nNumber.equals("####")) {
            if (nNumber.length() == 4) {
                Intent intent = new Intent(context, HitAnalyticPopup.class);
                intent.putExtra("nNumber", nNumber);
                startActivity(intent);

            }
        }

    }


    /**
     * Plays the device's default notification sound once per call when the shared sound flag is
     * on. Any exception from the ringtone lookup or playback is printed and swallowed, so a flash
     * still happens without sound.
     */
    private void playSound() {
        if (MainBottomNavActivity.isMSoundOn) {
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
     * Schedules MyTimerTask every 10000 ms starting at today's start time in Kuala Lumpur. If that
     * time has already passed, Timer runs the first tick at once. For example, if this is called
     * at 20:10 local time, the first tick is immediate and the rest follow 10 seconds apart. If it
     * is called at 21:00, the first tick finds the stop time passed and cancels the timer.
     */
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Magnum");
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Magnum Timer Ready");
            // Only hour, minute and second are replaced, so the date is today in the Kuala Lumpur
            // zone and the milliseconds are those of the current instant.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date startTime = calendar.getTime();

            Log.d("lifeprogress", "Magnum Timer Ready, Start Time: " + startTime);
            timerStart = new Timer();
            timerStart.schedule(new MyTimerTask(), startTime, 10000);
        }

    }

    /**
     * May run on the Timer's own thread, called from MyTimerTask, or on the UI thread, called from
     * onPause. View and animator work is therefore posted with runOnUiThread.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Magnum");
        // The static field is copied to a local and then cleared, so a following readyTimer call
        // can create a new timer.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: Magnum Timer Stop" + "\n");
            timer.cancel();
            timer.purge();
            timerStart = null;

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoUpdateAnimator != null) {
                            autoUpdateAnimator.cancel();
                            autoUpdateAnimator = null;
                        }
                    }
                });
            }

            // The strip is hidden only while the Magnum page is the visible tab. Otherwise only
            // the animation is cancelled.
            if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 1 && activity != null) {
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

    /**
     * Runs on the Timer's background thread. It either ends polling once the window has closed or
     * requests fresh results and shows the auto-update strip on the UI thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The stop time is rebuilt as today's end time on each tick, so it always refers to
            // the current day in Kuala Lumpur.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);
            Date stopTime = calendar.getTime();
            Date currentTime = new Date();
            if (currentTime.after(stopTime)) {
                // Cancelling from inside its own task is allowed by Timer. No later ticks run, and
                // this current tick makes no request.
                stopTimer();
            } else {
                // Timer ticks always allow blinking, so changes against the previous tick flash
                // and may play the sound.
                callApi(true);

                // Shows the auto-update strip on every tick. animateBgColor starts the infinite
                // animation only if it is not already running.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Magnum Running...");
            }
        }
    }


    /**
     * Builds the signed search request for game type "M" and the shared selected date, then
     * handles the reply asynchronously. With blinking on, changed numbers flash and the baselines
     * move forward. With it off, the view is only refreshed.
     */
    public void callApi(final Boolean isAllowBlink) {
        String drawDate = "";
        String signature = "";

        // This dd-MM-yyyy formatter is never used. Only the yyyy-MM-dd form goes into the request.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String gameType = "";
        String unixTime = "";
        try {
            if (MainBottomNavActivity.nMSelectedDate != null) {
                // Without a stored date, drawDate stays an empty string and is sent that way.
                drawDate = sdf2.format(MainBottomNavActivity.nMSelectedDate);
            }
            gameType = "M";
            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            // The signature is the MD5 of the secret key, a ".", and the same time value that is
            // sent alongside it. The time and the signature must therefore come from the same
            // unixTime value.
            signature = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service is fetched again on every call and stored in the field, which is overwritten
        // each time.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(drawDate, gameType, signature, unixTime);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 bodies are parsed. Any other status, and any transport failure in
                // onFailure, is just logged, and the views keep their previous content.
                switch (response.code()) {
                    case 200:
                        try {
                            // The body string is read once here and passed as is to getMagnum for
                            // parsing.
                            String result = response.body().string();
                            Log.d("TAGISHERE", "Response Body: " + result);
                            getMagnum(result, isAllowBlink);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.d("TAGISHERE", "Error: " + response.code());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGISHERE", "Error: " + t);
            }
        });

    }


    /**
     * Parses the raw response with Magnum and puts placeholders in for any group that came back
     * null. Their sizes, 1, 1, 1, 13 and 10 slots of "....", match the numbered views, so every
     * position is written even when results are missing.
     */
    private void getMagnum(String st, Boolean isAllowBlink) {
        Magnum magnum = new Magnum(st);

        String[] strFirst = new String[]{"...."};
        String[] strSecond = new String[]{"...."};
        String[] strThird = new String[]{"...."};
        String[] strSpecial = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] strConsolation = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String strDrawNumber = "";

        if (magnum.get_1() != null) strFirst = magnum.get_1();
        if (magnum.get_2() != null) strSecond = magnum.get_2();
        if (magnum.get_3() != null) strThird = magnum.get_3();
        if (magnum.get_P() != null) strSpecial = magnum.get_P();
        if (magnum.getC() != null) strConsolation = magnum.getC();
        // strDrawNumber stays empty when the response has no draw date, and setDataToView then
        // leaves the date label unchanged.
        if (magnum.getDrawDate() != null) strDrawNumber = magnum.getDrawDate();

        setDataToView(strFirst, strSecond, strThird, strSpecial, strConsolation, strDrawNumber, isAllowBlink);
    }

    /**
     * For each prize group this writes the values into their views, builds a list of (position,
     * value) entries, and, when blinking is allowed, compares that list with the group's stored
     * baseline. Entries not found in the baseline flash their background and play the sound. The
     * new list then becomes the baseline.
     */
    private void setDataToView(String[] strFirst, String[] strSecond, String[] strThird, String[] strSpecial,
                               String[] strConsolation, String strDrawNumber, Boolean isAllowBlink) {
        ArrayList<PreviousArray> firstArrayList = new ArrayList<>();
        ArrayList<PreviousArray> firstTempArrayList = new ArrayList<>();

        ArrayList<PreviousArray> secondArrayList = new ArrayList<>();
        ArrayList<PreviousArray> secondTempArrayList = new ArrayList<>();

        ArrayList<PreviousArray> thirdArrayList = new ArrayList<>();
        ArrayList<PreviousArray> thirdTempArrayList = new ArrayList<>();

        ArrayList<PreviousArray> specialArrayList = new ArrayList<>();
        ArrayList<PreviousArray> specialTempArrayList = new ArrayList<>();

        ArrayList<PreviousArray> consolationArrayList = new ArrayList<>();
        ArrayList<PreviousArray> consolationTempArrayList = new ArrayList<>();

        // Replaces the label set from the picker with the draw date from the response whenever one
        // is present.
        if (strDrawNumber != null && !strDrawNumber.isEmpty()) {
            txtDateSelected.setText(strDrawNumber);
        }

        //region Set First
        for (int i = 1; i <= strFirst.length; i++) {
            // The first prize has a single fixed view, so with more than one value each iteration
            // writes to the same view and the last value stays visible.
            String id_txt_M = "txt_M_1";
            // Views are looked up by name through the activity, not through this fragment's own
            // view. The null check skips any name the activity does not hold.
            int resID_txt_M = activity.getResources().getIdentifier(id_txt_M, "id", activity.getPackageName());
            TextView txt = (TextView) activity.findViewById(resID_txt_M);
            if (txt != null) {
                txt.setText(strFirst[i - 1]);
            }
            // Two separate lists are built: one becomes the new baseline, and the temporary copy
            // is cut down to the changed entries.
            firstArrayList.add(new PreviousArray(i - 1, strFirst[i - 1]));
            firstTempArrayList.add(new PreviousArray(i - 1, strFirst[i - 1]));
        }

        if (isAllowBlink) {
            //Check for blink view
            if (!previousArrayFirst.isEmpty()) {
                // removeAll drops each entry equal, by PreviousArray's equals, to one in the
                // baseline. What remains are positions whose value is new. For example, a baseline
                // of (0,"....") and a new (0,"1234") leaves (0,"1234").
                firstTempArrayList.removeAll(previousArrayFirst);

                // The first-prize view has a fixed name, so each remaining entry flashes the same
                // view and plays the sound once more.
                for (PreviousArray tempData : firstTempArrayList) {
                    String view_txt_M = "view_M_1";
                    int resID_view_txt_M = activity.getResources().getIdentifier(view_txt_M, "id", activity.getPackageName());
                    RelativeLayout myView = (RelativeLayout) activity.findViewById(resID_view_txt_M);

                    if (myView != null) {
                        animateBgColor2(myView);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + firstTempArrayList);
                // The baseline is replaced only when blinking is allowed. Calls with blinking off
                // leave it as it was.
                previousArrayFirst = firstArrayList;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = firstArrayList;
            }
        }
        //endregion

        //region Set Second
        for (int i = 1; i <= strSecond.length; i++) {
            // Same single-view handling as the first prize, for the txt_M_2 view.
            String id_txt_M = "txt_M_2";
            int resID_txt_M = activity.getResources().getIdentifier(id_txt_M, "id", activity.getPackageName());
            TextView txt = (TextView) activity.findViewById(resID_txt_M);
            if (txt != null) {
                txt.setText(strSecond[i - 1]);
            }
            secondArrayList.add(new PreviousArray(i - 1, strSecond[i - 1]));
            secondTempArrayList.add(new PreviousArray(i - 1, strSecond[i - 1]));
        }

        if (isAllowBlink) {
            //Check for blink view
            if (!previousArraySecond.isEmpty()) {
                // Keeps only second-prize entries that differ from the stored baseline. Each of
                // them flashes view_M_2.
                secondTempArrayList.removeAll(previousArraySecond);

                for (PreviousArray tempData : secondTempArrayList) {
                    String view_txt_M = "view_M_2";
                    int resID_view_txt_M = activity.getResources().getIdentifier(view_txt_M, "id", activity.getPackageName());
                    RelativeLayout myView = (RelativeLayout) activity.findViewById(resID_view_txt_M);

                    if (myView != null) {
                        animateBgColor2(myView);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + secondTempArrayList);
                previousArraySecond = secondArrayList;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = secondArrayList;
            }
        }
        //endregion

        //region Set Third
        for (int i = 1; i <= strThird.length; i++) {
            // Same single-view handling as the first prize, for the txt_M_3 view.
            String id_txt_M = "txt_M_3";
            int resID_txt_M = activity.getResources().getIdentifier(id_txt_M, "id", activity.getPackageName());
            TextView txt = (TextView) activity.findViewById(resID_txt_M);
            if (txt != null) {
                txt.setText(strThird[i - 1]);
            }
            thirdArrayList.add(new PreviousArray(i - 1, strThird[i - 1]));
            thirdTempArrayList.add(new PreviousArray(i - 1, strThird[i - 1]));
        }
        if (isAllowBlink) {
            //Check for blink view
            if (!previousArrayThird.isEmpty()) {
                // Keeps only third-prize entries that differ from the stored baseline. Each of
                // them flashes view_M_3.
                thirdTempArrayList.removeAll(previousArrayThird);

                for (PreviousArray tempData : thirdTempArrayList) {
                    String view_txt_M = "view_M_3";
                    int resID_view_txt_M = activity.getResources().getIdentifier(view_txt_M, "id", activity.getPackageName());
                    RelativeLayout myView = (RelativeLayout) activity.findViewById(resID_view_txt_M);

                    if (myView != null) {
                        animateBgColor2(myView);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + thirdTempArrayList);
                previousArrayThird = thirdArrayList;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = thirdArrayList;
            }
        }
        //endregion

        //region Set Special
        for (int i = 1; i <= strSpecial.length; i++) {
            // View names are 1-based while array positions are 0-based. For example, position 0
            // goes to txt_m_p_1 and position 12 to txt_m_p_13.
            String id_txt_m_p = "txt_m_p_" + i;
            int resID_txt_m_p = activity.getResources().getIdentifier(id_txt_m_p, "id", activity.getPackageName());
            TextView txt = (TextView) activity.findViewById(resID_txt_m_p);
            if (txt != null) {
                txt.setText(strSpecial[i - 1]);
            }
            specialArrayList.add(new PreviousArray(i - 1, strSpecial[i - 1]));
            specialTempArrayList.add(new PreviousArray(i - 1, strSpecial[i - 1]));
        }

        if (isAllowBlink) {
            //Check for blink view
            if (!previousArraySpecial.isEmpty()) {
                specialTempArrayList.removeAll(previousArraySpecial);

                for (PreviousArray tempData : specialTempArrayList) {
                    // Converts the stored 0-based position back to the 1-based view name. An entry
                    // with myid 4 flashes view_m_p_5, so only the changed special slots light up.
                    String view_txt_m_p = "view_m_p_" + (tempData.myid + 1);
                    int resID_view_txt_m_p = activity.getResources().getIdentifier(view_txt_m_p, "id", activity.getPackageName());
                    RelativeLayout myView = (RelativeLayout) activity.findViewById(resID_view_txt_m_p);
                    Log.d("TAGISFF", "ID: " + tempData.myid);
                    if (myView != null) {
                        animateBgColor2(myView);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + specialTempArrayList);
                previousArraySpecial = specialArrayList;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = specialArrayList;
            }
        }
        //endregion

        //region Set Consolation
        for (int i = 1; i <= strConsolation.length; i++) {
            // Same 1-based naming for the consolation views: position 9 goes to txt_m_c_10.
            String id_txt_m_c = "txt_m_c_" + i;
            int resID_txt_m_c = activity.getResources().getIdentifier(id_txt_m_c, "id", activity.getPackageName());
            TextView txt = (TextView) activity.findViewById(resID_txt_m_c);
            if (txt != null) {
                txt.setText(strConsolation[i - 1]);
            }
            consolationArrayList.add(new PreviousArray(i - 1, strConsolation[i - 1]));
            consolationTempArrayList.add(new PreviousArray(i - 1, strConsolation[i - 1]));
        }

        if (isAllowBlink) {
            //Check for blink view
            if (!previousArrayConso.isEmpty()) {
                consolationTempArrayList.removeAll(previousArrayConso);

                for (PreviousArray tempData : consolationTempArrayList) {
                    // A changed consolation entry with myid 0 flashes view_m_c_1. Several changed
                    // slots each flash and each call playSound.
                    String view_txt_m_c = "view_m_c_" + (tempData.myid + 1);
                    int resID_view_txt_m_c = activity.getResources().getIdentifier(view_txt_m_c, "id", activity.getPackageName());
                    RelativeLayout myView = (RelativeLayout) activity.findViewById(resID_view_txt_m_c);
                    Log.d("TAGISFF", "ID: " + tempData.myid);
                    if (myView != null) {
                        animateBgColor2(myView);
                        playSound();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + consolationTempArrayList);
                previousArrayConso = consolationArrayList;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = consolationArrayList;
            }
        }
        //endregion
    }


    /**
     * True only for devices whose manufacturer string equals "samsung", ignoring case, and that
     * run API level 21 or 22. Only these devices get the themed dialog context.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive. With min 21 and max 22, SDK 21 and 22 match, and 20 and 23 do
     * not.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }


    /**
     * Pulses between the two auto-update colours forever, 2000 ms each way. The animation is
     * cancelled by stopTimer.
     */
    private void animateBgColor(RelativeLayout myRelLayout) {
        // Called on every tick from the UI thread. The non-null field means an animation is
        // already running, so ticks after the first do not stack more animators on the strip.
        // stopTimer clears the field, so the next window starts a fresh one.
        if (autoUpdateAnimator != null) {
            return;
        }
        final RelativeLayout relativeLayout = myRelLayout;
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The ArgbEvaluator gives blended colour integers, which are applied directly as
                // the strip background on each frame.
                relativeLayout.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });

        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();
        autoUpdateAnimator = colorAnimation;
    }

    /**
     * Flashes one result cell from the new-result colour to white. With 2000 ms and a repeat count
     * of 5 it runs 6 times, about 12 seconds, and ends on white. Each call creates its own
     * animator, so several cells can flash at once.
     */
    private void animateBgColor2(RelativeLayout myRelLayout) {
        final RelativeLayout relativeLayout = myRelLayout;
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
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
        // The repeat count adds 5 runs after the first, so the cell flashes 6 times in all.
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

}
