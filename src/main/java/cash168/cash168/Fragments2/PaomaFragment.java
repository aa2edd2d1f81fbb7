/*
 * Shows one day's "P" game results and keeps them current. The fragment binds result text views,
 * fetches results through a Retrofit call signed with an MD5 of a secret key and a timestamp, and
 * writes the parsed arrays into views looked up by id name. A static Timer, armed in init and
 * onResume and cancelled in onPause, polls every 10 seconds between 19:00 and 20:30 Kuala Lumpur
 * time. Each polled response is diffed against the previous snapshot of its group, and changed
 * cells flash and may play a sound. Date, sound and tab state live in static fields of
 * MainBottomNavActivity and SingleRFragment.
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
import cash168.cash168.Models.Paoma;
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

/**
 * Listens for clicks on its own buttons and on every result cell, routing each click through the
 * single switch in onClick.
 */
public class PaomaFragment extends Fragment implements View.OnClickListener {

    LinearLayout btnCalendar;
    ImageButton imgBtnSound, imgBtnRefresh;

    Button btnShare;
    private TextView txtDateSelected;

    DatePickerDialog.OnDateSetListener date;

    /**
     * Static, so one polling timer is shared by every instance of this fragment; readyTimer
     * creates it only when it is null, and stopTimer sets it back to null.
     */
    public static Timer timerStart;
    Context mContext;
    Activity activity;
    Context context;

    /**
     * Start and end of the polling window, set by init to 19:00:00 and 20:30:00 and read as Kuala
     * Lumpur wall-clock times by readyTimer and MyTimerTask.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond, endTimerHour, endTimerMinute, endTimerSecond;

    private RelativeLayout layoutAutoUpdate;
    LiveResultService liveResultService;

    TextView txt1, txt2, txt3;
    TextView txtp1, txtp2, txtp3, txtp4, txtp5, txtp6, txtp7, txtp8, txtp9, txtp10, txtp11, txtp12, txtp13;
    TextView txtc1, txtc2, txtc3, txtc4, txtc5, txtc6, txtc7, txtc8, txtc9, txtc10;

    /**
     * Last snapshot of each result group (three single prizes, 13 "p" cells, 10 "c" cells);
     * setDataToView compares new data against these to decide which cells flash, and an empty list
     * means no baseline yet.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    RelativeLayout fullScreenLayout;
    RelativeLayout bannerLayout;

    /**
     * Holds the looping animator on the auto-update banner so the next tick can cancel it before
     * starting another.
     */
    private ValueAnimator autoUpdateAnimator;

    public PaomaFragment() {
        // Required empty public constructor
    }

