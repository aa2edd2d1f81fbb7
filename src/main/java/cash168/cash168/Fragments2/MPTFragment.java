/*
 * Shows live results for three groups, M, P and T, each with three single cells, thirteen p cells
 * and ten c cells, all filled from one HTTP request that asks for the three types together. init
 * binds the date picker and sends the first request; callApi signs it and passes the body to
 * getMPT, which parses it, swaps null arrays for "...." placeholders and hands each group to its
 * setDataToView method. Those methods write the cells and, when blinking is allowed, flash and
 * chime for entries that differ from the previous snapshot. A static Timer repeats the request
 * every 10 seconds during an evening window.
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
import cash168.cash168.Models.Paoma;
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
 * The fragment is its own click listener. Every button and result cell registered in onCreateView
 * goes through the single onClick switch, which tells them apart by view id.
 */
public class MPTFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one polling timer is shared by every instance of this fragment and can outlive
     * any one of them. readyTimer and stopTimer create and cancel it only while holding the
     * MPTFragment class lock. Null means no timer is running.
     */
    public static Timer timerStart;
    LinearLayout btnCalendar_M, btnCalendar_P, btnCalendar_T;
    ImageButton imgBtnRefresh_M, imgBtnRefresh_P, imgBtnRefresh_T;
    ImageButton imgBtnSound_M, imgBtnSound_P, imgBtnSound_T;
    private TextView txtDateSelected_M, txtDateSelected_P, txtDateSelected_T;
    /**
     * Built in init and reused by every date dialog. onDatePickerClick passes it to
     * DatePickerDialog, so the dialog has no listener until init has run.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Reassigned from ServiceGeneratorLiveResult on every callApi. Nothing else in this class
     * reads it.
     */
    LiveResultService liveResultService;

    //Auto Update View
    private RelativeLayout layoutAutoUpdate;
    /**
     * Holds the endless banner animator started by animateBgColor. A later timer tick uses it to
     * see that an animation is already running, and stopTimer and onDestroyView use it to cancel
     * that animation. The short cell-flash animators are never stored here.
     */
    private ValueAnimator bgAnimator;
    /**
     * init sets the start fields to 19:00:00. readyTimer reads these three values to build the
     * first run time of the poll timer.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;
    /**
     * init sets the end fields to 20:30:00. MyTimerTask reads them on the timer thread at every
     * tick to decide whether the polling window has closed.
     */
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;
    /**
     * Captured in init and used from the timer thread, from network callbacks and for resource
     * lookups. The setDataToView methods call activity.findViewById, so cells are searched for
     * across the host activity's whole view tree, not only under this fragment's root.
     */
    Activity activity;

    /**
     * Snapshot of the last M response seen with blinking allowed, one list per cell row.
     * setDataToViewM replaces each reference with the freshly built current list. init and the
     * date listener empty these lists, so the next response becomes a new baseline and does not
     * make every cell flash.
     */
    private ArrayList<PreviousArray> previousArrayFirst_M = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_M = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_M = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_M = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_M = new ArrayList<>();

    /**
     * Same snapshot role for the P group. Only setDataToViewP replaces these lists.
     */
    private ArrayList<PreviousArray> previousArrayFirst_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_P = new ArrayList<>();

    /**
     * Same snapshot role for the T group. Only setDataToViewT replaces these lists.
     */
    private ArrayList<PreviousArray> previousArrayFirst_T = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_T = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_T = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_T = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_T = new ArrayList<>();

    //M Multi 1 to 3 (3)
    TextView txtm1, txtm2, txtm3;
    //M P 1 to 13 (13)
    TextView txtmp1, txtmp2, txtmp3, txtmp4, txtmp5, txtmp6, txtmp7, txtmp8, txtmp9, txtmp10, txtmp11, txtmp12, txtmp13;
    //M C 1 to 10 (10)
    TextView txtmc1, txtmc2, txtmc3, txtmc4, txtmc5, txtmc6, txtmc7, txtmc8, txtmc9, txtmc10;

    //P Multi 1 to 3 (3)
    TextView txtp1, txtp2, txtp3;
    //P P 1 to 13 (13)
    TextView txtpp1, txtpp2, txtpp3, txtpp4, txtpp5, txtpp6, txtpp7, txtpp8, txtpp9, txtpp10, txtpp11, txtpp12, txtpp13;
    //P C 1 to 10 (10)
    TextView txtpc1, txtpc2, txtpc3, txtpc4, txtpc5, txtpc6, txtpc7, txtpc8, txtpc9, txtpc10;

    //T Multi 1 to 3 (3)
    TextView txtt1, txtt2, txtt3;
    //T P 1 to 13 (13)
    TextView txttp1, txttp2, txttp3, txttp4, txttp5, txttp6, txttp7, txttp8, txttp9, txttp10, txttp11, txttp12, txttp13;
    //T C 1 to 10 (10)
    TextView txttc1, txttc2, txttc3, txttc4, txttc5, txttc6, txttc7, txttc8, txttc9, txttc10;

    //Date Picker Hack
    Context mContext;

    //Share
    Button btnShare;
    /**
     * Passed to ShareHelper.takeScreenshot as the area to capture when btn_share is pressed.
     */
    RelativeLayout fullScreenLayout;
    /**
     * Application context taken in init. It is used for the share toast and to build the
     * HitAnalyticPopup intent.
     */
    Context context;
    /**
     * onClick makes this visible just before the screenshot call and invisible right after that
     * call returns.
     */
    RelativeLayout bannerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here as well would add it twice.
        View viewRoot = inflater.inflate(R.layout.fragment_mpt, container, false);

        //Auto Update View
        layoutAutoUpdate = (RelativeLayout) viewRoot.findViewById(R.id.layout_auto_update);

        //Selected Date
        txtDateSelected_M = (TextView) viewRoot.findViewById(R.id.txt_date_selected_m);
        txtDateSelected_P = (TextView) viewRoot.findViewById(R.id.txt_date_selected_p);
        txtDateSelected_T = (TextView) viewRoot.findViewById(R.id.txt_date_selected_t);

        btnCalendar_M = (LinearLayout) viewRoot.findViewById(R.id.btn_calendar_m);
        btnCalendar_P = (LinearLayout) viewRoot.findViewById(R.id.btn_calendar_p);
        btnCalendar_T = (LinearLayout) viewRoot.findViewById(R.id.btn_calendar_t);

        imgBtnSound_M = (ImageButton) viewRoot.findViewById(R.id.imgBtnSound_m);
        imgBtnSound_P = (ImageButton) viewRoot.findViewById(R.id.imgBtnSound_p);
        imgBtnSound_T = (ImageButton) viewRoot.findViewById(R.id.imgBtnSound_t);

        imgBtnRefresh_M = (ImageButton) viewRoot.findViewById(R.id.imgBtnRefresh_m);
        imgBtnRefresh_P = (ImageButton) viewRoot.findViewById(R.id.imgBtnRefresh_p);
        imgBtnRefresh_T = (ImageButton) viewRoot.findViewById(R.id.imgBtnRefresh_t);

        //Share
        fullScreenLayout = (RelativeLayout) viewRoot.findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout) viewRoot.findViewById(R.id.banner_layout);
        btnShare = (Button) viewRoot.findViewById(R.id.btn_share);

        // Each group has its own calendar and refresh button. Their onClick cases still do the
        // same work for all three groups, because the selected date and the request cover M, P and
        // T together.
        btnCalendar_M.setOnClickListener(this);
        btnCalendar_P.setOnClickListener(this);
        btnCalendar_T.setOnClickListener(this);

        imgBtnSound_M.setOnClickListener(this);
        imgBtnSound_P.setOnClickListener(this);
        imgBtnSound_T.setOnClickListener(this);

        imgBtnRefresh_M.setOnClickListener(this);
        imgBtnRefresh_P.setOnClickListener(this);
        imgBtnRefresh_T.setOnClickListener(this);

        // Share, sound and refresh buttons are registered before init runs. init then sets the
        // sound icons on these same views.
        btnShare.setOnClickListener(this);

        //MPT Multi, P, C
        //M Multi 1 to 3 (3)
        txtm1 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_1);
        txtm2 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_2);
        txtm3 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_3);
        //M P 1 to 13 (13)
        txtmp1 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_1);
        txtmp2 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_2);
        txtmp3 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_3);
        txtmp4 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_4);
        txtmp5 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_5);
        txtmp6 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_6);
        txtmp7 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_7);
        txtmp8 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_8);
        txtmp9 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_9);
        txtmp10 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_10);
        txtmp11 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_11);
        txtmp12 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_12);
        txtmp13 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_p_13);
        //M C 1 to 10 (10)
        txtmc1 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_1);
        txtmc2 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_2);
        txtmc3 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_3);
        txtmc4 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_4);
        txtmc5 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_5);
        txtmc6 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_6);
        txtmc7 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_7);
        txtmc8 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_8);
        txtmc9 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_9);
        txtmc10 = (TextView) viewRoot.findViewById(R.id.txt_M_multi_c_10);

        //P Multi 1 to 3 (3)
        txtp1 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_1);
        txtp2 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_2);
        txtp3 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_3);
        //P P 1 to 13 (13)
        txtpp1 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_1);
        txtpp2 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_2);
        txtpp3 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_3);
        txtpp4 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_4);
        txtpp5 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_5);
        txtpp6 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_6);
        txtpp7 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_7);
        txtpp8 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_8);
        txtpp9 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_9);
        txtpp10 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_10);
        txtpp11 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_11);
        txtpp12 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_12);
        txtpp13 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_p_13);
        //P C 1 to 10 (10)
        txtpc1 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_1);
        txtpc2 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_2);
        txtpc3 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_3);
        txtpc4 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_4);
        txtpc5 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_5);
        txtpc6 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_6);
        txtpc7 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_7);
        txtpc8 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_8);
        txtpc9 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_9);
        txtpc10 = (TextView) viewRoot.findViewById(R.id.txt_P_multi_c_10);

        //T Multi 1 to 3 (3)
        txtt1 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_1);
        txtt2 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_2);
        txtt3 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_3);
        //T P 1 to 13 (13)
        txttp1 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_1);
        txttp2 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_2);
        txttp3 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_3);
        txttp4 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_4);
        txttp5 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_5);
        txttp6 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_6);
        txttp7 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_7);
        txttp8 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_8);
        txttp9 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_9);
        txttp10 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_10);
        txttp11 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_11);
        txttp12 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_12);
        txttp13 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_p_13);
        //T C 1 to 10 (10)
        txttc1 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_1);
        txttc2 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_2);
        txttc3 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_3);
        txttc4 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_4);
        txttc5 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_5);
        txttc6 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_6);
        txttc7 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_7);
        txttc8 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_8);
        txttc9 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_9);
        txttc10 = (TextView) viewRoot.findViewById(R.id.txt_T_multi_c_10);

        //Open Hit Analytic Click Listeners
        //M click listeners
        txtm1.setOnClickListener(this);
        txtm2.setOnClickListener(this);
        txtm3.setOnClickListener(this);

        // Every result cell is clickable. onClick passes the cell's current text to
        // openHitAnalyticPopup, which ignores placeholders.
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

        //P click listeners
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

        //T click listeners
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

        //MPT
        init();

        // The view is returned only after init has run. init reads the views bound above to set
        // the sound icons and date labels, then starts the first request and the poll timer.
        return viewRoot;
    }

    @Override
    public void onClick(View v) {
        // The three calendar cases share one action, as do the three refresh cases, because the
        // date and the request cover M, P and T together.
        switch (v.getId()) {
            case R.id.btn_calendar_m:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_p:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_t:
                onDatePickerClick();
                break;

            case R.id.btn_share:
                // The banner is shown before the capture call and hidden again once takeScreenshot
                // returns. fullScreenLayout is the captured area and activity is its host.
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.imgBtnSound_m:
                // Each sound button flips its static flag in MainBottomNavActivity and swaps the
                // icon to match. playSoundM reads this M flag. Because the flag is static, the
                // choice persists across fragment instances, and init restores the icon from it.
                if (MainBottomNavActivity.isMSoundOn) {
                    //turn off the sound
                    MainBottomNavActivity.isMSoundOn = false;
                    imgBtnSound_M.setImageResource(R.drawable.icon_nosound);
                } else {
                    //turn on the sound
                    MainBottomNavActivity.isMSoundOn = true;
                    imgBtnSound_M.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnSound_p:
                // Same toggle for the P flag, which playSoundP reads.
                if (MainBottomNavActivity.isPSoundOn) {
                    //turn off the sound
                    MainBottomNavActivity.isPSoundOn = false;
                    imgBtnSound_P.setImageResource(R.drawable.icon_nosound);
                } else {
                    //turn on the sound
                    MainBottomNavActivity.isPSoundOn = true;
                    imgBtnSound_P.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnSound_t:
                // Same toggle for the T flag, which playSoundT reads.
                if (MainBottomNavActivity.isTSoundOn) {
                    //turn off the sound
                    MainBottomNavActivity.isTSoundOn = false;
                    imgBtnSound_T.setImageResource(R.drawable.icon_nosound);
                } else {
                    //turn on the sound
                    MainBottomNavActivity.isTSoundOn = true;
                    imgBtnSound_T.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnRefresh_m:
                // Any refresh button requests all three groups. Blinking is allowed, so cells that
                // differ from the last blink-enabled response will flash and chime.
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_MPT), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "MPT: Manual Call Api");
                callApi(true);
                break;

            case R.id.imgBtnRefresh_p:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_MPT), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "MPT: Manual Call Api");
                callApi(true);
                break;

            case R.id.imgBtnRefresh_t:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_MPT), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "MPT: Manual Call Api");
                callApi(true);
                break;

            // Each cell case reads the text currently shown in that cell. A cell still showing the
            // "...." placeholder therefore opens nothing.
            case R.id.txt_M_multi_1:
                openHitAnalyticPopup(txtm1.getText().toString());
                break;

            case R.id.txt_M_multi_2:
                openHitAnalyticPopup(txtm2.getText().toString());
                break;

            case R.id.txt_M_multi_3:
                openHitAnalyticPopup(txtm3.getText().toString());
                break;

            case R.id.txt_M_multi_p_1:
                openHitAnalyticPopup(txtmp1.getText().toString());
                break;

            case R.id.txt_M_multi_p_2:
                openHitAnalyticPopup(txtmp2.getText().toString());
                break;

            case R.id.txt_M_multi_p_3:
                openHitAnalyticPopup(txtmp3.getText().toString());
                break;

            case R.id.txt_M_multi_p_4:
                openHitAnalyticPopup(txtmp4.getText().toString());
                break;

            case R.id.txt_M_multi_p_5:
                openHitAnalyticPopup(txtmp5.getText().toString());
                break;

            case R.id.txt_M_multi_p_6:
                openHitAnalyticPopup(txtmp6.getText().toString());
                break;

            case R.id.txt_M_multi_p_7:
                openHitAnalyticPopup(txtmp7.getText().toString());
                break;

            case R.id.txt_M_multi_p_8:
                openHitAnalyticPopup(txtmp8.getText().toString());
                break;

            case R.id.txt_M_multi_p_9:
                openHitAnalyticPopup(txtmp9.getText().toString());
                break;

            case R.id.txt_M_multi_p_10:
                openHitAnalyticPopup(txtmp10.getText().toString());
                break;

            case R.id.txt_M_multi_p_11:
                openHitAnalyticPopup(txtmp11.getText().toString());
                break;

            case R.id.txt_M_multi_p_12:
                openHitAnalyticPopup(txtmp12.getText().toString());
                break;

            case R.id.txt_M_multi_p_13:
                openHitAnalyticPopup(txtmp13.getText().toString());
                break;

            case R.id.txt_M_multi_c_1:
                openHitAnalyticPopup(txtmc1.getText().toString());
                break;

            case R.id.txt_M_multi_c_2:
                openHitAnalyticPopup(txtmc2.getText().toString());
                break;

            case R.id.txt_M_multi_c_3:
                openHitAnalyticPopup(txtmc3.getText().toString());
                break;

            case R.id.txt_M_multi_c_4:
                openHitAnalyticPopup(txtmc4.getText().toString());
                break;

            case R.id.txt_M_multi_c_5:
                openHitAnalyticPopup(txtmc5.getText().toString());
                break;

            case R.id.txt_M_multi_c_6:
                openHitAnalyticPopup(txtmc6.getText().toString());
                break;

            case R.id.txt_M_multi_c_7:
                openHitAnalyticPopup(txtmc7.getText().toString());
                break;

            case R.id.txt_M_multi_c_8:
                openHitAnalyticPopup(txtmc8.getText().toString());
                break;

            case R.id.txt_M_multi_c_9:
                openHitAnalyticPopup(txtmc9.getText().toString());
                break;

            case R.id.txt_M_multi_c_10:
                openHitAnalyticPopup(txtmc10.getText().toString());
                break;

            // P cells follow the same pattern as the M cells, each passing its own displayed text.
            case R.id.txt_P_multi_1:
                openHitAnalyticPopup(txtp1.getText().toString());
                break;

            case R.id.txt_P_multi_2:
                openHitAnalyticPopup(txtp2.getText().toString());
                break;

            case R.id.txt_P_multi_3:
                openHitAnalyticPopup(txtp3.getText().toString());
                break;

            case R.id.txt_P_multi_p_1:
                openHitAnalyticPopup(txtpp1.getText().toString());
                break;

            case R.id.txt_P_multi_p_2:
                openHitAnalyticPopup(txtpp2.getText().toString());
                break;

            case R.id.txt_P_multi_p_3:
                openHitAnalyticPopup(txtpp3.getText().toString());
                break;

            case R.id.txt_P_multi_p_4:
                openHitAnalyticPopup(txtpp4.getText().toString());
                break;

            case R.id.txt_P_multi_p_5:
                openHitAnalyticPopup(txtpp5.getText().toString());
                break;

            case R.id.txt_P_multi_p_6:
                openHitAnalyticPopup(txtpp6.getText().toString());
                break;

            case R.id.txt_P_multi_p_7:
                openHitAnalyticPopup(txtpp7.getText().toString());
                break;

            case R.id.txt_P_multi_p_8:
                openHitAnalyticPopup(txtpp8.getText().toString());
                break;

            case R.id.txt_P_multi_p_9:
                openHitAnalyticPopup(txtpp9.getText().toString());
                break;

            case R.id.txt_P_multi_p_10:
                openHitAnalyticPopup(txtpp10.getText().toString());
                break;

            case R.id.txt_P_multi_p_11:
                openHitAnalyticPopup(txtpp11.getText().toString());
                break;

            case R.id.txt_P_multi_p_12:
                openHitAnalyticPopup(txtpp12.getText().toString());
                break;

            case R.id.txt_P_multi_p_13:
                openHitAnalyticPopup(txtpp13.getText().toString());
                break;

            case R.id.txt_P_multi_c_1:
                openHitAnalyticPopup(txtpc1.getText().toString());
                break;

            case R.id.txt_P_multi_c_2:
                openHitAnalyticPopup(txtpc2.getText().toString());
                break;

            case R.id.txt_P_multi_c_3:
                openHitAnalyticPopup(txtpc3.getText().toString());
                break;

            case R.id.txt_P_multi_c_4:
                openHitAnalyticPopup(txtpc4.getText().toString());
                break;

            case R.id.txt_P_multi_c_5:
                openHitAnalyticPopup(txtpc5.getText().toString());
                break;

            case R.id.txt_P_multi_c_6:
                openHitAnalyticPopup(txtpc6.getText().toString());
                break;

            case R.id.txt_P_multi_c_7:
                openHitAnalyticPopup(txtpc7.getText().toString());
                break;

            case R.id.txt_P_multi_c_8:
                openHitAnalyticPopup(txtpc8.getText().toString());
                break;

            case R.id.txt_P_multi_c_9:
                openHitAnalyticPopup(txtpc9.getText().toString());
                break;

            case R.id.txt_P_multi_c_10:
                openHitAnalyticPopup(txtpc10.getText().toString());
                break;

            // T cells follow the same pattern, ending the switch. Any other id falls through and
            // does nothing.
            case R.id.txt_T_multi_1:
                openHitAnalyticPopup(txtt1.getText().toString());
                break;

            case R.id.txt_T_multi_2:
                openHitAnalyticPopup(txtt2.getText().toString());
                break;

            case R.id.txt_T_multi_3:
                openHitAnalyticPopup(txtt3.getText().toString());
                break;

            case R.id.txt_T_multi_p_1:
                openHitAnalyticPopup(txttp1.getText().toString());
                break;

            case R.id.txt_T_multi_p_2:
                openHitAnalyticPopup(txttp2.getText().toString());
                break;

            case R.id.txt_T_multi_p_3:
                openHitAnalyticPopup(txttp3.getText().toString());
                break;

            case R.id.txt_T_multi_p_4:
                openHitAnalyticPopup(txttp4.getText().toString());
                break;

            case R.id.txt_T_multi_p_5:
                openHitAnalyticPopup(txttp5.getText().toString());
                break;

            case R.id.txt_T_multi_p_6:
                openHitAnalyticPopup(txttp6.getText().toString());
                break;

            case R.id.txt_T_multi_p_7:
                openHitAnalyticPopup(txttp7.getText().toString());
                break;

            case R.id.txt_T_multi_p_8:
                openHitAnalyticPopup(txttp8.getText().toString());
                break;

            case R.id.txt_T_multi_p_9:
                openHitAnalyticPopup(txttp9.getText().toString());
                break;

            case R.id.txt_T_multi_p_10:
                openHitAnalyticPopup(txttp10.getText().toString());
                break;

            case R.id.txt_T_multi_p_11:
                openHitAnalyticPopup(txttp11.getText().toString());
                break;

            case R.id.txt_T_multi_p_12:
                openHitAnalyticPopup(txttp12.getText().toString());
                break;

            case R.id.txt_T_multi_p_13:
                openHitAnalyticPopup(txttp13.getText().toString());
                break;

            case R.id.txt_T_multi_c_1:
                openHitAnalyticPopup(txttc1.getText().toString());
                break;

            case R.id.txt_T_multi_c_2:
                openHitAnalyticPopup(txttc2.getText().toString());
                break;

            case R.id.txt_T_multi_c_3:
                openHitAnalyticPopup(txttc3.getText().toString());
                break;

            case R.id.txt_T_multi_c_4:
                openHitAnalyticPopup(txttc4.getText().toString());
                break;

            case R.id.txt_T_multi_c_5:
                openHitAnalyticPopup(txttc5.getText().toString());
                break;

            case R.id.txt_T_multi_c_6:
                openHitAnalyticPopup(txttc6.getText().toString());
                break;

            case R.id.txt_T_multi_c_7:
                openHitAnalyticPopup(txttc7.getText().toString());
                break;

            case R.id.txt_T_multi_c_8:
                openHitAnalyticPopup(txttc8.getText().toString());
                break;

            case R.id.txt_T_multi_c_9:
                openHitAnalyticPopup(txttc9.getText().toString());
                break;

            case R.id.txt_T_multi_c_10:
                openHitAnalyticPopup(txttc10.getText().toString());
                break;
        }
    }

    @Override
    public void onPause() {
        // Stops polling whenever this screen leaves the foreground. timerStart is static, so this
        // cancels the timer no matter which instance started it.
        super.onPause();
        Log.d("lifeprogress", "On Pause: MPT");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: MPT");
        // The timer restarts only when bottom tab 2 and MultipleRFragment tab 1 are both selected.
        // Otherwise resuming leaves polling off. init is the other place that starts the timer,
        // and it does not check these tabs.
        if (MainBottomNavActivity.selectedBottomTab == 2) {
            if (MultipleRFragment.selectedTabMulti == 1) {
                readyTimer();
            }
        }
    }

    //Date Picker Dialog
    public void onDatePickerClick() {
        // The dialog is seeded from mMPTSelectedDate, not nMPTSelectedDate. If mMPTSelectedDate is
        // null the click shows no dialog at all.
        if (MainBottomNavActivity.mMPTSelectedDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(MainBottomNavActivity.mMPTSelectedDate);

            //To hack date picker issue with samsung devices.
            if (isBrokenSamsungDevice()) {
                // isBrokenSamsungDevice is true for Samsung builds on API 21 or 22. On those the
                // dialog gets a Holo light dialog theme through a ContextThemeWrapper instead of
                // the activity's own theme.
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                //Native UI, most devices will be this
                mContext = getActivity();
            }

            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes
            // through without adjustment. The chosen date goes to the listener built in init.
            new DatePickerDialog(mContext, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Runs once per view creation, from onCreateView. It needs the fragment attached, since it
     * dereferences getActivity(), and it needs the views already bound. It ends by sending the
     * first request and starting the poll timer.
     */
    public void init() {
        //Auto Update View
        activity = getActivity();

        // The snapshot lists are cleared next so that the first response after the view is created
        // is stored only as a baseline and nothing flashes for it.
        context = activity.getApplicationContext();

        //ArrayList
        previousArrayFirst_M.clear();
        previousArraySecond_M.clear();
        previousArrayThird_M.clear();
        previousArraySpecial_M.clear();
        previousArrayConso_M.clear();

        previousArrayFirst_P.clear();
        previousArraySecond_P.clear();
        previousArrayThird_P.clear();
        previousArraySpecial_P.clear();
        previousArrayConso_P.clear();

        previousArrayFirst_T.clear();
        previousArraySecond_T.clear();
        previousArrayThird_T.clear();
        previousArraySpecial_T.clear();
        previousArrayConso_T.clear();

        // The icons are set from the shared static flags rather than assumed. Those flags keep
        // whatever an earlier visit or another instance left in them.
        if (MainBottomNavActivity.isMSoundOn) {
            imgBtnSound_M.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_M.setImageResource(R.drawable.icon_nosound);
        }

        if (MainBottomNavActivity.isPSoundOn) {
            imgBtnSound_P.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_P.setImageResource(R.drawable.icon_nosound);
        }

        if (MainBottomNavActivity.isTSoundOn) {
            imgBtnSound_T.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_T.setImageResource(R.drawable.icon_nosound);
        }

        //Auto Update View
        startTimerHour = 19;
        startTimerMinute = 0;
        startTimerSecond = 0;

        // Together with the start values above, this gives a polling window from 19:00:00 to
        // 20:30:00. readyTimer and MyTimerTask apply both ends as hour, minute and second in
        // Asia/Kuala_Lumpur, so the device's own time zone does not move the window.
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        // yyyy-MM-dd with Locale.US keeps the label digits in ASCII in any device locale. The date
        // listener below captures this same formatter.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // nMPTSelectedDate drives both these labels and the request date in callApi. When it is
        // null, the labels keep whatever text they already show until a response carries a draw
        // date.
        if (MainBottomNavActivity.nMPTSelectedDate != null) {
            //Set initial date
            txtDateSelected_M.setText(sdf.format(MainBottomNavActivity.nMPTSelectedDate));
            txtDateSelected_P.setText(sdf.format(MainBottomNavActivity.nMPTSelectedDate));
            txtDateSelected_T.setText(sdf.format(MainBottomNavActivity.nMPTSelectedDate));
        }

        date = new DatePickerDialog.OnDateSetListener() {
            // Called by the dialog with the chosen date. It first empties all fifteen snapshot
            // lists, because they describe results for the previous date and comparing the new
            // date against them would flash almost every cell.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //ArrayList
                previousArrayFirst_M.clear();
                previousArraySecond_M.clear();
                previousArrayThird_M.clear();
                previousArraySpecial_M.clear();
                previousArrayConso_M.clear();

                previousArrayFirst_P.clear();
                previousArraySecond_P.clear();
                previousArrayThird_P.clear();
                previousArraySpecial_P.clear();
                previousArrayConso_P.clear();

                previousArrayFirst_T.clear();
                previousArraySecond_T.clear();
                previousArrayThird_T.clear();
                previousArraySpecial_T.clear();
                previousArrayConso_T.clear();

                // Calendar.getInstance() starts from the current moment, so only the date fields
                // change and the time of day stays at now. monthOfYear is zero-based like
                // Calendar.MONTH, so it is set directly.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                //Set date into variable and textView
                MainBottomNavActivity.mMPTSelectedDate = cal.getTime();
                // Both static dates get equal values from two separate getTime calls.
                // mMPTSelectedDate seeds the next dialog, while nMPTSelectedDate is what callApi
                // sends and what init shows.
                MainBottomNavActivity.nMPTSelectedDate = cal.getTime();
                txtDateSelected_M.setText(sdf.format(MainBottomNavActivity.mMPTSelectedDate));
                txtDateSelected_P.setText(sdf.format(MainBottomNavActivity.mMPTSelectedDate));
                txtDateSelected_T.setText(sdf.format(MainBottomNavActivity.mMPTSelectedDate));

                //Call MPT API when user change date
                Log.d("lifeprogress", "MPT: Change date Api Call");
                // Passing false skips the comparison entirely, so the snapshots just cleared stay
                // empty. The first blink-enabled response for the new date, such as the next timer
                // tick or a manual refresh, becomes the baseline instead of a flash.
                callApi(false);
            }
        };

        //Call MPT API when View created
        Log.d("lifeprogress", "MPT: Startup Api Call");
        // The startup request allows blinking, but the snapshots were just emptied, so it only
        // stores the baseline for each row.
        callApi(true);

        // Called here without the tab checks that onResume makes. readyTimer does nothing when a
        // timer already exists.
        readyTimer();
    }

    /**
     * Opens HitAnalyticPopup only for a value of exactly four characters other than "...." and
     * "####". For example, "1234" opens it with nNumber set to "1234". The placeholder "...." and
     * a five-character value such as "12345" are ignored.
     */
    private void openHitAnalyticPopup(String txtValue) {
        Log.d("kaka", txtValue);

            if (!txtValue.isEmpty() &&
                    !txtValue.equals("....") &&
                    !txtValue.equals("####") &&
                    txtValue.length() == 4) {
                // The intent is built with the application context but started through the
                // fragment's startActivity, which launches it from the host activity.
                Intent myIntent = new Intent(context, HitAnalyticPopup.class);
                myIntent.putExtra("nNumber", txtValue);
                startActivity(myIntent);                               // Start the Intent
            }
    }

    /**
     * Plays the device's default notification sound once, and only if the M flag is on. Any
     * exception is printed and swallowed, so a sound problem does not stop the result update that
     * triggered it. It is called once per changed M entry.
     */
    private void playSoundM() {
        if (MainBottomNavActivity.isMSoundOn) {
            try {
                //Play alert sound
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as playSoundM, gated by the P flag. It is called once per changed P entry.
     */
    private void playSoundP() {
        if (MainBottomNavActivity.isPSoundOn) {
            try {
                //Play alert sound
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as playSoundM, gated by the T flag. It is called once per changed T entry.
     */
    private void playSoundT() {
        if (MainBottomNavActivity.isTSoundOn) {
            try {
                //Play alert sound
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Auto Update Timer Functions
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: MPT");
        // Takes the same class lock as stopTimer, so a start and a stop on different threads
        // cannot interleave on the static timerStart field.
        synchronized (MPTFragment.class) {
            if (timerStart == null) {
                Log.d("lifeprogress", "On Ready Timer: MPT Timer Ready");
                // The calendar is in Kuala Lumpur time, so setting hour, minute and second gives
                // 19:00:00 there on the current Kuala Lumpur day, whatever the device zone is.
                final Calendar stCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                stCal.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
                stCal.set(Calendar.HOUR_OF_DAY, startTimerHour);
                stCal.set(Calendar.MINUTE, startTimerMinute);
                stCal.set(Calendar.SECOND, startTimerSecond);
                Date stTime = stCal.getTime();
                Log.d("lifeprogress", "MPT Timer Ready, Start Time: " + stTime);

                timerStart = new Timer();
                // Runs MyTimerTask every 10000 ms from stTime. Timer runs a task whose first time
                // has already passed at once. Starting at 19:45 therefore polls immediately.
                // Starting at 21:00 runs one tick, which stops the timer because the window has
                // closed. Starting at 18:00 waits until 19:00.
                timerStart.schedule(new MyTimerTask(), stTime, 10000);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so all view work is posted through
     * activity.runOnUiThread. callApi is called directly here because it only queues an
     * asynchronous request.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //Check current time first
            final Calendar stCal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The end time is rebuilt at every tick for the current Kuala Lumpur day. For example,
            // at 20:30:05 there new Date() is after 20:30:00 and the timer stops. At 20:29:55 the
            // tick still polls.
            stCal2.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            stCal2.set(Calendar.HOUR_OF_DAY, endTimerHour);
            stCal2.set(Calendar.MINUTE, endTimerMinute);
            stCal2.set(Calendar.SECOND, endTimerSecond);
            Date endTime2 = stCal2.getTime();

            if (new Date().after(endTime2)) {
                stopTimer();
            } else {
                //If the current time is before the end time, run the API call.
                callApi(true);

                // Shows the auto-update banner and starts its colour animation. animateBgColor
                // returns early while an animator is already running, so repeated ticks do not
                // stack animations on the banner.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Show Timer Text
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();

                        //Animate bg color
                        animateBgColor(layoutAutoUpdate);
                    }
                });

                Log.d("lifeprogress", "MPT Running...");
            }
        }
    }

    /**
     * Cancels and drops the static timer under the class lock, so the next readyTimer builds a
     * fresh one. cancel stops future ticks and purge clears the cancelled task from the timer's
     * queue. A tick that is already running is not interrupted.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer MPT");
        synchronized (MPTFragment.class) {
            if (timerStart != null) {
                Log.d("lifeprogress", "On Stop Timer: MPT Timer Stop\n");
                timerStart.cancel();
                timerStart.purge();
                timerStart = null;

                //Auto Update View
                if (MainBottomNavActivity.selectedBottomTab == 2) {
                    if (MultipleRFragment.selectedTabMulti == 1) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //Hide Timer Text
                                    if (layoutAutoUpdate != null) {
                                        layoutAutoUpdate.setVisibility(View.GONE);
                                    }
                                    // Cancelling and clearing bgAnimator lets the next
                                    // animateBgColor call start a new animation instead of
                                    // returning early.
                                    if (bgAnimator != null) {
                                        bgAnimator.cancel();
                                        bgAnimator = null;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the endless banner animation so that it no longer updates a layout whose view is gone.
     * Polling is stopped separately, in onPause.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bgAnimator != null) {
            bgAnimator.cancel();
            bgAnimator = null;
        }
    }

    /**
     * Requests results for M, P and T together for nMPTSelectedDate and sends the body to getMPT.
     * isAllowBlink is true for startup, manual refresh and timer ticks. It is false after a date
     * change, when the snapshot comparison must be skipped.
     */
    public void callApi(final Boolean isAllowBlink) {
        //Date Time
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The four values start empty. If MD5 throws, secureToken stays empty while drawDate,
        // types and unixTime are already set, and the request is sent with those values.
        String drawDate = "";
        String secureToken = "";
        String types = "";
        String unixTime = "";

        //MD5 secure token
        try {
            // A null selected date sends an empty drawDate. Otherwise the date is formatted as
            // yyyy-MM-dd with Locale.US.
            drawDate = MainBottomNavActivity.nMPTSelectedDate == null ? "" : sdf.format(MainBottomNavActivity.nMPTSelectedDate);
            types = "M,P,T";
            unixTime = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + unixTime);
            // The token is the MD5 of the live-result secret key, a dot and the unixTime that is
            // also sent as its own parameter. Both values must therefore come from this one
            // getUnixTime2 call.
            secureToken = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        Call<ResponseBody> call = liveResultService.onSearchLiveResult(drawDate, types, secureToken, unixTime);
        // enqueue returns at once and runs the callback later. getMPT writes views, so this
        // callback has to arrive on the UI thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed. Other codes and transport failures are just logged
                // and leave the cells and snapshots unchanged.
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body once. An IOException while reading skips
                        // the update for this response.
                        String streamResponse = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + streamResponse);
                        getMPT(streamResponse, isAllowBlink);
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
     * Builds Magnum, Paoma and Toto from the same body string, then updates M, P and T in that
     * order. Each group's snapshots are independent, so a change in one group never flashes
     * another.
     */
    private void getMPT(String body, final Boolean isAllowBlink) {
        Magnum m = new Magnum(body);
        Paoma p = new Paoma(body);
        Toto t = new Toto(body);

        //Live Result Default
        final String[] defM1 = {"...."};
        final String[] defM2 = {"...."};
        final String[] defM3 = {"...."};
        // The placeholder sizes match the cells: one for each single row, thirteen for p and ten
        // for c. A missing array therefore resets every cell to "....", which openHitAnalyticPopup
        // refuses to open.
        final String[] defMP = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        final String[] defMC = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        final String[] defP1 = {"...."};
        final String[] defP2 = {"...."};
        final String[] defP3 = {"...."};
        final String[] defPP = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        final String[] defPC = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        final String[] defT1 = {"...."};
        final String[] defT2 = {"...."};
        final String[] defT3 = {"...."};
        final String[] defTP = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};
        final String[] defTC = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        //Take result from parsers
        String[] m1 = m.get_1() != null ? m.get_1() : defM1;
        String[] m2 = m.get_2() != null ? m.get_2() : defM2;
        String[] m3 = m.get_3() != null ? m.get_3() : defM3;
        // Each getter is called twice, once for the null check and once for the value. A non-null
        // array is used as returned, and its length sets how many entries the loops in the
        // setDataToView methods write and record.
        String[] mp = m.get_P() != null ? m.get_P() : defMP;
        String[] mc = m.getC() != null ? m.getC() : defMC;
        String[] p1 = p.get_1() != null ? p.get_1() : defP1;
        String[] p2 = p.get_2() != null ? p.get_2() : defP2;
        String[] p3 = p.get_3() != null ? p.get_3() : defP3;
        String[] pp = p.get_P() != null ? p.get_P() : defPP;
        String[] pc = p.getC() != null ? p.getC() : defPC;
        String[] t1 = t.get_1() != null ? t.get_1() : defT1;
        String[] t2 = t.get_2() != null ? t.get_2() : defT2;
        String[] t3 = t.get_3() != null ? t.get_3() : defT3;
        String[] tp = t.get_P() != null ? t.get_P() : defTP;
        String[] tc = t.getC() != null ? t.getC() : defTC;
        // Only the M parser's draw date is read, and it is shown on all three date labels. An
        // empty string leaves the labels unchanged.
        String selectedDate = m.getDrawDate() != null ? m.getDrawDate() : "";

        //Set to Magnum
        setDataToViewM(m1, m2, m3, mp, mc, selectedDate, isAllowBlink);

        //Set to Paoma
        setDataToViewP(p1, p2, p3, pp, pc, selectedDate, isAllowBlink);

        //Set to Toto
        setDataToViewT(t1, t2, t3, tp, tc, selectedDate, isAllowBlink);
    }

    /**
     * Writes the M cells and, when isAllowBlink is true, compares each of the five rows with its
     * snapshot. Every row takes the same steps: fill the cells by looking up view ids by name,
     * build a current list and an equal differences list, strip from differences every entry found
     * in the snapshot, flash and chime once per entry left, then keep the current list as the new
     * snapshot.
     */
    private void setDataToViewM(String[] m1, String[] m2, String[] m3,
                                String[] mp, String[] mc, String selectedDate, final Boolean isAllowBlink) {

        //ArrayList
        ArrayList<PreviousArray> currentArrayFirst = new ArrayList<>();
        // differences starts with entries equal to the current list so that removeAll can shrink
        // it without touching the list kept as the next snapshot.
        ArrayList<PreviousArray> differencesFirst = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> differencesSecond = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> differencesThird = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> differencesSpecial = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayConso = new ArrayList<>();
        ArrayList<PreviousArray> differencesConso = new ArrayList<>();

        //Date Selected
        if (selectedDate != null && !selectedDate.isEmpty()) {
            // A null or empty draw date keeps the label set by init or by the date listener.
            txtDateSelected_M.setText(selectedDate);
        }

        //Set Text Magnum Multi
        for (int x = 1; x <= m1.length; x++) {
            // This id name has no x in it, so every entry of m1 is written to the same
            // txt_M_multi_1 cell. With more than one entry, the last one stays on screen. The
            // default array has just one entry.
            String txtViewId = "txt_M_multi_1";
            // The id is resolved by name at run time against the whole activity. If no matching
            // cell is found the write is skipped, but the entry is still added to both lists
            // below.
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(m1[x - 1]);
            }

            // Positions are stored zero-based, as x - 1.
            currentArrayFirst.add(new PreviousArray(x - 1, m1[x - 1]));
            differencesFirst.add(new PreviousArray(x - 1, m1[x - 1]));
        }

        // Without blinking the snapshot is left untouched, so a later blink-enabled call still
        // compares against the older values.
        if (isAllowBlink) {
            // An empty snapshot means no earlier blink-enabled response since the last clear. The
            // current list is then simply stored and nothing flashes.
            if (!previousArrayFirst_M.isEmpty()) {
                // removeAll drops each entry that PreviousArray.equals matches to an entry in the
                // snapshot. Whatever is left is treated as new and flashes.
                differencesFirst.removeAll(previousArrayFirst_M);

                for (PreviousArray prev : differencesFirst) {
                    // The single rows flash one fixed container, view_M_multi_1, once for each
                    // remaining entry, with one sound each time.
                    String viewId = "view_M_multi_1";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        // animateBgColor2 runs six two-second passes from the new-result colour to
                        // white, about 12 seconds in all.
                        animateBgColor2(viewFlashing);
                        playSoundM();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesFirst);
                // The reference is swapped, not copied: the new list becomes the snapshot and the
                // old one is dropped.
                previousArrayFirst_M = currentArrayFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_M = currentArrayFirst;
            }
        }

        //Set Text Magnum Multi
        for (int x = 1; x <= m2.length; x++) {
            // Same fixed-id writing as the first row, here into txt_M_multi_2.
            String txtViewId = "txt_M_multi_2";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(m2[x - 1]);
            }

            currentArraySecond.add(new PreviousArray(x - 1, m2[x - 1]));
            differencesSecond.add(new PreviousArray(x - 1, m2[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond_M.isEmpty()) {
                differencesSecond.removeAll(previousArraySecond_M);

                for (PreviousArray prev : differencesSecond) {
                    String viewId = "view_M_multi_2";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor2(viewFlashing);
                        playSoundM();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSecond);
                previousArraySecond_M = currentArraySecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_M = currentArraySecond;
            }
        }

        //Set Text Magnum Multi
        for (int x = 1; x <= m3.length; x++) {
            // Same fixed-id writing, here into txt_M_multi_3.
            String txtViewId = "txt_M_multi_3";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(m3[x - 1]);
            }

            currentArrayThird.add(new PreviousArray(x - 1, m3[x - 1]));
            differencesThird.add(new PreviousArray(x - 1, m3[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_M.isEmpty()) {
                differencesThird.removeAll(previousArrayThird_M);

                for (PreviousArray prev : differencesThird) {
                    String viewId = "view_M_multi_3";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor2(viewFlashing);
                        playSoundM();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesThird);
                previousArrayThird_M = currentArrayThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_M = currentArrayThird;
            }
        }

        //Set Text Magnum Multi Special
        for (int y = 1; y <= mp.length; y++) {
            // The p and c rows build the id from the 1-based loop counter. For example, y = 5
            // writes mp[4] into txt_M_multi_p_5.
            String txtViewId = "txt_M_multi_p_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(mp[y - 1]);
            }

            currentArraySpecial.add(new PreviousArray(y - 1, mp[y - 1]));
            differencesSpecial.add(new PreviousArray(y - 1, mp[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySpecial_M.isEmpty()) {
                differencesSpecial.removeAll(previousArraySpecial_M);

                for (PreviousArray prev : differencesSpecial) {
                    // Adding one to myid gives the 1-based suffix used in view names, matching the
                    // y - 1 stored when the list was built. For example, myid 4 flashes
                    // view_M_multi_p_5.
                    String viewId = "view_M_multi_p_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor2(viewFlashing);
                        playSoundM();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSpecial);
                previousArraySpecial_M = currentArraySpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_M = currentArraySpecial;
            }
        }

        //Set Text Magnum Multi Consolation
        for (int y = 1; y <= mc.length; y++) {
            // Consolation cells use the same 1-based naming. For example, y = 10 writes mc[9] into
            // txt_M_multi_c_10.
            String txtViewId = "txt_M_multi_c_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(mc[y - 1]);
            }
            currentArrayConso.add(new PreviousArray(y - 1, mc[y - 1]));
            differencesConso.add(new PreviousArray(y - 1, mc[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso_M.isEmpty()) {
                differencesConso.removeAll(previousArrayConso_M);

                for (PreviousArray prev : differencesConso) {
                    // Same mapping for the c containers. For example, myid 9 flashes
                    // view_M_multi_c_10.
                    String viewId = "view_M_multi_c_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor2(viewFlashing);
                        playSoundM();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesConso);
                previousArrayConso_M = currentArrayConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_M = currentArrayConso;
            }
        }
    }

    /**
     * Same five-row process as setDataToViewM, applied to the P cells, with two differences.
     * Flashes use animateBgColor3, whose start colour is colorBgNewResult2. Sounds follow the P
     * flag through playSoundP.
     */
    private void setDataToViewP(String[] p1, String[] p2, String[] p3,
                                String[] pp, String[] pc, String selectedDate, final Boolean isAllowBlink) {

        //ArrayList
        ArrayList<PreviousArray> currentArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> differencesFirst = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> differencesSecond = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> differencesThird = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> differencesSpecial = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayConso = new ArrayList<>();
        ArrayList<PreviousArray> differencesConso = new ArrayList<>();

        //Date Selected
        if (selectedDate != null && !selectedDate.isEmpty()) {
            txtDateSelected_P.setText(selectedDate);
        }

        //Set Text Paoma Multi
        for (int x = 1; x <= p1.length; x++) {
            // As in the M group, this id is fixed, so only the last entry of p1 stays visible.
            String txtViewId = "txt_P_multi_1";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(p1[x - 1]);
            }

            currentArrayFirst.add(new PreviousArray(x - 1, p1[x - 1]));
            differencesFirst.add(new PreviousArray(x - 1, p1[x - 1]));
        }

        // The blinking gate and the baseline rule are as in the M group. The P snapshots are
        // separate fields.
        if (isAllowBlink) {
            if (!previousArrayFirst_P.isEmpty()) {
                differencesFirst.removeAll(previousArrayFirst_P);

                for (PreviousArray prev : differencesFirst) {
                    String viewId = "view_P_multi_1";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        // animateBgColor3 runs six two-second passes from colorBgNewResult2 to
                        // white.
                        animateBgColor3(viewFlashing);
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesFirst);
                previousArrayFirst_P = currentArrayFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_P = currentArrayFirst;
            }
        }

        //Set Text Paoma Multi
        for (int x = 1; x <= p2.length; x++) {
            String txtViewId = "txt_P_multi_2";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(p2[x - 1]);
            }

            currentArraySecond.add(new PreviousArray(x - 1, p2[x - 1]));
            differencesSecond.add(new PreviousArray(x - 1, p2[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond_P.isEmpty()) {
                differencesSecond.removeAll(previousArraySecond_P);

                for (PreviousArray prev : differencesSecond) {
                    String viewId = "view_P_multi_2";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSecond);
                previousArraySecond_P = currentArraySecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_P = currentArraySecond;
            }
        }

        //Set Text Paoma Multi
        for (int x = 1; x <= p3.length; x++) {
            String txtViewId = "txt_P_multi_3";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(p3[x - 1]);
            }

            currentArrayThird.add(new PreviousArray(x - 1, p3[x - 1]));
            differencesThird.add(new PreviousArray(x - 1, p3[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_P.isEmpty()) {
                differencesThird.removeAll(previousArrayThird_P);

                for (PreviousArray prev : differencesThird) {
                    String viewId = "view_P_multi_3";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesThird);
                previousArrayThird_P = currentArrayThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_P = currentArrayThird;
            }
        }

        //Set Text Paoma Multi Special
        for (int y = 1; y <= pp.length; y++) {
            // For example, y = 13 writes pp[12] into txt_P_multi_p_13.
            String txtViewId = "txt_P_multi_p_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(pp[y - 1]);
            }

            currentArraySpecial.add(new PreviousArray(y - 1, pp[y - 1]));
            differencesSpecial.add(new PreviousArray(y - 1, pp[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySpecial_P.isEmpty()) {
                differencesSpecial.removeAll(previousArraySpecial_P);

                for (PreviousArray prev : differencesSpecial) {
                    // For example, myid 0 flashes view_P_multi_p_1, the container of the first p
                    // cell.
                    String viewId = "view_P_multi_p_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSpecial);
                previousArraySpecial_P = currentArraySpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_P = currentArraySpecial;
            }
        }

        //Set Text Paoma Multi Consolation
        for (int y = 1; y <= pc.length; y++) {
            String txtViewId = "txt_P_multi_c_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(pc[y - 1]);
            }

            currentArrayConso.add(new PreviousArray(y - 1, pc[y - 1]));
            differencesConso.add(new PreviousArray(y - 1, pc[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso_P.isEmpty()) {
                differencesConso.removeAll(previousArrayConso_P);

                for (PreviousArray prev : differencesConso) {
                    // For example, myid 2 flashes view_P_multi_c_3.
                    String viewId = "view_P_multi_c_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesConso);
                previousArrayConso_P = currentArrayConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_P = currentArrayConso;
            }
        }
    }

    /**
     * Same process as setDataToViewP, applied to the T cells. Flashes also use animateBgColor3,
     * and sounds are gated by the T flag through playSoundT.
     */
    private void setDataToViewT(String[] t1, String[] t2, String[] t3,
                                String[] tp, String[] tc, String selectedDate, final Boolean isAllowBlink) {

        //ArrayList
        ArrayList<PreviousArray> currentArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> differencesFirst = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> differencesSecond = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> differencesThird = new ArrayList<>();

        ArrayList<PreviousArray> currentArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> differencesSpecial = new ArrayList<>();

        ArrayList<PreviousArray> currentArrayConso = new ArrayList<>();
        ArrayList<PreviousArray> differencesConso = new ArrayList<>();

        //Date Selected
        if (selectedDate != null && !selectedDate.isEmpty()) {
            txtDateSelected_T.setText(selectedDate);
        }

        //Set Text Toto Multi
        for (int x = 1; x <= t1.length; x++) {
            // Fixed id again, so only the last entry of t1 stays in txt_T_multi_1.
            String txtViewId = "txt_T_multi_1";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(t1[x - 1]);
            }

            currentArrayFirst.add(new PreviousArray(x - 1, t1[x - 1]));
            differencesFirst.add(new PreviousArray(x - 1, t1[x - 1]));
        }

        // The first blink-enabled response since the last clear only fills previousArrayFirst_T.
        // Later ones compare against it.
        if (isAllowBlink) {
            if (!previousArrayFirst_T.isEmpty()) {
                differencesFirst.removeAll(previousArrayFirst_T);

                for (PreviousArray prev : differencesFirst) {
                    String viewId = "view_T_multi_1";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesFirst);
                previousArrayFirst_T = currentArrayFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_T = currentArrayFirst;
            }
        }

        //Set Text Toto Multi
        for (int x = 1; x <= t2.length; x++) {
            String txtViewId = "txt_T_multi_2";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(t2[x - 1]);
            }

            currentArraySecond.add(new PreviousArray(x - 1, t2[x - 1]));
            differencesSecond.add(new PreviousArray(x - 1, t2[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySecond_T.isEmpty()) {
                differencesSecond.removeAll(previousArraySecond_T);

                for (PreviousArray prev : differencesSecond) {
                    String viewId = "view_T_multi_2";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSecond);
                previousArraySecond_T = currentArraySecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_T = currentArraySecond;
            }
        }

        //Set Text Toto Multi
        for (int x = 1; x <= t3.length; x++) {
            String txtViewId = "txt_T_multi_3";
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(t3[x - 1]);
            }

            currentArrayThird.add(new PreviousArray(x - 1, t3[x - 1]));
            differencesThird.add(new PreviousArray(x - 1, t3[x - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayThird_T.isEmpty()) {
                differencesThird.removeAll(previousArrayThird_T);

                for (PreviousArray prev : differencesThird) {
                    String viewId = "view_T_multi_3";
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesThird);
                previousArrayThird_T = currentArrayThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_T = currentArrayThird;
            }
        }

        //Set Text Toto Multi Special
        for (int y = 1; y <= tp.length; y++) {
            // For example, y = 1 writes tp[0] into txt_T_multi_p_1.
            String txtViewId = "txt_T_multi_p_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(tp[y - 1]);
            }

            currentArraySpecial.add(new PreviousArray(y - 1, tp[y - 1]));
            differencesSpecial.add(new PreviousArray(y - 1, tp[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArraySpecial_T.isEmpty()) {
                differencesSpecial.removeAll(previousArraySpecial_T);

                for (PreviousArray prev : differencesSpecial) {
                    // For example, myid 12 flashes view_T_multi_p_13.
                    String viewId = "view_T_multi_p_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesSpecial);
                previousArraySpecial_T = currentArraySpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_T = currentArraySpecial;
            }
        }

        //Set Text Toto Multi Consolation
        for (int y = 1; y <= tc.length; y++) {
            // For example, y = 10 writes tc[9] into txt_T_multi_c_10.
            String txtViewId = "txt_T_multi_c_" + y;
            int resId = activity.getResources().getIdentifier(txtViewId, "id", activity.getPackageName());
            final TextView textView = ((TextView) activity.findViewById(resId));
            if (textView != null) {
                textView.setText(tc[y - 1]);
            }

            currentArrayConso.add(new PreviousArray(y - 1, tc[y - 1]));
            differencesConso.add(new PreviousArray(y - 1, tc[y - 1]));
        }

        if (isAllowBlink) {
            if (!previousArrayConso_T.isEmpty()) {
                differencesConso.removeAll(previousArrayConso_T);

                for (PreviousArray prev : differencesConso) {
                    // For example, myid 0 flashes view_T_multi_c_1.
                    String viewId = "view_T_multi_c_" + (prev.myid + 1);
                    int layoutId = activity.getResources().getIdentifier(viewId, "id", activity.getPackageName());
                    final RelativeLayout viewFlashing = (RelativeLayout) activity.findViewById(layoutId);
                    Log.d("TAGISFF", "ID: " + prev.myid);

                    if (viewFlashing != null) {
                        animateBgColor3(viewFlashing);
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + differencesConso);
                previousArrayConso_T = currentArrayConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_T = currentArrayConso;
            }
        }
    }

    /**
     * True only on Samsung devices running API 21 or 22, the two Lollipop levels. MANUFACTURER is
     * compared ignoring case.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Inclusive at both ends. With min 21 and max 22, SDK 21 and 22 pass, while 20 and 23 do not.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Banner animation: it cycles between the two auto-update colours every 2000 ms and repeats
     * forever. The animator is kept, and a timer tick starts one only when none is running.
     */
    private void animateBgColor(final RelativeLayout relativeLayout) {
        // isStarted stays true for this endless animator until it is cancelled, and stopTimer also
        // sets the field to null. Without this check, every 10-second tick would add another
        // animator to the same banner.
        if (bgAnimator != null && bgAnimator.isStarted()) {
            return;
        }
        // ContextCompat.getColor resolves the colour on every API level, including those without
        // the theme-aware Context.getColor.
        int fromColor = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int toColor = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(fromColor, toColor);
        // ArgbEvaluator blends alpha, red, green and blue separately. The default integer
        // evaluator would step through raw int values and produce unrelated colours in between.
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                relativeLayout.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(2000);
        // With the default restart mode, each 2000 ms pass goes from colorBgAutoUpdate to
        // colorBgAutoUpdate2 and then begins again at colorBgAutoUpdate.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Stored before start so that stopTimer and onDestroyView can cancel it.
        bgAnimator = valueAnimator;
        valueAnimator.start();
    }

    private void animateBgColor2(final RelativeLayout relativeLayout) {
        // Flash for M cells: starts at colorBgNewResult and ends at white.
        int fromColor = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int toColor = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(fromColor, toColor);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                relativeLayout.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(2000);
        // A repeat count of 5 means six passes in total, 6 × 2000 ms = 12 s. Nothing in this class
        // keeps or cancels this animator, so it runs all six passes and leaves the container
        // white. Several changed entries in one row start overlapping animators on the same
        // container.
        valueAnimator.setRepeatCount(5);
        valueAnimator.start();
    }

    private void animateBgColor3(final RelativeLayout relativeLayout) {
        // Flash for P and T cells: same timing as animateBgColor2, but starting from
        // colorBgNewResult2.
        int fromColor = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int toColor = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(fromColor, toColor);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                relativeLayout.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(5);
        // Like animateBgColor2, this animator is not stored, so it runs all six passes and ends
        // with the container white.
        valueAnimator.start();
    }
}
