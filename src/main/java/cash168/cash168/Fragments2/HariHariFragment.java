/*
 * Shows the results of one draw in five sections: three single prize cells, thirteen "p_p" cells
 * and ten "p_c" cells. The results come from a live result service for the date held in
 * MainBottomNavActivity. callApi sends a request signed with a hash key, getHari parses the reply
 * and fills any missing section with "...." placeholders, and setDataToView writes the values into
 * views found by resource name. When blinking is allowed, setDataToView also compares the new
 * values with those kept from the previous call, then flashes and sounds each changed cell. A
 * static Timer, armed by readyTimer and cancelled by stopTimer, repeats callApi every ten seconds
 * between 19:00 and 20:30 Kuala Lumpur time. Tapping a four-digit number opens HitAnalyticPopup.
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
import cash168.cash168.Models.HariHari;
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
 * Implements OnClickListener so that one onClick switch on the view id handles the toolbar buttons
 * and every result cell.
 */
public class HariHariFragment extends Fragment implements View.OnClickListener {
    /**
     * The three single prize cells, with ids txt_P_1 to txt_P_3; each one shows the first element
     * of its section array.
     */
    TextView txt1;
    TextView txt2;
    TextView txt3;

    /**
     * Thirteen cells with ids txt_p_p_1 to txt_p_p_13; setDataToView fills them by building the id
     * name from the array position plus one.
     */
    TextView txtp1;
    TextView txtp2;
    TextView txtp3;
    TextView txtp4;
    TextView txtp5;
    TextView txtp6;
    TextView txtp7;
    TextView txtp8;
    TextView txtp9;
    TextView txtp10;
    TextView txtp11;
    TextView txtp12;
    TextView txtp13;

    /**
     * Ten cells with ids txt_p_c_1 to txt_p_c_10, filled the same way as the p_p cells from the
     * consolation array.
     */
    TextView txtc1;
    TextView txtc2;
    TextView txtc3;
    TextView txtc4;
    TextView txtc5;
    TextView txtc6;
    TextView txtc7;
    TextView txtc8;
    TextView txtc9;
    TextView txtc10;

    /**
     * Set in init from getActivity(); setDataToView, playSound and the timer paths use it later,
     * so it must be set before the first response or timer tick arrives.
     */
    Activity activity;
    Context context;
    /**
     * Holds the context for the date dialog, which is a Holo themed wrapper on affected Samsung
     * devices and the activity otherwise.
     */
    Context mContext;

    private RelativeLayout layoutAutoUpdate;
    LinearLayout btnCalendar;
    Button btnShare;
    ImageButton imgBtnSound;
    ImageButton imgBtnRefresh;
    private TextView txtDateSelected;
    /**
     * Assigned in init before the first dialog can be shown; onDatePickerClick passes it to every
     * DatePickerDialog it creates.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Static, so one timer is shared by every instance of this fragment; a null value means no
     * timer is running, and readyTimer only creates a timer when it is null.
     */
    public static Timer timerStart;
    /**
     * Start of the auto-update window in Kuala Lumpur time. init sets it to 19:00:00, and
     * readyTimer uses it as the first run time.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;
    /**
     * End of the auto-update window in Kuala Lumpur time. init sets it to 20:30:00, and each timer
     * tick compares the current time against it.
     */
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;

    RelativeLayout fullScreenLayout, bannerLayout;
    /**
     * Values from the last blink-enabled response, one list per section, each entry holding a
     * position and a number; an empty list means no baseline exists yet, so the next response is
     * only saved.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();
    private ImageView imgView;
    /**
     * The single repeating animator on the auto-update banner; it is kept so that a new banner
     * animation or stopTimer can cancel it.
     */
    private ValueAnimator bannerAnimator;

    LiveResultService liveResultService;