    /**
     * Binds every view and registers this fragment as the click listener before init runs, because
     * init reads imgBtnSound and txtDateSelected and so must come after binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_paoma, container, false);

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

        txt1 = (TextView) view.findViewById(R.id.txt_P_1);
        txt2 = (TextView) view.findViewById(R.id.txt_P_2);
        txt3 = (TextView) view.findViewById(R.id.txt_P_3);

        txtp1 = (TextView) view.findViewById(R.id.txt_p_p_1);
        txtp2 = (TextView) view.findViewById(R.id.txt_p_p_2);
        txtp3 = (TextView) view.findViewById(R.id.txt_p_p_3);
        txtp4 = (TextView) view.findViewById(R.id.txt_p_p_4);
        txtp5 = (TextView) view.findViewById(R.id.txt_p_p_5);
        txtp6 = (TextView) view.findViewById(R.id.txt_p_p_6);
        txtp7 = (TextView) view.findViewById(R.id.txt_p_p_7);
        txtp8 = (TextView) view.findViewById(R.id.txt_p_p_8);
        txtp9 = (TextView) view.findViewById(R.id.txt_p_p_9);
        txtp10 = (TextView) view.findViewById(R.id.txt_p_p_10);
        txtp11 = (TextView) view.findViewById(R.id.txt_p_p_11);
        txtp12 = (TextView) view.findViewById(R.id.txt_p_p_12);
        txtp13 = (TextView) view.findViewById(R.id.txt_p_p_13);

        txtc1 = (TextView) view.findViewById(R.id.txt_p_c_1);
        txtc2 = (TextView) view.findViewById(R.id.txt_p_c_2);
        txtc3 = (TextView) view.findViewById(R.id.txt_p_c_3);
        txtc4 = (TextView) view.findViewById(R.id.txt_p_c_4);
        txtc5 = (TextView) view.findViewById(R.id.txt_p_c_5);
        txtc6 = (TextView) view.findViewById(R.id.txt_p_c_6);
        txtc7 = (TextView) view.findViewById(R.id.txt_p_c_7);
        txtc8 = (TextView) view.findViewById(R.id.txt_p_c_8);
        txtc9 = (TextView) view.findViewById(R.id.txt_p_c_9);
        txtc10 = (TextView) view.findViewById(R.id.txt_p_c_10);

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

        // Runs the first fetch and arms the timer; getActivity must be non-null here, because init
        // reads the application context from it.
        init();

        return view;
    }

    /**
     * Dispatches by view id: the calendar, sound, share and refresh buttons run their actions, and
     * every result cell passes its current text to openHitAnalyticPopup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_calendar:

                onDatePickerClick();

                break;

            case R.id.imgBtnSound:

                // Flips the shared sound flag that playSound reads, so the choice also applies to
                // other screens that read MainBottomNavActivity.isPSoundOn, and swaps the icon to
                // match.
                if (MainBottomNavActivity.isPSoundOn) {
                    MainBottomNavActivity.isPSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isPSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }

                break;

            case R.id.btn_share:

                // The banner is made visible only for the duration of the takeScreenshot call and
                // is hidden again right after it.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);

                break;

            // Each cell sends its displayed text, so a placeholder or blank cell reaches
            // openHitAnalyticPopup and is filtered out there.
            case R.id.txt_p_p_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_p_p_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_p_p_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_p_p_4:
                openHitAnalyticPopup(txtp4.getText().toString());
                break;
            case R.id.txt_p_p_5:
                openHitAnalyticPopup(txtp5.getText().toString());
                break;
            case R.id.txt_p_p_6:
                openHitAnalyticPopup(txtp6.getText().toString());
                break;
            case R.id.txt_p_p_7:
                openHitAnalyticPopup(txtp7.getText().toString());
                break;
            case R.id.txt_p_p_8:
                openHitAnalyticPopup(txtp8.getText().toString());
                break;
            case R.id.txt_p_p_9:
                openHitAnalyticPopup(txtp9.getText().toString());
                break;
            case R.id.txt_p_p_10:
                openHitAnalyticPopup(txtp10.getText().toString());
                break;
            case R.id.txt_p_p_11:
                openHitAnalyticPopup(txtp11.getText().toString());
                break;
            case R.id.txt_p_p_12:
                openHitAnalyticPopup(txtp12.getText().toString());
                break;
            case R.id.txt_p_p_13:
                openHitAnalyticPopup(txtp13.getText().toString());
                break;

            case R.id.txt_P_1:
                openHitAnalyticPopup(txt1.getText().toString());
                break;
            case R.id.txt_P_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;
            case R.id.txt_P_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;

            case R.id.txt_p_c_1:
                openHitAnalyticPopup(txtc1.getText().toString());
                break;
            case R.id.txt_p_c_2:
                openHitAnalyticPopup(txtc2.getText().toString());
                break;
            case R.id.txt_p_c_3:
                openHitAnalyticPopup(txtc3.getText().toString());
                break;
            case R.id.txt_p_c_4:
                openHitAnalyticPopup(txtc4.getText().toString());
                break;
            case R.id.txt_p_c_5:
                openHitAnalyticPopup(txtc5.getText().toString());
                break;
            case R.id.txt_p_c_6:
                openHitAnalyticPopup(txtc6.getText().toString());
                break;
            case R.id.txt_p_c_7:
                openHitAnalyticPopup(txtc7.getText().toString());
                break;
            case R.id.txt_p_c_8:
                openHitAnalyticPopup(txtc8.getText().toString());
                break;
            case R.id.txt_p_c_9:
                openHitAnalyticPopup(txtc9.getText().toString());
                break;
            case R.id.txt_p_c_10:
                openHitAnalyticPopup(txtc10.getText().toString());
                break;

            case R.id.imgBtnRefresh:

                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_P), Toast.LENGTH_SHORT).show();

                Log.d("lifeprocess", "Paoma: Manual Call Api");

                // A manual refresh passes true, so changed cells flash against the last saved
                // snapshot just as on a timer tick.
                callApi(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Paoma");
        // Stopping on pause keeps the timer from polling while the fragment is not shown; onResume
        // re-arms it.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Paoma");
        // The timer is re-armed only when both static tab selections equal the values checked
        // here; otherwise the fragment resumes without polling.
        if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 2) {
            readyTimer();
        }
    }

    /**
     * Does nothing while mPSelectedDate is null; otherwise opens the picker preset to that date,
     * and the chosen date reaches the listener built in init.
     */
    public void onDatePickerClick() {
        if (MainBottomNavActivity.mPSelectedDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(MainBottomNavActivity.mPSelectedDate);
            // On Samsung devices running API 21 or 22 the dialog is built on a Holo light dialog
            // theme wrapper instead of the plain activity.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }
            DatePickerDialog dpd = new DatePickerDialog(mContext, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        }
    }

    /**
     * Sets up the fragment state, the date listener, the first fetch and the timer; onCreateView
     * calls it once the views are bound.
     */
    public void init() {

        activity = getActivity();
        context = activity.getApplicationContext();

        // Emptied lists make the next blinking refresh store a baseline instead of flashing every
        // cell.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if (MainBottomNavActivity.isPSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // A fetch at 19:10 Kuala Lumpur time falls inside this window, so polling continues; after
        // 20:30 the next tick stops the timer.
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The label shows nPSelectedDate, the same date callApi sends, while the picker opens on
        // mPSelectedDate; onDateSet keeps both equal.
        if (MainBottomNavActivity.nPSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nPSelectedDate));
        }

