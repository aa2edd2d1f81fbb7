/*
 * Shows three columns of lottery results for one chosen date: three top prizes, 13 special numbers
 * and 10 consolation numbers per column, fetched in a single request to a live-result web service.
 * Each click, date pick, manual refresh or timer tick calls callApi, which passes the response
 * body to getBKW; getBKW parses it through the Sabah, Sandakan and Sarawak models and hands the
 * arrays to setDataToViewB, setDataToViewK and setDataToViewW. Between 19:00 and 20:30
 * Asia/Kuala_Lumpur time, a shared static Timer polls every 10 s and shows a pulsing auto-update
 * banner. Numbers that differ from the previous poll flash and can play a notification sound. The
 * selected date and the per-column sound flags live in static fields of MainBottomNavActivity, so
 * they survive recreation of the fragment.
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
import cash168.cash168.Models.Sabah;
import cash168.cash168.Models.Sandakan;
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
 * Acts as the single click listener for every button and number cell in its layout and dispatches
 * on the view id in onClick. Per-instance state is the previous-result lists, the view references
 * and the banner animator. The polling timer is static and therefore shared by every instance.
 */
public class BKWFragment extends Fragment implements View.OnClickListener {
    /**
     * Built in init and handed to every DatePickerDialog shown by onDatePickerClick. It stays null
     * until init has run, so the picker must not be opened before then.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Application context taken from the host activity in init. It is used for the sharing toast
     * and as the context of the HitAnalyticPopup intent.
     */
    Context context;
    /**
     * Host activity captured in init. The setDataToView methods look up number cells and flash
     * layouts through activity.findViewById by resource name, so those ids must be reachable in
     * the activity's window. The view tree of rootView alone is not searched.
     */
    Activity activity;
    /**
     * All three calendar buttons open the same picker and change one shared date, so the B, K and
     * W columns always show results for the same day.
     */
    LinearLayout btnCalendar_B, btnCalendar_K, btnCalendar_W;
    /**
     * Shows the selected date as yyyy-MM-dd. After a successful response, the draw date from the
     * response replaces the text whenever that date is non-empty.
     */
    private TextView txtDateSelected_B, txtDateSelected_K, txtDateSelected_W;
    /**
     * Last accepted list of (index, number) pairs for each prize tier of each column, used as the
     * baseline for change detection. An empty list means there is no baseline yet, so the next
     * blink-enabled update stores one without flashing. Each update assigns a new list object to
     * these fields instead of mutating the old one. init and a date change clear them.
     */
    private ArrayList<PreviousArray> previousArrayFirst_B = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_B = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_B = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_B = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_B = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFirst_K = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_K = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_K = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_K = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_K = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayFirst_W = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_W = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_W = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_W = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_W = new ArrayList<>();
    /**
     * Number cells for the three columns: the m prefix is B, p is K and t is W. Within each
     * column, 1–3 are the top prizes, p1–p13 the special numbers and c1–c10 the consolation
     * numbers. The same cells are found again by resource name in setDataToView, so their ids must
     * follow the txt_X_multi_, txt_X_multi_p_N and txt_X_multi_c_N pattern.
     */
    TextView txtm1, txtm2, txtm3,
            txtmp1, txtmp2, txtmp3, txtmp4, txtmp5, txtmp6, txtmp7, txtmp8, txtmp9, txtmp10, txtmp11, txtmp12, txtmp13,
            txtmc1, txtmc2, txtmc3, txtmc4, txtmc5, txtmc6, txtmc7, txtmc8, txtmc9, txtmc10,
            txtp1, txtp2, txtp3,
            txtpp1, txtpp2, txtpp3, txtpp4, txtpp5, txtpp6, txtpp7, txtpp8, txtpp9, txtpp10, txtpp11, txtpp12, txtpp13,
            txtpc1, txtpc2, txtpc3, txtpc4, txtpc5, txtpc6, txtpc7, txtpc8, txtpc9, txtpc10,
            txtt1, txtt2, txtt3,
            txttp1, txttp2, txttp3, txttp4, txttp5, txttp6, txttp7, txttp8, txttp9, txttp10, txttp11, txttp12, txttp13,
            txttc1, txttc2, txttc3, txttc4, txttc5, txttc6, txttc7, txttc8, txttc9, txttc10;
    /**
     * Each button flips one static sound flag on MainBottomNavActivity and swaps its icon to
     * match.
     */
    ImageButton imgBtnSound_B, imgBtnSound_K, imgBtnSound_W;
    /**
     * Any of the three buttons refreshes all three columns, because callApi always requests B, K
     * and W together.
     */
    ImageButton imgBtnRefresh_B, imgBtnRefresh_K, imgBtnRefresh_W;
    Button btnShare;
    /**
     * fullScreenLayout is the area captured for sharing. bannerLayout is made visible only around
     * that capture.
     */
    RelativeLayout fullScreenLayout;
    RelativeLayout bannerLayout;

    /**
     * Banner shown while the polling timer is running. The timer task makes it visible, and
     * stopTimer hides it on the UI thread.
     */
    private RelativeLayout layoutAutoUpdate;
    /**
     * Static, so one timer is shared by every instance of this fragment. Non-null means polling is
     * scheduled. readyTimer creates a timer only when this is null, and stopTimer cancels it and
     * sets it back to null. It is read and written both from the main thread (onPause, onResume)
     * and from the timer's own thread, when a tick passes the end time.
     */
    public static Timer timerStart;
    /**
     * The six fields define the polling window in Asia/Kuala_Lumpur time. init sets it to 19:00:00
     * through 20:30:00. readyTimer reads the start fields once when scheduling, and MyTimerTask
     * reads the end fields on every tick.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;

    /**
     * The one infinite banner animation. It is kept so that stopTimer, or the next tick's
     * animateBgColor, can cancel it. The other flash animators are not stored.
     */
    private ValueAnimator autoUpdateAnimator;

    /**
     * Reassigned on every callApi from ServiceGeneratorLiveResult; no earlier instance is reused.
     */
    LiveResultService liveResultService;