    /**
     * Inflates the layout, binds every view and registers this fragment as the click listener,
     * then calls init, which needs the activity and the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_hari_hari, container, false);

        imgView = (ImageView) myView.findViewById(R.id.ImageView01);
        fullScreenLayout = (RelativeLayout) myView.findViewById(R.id.fullScreen_layout);
        layoutAutoUpdate = (RelativeLayout) myView.findViewById(R.id.layout_auto_update);
        txtDateSelected = (TextView) myView.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout) myView.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton) myView.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton) myView.findViewById(R.id.imgBtnRefresh);
        bannerLayout = (RelativeLayout) myView.findViewById(R.id.banner_layout);
        btnShare = (Button) myView.findViewById(R.id.btn_share);

        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        txt1 = (TextView) myView.findViewById(R.id.txt_P_1);
        txt2 = (TextView) myView.findViewById(R.id.txt_P_2);
        txt3 = (TextView) myView.findViewById(R.id.txt_P_3);

        txtp1 = (TextView) myView.findViewById(R.id.txt_p_p_1);
        txtp2 = (TextView) myView.findViewById(R.id.txt_p_p_2);
        txtp3 = (TextView) myView.findViewById(R.id.txt_p_p_3);
        txtp4 = (TextView) myView.findViewById(R.id.txt_p_p_4);
        txtp5 = (TextView) myView.findViewById(R.id.txt_p_p_5);
        txtp6 = (TextView) myView.findViewById(R.id.txt_p_p_6);
        txtp7 = (TextView) myView.findViewById(R.id.txt_p_p_7);
        txtp8 = (TextView) myView.findViewById(R.id.txt_p_p_8);
        txtp9 = (TextView) myView.findViewById(R.id.txt_p_p_9);
        txtp10 = (TextView) myView.findViewById(R.id.txt_p_p_10);
        txtp11 = (TextView) myView.findViewById(R.id.txt_p_p_11);
        txtp12 = (TextView) myView.findViewById(R.id.txt_p_p_12);
        txtp13 = (TextView) myView.findViewById(R.id.txt_p_p_13);

        txtc1 = (TextView) myView.findViewById(R.id.txt_p_c_1);
        txtc2 = (TextView) myView.findViewById(R.id.txt_p_c_2);
        txtc3 = (TextView) myView.findViewById(R.id.txt_p_c_3);
        txtc4 = (TextView) myView.findViewById(R.id.txt_p_c_4);
        txtc5 = (TextView) myView.findViewById(R.id.txt_p_c_5);
        txtc6 = (TextView) myView.findViewById(R.id.txt_p_c_6);
        txtc7 = (TextView) myView.findViewById(R.id.txt_p_c_7);
        txtc8 = (TextView) myView.findViewById(R.id.txt_p_c_8);
        txtc9 = (TextView) myView.findViewById(R.id.txt_p_c_9);
        txtc10 = (TextView) myView.findViewById(R.id.txt_p_c_10);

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

        init();

        return myView;
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; ids that match no case are ignored.
        switch (view.getId()) {
            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound:
                // The sound flag is a static field on MainBottomNavActivity, so toggling it here
                // also changes what playSound sees and what init shows the next time the fragment
                // is created.
                if (MainBottomNavActivity.isLHHSoundOn) {
                    MainBottomNavActivity.isLHHSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isLHHSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_LHH), Toast.LENGTH_SHORT).show();
                // for lifeprocess
                Log.d("lifeprocess", "HariHari: Manual Call Api");

                // A manual refresh passes true, so values that changed since the last
                // blink-enabled load flash and play a sound.
                callApi(true);
                break;

            case R.id.btn_share:
                Log.d("kaka", "CLICK");
                // The banner is visible only around the takeScreenshot call and is hidden again
                // right after it returns.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.txt_P_1:
                // Every result cell sends its current text, which may be a "...." placeholder;
                // openHitAnalyticPopup filters that out.
                openHitAnalyticPopup(txt1.getText().toString());
                break;
            case R.id.txt_P_2:
                openHitAnalyticPopup(txt2.getText().toString());
                break;
            case R.id.txt_P_3:
                openHitAnalyticPopup(txt3.getText().toString());
                break;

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
        }
    }

    /**
     * Stops the shared timer whenever the fragment leaves the foreground, so no polling continues
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: HariHari");

        stopTimer();

    }

    /**
     * Re-arms the timer only when the bottom tab index is 1 and SingleRFragment.selectedTab is 9;
     * the timer is not restarted on other tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: HariHari");

        if ((MainBottomNavActivity.selectedBottomTab == 1) && SingleRFragment.selectedTab == 9) {
            readyTimer();
        }
    }

    public void onDatePickerClick() {

        // Does nothing when no date is stored; otherwise the dialog opens on the stored date, and
        // the choice comes back through the date listener set in init.
        if (MainBottomNavActivity.mLHHSelectedDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(MainBottomNavActivity.mLHHSelectedDate);

            //To fix Samsung bug with SDK 21 or 22;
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
     * Must run after the views are bound, because it sets the sound icon and the date label. It
     * resets the comparison lists, starts the jackpot image download and installs the date
     * listener. It then loads results with blinking on and arms the timer.
     */
    public void init() {
        activity = getActivity();
        context = getActivity().getApplicationContext();

        // Clearing here means the first load after creation has no baseline, so it only saves
        // values and nothing blinks.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if (MainBottomNavActivity.isLHHSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // Downloads the jackpot image off the main thread; the URL is the jackpot_url string
        // resource followed by a fixed path and query.
        new getJackpotImage(imgView).execute(getString(R.string.jackpot_url) + "jackpot/?d=yes4d");

        // auto update window (Kuala Lumpur time)
        startTimerHour = 19;
        // These fields define a window from 19:00:00 to 20:30:00 that readyTimer and MyTimerTask
        // read.
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        // Shared by the initial label and the date listener, so both show the date in the same
        // yyyy-MM-dd form, for example 2019-03-05.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Only nLHHSelectedDate is shown here; mLHHSelectedDate is what the date dialog opens on.
        if (MainBottomNavActivity.nLHHSelectedDate != null) {
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nLHHSelectedDate));
        }

        // Runs when the user confirms a date in the dialog.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The lists are cleared because a new date brings unrelated numbers; without this,
                // the next refresh with blinking would flash nearly every cell.
                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                // Only year, month and day are replaced, so the stored Date keeps the current time
                // of day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both shared dates are set: m drives the dialog and n is the date that callApi
                // sends.
                MainBottomNavActivity.mLHHSelectedDate = calendar.getTime();
                MainBottomNavActivity.nLHHSelectedDate = calendar.getTime();

                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mLHHSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");

                // Passes false so the new date's numbers are shown without flashing, and the
                // cleared lists stay empty until a blink-enabled load fills them.
                callApi(false);
            }
        };

        Log.d("lifeprogress", "HariHari Startup Api Call");

        // Blinking is allowed, but the lists were just cleared, so this first call only records
        // the baseline.
        callApi(true);

        readyTimer();
    }

    /**
     * Opens the popup only for text of exactly four characters that is neither "...." nor "####".
     * For example, "1234" opens it, while an empty cell or a three-character value is ignored.
     */
    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka", nNumber);

        if (!nNumber.isEmpty()) {
            if (!nNumber.equals("....") && !nNumber.equals("####")) {
                if (nNumber.length() == 4) {
                    Intent intent = new Intent(context, HitAnalyticPopup.class);
                    intent.putExtra("nNumber", nNumber);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Plays the device's default notification sound once per call, and only if the shared sound
     * flag is on; any error is printed and then ignored.
     */
    private void playSound() {
        if (MainBottomNavActivity.isLHHSoundOn) {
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
     * Does nothing if a timer already exists, so repeated calls from init and onResume do not
     * stack timers.
     */
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: HariHari");

        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: HariHari Timer Ready");


            // The calendar is switched to Kuala Lumpur before the fields are set, so 19:00:00 is
            // Kuala Lumpur time on today's Kuala Lumpur date, whatever the device's zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);

            Date timerStartTime = calendar.getTime();

            Log.d("lifeprogress", "HariHari Timer Ready, Start Time: " + timerStartTime);

            timerStart = new Timer();
            // java.util.Timer runs a task whose first time has already passed immediately. So if
            // the fragment opens at 20:00 the task fires at once and then every 10 s. If it opens
            // at 21:00, the first tick sees the end time has passed and stops the timer.
            timerStart.schedule(new MyTimerTask(), timerStartTime, 10000);
        }

    }

    /**
     * Also called from MyTimerTask on the timer thread, which is why the view changes below are
     * posted to the UI thread.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer HariHari");


        // The static field is copied and cleared before cancelling, so readyTimer can create a
        // fresh timer right away and a second call here finds null and does nothing.
        Timer timer = timerStart;
        timerStart = null;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: HariHari Timer Stop\n");
            timer.cancel();
            timer.purge();

            // The banner is hidden and its animation cancelled only when the same tab condition as
            // onResume holds.
            if ((MainBottomNavActivity.selectedBottomTab == 1) && SingleRFragment.selectedTab == 9) {

                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (layoutAutoUpdate != null)
                                layoutAutoUpdate.setVisibility(View.GONE);
                            if (bannerAnimator != null)
                                bannerAnimator.cancel();
                        }
                    });
            }
        }
    }


    /**
     * Builds the request from the stored date, type "R", a time value from Utility.getUnixTime2
     * and an MD5 of the secret key joined to that time by a dot. It then enqueues the call
     * asynchronously. isAllowBlink is passed through to setDataToView.
     */
    public void callApi(final Boolean isAllowBlink) {
        String nearestFifteen = "";
        String hashKey = "";
        String type = "";
        String date = "";

        final SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // A null date is sent as an empty string rather than skipping the request.
            date = MainBottomNavActivity.nLHHSelectedDate == null ? "" : sdf3.format(MainBottomNavActivity.nLHHSelectedDate);
            type = "R";

            nearestFifteen = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + nearestFifteen);

            // The same time string goes into both the hash and the request, so the two must come
            // from this one call to getUnixTime2.
            hashKey = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + nearestFifteen);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // the request is sent even when building the hash failed
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        // Parameter order is date, type, hash key, then time value, as the LiveResultService
        // method expects.
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(date, type, hashKey, nearestFifteen);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 status is parsed; any other status, or a transport failure, is just
                // logged and leaves the screen unchanged.
                if (response.code() == 200) {

                    try {
                        // The body can be read only once; its text goes straight to getHari.
                        String strResp = response.body().string();

                        Log.d("TAGISHERE", "Response Body: " + strResp);

                        getHari(strResp, isAllowBlink);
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
     * Parses the raw JSON into a HariHari object and picks five arrays, using a placeholder array
     * for any section the model returns as null.
     */
    private void getHari(String JSONResponse, Boolean allowBlink) {

        HariHari hari = new HariHari(JSONResponse);

        // The placeholder arrays hold 1, 1, 1, 13 and 10 entries, matching the number of cells in
        // each section, so a missing section resets every one of its cells to "....".
        final String[] mFirst = {"...."};
        final String[] mSecond = {"...."};
        final String[] mThird = {"...."};
        final String[] mSpecial = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        final String[] mConso = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String[] _4D = hari.get_1() != null ? hari.get_1() : mFirst;
        String[] _3D = hari.get_2() != null ? hari.get_2() : mSecond;
        String[] _2D = hari.get_3() != null ? hari.get_3() : mThird;
        String[] _p = hari.get_P() != null ? hari.get_P() : mSpecial;
        String[] _c = hari.getC() != null ? hari.getC() : mConso;
        // A missing draw date becomes an empty string, and setDataToView then leaves the date
        // label unchanged.
        String sDate = hari.getDrawDate() != null ? hari.getDrawDate() : "";

        setDataToView(_4D, _3D, _2D, _p, _c, sDate, allowBlink);
    }

    /**
     * For each section in turn it writes the values into the views, builds a new list of position
     * and number pairs, and, when blinking is on, compares that list with the stored one. Any
     * remaining entries flash and sound, and the new list replaces the stored one.
     */
    private void setDataToView(String[] d1, String[] d2, String[] d3, String[] dp, String[] dc, String date, Boolean isAllowBlink) {

        final ArrayList<PreviousArray> tempPreviousArray1 = new ArrayList<>();
        final ArrayList<PreviousArray> tempPreviousArray2 = new ArrayList<>();
        final ArrayList<PreviousArray> tempPreviousArray3 = new ArrayList<>();
        final ArrayList<PreviousArray> tempPreviousArray4 = new ArrayList<>();
        final ArrayList<PreviousArray> tempPreviousArray5 = new ArrayList<>();

        ArrayList<PreviousArray> differences1 = new ArrayList<>();
        ArrayList<PreviousArray> differences2 = new ArrayList<>();
        ArrayList<PreviousArray> differences3 = new ArrayList<>();
        ArrayList<PreviousArray> differences4 = new ArrayList<>();
        ArrayList<PreviousArray> differences5 = new ArrayList<>();

        // The label shows the draw date from the response when one is present, replacing the date
        // picked by the user.
        if (date != null && !date.isEmpty()) {
            txtDateSelected.setText(date);
        }

        // The id name here is fixed, so every element goes to txt_P_1; with the usual one-element
        // array, that cell gets element 0.
        for (int i = 1; i <= d1.length; i++) {
            int resID = activity.getResources().getIdentifier("txt_P_1", "id", activity.getPackageName());

            // Views are looked up on the activity rather than on this fragment's view; a null
            // result is skipped.
            TextView txtToBeEdited = ((TextView) activity.findViewById(resID));

            if (txtToBeEdited != null)
                txtToBeEdited.setText(d1[i - 1]);

            tempPreviousArray1.add(new PreviousArray(i - 1, d1[i - 1]));
            // Two identical lists are built: temp becomes the new baseline, and differences has
            // the old entries removed from it.
            differences1.add(new PreviousArray(i - 1, d1[i - 1]));
        }

        // When blinking is off, the stored list is left untouched, so the next blink-enabled call
        // still compares against the older baseline.
        if (isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {
                // removeAll keeps only entries that have no equal in the previous list, as
                // PreviousArray.equals decides.
                differences1.removeAll(previousArrayFirst);
                for (PreviousArray temp : differences1) {
                    // Each remaining entry flashes the same fixed view_P_1 container and plays the
                    // sound once.
                    int resID = activity.getResources().getIdentifier("view_P_1", "id", activity.getPackageName());

                    RelativeLayout outlayout = ((RelativeLayout) activity.findViewById(resID));
                    if (outlayout != null) {
                        animateBgColor2(outlayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + differences1);
                previousArrayFirst = tempPreviousArray1;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = tempPreviousArray1;
            }
        }

        // Same pattern as the first section, using the txt_P_2 and view_P_2 ids.
        for (int i = 1; i <= d2.length; i++) {
            int resID = activity.getResources().getIdentifier("txt_P_2", "id", activity.getPackageName());

            TextView txtToBeEdited = ((TextView) activity.findViewById(resID));

            if (txtToBeEdited != null)
                txtToBeEdited.setText(d2[i - 1]);

            tempPreviousArray2.add(new PreviousArray(i - 1, d2[i - 1]));
            differences2.add(new PreviousArray(i - 1, d2[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {
                differences2.removeAll(previousArraySecond);
                for (PreviousArray temp : differences2) {
                    int resID = activity.getResources().getIdentifier("view_P_2", "id", activity.getPackageName());

                    RelativeLayout outlayout = ((RelativeLayout) activity.findViewById(resID));
                    if (outlayout != null) {
                        animateBgColor2(outlayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + differences2);
                previousArraySecond = tempPreviousArray2;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = tempPreviousArray2;
            }
        }

        // Same pattern as the first section, using the txt_P_3 and view_P_3 ids.
        for (int i = 1; i <= d3.length; i++) {
            int resID = activity.getResources().getIdentifier("txt_P_3", "id", activity.getPackageName());

            TextView txtToBeEdited = ((TextView) activity.findViewById(resID));

            if (txtToBeEdited != null)
                txtToBeEdited.setText(d3[i - 1]);

            tempPreviousArray3.add(new PreviousArray(i - 1, d3[i - 1]));
            differences3.add(new PreviousArray(i - 1, d3[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {
                differences3.removeAll(previousArrayThird);
                for (PreviousArray temp : differences3) {
                    int resID = activity.getResources().getIdentifier("view_P_3", "id", activity.getPackageName());

                    RelativeLayout outlayout = ((RelativeLayout) activity.findViewById(resID));
                    if (outlayout != null) {
                        animateBgColor2(outlayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + differences3);
                previousArrayThird = tempPreviousArray3;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = tempPreviousArray3;
            }
        }

        // Position i maps to id txt_p_p_i, so a 13-element array fills cells 1 to 13. Extra
        // elements find no view, and cells beyond a shorter array keep their old text.
        for (int i = 1; i <= dp.length; i++) {
            int resID = activity.getResources().getIdentifier("txt_p_p_" + i, "id", activity.getPackageName());

            TextView txtToBeEdited = ((TextView) activity.findViewById(resID));

            if (txtToBeEdited != null)
                txtToBeEdited.setText(dp[i - 1]);

            tempPreviousArray4.add(new PreviousArray(i - 1, dp[i - 1]));
            differences4.add(new PreviousArray(i - 1, dp[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {
                differences4.removeAll(previousArraySpecial);
                for (PreviousArray temp : differences4) {
                    // The stored position is zero-based, so one is added to build the container
                    // id. For example, a change at myid 4 flashes view_p_p_5.
                    int num = temp.myid + 1;
                    int resID = activity.getResources().getIdentifier("view_p_p_" + num, "id", activity.getPackageName());
                    RelativeLayout outlayout = ((RelativeLayout) activity.findViewById(resID));
                    Log.d("TAGISFF", "ID: " + temp.myid);

                    if (outlayout != null) {
                        animateBgColor2(outlayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + differences4);
                previousArraySpecial = tempPreviousArray4;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = tempPreviousArray4;
            }
        }

        // Same mapping as the p_p section with ids txt_p_c_i, where the ten-element default fills
        // cells 1 to 10.
        for (int i = 1; i <= dc.length; i++) {
            int resID = activity.getResources().getIdentifier("txt_p_c_" + i, "id", activity.getPackageName());

            TextView txtToBeEdited = ((TextView) activity.findViewById(resID));

            if (txtToBeEdited != null)
                txtToBeEdited.setText(dc[i - 1]);

            tempPreviousArray5.add(new PreviousArray(i - 1, dc[i - 1]));
            differences5.add(new PreviousArray(i - 1, dc[i - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {
                differences5.removeAll(previousArrayConso);
                for (PreviousArray temp : differences5) {
                    // Zero-based position plus one gives the container id; for example, myid 0
                    // flashes view_p_c_1.
                    int num = temp.myid + 1;
                    int resID = activity.getResources().getIdentifier("view_p_c_" + num, "id", activity.getPackageName());
                    RelativeLayout outlayout = ((RelativeLayout) activity.findViewById(resID));
                    Log.d("TAGISFF", "ID: " + temp.myid);

                    if (outlayout != null) {
                        animateBgColor2(outlayout);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + differences5);
                previousArrayConso = tempPreviousArray5;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = tempPreviousArray5;
            }
        }
    }

    /**
     * True only on Samsung devices running API 21 or 22; the result chooses the themed context for
     * the date dialog.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Cycles the auto-update banner's background between two colors every 2 s, without end. It
     * first cancels any earlier banner animator so that only one runs.
     */
    private void animateBgColor(final RelativeLayout t) {
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The ArgbEvaluator makes each animated value a packed ARGB color int, so the cast
                // to Integer is valid.
                t.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);

        // Without this cancel, each 10 s timer tick would add another endless animator to the same
        // view.
        if (bannerAnimator != null)
            bannerAnimator.cancel();
        bannerAnimator = colorAnimation;
        colorAnimation.start();
    }

    /**
     * Fades one changed cell from the new-result color to white over 2 s, repeated 5 more times
     * (about 12 s in all). These animators are not stored, so stopTimer does not cancel them.
     */
    private void animateBgColor2(final RelativeLayout t) {
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                t.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);

        colorAnimation.start();
    }

    /**
     * Each tick either ends polling, once the current time is past 20:30:00 Kuala Lumpur time
     * today, or triggers a blink-enabled refresh and shows the animated auto-update banner.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Builds the end time the same way readyTimer builds the start time, so both bounds
            // refer to the same Kuala Lumpur date.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);

            Date timerStartTime = calendar.getTime();
            Date currentTime = new Date();

            if (currentTime.after(timerStartTime)) {
                stopTimer();
            } else {
                // callApi only enqueues the request, so the timer thread does not wait for the
                // network.
                callApi(true);

                // The task runs on the timer thread, so view changes and the animation are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        animateBgColor(layoutAutoUpdate);
                    }
                });

                Log.d("lifeprogress", "HariHari Running...");
            }
        }
    }

    /**
     * Downloads and decodes one image on a background thread and shows it when done.
     */
    private class getJackpotImage extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public getJackpotImage(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mIcon11 = null;
            InputStream in = null;

            // On an IOException the method returns null; if decoding fails, decodeStream returns
            // null.
            try {
                in = new URL(url).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so that it is released whether decoding
                // succeeded or threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap clears the image view.
            imgView.setImageBitmap(result);
        }
    }
}