        // Built once here and handed to every DatePickerDialog that onDatePickerClick creates.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Clearing the snapshots before loading another day means that day's first
                // blinking refresh only saves a baseline and flashes nothing.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The picked day keeps the current time of day, because only the year, month and
                // day fields are set on a fresh Calendar.
                MainBottomNavActivity.mPSelectedDate = myCalendar.getTime();
                MainBottomNavActivity.nPSelectedDate = myCalendar.getTime();

                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mPSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                // Passing false loads the new date without flashing, and because the snapshot is
                // not saved on this path, the lists stay empty until the next blinking call.
                callApi(false);
            }

        };

        Log.d("lifeprogress", "Paoma Startup Api Call");
        // readyTimer's null check means the later onResume call does not create a second timer.
        callApi(true);
        readyTimer();
    }

    /**
     * Starts HitAnalyticPopup with the number as the "nNumber" extra only for four-character text
     * other than "...." and "####"; for example "1234" opens it, while "" and "...." do not.
     */
    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka", nNumber);
        if (!nNumber.isEmpty() && !nNumber.equals("....") && !nNumber.equals("####") && nNumber.length() == 4) {
            Intent intent = new Intent(context, HitAnalyticPopup.class);
            intent.putExtra("nNumber", nNumber);
            startActivity(intent);
        }
    }

    /**
     * Plays the default notification ringtone when the shared sound flag is on; any exception is
     * caught and printed so that a failing ringtone does not stop the update.
     */
    private void playSound() {
        if (MainBottomNavActivity.isPSoundOn) {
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
     * The null check makes repeated calls harmless: a Timer is created only when none is running.
     */
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Paoma");
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Paoma Timer Ready");
            // The fields are recomputed in Kuala Lumpur time, so 19:00:00 here is that zone's wall
            // clock on today's date, whatever the device zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date start = calendar.getTime();
            Log.d("lifeprogress", "Paoma Timer Ready, Start Time: " + start);
            timerStart = new Timer();
            // If 19:00 today has already passed, Timer runs the first task at once; for example,
            // arming at 19:45 polls immediately and then every 10 seconds.
            timerStart.schedule(new PaomaFragment.MyTimerTask(), start, 10 * 1000L);
        }
    }

    /**
     * Called from onPause and from inside MyTimerTask when the window has ended, so it can run on
     * the timer's own thread.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Paoma");
        // Cancelling and nulling the shared field lets the next readyTimer create a fresh Timer,
        // because a cancelled Timer cannot schedule again.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: Paoma Timer Stop");
            timer.cancel();
            timer.purge();
            timerStart = null;
            // The banner is hidden only under the same tab selection that onResume checks before
            // starting the timer.
            if (MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 2) {
                if (activity != null) {
                    // View changes go through runOnUiThread because this method may be running on
                    // the Timer thread.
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

    /**
     * Sends the request asynchronously, and for a 200 response hands the body text to getPaoma;
     * isAllowBlink decides whether changed cells flash.
     */
    public void callApi(final Boolean isAllowBlink) {
        String drawDate = "";
        String md5BetValue = "", secretKey = "", unixTime = "", gameType = "P";
        SimpleDateFormat shareformatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US); //dd - MM - yyyy
        SimpleDateFormat shareformatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // When nPSelectedDate is null, an empty draw date is sent.
            drawDate = MainBottomNavActivity.nPSelectedDate != null ? shareformatter2.format(MainBottomNavActivity.nPSelectedDate) : "";

            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);

            secretKey = Utility.getSecretKeyLiveResult();
            // The signature is the MD5 of secret key, ".", and timestamp; if hashing throws, the
            // exception is printed and the request is still sent with the values set so far.
            md5BetValue = MD5EncodeHelper.MD5(secretKey + "." + unixTime);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        // The game type is fixed to "P" for this fragment.
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(drawDate, gameType, md5BetValue, unixTime);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only status 200 is parsed; any other status and any network failure are just
                // logged, leaving the views unchanged.
                if (response.code() == 200) {
                    try {
                        String strResponse = "";
                        strResponse = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + strResponse);

                        // If reading the body throws IOException, nothing is parsed or shown.
                        getPaoma(strResponse, isAllowBlink);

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
     * Parses the body into a Paoma object and replaces each missing group with placeholders, so
     * setDataToView always receives five arrays.
     */
    private void getPaoma(String mPaoma, Boolean isAllowBlink) {
        Paoma mPaomaObject = new Paoma(mPaoma);

        // Placeholder counts match the views: one for each single prize, 13 "p" cells and 10 "c"
        // cells.
        String[] mNotFound1 = new String[]{"...."};
        String[] mNotFound2 = new String[]{"...."};
        String[] mNotFound3 = new String[]{"...."};
        String[] mNotFound4 = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        String[] mNotFound5 = new String[]{"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String[] m1 = mPaomaObject.get_1() != null ? mPaomaObject.get_1() : mNotFound1;
        String[] m2 = mPaomaObject.get_2() != null ? mPaomaObject.get_2() : mNotFound2;
        String[] m3 = mPaomaObject.get_3() != null ? mPaomaObject.get_3() : mNotFound3;
        String[] m4 = mPaomaObject.get_P() != null ? mPaomaObject.get_P() : mNotFound4;
        String[] m5 = mPaomaObject.getC() != null ? mPaomaObject.getC() : mNotFound5;

        // An empty draw date leaves the date label as it was, because setDataToView skips blank
        // dates.
        String a = mPaomaObject.getDrawDate() != null ? mPaomaObject.getDrawDate() : "";

        setDataToView(m1, m2, m3, m4, m5, a, isAllowBlink);

    }

    /**
     * Fills each of the five groups in turn. For each group it writes the values to views found by
     * id name, builds a snapshot of index and value, and, when blinking is allowed, flashes cells
     * that differ from the last snapshot and then saves the new one.
     */
    private void setDataToView(String[] m1, String[] m2, String[] m3, String[] m4, String[] m5, String drawDate, Boolean isAllowBlink) {

        ArrayList<PreviousArray> firstList = new ArrayList<>();
        ArrayList<PreviousArray> diff1 = new ArrayList<>();

        ArrayList<PreviousArray> secondList = new ArrayList<>();
        ArrayList<PreviousArray> diff2 = new ArrayList<>();

        ArrayList<PreviousArray> thirdList = new ArrayList<>();
        ArrayList<PreviousArray> diff3 = new ArrayList<>();

        ArrayList<PreviousArray> speciallList = new ArrayList<>();
        ArrayList<PreviousArray> diff4 = new ArrayList<>();

        ArrayList<PreviousArray> conso = new ArrayList<>();
        ArrayList<PreviousArray> diff5 = new ArrayList<>();

        // Shows the date the server reports, replacing the one picked locally.
        if (drawDate != null && !drawDate.isEmpty()) {
            txtDateSelected.setText(drawDate);
        }

        String tempStringViewId;

        // Every entry of this group is written to the same txt_P_1 view, so with more than one
        // entry the last one stays visible.
        for (int i = 1; i <= m1.length; i++) {

            tempStringViewId = "txt_P_1";
            int viewID = activity.getResources().getIdentifier(tempStringViewId, "id", activity.getPackageName());
            TextView myTextView = (TextView) activity.findViewById(viewID);
            if (myTextView != null) {
                myTextView.setText(m1[i - 1]);
            }

            // Two copies are built: one is saved as the new snapshot, and the other has unchanged
            // entries removed to find the changes.
            firstList.add(new PreviousArray(i - 1, m1[i - 1]));
            diff1.add(new PreviousArray(i - 1, m1[i - 1]));

        }

        // Snapshots are saved only on blinking calls, so a date-change load leaves the old or
        // empty snapshot in place.
        if (isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {
                int viewID_bg;
                // removeAll uses PreviousArray.equals, so whatever that method treats as equal to
                // an entry of the previous snapshot is not flashed.
                diff1.removeAll(previousArrayFirst);
                // The single-prize background is fixed, so each changed entry restarts the same
                // flash and plays the sound again.
                for (PreviousArray x : diff1) {
                    viewID_bg = activity.getResources().getIdentifier("view_P_1", "id", activity.getPackageName());
                    RelativeLayout myBackground = (RelativeLayout) activity.findViewById(viewID_bg);
                    if (myBackground != null) {
                        animateBgColor2(myBackground);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff1);
                // The new list replaces the snapshot rather than merging into it, so the next
                // comparison is against exactly this response.
                previousArrayFirst = firstList;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = firstList;
            }
        }


        for (int i = 1; i <= m2.length; i++) {

            tempStringViewId = "txt_P_2";
            int viewID = activity.getResources().getIdentifier(tempStringViewId, "id", activity.getPackageName());
            TextView myTextView = (TextView) activity.findViewById(viewID);
            if (myTextView != null) {
                myTextView.setText(m2[i - 1]);
            }

            secondList.add(new PreviousArray(i - 1, m2[i - 1]));
            diff2.add(new PreviousArray(i - 1, m2[i - 1]));

        }

        if (isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {
                int viewID_bg;
                diff2.removeAll(previousArraySecond);
                for (PreviousArray x : diff2) {
                    viewID_bg = activity.getResources().getIdentifier("view_P_2", "id", activity.getPackageName());
                    RelativeLayout myBackground = (RelativeLayout) activity.findViewById(viewID_bg);
                    if (myBackground != null) {
                        animateBgColor2(myBackground);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff2);
                previousArraySecond = secondList;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = secondList;
            }
        }


        for (int i = 1; i <= m3.length; i++) {

            tempStringViewId = "txt_P_3";
            int viewID = activity.getResources().getIdentifier(tempStringViewId, "id", activity.getPackageName());
            TextView myTextView = (TextView) activity.findViewById(viewID);
            if (myTextView != null) {
                myTextView.setText(m3[i - 1]);
            }

            thirdList.add(new PreviousArray(i - 1, m3[i - 1]));
            diff3.add(new PreviousArray(i - 1, m3[i - 1]));

        }

        if (isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {
                int viewID_bg;
                diff3.removeAll(previousArrayThird);
                for (PreviousArray x : diff3) {
                    viewID_bg = activity.getResources().getIdentifier("view_P_3", "id", activity.getPackageName());
                    RelativeLayout myBackground = (RelativeLayout) activity.findViewById(viewID_bg);
                    if (myBackground != null) {
                        animateBgColor2(myBackground);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff3);
                previousArrayThird = thirdList;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = thirdList;
            }
        }


        // Ids are built from the 1-based index: entry 0 goes to txt_p_p_1 and entry 12 to
        // txt_p_p_13; a name with no matching view yields no view and is skipped by the null
        // check.
        for (int i = 1; i <= m4.length; i++) {

            tempStringViewId = "txt_p_p_" + i;
            int viewID = activity.getResources().getIdentifier(tempStringViewId, "id", activity.getPackageName());
            TextView myTextView = (TextView) activity.findViewById(viewID);
            if (myTextView != null) {
                myTextView.setText(m4[i - 1]);
            }

            speciallList.add(new PreviousArray(i - 1, m4[i - 1]));
            diff4.add(new PreviousArray(i - 1, m4[i - 1]));

        }

        if (isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {
                int viewID_bg;
                diff4.removeAll(previousArraySpecial);
                for (PreviousArray x : diff4) {
                    // myid is the 0-based index stored in the snapshot, so a change at index 4
                    // flashes view_p_p_5.
                    viewID_bg = activity.getResources().getIdentifier("view_p_p_" + (x.myid + 1), "id", activity.getPackageName());
                    RelativeLayout myBackground = (RelativeLayout) activity.findViewById(viewID_bg);
                    Log.d("TAGISFF", "ID: " + x.myid);
                    if (myBackground != null) {
                        animateBgColor2(myBackground);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff4);
                previousArraySpecial = speciallList;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = speciallList;
            }
        }


        // Same scheme for the 10 "c" cells: entry i-1 goes to txt_p_c_i.
        for (int i = 1; i <= m5.length; i++) {

            tempStringViewId = "txt_p_c_" + i;
            int viewID = activity.getResources().getIdentifier(tempStringViewId, "id", activity.getPackageName());
            TextView myTextView = (TextView) activity.findViewById(viewID);
            if (myTextView != null) {
                myTextView.setText(m5[i - 1]);
            }

            conso.add(new PreviousArray(i - 1, m5[i - 1]));
            diff5.add(new PreviousArray(i - 1, m5[i - 1]));

        }

        if (isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {
                int viewID_bg;
                diff5.removeAll(previousArrayConso);
                for (PreviousArray x : diff5) {
                    // As with the "p" cells, index 9 maps to view_p_c_10.
                    viewID_bg = activity.getResources().getIdentifier("view_p_c_" + (x.myid + 1), "id", activity.getPackageName());
                    RelativeLayout myBackground = (RelativeLayout) activity.findViewById(viewID_bg);
                    Log.d("TAGISFF", "ID: " + x.myid);
                    if (myBackground != null) {
                        animateBgColor2(myBackground);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff5);
                previousArrayConso = conso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = conso;
            }
        }
    }

    /**
     * True only for the "samsung" manufacturer on API levels 21 through 22 inclusive.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive against the running SDK_INT.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Loops the auto-update banner between its two colours every 2 seconds until the next call
     * cancels it.
     */
    private void animateBgColor(final RelativeLayout myV) {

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
                myV.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.start();
        autoUpdateAnimator = colorAnimation;
    }


    /**
     * Flashes one result cell from the new-result colour to white in 2-second runs.
     */
    private void animateBgColor2(final RelativeLayout myV) {

        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                myV.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(2000);
        // A repeat count of 5 gives six runs in total, about 12 seconds; these animators are not
        // stored, so repeated calls on one view run side by side.
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

    /**
     * Runs on the Timer thread every 10 seconds, each tick either ending polling or fetching and
     * showing the banner.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            // The end time is recomputed on every tick as 20:30:00 Kuala Lumpur time on the
            // current date.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);
            Date stop = calendar.getTime();

            // For example, a tick at 20:30:05 is after the stop time and cancels the timer, while
            // a tick at 20:29:55 still fetches.
            if (new Date().after(stop)) {
                stopTimer();
            } else {
                // Polling passes true, so any cell whose value changed since the previous tick
                // flashes.
                callApi(true);

                // Banner changes are posted to the UI thread because this task runs on the Timer
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        // Each tick cancels the previous animator before starting a new one that
                        // repeats forever, so only one runs. It keeps running even after stopTimer
                        // hides the layout.
                        animateBgColor(layoutAutoUpdate);
                    }
                });

                Log.d("lifeprogress", "Paoma Running...");
            }
        }
    }
}