    /**
     * Context used to build the date picker. On the Samsung Lollipop builds matched by
     * isBrokenSamsungDevice it is a Holo Light Dialog themed wrapper; otherwise it is the activity
     * itself.
     */
    Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_bkw, container, false);

        // Must be bound before init runs, because init calls readyTimer, and the first timer tick
        // may show this layout straight away.
        layoutAutoUpdate = (RelativeLayout) rootView.findViewById(R.id.layout_auto_update);

        // Init textview
        txtDateSelected_B = (TextView) rootView.findViewById(R.id.txt_date_selected_b);
        txtDateSelected_K = (TextView) rootView.findViewById(R.id.txt_date_selected_k);
        txtDateSelected_W = (TextView) rootView.findViewById(R.id.txt_date_selected_w);

        // Calendar
        btnCalendar_B = (LinearLayout) rootView.findViewById(R.id.btn_calendar_b);
        btnCalendar_K = (LinearLayout) rootView.findViewById(R.id.btn_calendar_k);
        btnCalendar_W = (LinearLayout) rootView.findViewById(R.id.btn_calendar_w);

        // Sound
        imgBtnSound_B = (ImageButton) rootView.findViewById(R.id.imgBtnSound_b);
        imgBtnSound_K = (ImageButton) rootView.findViewById(R.id.imgBtnSound_k);
        imgBtnSound_W = (ImageButton) rootView.findViewById(R.id.imgBtnSound_w);

        // Refresh
        imgBtnRefresh_B = (ImageButton) rootView.findViewById(R.id.imgBtnRefresh_b);
        imgBtnRefresh_K = (ImageButton) rootView.findViewById(R.id.imgBtnRefresh_k);
        imgBtnRefresh_W = (ImageButton) rootView.findViewById(R.id.imgBtnRefresh_w);

        fullScreenLayout = (RelativeLayout) rootView.findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        btnShare = (Button) rootView.findViewById(R.id.btn_share);



        // Set Click Listener
        btnCalendar_B.setOnClickListener(this);
        btnCalendar_K.setOnClickListener(this);
        btnCalendar_W.setOnClickListener(this);
        imgBtnSound_B.setOnClickListener(this);
        imgBtnSound_K.setOnClickListener(this);
        imgBtnSound_W.setOnClickListener(this);
        imgBtnRefresh_B.setOnClickListener(this);
        imgBtnRefresh_K.setOnClickListener(this);
        imgBtnRefresh_W.setOnClickListener(this);
        btnShare.setOnClickListener(this);



        /* Initialize textview for all number by 1st, 2nd, special and consolation */
        txtm1 = (TextView) rootView.findViewById(R.id.txt_B_multi_1);
        txtm2 = (TextView) rootView.findViewById(R.id.txt_B_multi_2);
        txtm3 = (TextView) rootView.findViewById(R.id.txt_B_multi_3);

        txtmp1 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_1);
        txtmp2 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_2);
        txtmp3 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_3);
        txtmp4 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_4);
        txtmp5 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_5);
        txtmp6 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_6);
        txtmp7 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_7);
        txtmp8 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_8);
        txtmp9 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_9);
        txtmp10 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_10);
        txtmp11 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_11);
        txtmp12 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_12);
        txtmp13 = (TextView) rootView.findViewById(R.id.txt_B_multi_p_13);

        txtmc1 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_1);
        txtmc2 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_2);
        txtmc3 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_3);
        txtmc4 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_4);
        txtmc5 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_5);
        txtmc6 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_6);
        txtmc7 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_7);
        txtmc8 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_8);
        txtmc9 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_9);
        txtmc10 = (TextView) rootView.findViewById(R.id.txt_B_multi_c_10);

        txtp1 = (TextView) rootView.findViewById(R.id.txt_K_multi_1);
        txtp2 = (TextView) rootView.findViewById(R.id.txt_K_multi_2);
        txtp3 = (TextView) rootView.findViewById(R.id.txt_K_multi_3);

        txtpp1 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_1);
        txtpp2 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_2);
        txtpp3 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_3);
        txtpp4 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_4);
        txtpp5 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_5);
        txtpp6 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_6);
        txtpp7 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_7);
        txtpp8 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_8);
        txtpp9 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_9);
        txtpp10 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_10);
        txtpp11 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_11);
        txtpp12 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_12);
        txtpp13 = (TextView) rootView.findViewById(R.id.txt_K_multi_p_13);

        txtpc1 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_1);
        txtpc2 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_2);
        txtpc3 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_3);
        txtpc4 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_4);
        txtpc5 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_5);
        txtpc6 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_6);
        txtpc7 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_7);
        txtpc8 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_8);
        txtpc9 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_9);
        txtpc10 = (TextView) rootView.findViewById(R.id.txt_K_multi_c_10);

        txtt1 = (TextView) rootView.findViewById(R.id.txt_W_multi_1);
        txtt2 = (TextView) rootView.findViewById(R.id.txt_W_multi_2);
        txtt3 = (TextView) rootView.findViewById(R.id.txt_W_multi_3);

        txttp1 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_1);
        txttp2 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_2);
        txttp3 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_3);
        txttp4 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_4);
        txttp5 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_5);
        txttp6 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_6);
        txttp7 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_7);
        txttp8 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_8);
        txttp9 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_9);
        txttp10 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_10);
        txttp11 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_11);
        txttp12 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_12);
        txttp13 = (TextView) rootView.findViewById(R.id.txt_W_multi_p_13);

        txttc1 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_1);
        txttc2 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_2);
        txttc3 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_3);
        txttc4 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_4);
        txttc5 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_5);
        txttc6 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_6);
        txttc7 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_7);
        txttc8 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_8);
        txttc9 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_9);
        txttc10 = (TextView) rootView.findViewById(R.id.txt_W_multi_c_10);

        /* Click listener for Hit Analytic */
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

        txtp1.setOnClickListener(this);
        txtp2.setOnClickListener(this);
        txtp3.setOnClickListener(this);
        txtpp1.setOnClickListener(this);
        txtpp2.setOnClickListener(this);
        txtpp3.setOnClickListener(this);
        txtpp4.setOnClickListener(this);
        txtpp5.setOnClickListener(this);
        txtpp6.setOnClickListener(this);
        txtpp7.setOnClickListener(this);
        txtpp8.setOnClickListener(this);
        txtpp9.setOnClickListener(this);
        txtpp10.setOnClickListener(this);
        txtpp11.setOnClickListener(this);
        txtpp12.setOnClickListener(this);
        txtpp13.setOnClickListener(this);
        txtpc1.setOnClickListener(this);
        txtpc2.setOnClickListener(this);
        txtpc3.setOnClickListener(this);
        txtpc4.setOnClickListener(this);
        txtpc5.setOnClickListener(this);
        txtpc6.setOnClickListener(this);
        txtpc7.setOnClickListener(this);
        txtpc8.setOnClickListener(this);
        txtpc9.setOnClickListener(this);
        txtpc10.setOnClickListener(this);

        txtt1.setOnClickListener(this);
        txtt2.setOnClickListener(this);
        txtt3.setOnClickListener(this);
        txttp1.setOnClickListener(this);
        txttp2.setOnClickListener(this);
        txttp3.setOnClickListener(this);
        txttp4.setOnClickListener(this);
        txttp5.setOnClickListener(this);
        txttp6.setOnClickListener(this);
        txttp7.setOnClickListener(this);
        txttp8.setOnClickListener(this);
        txttp9.setOnClickListener(this);
        txttp10.setOnClickListener(this);
        txttp11.setOnClickListener(this);
        txttp12.setOnClickListener(this);
        txttp13.setOnClickListener(this);
        txttc1.setOnClickListener(this);
        txttc2.setOnClickListener(this);
        txttc3.setOnClickListener(this);
        txttc4.setOnClickListener(this);
        txttc5.setOnClickListener(this);
        txttc6.setOnClickListener(this);
        txttc7.setOnClickListener(this);
        txttc8.setOnClickListener(this);
        txttc9.setOnClickListener(this);
        txttc10.setOnClickListener(this);

        // init must come after all findViewById calls, because it sets icons and date text on
        // these views and starts the first request. It runs on every view creation, so a recreated
        // view starts with empty baselines and a fresh request.
        init();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches purely on the clicked view's id, so ids shared with other layouts would be
        // handled here too.
        switch (v.getId()){
            case R.id.btn_share:
                // The banner is made visible just before takeScreenshot and hidden right after,
                // within the same click handling. Anything meant to appear in the shared image
                // must be visible at the moment of that call.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;
            // All three calendar cases do the same thing, because the date is shared by the three
            // columns.
            case R.id.btn_calendar_b:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_k:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_w:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound_b:
                // Only the static flag is changed. playSoundB reads it each time a change is
                // detected, so the new setting applies from the next detected change. init
                // restores the matching icon from the flag whenever the view is recreated.
                if (MainBottomNavActivity.isBSoundOn) {
                    MainBottomNavActivity.isBSoundOn = false;
                    imgBtnSound_B.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isBSoundOn = true;
                    imgBtnSound_B.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnSound_k:
                // Same toggle as the B column, but for the K flag and button.
                if (MainBottomNavActivity.isKSoundOn) {
                    MainBottomNavActivity.isKSoundOn = false;
                    imgBtnSound_K.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isKSoundOn = true;
                    imgBtnSound_K.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnSound_w:
                // Same toggle as the B column, but for the W flag and button.
                if (MainBottomNavActivity.isWSoundOn) {
                    MainBottomNavActivity.isWSoundOn = false;
                    imgBtnSound_W.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isWSoundOn = true;
                    imgBtnSound_W.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnRefresh_b:
                // callApi(true) enables flashing, so numbers that differ from the stored baseline
                // flash and may sound. If no baseline exists yet, the call only records one.
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_BKW), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "BKW: Manual Call Api");
                callApi(true);
                break;
            case R.id.imgBtnRefresh_k:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_BKW), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "BKW: Manual Call Api");
                callApi(true);
                break;
            case R.id.imgBtnRefresh_w:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_BKW), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "BKW: Manual Call Api");
                callApi(true);
                break;

            /* Hit Analytic Button */
            case R.id.txt_B_multi_1:
                openHitAnalyticPopup(txtm1.getText().toString());
                break;
            case R.id.txt_B_multi_2:
                openHitAnalyticPopup(txtm2.getText().toString());
                break;
            case R.id.txt_B_multi_3:
                openHitAnalyticPopup(txtm3.getText().toString());
                break;
            case R.id.txt_B_multi_p_1:
                openHitAnalyticPopup(txtmp1.getText().toString());
                break;
            case R.id.txt_B_multi_p_2:
                openHitAnalyticPopup(txtmp2.getText().toString());
                break;
            case R.id.txt_B_multi_p_3:
                openHitAnalyticPopup(txtmp3.getText().toString());
                break;
            case R.id.txt_B_multi_p_4:
                openHitAnalyticPopup(txtmp4.getText().toString());
                break;
            case R.id.txt_B_multi_p_5:
                openHitAnalyticPopup(txtmp5.getText().toString());
                break;
            case R.id.txt_B_multi_p_6:
                openHitAnalyticPopup(txtmp6.getText().toString());
                break;
            case R.id.txt_B_multi_p_7:
                openHitAnalyticPopup(txtmp7.getText().toString());
                break;
            case R.id.txt_B_multi_p_8:
                openHitAnalyticPopup(txtmp8.getText().toString());
                break;
            case R.id.txt_B_multi_p_9:
                openHitAnalyticPopup(txtmp9.getText().toString());
                break;
            case R.id.txt_B_multi_p_10:
                openHitAnalyticPopup(txtmp10.getText().toString());
                break;
            case R.id.txt_B_multi_p_11:
                openHitAnalyticPopup(txtmp11.getText().toString());
                break;
            case R.id.txt_B_multi_p_12:
                openHitAnalyticPopup(txtmp12.getText().toString());
                break;
            case R.id.txt_B_multi_p_13:
                openHitAnalyticPopup(txtmp13.getText().toString());
                break;
            case R.id.txt_B_multi_c_1:
                openHitAnalyticPopup(txtmc1.getText().toString());
                break;
            case R.id.txt_B_multi_c_2:
                openHitAnalyticPopup(txtmc2.getText().toString());
                break;
            case R.id.txt_B_multi_c_3:
                openHitAnalyticPopup(txtmc3.getText().toString());
                break;
            case R.id.txt_B_multi_c_4:
                openHitAnalyticPopup(txtmc4.getText().toString());
                break;
            case R.id.txt_B_multi_c_5:
                openHitAnalyticPopup(txtmc5.getText().toString());
                break;
            case R.id.txt_B_multi_c_6:
                openHitAnalyticPopup(txtmc6.getText().toString());
                break;
            case R.id.txt_B_multi_c_7:
                openHitAnalyticPopup(txtmc7.getText().toString());
                break;
            case R.id.txt_B_multi_c_8:
                openHitAnalyticPopup(txtmc8.getText().toString());
                break;
            case R.id.txt_B_multi_c_9:
                openHitAnalyticPopup(txtmc9.getText().toString());
                break;
            case R.id.txt_B_multi_c_10:
                openHitAnalyticPopup(txtmc10.getText().toString());
                break;

            // The K column cells, handled the same way as B.
            case R.id.txt_K_multi_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;
            case R.id.txt_K_multi_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;
            case R.id.txt_K_multi_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;
            case R.id.txt_K_multi_p_1:
                openHitAnalyticPopup(txtpp1.getText().toString());
                break;
            case R.id.txt_K_multi_p_2:
                openHitAnalyticPopup(txtpp2.getText().toString());
                break;
            case R.id.txt_K_multi_p_3:
                openHitAnalyticPopup(txtpp3.getText().toString());
                break;
            case R.id.txt_K_multi_p_4:
                openHitAnalyticPopup(txtpp4.getText().toString());
                break;
            case R.id.txt_K_multi_p_5:
                openHitAnalyticPopup(txtpp5.getText().toString());
                break;
            case R.id.txt_K_multi_p_6:
                openHitAnalyticPopup(txtpp6.getText().toString());
                break;
            case R.id.txt_K_multi_p_7:
                openHitAnalyticPopup(txtpp7.getText().toString());
                break;
            case R.id.txt_K_multi_p_8:
                openHitAnalyticPopup(txtpp8.getText().toString());
                break;
            case R.id.txt_K_multi_p_9:
                openHitAnalyticPopup(txtpp9.getText().toString());
                break;
            case R.id.txt_K_multi_p_10:
                openHitAnalyticPopup(txtpp10.getText().toString());
                break;
            case R.id.txt_K_multi_p_11:
                openHitAnalyticPopup(txtpp11.getText().toString());
                break;
            case R.id.txt_K_multi_p_12:
                openHitAnalyticPopup(txtpp12.getText().toString());
                break;
            case R.id.txt_K_multi_p_13:
                openHitAnalyticPopup(txtpp13.getText().toString());
                break;
            case R.id.txt_K_multi_c_1:
                openHitAnalyticPopup(txtpc1.getText().toString());
                break;
            case R.id.txt_K_multi_c_2:
                openHitAnalyticPopup(txtpc2.getText().toString());
                break;
            case R.id.txt_K_multi_c_3:
                openHitAnalyticPopup(txtpc3.getText().toString());
                break;
            case R.id.txt_K_multi_c_4:
                openHitAnalyticPopup(txtpc4.getText().toString());
                break;
            case R.id.txt_K_multi_c_5:
                openHitAnalyticPopup(txtpc5.getText().toString());
                break;
            case R.id.txt_K_multi_c_6:
                openHitAnalyticPopup(txtpc6.getText().toString());
                break;
            case R.id.txt_K_multi_c_7:
                openHitAnalyticPopup(txtpc7.getText().toString());
                break;
            case R.id.txt_K_multi_c_8:
                openHitAnalyticPopup(txtpc8.getText().toString());
                break;
            case R.id.txt_K_multi_c_9:
                openHitAnalyticPopup(txtpc9.getText().toString());
                break;
            case R.id.txt_K_multi_c_10:
                openHitAnalyticPopup(txtpc10.getText().toString());
                break;

            // The W column cells, handled the same way as B.
            case R.id.txt_W_multi_1:
                openHitAnalyticPopup(txtt1.getText().toString());
                break;
            case R.id.txt_W_multi_2:
                openHitAnalyticPopup(txtt2.getText().toString());
                break;
            case R.id.txt_W_multi_3:
                openHitAnalyticPopup(txtt3.getText().toString());
                break;
            case R.id.txt_W_multi_p_1:
                openHitAnalyticPopup(txttp1.getText().toString());
                break;
            case R.id.txt_W_multi_p_2:
                openHitAnalyticPopup(txttp2.getText().toString());
                break;
            case R.id.txt_W_multi_p_3:
                openHitAnalyticPopup(txttp3.getText().toString());
                break;
            case R.id.txt_W_multi_p_4:
                openHitAnalyticPopup(txttp4.getText().toString());
                break;
            case R.id.txt_W_multi_p_5:
                openHitAnalyticPopup(txttp5.getText().toString());
                break;
            case R.id.txt_W_multi_p_6:
                openHitAnalyticPopup(txttp6.getText().toString());
                break;
            case R.id.txt_W_multi_p_7:
                openHitAnalyticPopup(txttp7.getText().toString());
                break;
            case R.id.txt_W_multi_p_8:
                openHitAnalyticPopup(txttp8.getText().toString());
                break;
            case R.id.txt_W_multi_p_9:
                openHitAnalyticPopup(txttp9.getText().toString());
                break;
            case R.id.txt_W_multi_p_10:
                openHitAnalyticPopup(txttp10.getText().toString());
                break;
            case R.id.txt_W_multi_p_11:
                openHitAnalyticPopup(txttp11.getText().toString());
                break;
            case R.id.txt_W_multi_p_12:
                openHitAnalyticPopup(txttp12.getText().toString());
                break;
            case R.id.txt_W_multi_p_13:
                openHitAnalyticPopup(txttp13.getText().toString());
                break;
            case R.id.txt_W_multi_c_1:
                openHitAnalyticPopup(txttc1.getText().toString());
                break;
            case R.id.txt_W_multi_c_2:
                openHitAnalyticPopup(txttc2.getText().toString());
                break;
            case R.id.txt_W_multi_c_3:
                openHitAnalyticPopup(txttc3.getText().toString());
                break;
            case R.id.txt_W_multi_c_4:
                openHitAnalyticPopup(txttc4.getText().toString());
                break;
            case R.id.txt_W_multi_c_5:
                openHitAnalyticPopup(txttc5.getText().toString());
                break;
            case R.id.txt_W_multi_c_6:
                openHitAnalyticPopup(txttc6.getText().toString());
                break;
            case R.id.txt_W_multi_c_7:
                openHitAnalyticPopup(txttc7.getText().toString());
                break;
            case R.id.txt_W_multi_c_8:
                openHitAnalyticPopup(txttc8.getText().toString());
                break;
            case R.id.txt_W_multi_c_9:
                openHitAnalyticPopup(txttc9.getText().toString());
                break;
            case R.id.txt_W_multi_c_10:
                openHitAnalyticPopup(txttc10.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Pausing always stops polling. Because timerStart is static, this cancels the timer even
        // if another instance of this fragment scheduled it.
        super.onPause();
        Log.d("lifeprogress", "On Pause: BKW");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: BKW");
        // Polling restarts only when the bottom tab index is 2 and the MultipleRFragment tab is 2.
        // On first creation init has already called readyTimer, and its null check stops a second
        // timer from being created.
        if (MainBottomNavActivity.selectedBottomTab == 2 && MultipleRFragment.selectedTabMulti == 2) {
            readyTimer();
        }
    }

    // Show the DatePicker with the last selected date
    public void onDatePickerClick() {

        // The picker opens only when MainBottomNavActivity.mBKWSelectedDate is set. With null, the
        // click does nothing, even though init shows the other static date, nBKWSelectedDate.
        if (MainBottomNavActivity.mBKWSelectedDate != null) {

            // The calendar is seeded from the stored date, so the picker opens on the previously
            // chosen day rather than today.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(MainBottomNavActivity.mBKWSelectedDate);

            // True only for Samsung devices on API 21 or 22. Only there is the dialog built on a
            // Holo Light Dialog themed wrapper instead of the plain activity.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            // Calendar.MONTH is zero-based and DatePickerDialog expects the same, so the value
            // passes straight through. onDateSet hands back the same zero-based month, which is
            // written into Calendar.MONTH without adjustment.
            new DatePickerDialog(mContext, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
    /**
     * Resets per-view state and then starts loading, in this order: capture the activity, clear
     * the baselines, sync the sound icons, set the polling window, show the stored date, build the
     * date listener, call the API, then arm the timer. The window fields must be set before
     * readyTimer reads them.
     */
    public void init(){

        // getActivity is non-null here only because init is called from onCreateView, while the
        // fragment is attached.
        activity = getActivity();
        context = activity.getApplicationContext();

        // With empty baselines, the startup callApi(true) below only records the current numbers
        // and does not flash every cell as new.
        previousArrayFirst_B.clear();
        previousArraySecond_B.clear();
        previousArrayThird_B.clear();
        previousArraySpecial_B.clear();
        previousArrayConso_B.clear();
        previousArrayFirst_K.clear();
        previousArraySecond_K.clear();
        previousArrayThird_K.clear();
        previousArraySpecial_K.clear();
        previousArrayConso_K.clear();
        previousArrayFirst_W.clear();
        previousArraySecond_W.clear();
        previousArrayThird_W.clear();
        previousArraySpecial_W.clear();
        previousArrayConso_W.clear();

        // Check sound
        if (MainBottomNavActivity.isBSoundOn) {
            imgBtnSound_B.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_B.setImageResource(R.drawable.icon_nosound);
        }
        if (MainBottomNavActivity.isKSoundOn) {
            imgBtnSound_K.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_K.setImageResource(R.drawable.icon_nosound);
        }
        if (MainBottomNavActivity.isWSoundOn) {
            imgBtnSound_W.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_W.setImageResource(R.drawable.icon_nosound);
        }

        // Auto timer calling api (7:00-8:30 PM)
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        // Locale.US keeps the digits ASCII whatever the device locale, and the onDateSet listener
        // below reuses this formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Get the last selected date
        if(MainBottomNavActivity.nBKWSelectedDate != null){
            txtDateSelected_B.setText(sdf.format(MainBottomNavActivity.nBKWSelectedDate));
            txtDateSelected_K.setText(sdf.format(MainBottomNavActivity.nBKWSelectedDate));
            txtDateSelected_W.setText(sdf.format(MainBottomNavActivity.nBKWSelectedDate));
        }

        // Runs on the main thread when the user confirms a date. It clears all baselines, stores
        // the date in both static fields, updates the three labels and requests that date without
        // blinking.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Clearing here, together with callApi(false), keeps the new date's numbers from
                // being compared with the old date's. With blinking off, the baselines stay empty,
                // so the next blink-enabled update (a tick or a refresh) only stores them.
                previousArrayFirst_B.clear();
                previousArraySecond_B.clear();
                previousArrayThird_B.clear();
                previousArraySpecial_B.clear();
                previousArrayConso_B.clear();
                previousArrayFirst_K.clear();
                previousArraySecond_K.clear();
                previousArrayThird_K.clear();
                previousArraySpecial_K.clear();
                previousArrayConso_K.clear();
                previousArrayFirst_W.clear();
                previousArraySecond_W.clear();
                previousArrayThird_W.clear();
                previousArraySpecial_W.clear();
                previousArrayConso_W.clear();
                // Calendar.getInstance keeps the current time of day and only year, month and day
                // are replaced. The time part is dropped anyway, because the date is formatted as
                // yyyy-MM-dd for both display and request.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both static dates are set, because the picker reads mBKWSelectedDate while init
                // and callApi read nBKWSelectedDate.
                MainBottomNavActivity.mBKWSelectedDate = myCalendar.getTime();
                MainBottomNavActivity.nBKWSelectedDate = myCalendar.getTime();
                txtDateSelected_B.setText(sdf.format(MainBottomNavActivity.mBKWSelectedDate));
                txtDateSelected_K.setText(sdf.format(MainBottomNavActivity.mBKWSelectedDate));
                txtDateSelected_W.setText(sdf.format(MainBottomNavActivity.mBKWSelectedDate));
                Log.d("lifeprogress", "BKW: Change date Api Call");

                // Call api each date selected
                callApi(false);


            }
        };

        // Blinking is enabled, but the baselines were cleared above, so this first response only
        // stores them.
        Log.d("lifeprogress", "BKW: Startup Api Call");
        callApi(true);
        // Arms polling for the evening window. If a timer already exists in the static field,
        // nothing new is scheduled.
        readyTimer();
    }
    private void openHitAnalyticPopup(String number) {
        // Accepts only a four-character value that is not one of the two placeholder strings. For
        // example, "1234" opens HitAnalyticPopup with extra nNumber set to "1234", while "...."
        // and "123" do nothing. The isEmpty check is already covered by the length test.
        Log.d("kaka", number);
        // check if bet not empty and (4 number)
        if (!number.isEmpty() && !number.equals("....") && !number.equals("####") && number.length() == 4) {
            Intent i = new Intent(context, HitAnalyticPopup.class);
            i.putExtra("nNumber", number);
            startActivity(i);
        }
    }
    private void playSoundB() {
        // The flag is read at play time. Each changed number in an update calls this once, so
        // several changes in one update start several separate Ringtone plays.
        if (MainBottomNavActivity.isBSoundOn) {
            try {
                // Uses the device's default notification sound. Any exception from lookup or
                // playback is printed and ignored, so a missing ringtone never interrupts the view
                // update that triggered it.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playSoundK() {
        // Same as playSoundB, but gated by the K column's flag.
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
    private void playSoundW() {
        // Same as playSoundB, but gated by the W column's flag.
        if (MainBottomNavActivity.isWSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // Timer to call api in every 10s
    public void readyTimer() {

        // Schedules the first tick at today's start time in Asia/Kuala_Lumpur and repeats every
        // 10000 ms. java.util.Timer runs a task at once when its first time has already passed. So
        // after 19:00 polling begins immediately. After 20:30, that first tick sees the end time
        // has passed and stops the timer. Before 19:00 it waits.
        Log.d("lifeprogress", "On Ready Timer: BKW");

        //init new timer if timer null (most likely)
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: BKW Timer Ready");
            // reset hour minutes second to startTimerHour for Asia/Kuala_Lumpur zone time
            Calendar calendarTimeZone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendarTimeZone.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendarTimeZone.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendarTimeZone.set(Calendar.MINUTE, startTimerMinute);
            calendarTimeZone.set(Calendar.SECOND, startTimerSecond);

            Date timeToStartTimer = calendarTimeZone.getTime();
            Log.d("lifeprogress", "BKW Timer Ready, Start Time: " + timeToStartTimer);
            timerStart = new Timer();
            // schedule uses fixed-delay repetition, so a slow tick pushes back the later ones
            // rather than making them catch up.
            timerStart.schedule(new MyTimerTask(), timeToStartTimer, 10000);
        }
    }

    // End all timers
    public void stopTimer() {
        // Called from onPause on the main thread and from MyTimerTask on the timer thread, which
        // is why all view work below is posted with runOnUiThread.
        Log.d("lifeprogress", "On Stop Timer BKW");
        // The static field is copied to a local first, so the cancel and purge act on one timer
        // even if the field changes in the meantime.
        Timer timer = timerStart;
        if (timer != null) {
            Log.d("lifeprogress", "On Stop Timer: BKW Timer Stop\n");
            // cancel stops further runs, purge drops the cancelled task, and setting the field to
            // null lets the next readyTimer build a fresh timer. If the field is already null, the
            // whole body is skipped, so a second call does nothing.
            timer.cancel();
            timer.purge();
            timerStart = null;
            if (activity != null) {
                // The banner animator is started on the UI thread in animateBgColor, so it is
                // cancelled there too. Setting the field to null marks that no banner animation is
                // running.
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

            // The banner is hidden only while the same tab pair that onResume checks is selected;
            // otherwise its visibility is left as it was.
            if (MainBottomNavActivity.selectedBottomTab == 2 && MultipleRFragment.selectedTabMulti == 2) {
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(layoutAutoUpdate != null){
                                layoutAutoUpdate.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends one asynchronous request for the B, K and W results of the stored date. isAllowBlink
     * is final because the Retrofit callback reads it later, when getBKW decides whether to flash
     * and sound changes. Nothing is returned; the views are updated from the callback.
     */
    public void callApi(final Boolean isAllowBlink) {

        // The four fields default to empty strings and are filled inside the try block. If MD5
        // encoding throws, the token stays empty and the request is still sent with it.
        String unixTime = "";
        String encryptedString = "";
        String nDate = "";
        String nLotteriesID = "";

        SimpleDateFormat sdfUnixTime = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // set ndate, lotteryid and encrypted date
            if (MainBottomNavActivity.nBKWSelectedDate != null) nDate = sdf.format(MainBottomNavActivity.nBKWSelectedDate);
            nLotteriesID = "B,K,W";
            // Get the unix time
            unixTime = Utility.getUnixTime2();

            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            // The request token is the MD5 of the live-result secret key, a dot and the same unix
            // time that is sent alongside it. The token and the time must come from the same value
            // of unixTime.
            encryptedString = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Call api
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        // enqueue returns at once, so this method is safe to call from the timer thread; the work
        // continues in the callback.
        liveResultService.onSearchLiveResult(nDate, nLotteriesID, encryptedString, unixTime).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed. Any other code is logged and leaves the displayed
                // numbers and the baselines unchanged.
                if(response.code() == 200){
                    String result = "";
                    try {
                        // string() reads the whole body as text. An IOException here is printed,
                        // and getBKW is skipped for this response.
                        result = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + result);
                        getBKW(result, isAllowBlink);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else{
                    Log.d("TAGISHERE", "Error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures are only logged; the screen keeps its previous
                // content, and the next tick or refresh tries again.
                Log.d("TAGISHERE", "Error: " + t);
            }
        });
    }

    /**
     * Parses the same JSON three times, once per model, and replaces any null array with a
     * placeholder array, so every cell always gets a value. The draw date is taken from the
     * Sarawak model only and is passed to all three columns.
     */
    private void getBKW(String jsonString, Boolean isAllowBlink) {

        String[] sabah1, sabah2, sabah3, sabahSpecial, sabahConsolation;
        String[] sandakan1, sandakan2, sandakan3, sandakanSpecial, sandakanConsolation;
        String[] sarawak1, sarawak2, sarawak3, sarawakSpecial, sarawakConsolation;
        String drawDate;
        Sabah sabah = new Sabah(jsonString);
        Sandakan sandakan = new Sandakan(jsonString);
        Sarawak sarawak = new Sarawak(jsonString);

        // The placeholder arrays have 1, 1, 1, 13 and 10 entries, matching the cells each column
        // has for the top prizes, special numbers and consolation numbers.
        String[] sabahDefault1 = {"...."};
        String[] sabahDefault2 = {"...."};
        String[] sabahDefault3 = {"...."};
        String[] sabahDefaultSpecial = {"....","....","....","....","....","....",
                                    "....","....","....","....","....","....","...."};
        String[] sabahDefaultConsolation = {"....","....","....","....","....","....","....","....","....","...."};

        String[] sdkDefault1 = {"...."};
        String[] sdkDefault2 = {"...."};
        String[] sdkDefault3 = {"...."};
        String[] sdkDefaultSpecial = {"....","....","....","....","....","....",
                "....","....","....","....","....","....","...."};
        String[] sdkDefaultConsolation = {"....","....","....","....","....","....","....","....","....","...."};

        String[] skwDefault1 = {"...."};
        String[] skwDefault2 = {"...."};
        String[] skwDefault3 = {"...."};
        String[] skwDefaultSpecial = {"....","....","....","....","....","....",
                "....","....","....","....","....","....","...."};
        String[] skwDefaultConsolation = {"....","....","....","....","....","....","....","....","....","...."};

        // A tier missing from the response shows "...." in every cell, and openHitAnalyticPopup
        // refuses to open for that value.
        sabah1 = (sabah.get_1() != null) ? sabah.get_1() : sabahDefault1;
        sabah2 = (sabah.get_2() != null) ? sabah.get_2() : sabahDefault2;
        sabah3 = (sabah.get_3() != null) ? sabah.get_3() : sabahDefault3;
        sabahSpecial = (sabah.get_P() != null) ? sabah.get_P() : sabahDefaultSpecial;
        sabahConsolation = (sabah.getC() != null) ? sabah.getC() : sabahDefaultConsolation;

        sandakan1 = (sandakan.get_1() != null) ? sandakan.get_1() : sdkDefault1;
        sandakan2 = (sandakan.get_2() != null) ? sandakan.get_2() : sdkDefault2;
        sandakan3 = (sandakan.get_3() != null) ? sandakan.get_3() : sdkDefault3;
        sandakanSpecial = (sandakan.get_P() != null) ? sandakan.get_P() : sdkDefaultSpecial;
        sandakanConsolation = (sandakan.getC() != null) ? sandakan.getC() : sdkDefaultConsolation;

        sarawak1 = (sarawak.get_1() != null) ? sarawak.get_1() : skwDefault1;
        sarawak2 = (sarawak.get_2() != null) ? sarawak.get_2() : skwDefault2;
        sarawak3 = (sarawak.get_3() != null) ? sarawak.get_3() : skwDefault3;
        sarawakSpecial = (sarawak.get_P() != null) ? sarawak.get_P() : skwDefaultSpecial;
        sarawakConsolation = (sarawak.getC() != null) ? sarawak.getC() : skwDefaultConsolation;

        // An empty draw date makes the setDataToView methods leave their date labels unchanged.
        drawDate = (sarawak.getDrawDate() != null) ? sarawak.getDrawDate() : "";

        // The columns are updated one after another on the calling thread; each one touches only
        // its own labels, baselines and sound flag.
        setDataToViewB(sabah1, sabah2, sabah3, sabahSpecial, sabahConsolation, drawDate, isAllowBlink);
        setDataToViewK(sandakan1, sandakan2, sandakan3, sandakanSpecial, sandakanConsolation, drawDate, isAllowBlink);
        setDataToViewW(sarawak1, sarawak2, sarawak3, sarawakSpecial, sarawakConsolation, drawDate, isAllowBlink);

    }

    /**
     * For each of the five tiers in turn, writes the numbers into their cells, builds the current
     * (index, number) list, and, when blinking is allowed, compares it with the stored baseline.
     * Entries that differ flash their layout and may play the B sound, and then the current list
     * becomes the new baseline. With blinking off, the cells are updated but the baselines are
     * neither read nor replaced.
     */
    private void setDataToViewB(String[] result_1, String[] result_2, String[] result_3, String[] result_m, String[] result_c, String drawDate, Boolean isAllowBlink) {
        ArrayList<PreviousArray> myCurrentFirst = new ArrayList<>();
        ArrayList<PreviousArray> tempFirst = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSecond = new ArrayList<>();
        ArrayList<PreviousArray> tempSecond = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentThird = new ArrayList<>();
        ArrayList<PreviousArray> tempThird = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSpecial = new ArrayList<>();
        ArrayList<PreviousArray> tempSpecial = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentConso = new ArrayList<>();
        ArrayList<PreviousArray> tempConso = new ArrayList<>();
        TextView txt;
        RelativeLayout layout;
        // The draw date from the response overrides the user's selected date in this label
        // whenever it is non-empty.
        if(drawDate != null && !drawDate.isEmpty()){
            txtDateSelected_B.setText(drawDate);
        }
        // The view name uses the fixed suffix 1. For the usual one-element array, this writes
        // result_1[0] into txt_B_multi_1; with more elements, each is written to that same view in
        // turn, and the last one remains.
        for (int a = 1; a <= result_1.length; a++) {
            int id = activity.getResources().getIdentifier("txt_B_multi_" + (1), "id", activity.getPackageName());
            // getIdentifier resolves the name at runtime. If it is not found, or the view is not
            // in the activity's hierarchy, txt is null and the write is skipped, but the entry is
            // still recorded in both lists.
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_1[a - 1]);
            }

            // Two separate lists are built from the same data: myCurrentFirst becomes the next
            // baseline, while tempFirst is cut down to the differences. Indexes are zero-based
            // positions in the array.
            myCurrentFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
            tempFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
        }
        if(isAllowBlink) {
            // An empty baseline means first load, a date change or a recreated view. In that case
            // the current list is stored, and nothing flashes or sounds.
            if (!previousArrayFirst_B.isEmpty()) {
                // removeAll keeps only entries with no equal in the baseline, according to
                // PreviousArray's equality. For example, baseline [(0,"....")] and current
                // [(0,"1234")] leave [(0,"1234")], so view_B_multi_1 flashes and the sound plays
                // once. Identical lists leave nothing to do.
                tempFirst.removeAll(previousArrayFirst_B);
                for (PreviousArray p : tempFirst) {
                    int id = activity.getResources().getIdentifier("view_B_multi_" + (1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundB();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempFirst);
                // The baseline is replaced by the full current list, not by the differences, so
                // the next poll compares against everything shown now.
                previousArrayFirst_B = myCurrentFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_B = myCurrentFirst;
            }
        }
        // As with the first prize, every element goes to the single txt_B_multi_2 cell.
        for (int a = 1; a <= result_2.length; a++) {
            int id = activity.getResources().getIdentifier("txt_B_multi_" + (2), "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_2[a - 1]);
            }
            myCurrentSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
            tempSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
        }

        if(isAllowBlink) {
            if (!previousArraySecond_B.isEmpty()) {
                tempSecond.removeAll(previousArraySecond_B);
                for (PreviousArray p : tempSecond) {
                    int id = activity.getResources().getIdentifier("view_B_multi_" + (2), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundB();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSecond);
                previousArraySecond_B = myCurrentSecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_B = myCurrentSecond;
            }
        }
        // As with the first prize, every element goes to the single txt_B_multi_3 cell.
        for (int a = 1; a <= result_3.length; a++) {
            int id = activity.getResources().getIdentifier("txt_B_multi_" + (3), "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_3[a - 1]);
            }
            myCurrentThird.add(new PreviousArray(a - 1, result_3[a - 1]));
            tempThird.add(new PreviousArray(a - 1, result_3[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayThird_B.isEmpty()) {
                tempThird.removeAll(previousArrayThird_B);
                for (PreviousArray p : tempThird) {
                    int id = activity.getResources().getIdentifier("view_B_multi_" + (3), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundB();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempThird);
                previousArrayThird_B = myCurrentThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_B = myCurrentThird;
            }
        }

        // Here the loop index is part of the view name, so element a−1 goes to txt_B_multi_p_a,
        // for cells p_1 through p_13.
        for (int a = 1; a <= result_m.length; a++) {
            int id = activity.getResources().getIdentifier("txt_B_multi_p_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_m[a - 1]);
            }
            myCurrentSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
            tempSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySpecial_B.isEmpty()) {
                tempSpecial.removeAll(previousArraySpecial_B);
                for (PreviousArray p : tempSpecial) {
                    // p.myid is the zero-based position, so one is added to reach the one-based
                    // view name. A change at index 4 flashes view_B_multi_p_5.
                    int id = activity.getResources().getIdentifier("view_B_multi_p_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundB();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSpecial);
                previousArraySpecial_B = myCurrentSpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_B = myCurrentSpecial;
            }
        }

        // Consolation numbers map the same way, with element a−1 going to txt_B_multi_c_a for
        // cells c_1 through c_10.
        for (int a = 1; a <= result_c.length; a++) {
            int id = activity.getResources().getIdentifier("txt_B_multi_c_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_c[a - 1]);
            }
            myCurrentConso.add(new PreviousArray(a - 1, result_c[a - 1]));
            tempConso.add(new PreviousArray(a - 1, result_c[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayConso_B.isEmpty()) {
                tempConso.removeAll(previousArrayConso_B);
                for (PreviousArray p : tempConso) {
                    // As with the special numbers, a change at index 0 flashes view_B_multi_c_1.
                    int id = activity.getResources().getIdentifier("view_B_multi_c_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundB();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempConso);
                previousArrayConso_B = myCurrentConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_B = myCurrentConso;
            }
        }
    }
    /**
     * Same steps as setDataToViewB, applied to the K cells, K flash layouts, previousArray*_K
     * baselines and the K sound flag.
     */
    private void setDataToViewK(String[] result_1, String[] result_2, String[] result_3, String[] result_m, String[] result_c, String drawDate, Boolean isAllowBlink) {
        ArrayList<PreviousArray> myCurrentFirst = new ArrayList<>();
        ArrayList<PreviousArray> tempFirst = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSecond = new ArrayList<>();
        ArrayList<PreviousArray> tempSecond = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentThird = new ArrayList<>();
        ArrayList<PreviousArray> tempThird = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSpecial = new ArrayList<>();
        ArrayList<PreviousArray> tempSpecial = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentConso = new ArrayList<>();
        ArrayList<PreviousArray> tempConso = new ArrayList<>();
        TextView txt;
        RelativeLayout layout;
        // The draw date passed in comes from the Sarawak model, so this label shows the same date
        // as the other two columns.
        if(drawDate != null && !drawDate.isEmpty()){
            txtDateSelected_K.setText(drawDate);
        }

        // The fixed suffix 1 sends every element to txt_K_multi_1; a one-element array simply sets
        // that cell.
        for (int a = 1; a <= result_1.length; a++) {
            int id = activity.getResources().getIdentifier("txt_K_multi_" + 1, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_1[a - 1]);
            }
            myCurrentFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
            tempFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
        }
        if(isAllowBlink) {
            // With no baseline, the current list is stored and nothing flashes, exactly as in the
            // B column.
            if (!previousArrayFirst_K.isEmpty()) {
                tempFirst.removeAll(previousArrayFirst_K);
                for (PreviousArray p : tempFirst) {
                    int id = activity.getResources().getIdentifier("view_K_multi_" + 1, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundK();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempFirst);
                previousArrayFirst_K = myCurrentFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_K = myCurrentFirst;
            }
        }
        for (int a = 1; a <= result_2.length; a++) {
            int id = activity.getResources().getIdentifier("txt_K_multi_" + 2, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_2[a - 1]);
            }
            myCurrentSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
            tempSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySecond_K.isEmpty()) {
                tempSecond.removeAll(previousArraySecond_K);
                for (PreviousArray p : tempSecond) {
                    int id = activity.getResources().getIdentifier("view_K_multi_" + 2, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundK();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSecond);
                previousArraySecond_K = myCurrentSecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_K = myCurrentSecond;
            }
        }
        for (int a = 1; a <= result_3.length; a++) {
            int id = activity.getResources().getIdentifier("txt_K_multi_" + 3, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_3[a - 1]);
            }
            myCurrentThird.add(new PreviousArray(a - 1, result_3[a - 1]));
            tempThird.add(new PreviousArray(a - 1, result_3[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayThird_K.isEmpty()) {
                tempThird.removeAll(previousArrayThird_K);
                for (PreviousArray p : tempThird) {
                    int id = activity.getResources().getIdentifier("view_K_multi_" + 3, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundK();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempThird);
                previousArrayThird_K = myCurrentThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_K = myCurrentThird;
            }
        }

        // Element a−1 is written to txt_K_multi_p_a, so at most 13 special cells have matching
        // ids.
        for (int a = 1; a <= result_m.length; a++) {
            int id = activity.getResources().getIdentifier("txt_K_multi_p_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_m[a - 1]);
            }
            myCurrentSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
            tempSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySpecial_K.isEmpty()) {
                tempSpecial.removeAll(previousArraySpecial_K);
                for (PreviousArray p : tempSpecial) {
                    // The zero-based index plus one gives the flash layout name; for example,
                    // index 12 flashes view_K_multi_p_13.
                    int id = activity.getResources().getIdentifier("view_K_multi_p_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundK();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSpecial);
                previousArraySpecial_K = myCurrentSpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_K = myCurrentSpecial;
            }
        }

        for (int a = 1; a <= result_c.length; a++) {
            int id = activity.getResources().getIdentifier("txt_K_multi_c_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_c[a - 1]);
            }
            myCurrentConso.add(new PreviousArray(a - 1, result_c[a - 1]));
            tempConso.add(new PreviousArray(a - 1, result_c[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayConso_K.isEmpty()) {
                tempConso.removeAll(previousArrayConso_K);
                for (PreviousArray p : tempConso) {
                    // Consolation flashes map index n to view_K_multi_c_(n+1), so index 9 flashes
                    // view_K_multi_c_10.
                    int id = activity.getResources().getIdentifier("view_K_multi_c_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundK();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempConso);
                previousArrayConso_K = myCurrentConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_K = myCurrentConso;
            }
        }
    }
    /**
     * Same steps as setDataToViewB, applied to the W cells, W flash layouts, previousArray*_W
     * baselines and the W sound flag.
     */
    private void setDataToViewW(String[] result_1, String[] result_2, String[] result_3, String[] result_m, String[] result_c, String drawDate, Boolean isAllowBlink) {
        ArrayList<PreviousArray> myCurrentFirst = new ArrayList<>();
        ArrayList<PreviousArray> tempFirst = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSecond = new ArrayList<>();
        ArrayList<PreviousArray> tempSecond = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentThird = new ArrayList<>();
        ArrayList<PreviousArray> tempThird = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentSpecial = new ArrayList<>();
        ArrayList<PreviousArray> tempSpecial = new ArrayList<>();
        ArrayList<PreviousArray> myCurrentConso = new ArrayList<>();
        ArrayList<PreviousArray> tempConso = new ArrayList<>();
        TextView txt;
        RelativeLayout layout;
        if(drawDate != null && !drawDate.isEmpty()){
            txtDateSelected_W.setText(drawDate);
        }

        // Every element is written to txt_W_multi_1; the last one written is what the cell shows.
        for (int a = 1; a <= result_1.length; a++) {
            int id = activity.getResources().getIdentifier("txt_W_multi_" + 1, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_1[a - 1]);
            }
            myCurrentFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
            tempFirst.add(new PreviousArray(a - 1, result_1[a - 1]));
        }
        if(isAllowBlink) {
            // With no baseline, the current list is stored and nothing flashes, exactly as in the
            // B column.
            if (!previousArrayFirst_W.isEmpty()) {
                tempFirst.removeAll(previousArrayFirst_W);
                for (PreviousArray p : tempFirst) {
                    int id = activity.getResources().getIdentifier("view_W_multi_" + 1, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundW();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempFirst);
                previousArrayFirst_W = myCurrentFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_W = myCurrentFirst;
            }
        }
        for (int a = 1; a <= result_2.length; a++) {
            int id = activity.getResources().getIdentifier("txt_W_multi_" + 2, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_2[a - 1]);
            }
            myCurrentSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
            tempSecond.add(new PreviousArray(a - 1, result_2[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySecond_W.isEmpty()) {
                tempSecond.removeAll(previousArraySecond_W);
                for (PreviousArray p : tempSecond) {
                    int id = activity.getResources().getIdentifier("view_W_multi_" + 2, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundW();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSecond);
                previousArraySecond_W = myCurrentSecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_W = myCurrentSecond;
            }
        }
        for (int a = 1; a <= result_3.length; a++) {
            int id = activity.getResources().getIdentifier("txt_W_multi_" + 3, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_3[a - 1]);
            }
            myCurrentThird.add(new PreviousArray(a - 1, result_3[a - 1]));
            tempThird.add(new PreviousArray(a - 1, result_3[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayThird_W.isEmpty()) {
                tempThird.removeAll(previousArrayThird_W);
                for (PreviousArray p : tempThird) {
                    int id = activity.getResources().getIdentifier("view_W_multi_" + 3, "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundW();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempThird);
                previousArrayThird_W = myCurrentThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_W = myCurrentThird;
            }
        }

        // Element a−1 is written to txt_W_multi_p_a.
        for (int a = 1; a <= result_m.length; a++) {
            int id = activity.getResources().getIdentifier("txt_W_multi_p_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_m[a - 1]);
            }
            myCurrentSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
            tempSpecial.add(new PreviousArray(a - 1, result_m[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArraySpecial_W.isEmpty()) {
                tempSpecial.removeAll(previousArraySpecial_W);
                for (PreviousArray p : tempSpecial) {
                    // A changed special number at zero-based index n flashes view_W_multi_p_(n+1).
                    int id = activity.getResources().getIdentifier("view_W_multi_p_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundW();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempSpecial);
                previousArraySpecial_W = myCurrentSpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_W = myCurrentSpecial;
            }
        }

        // Element a−1 is written to txt_W_multi_c_a.
        for (int a = 1; a <= result_c.length; a++) {
            int id = activity.getResources().getIdentifier("txt_W_multi_c_" + a, "id", activity.getPackageName());
            txt = activity.findViewById(id);
            if (txt != null) {
                txt.setText(result_c[a - 1]);
            }
            myCurrentConso.add(new PreviousArray(a - 1, result_c[a - 1]));
            tempConso.add(new PreviousArray(a - 1, result_c[a - 1]));
        }
        if(isAllowBlink) {
            if (!previousArrayConso_W.isEmpty()) {
                tempConso.removeAll(previousArrayConso_W);
                for (PreviousArray p : tempConso) {
                    // A changed consolation number at zero-based index n flashes
                    // view_W_multi_c_(n+1).
                    int id = activity.getResources().getIdentifier("view_W_multi_c_" + (p.myid + 1), "id", activity.getPackageName());
                    layout = activity.findViewById(id);
                    Log.d("TAGISFF", "ID: " + p.myid);
                    if (layout != null) {
                        animateBgColor3(layout);
                        playSoundW();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempConso);
                previousArrayConso_W = myCurrentConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                // Even on the first load, the baseline is stored only when blinking is allowed;
                // after callApi(false) it stays empty.
                previousArrayConso_W = myCurrentConso;
            }
        }
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        // Both bounds are inclusive, so isBetweenAndroidVersions(21, 22) is true on API 21 and on
        // API 22.
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    private static boolean isBrokenSamsungDevice() {
        // The manufacturer comparison ignores case, and the version range LOLLIPOP through
        // LOLLIPOP_MR1 covers API 21 and 22.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Runs on the Timer's own background thread. Each tick either stops polling, once the end of
     * today's window in Kuala Lumpur time has passed, or requests fresh results with blinking on
     * and refreshes the banner animation on the UI thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // check if currentDate after timerDate(today) , end timer
            Calendar calendarDateTimeEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The end time is recomputed on every tick for the current local day, in the same way
            // readyTimer computes the start, and MILLISECOND keeps its current value.
            calendarDateTimeEnd.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            calendarDateTimeEnd.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendarDateTimeEnd.set(Calendar.MINUTE, endTimerMinute);
            calendarDateTimeEnd.set(Calendar.SECOND, endTimerSecond);

            Date endTimerTime = calendarDateTimeEnd.getTime();
            Date currentDate = new Date();

            // For example, a tick at 20:30:05 Kuala Lumpur time is after 20:30:00, so stopTimer
            // cancels the timer; a tick at 19:45 makes a request instead.
            if (currentDate.after(endTimerTime)) {
                stopTimer();
            }
            else {
                // Called off the main thread, which works because callApi only enqueues the
                // request and returns.
                callApi(true);
                // View changes must happen on the UI thread, so the banner update is posted
                // through the activity captured in init.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        // bringToFront keeps the banner drawn above its siblings in the parent
                        // layout while it is visible.
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "BKW Running...");
            }

        }
    }

    /**
     * The auto-update banner pulses between two colours every 2 s until the timer stops. Each
     * 10 s poll replaces the previous animator.
     */
    private void animateBgColor(final RelativeLayout layout) {
        // Cancelling the old animator first means only one animator writes the banner background
        // at a time. A cancelled animator leaves the background at whatever colour it last set.
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
        }
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        // ArgbEvaluator blends alpha, red, green and blue separately, because the int values are
        // packed colours, not numbers to interpolate directly.
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                layout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });

        // The default restart repeat mode makes each 2 s cycle jump back to colorFrom instead of
        // reversing, and INFINITE keeps it running until cancel is called.
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is stored before it starts, so stopTimer can always reach the running
        // instance.
        autoUpdateAnimator = colorAnimation;
        colorAnimation.start();

    }

    /**
     * Fades a layout from the new-result colour to white over 2 s. A repeat count of 5 gives six
     * runs in all, about 12 s, ending on white. It is not stored, so nothing else can cancel it.
     */
    private void animateBgColor2(final RelativeLayout layout) {
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                layout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        // Each of the six cycles restarts from colorFrom, so the layout jumps back to the start
        // colour at every 2 s boundary.
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

    /**
     * The flash used for changed numbers: the layout fades from the second new-result colour to
     * white in 2 s, six runs in all, ending white. It is started once per changed entry. If one
     * layout gets two calls, two animators write its background, and whichever updates last in
     * each frame wins.
     */
    private void animateBgColor3(final RelativeLayout layout) {
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                layout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });

        // With six 2 s runs, a changed number flashes for about 12 s, which is longer than the 10
        // s poll period. So the next tick can start a new flash while the previous one is still
        // running.
        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();
    }

}
