/*
 * Shows three blocks of draw results in one screen. Each block has a first, second and third entry
 * plus groups of 13 and 10 entries, all fetched by one live-result request and written into text
 * views found by resource name. onCreateView binds the views and calls init, which clears the
 * stored baselines, starts a jackpot image download, sends a first request and arms a shared
 * static Timer that repeats the request every 10 seconds between 18:00 and 20:30 Kuala Lumpur
 * time. Each response passes from callApi to getSH, then to setDataToViewS, setDataToViewP and
 * setDataToViewT. On auto-update calls these compare the new entries with stored lists, flash the
 * changed cells and play a notification sound.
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
import cash168.cash168.Models.HariHari;
import cash168.cash168.Models.Perdana;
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
 * Implements View.OnClickListener itself, so every button and every number cell registered in
 * onCreateView is handled by the single onClick switch, which tells them apart by view id. Date,
 * tab and sound state live in static fields of MainBottomNavActivity and MultipleRFragment, so
 * they outlast any one instance of this fragment.
 */
public class SHFragment extends Fragment implements View.OnClickListener {

    /**
     * One refresh, one sound and one calendar control per block. The _G fields are bound to the _t
     * layout ids, the same ones the third block's txt_T_ cells use.
     */
    ImageButton imgBtnRefresh_S, imgBtnSound_S, imgBtnRefresh_P, imgBtnSound_P, imgBtnRefresh_G, imgBtnSound_G;
    LinearLayout btnCalendar_S, btnCalendar_P, btnCalendar_G;
    private ImageView imgView;
    /**
     * init fills these labels from nSHSelectedDate. Each setDataToView call then overwrites only
     * its own label, and only when the response carries a non-empty draw date.
     */
    private TextView txtDateSelected_S, txtDateSelected_P, txtDateSelected_G;

    /**
     * Both are set in init from getActivity(). context is the application context and is used for
     * toasts and for building the popup intent. activity is used for view lookups by name, for
     * resources and for runOnUiThread.
     */
    Activity activity;
    Context context;

    /**
     * Static, so one timer is shared by every instance of this fragment. readyTimer creates it
     * only while it is null, and stopTimer cancels it and sets it back to null. A second instance
     * therefore cannot schedule a parallel polling loop.
     */
    public static Timer timerStart;
    /**
     * Start of the polling window. init sets it to 18:00:00 before readyTimer reads it, and
     * readyTimer applies it in the Asia/Kuala_Lumpur zone.
     */
    public int startTimerHour, startTimerMinute, startTimerSecond;
    /**
     * End of the polling window, set to 20:30:00 by init. MyTimerTask reads these values on every
     * run to decide whether to stop.
     */
    public int endTimerHour, endTimerMinute, endTimerSecond;
    /**
     * Created in init and handed to every DatePickerDialog. The calendar buttons therefore depend
     * on init having run first, which onCreateView guarantees.
     */
    DatePickerDialog.OnDateSetListener date;

    //view id for TextView in layout
    TextView
            txtm1, txtm2, txtm3, txtmp1, txtmp2, txtmp3, txtmp4, txtmp5, txtmp6, txtmp7, txtmp8, txtmp9, txtmp10, txtmp11, txtmp12, txtmp13,
            txtmc1, txtmc2, txtmc3, txtmc4, txtmc5, txtmc6, txtmc7, txtmc8, txtmc9, txtmc10,
            txtp1, txtp2, txtp3, txtpp1, txtpp2, txtpp3, txtpp4, txtpp5, txtpp6, txtpp7, txtpp8, txtpp9, txtpp10, txtpp11, txtpp12, txtpp13,
            txtpc1, txtpc2, txtpc3, txtpc4, txtpc5, txtpc6, txtpc7, txtpc8, txtpc9, txtpc10,
            txtt1, txtt2, txtt3, txttp1, txttp2, txttp3, txttp4, txttp5, txttp6, txttp7, txttp8, txttp9, txttp10, txttp11, txttp12, txttp13,
            txttc1, txttc2, txttc3, txttc4, txttc5, txttc6, txttc7, txttc8, txttc9, txttc10;

    //retrofit public value
    LiveResultService liveResultService;

    //array
    private ArrayList<PreviousArray> previousArrayFirst_S = new ArrayList<>();
    /**
     * The _S lists hold the last auto-update baseline of each group in the block written by
     * setDataToViewS, as PreviousArray entries of 0-based position and text. An empty list means
     * the next auto-update only stores a baseline and flashes nothing.
     */
    private ArrayList<PreviousArray> previousArraySecond_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_S = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_S = new ArrayList<>();

    /**
     * Baselines that setDataToViewP compares against and then replaces, one per group.
     */
    private ArrayList<PreviousArray> previousArrayFirst_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_P = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_P = new ArrayList<>();

    /**
     * Baselines that setDataToViewT compares against and then replaces, one per group.
     */
    private ArrayList<PreviousArray> previousArrayFirst_G = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond_G = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird_G = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial_G = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso_G = new ArrayList<>();

    //screenshot share
    RelativeLayout bannerLayout, fullScreenLayout;
    /**
     * Share button. bannerLayout is shown only while ShareHelper captures fullScreenLayout.
     */
    Button btnShare;


    //auto update blink
    private RelativeLayout layoutAutoUpdate;
    /**
     * The single looping blink animator for layoutAutoUpdate. animateBgColor cancels the previous
     * one before storing a new one, and stopTimer cancels it when polling ends.
     */
    private ValueAnimator autoUpdateAnimator;

    /**
     * Context for the date picker. It is chosen again on each picker open, either the activity
     * itself or a Holo-themed wrapper of it.
     */
    Context mContext;

    /**
     * Inflates fragment_sh and binds the controls and the 78 number cells, 26 per block. It
     * registers this fragment as their click listener and runs init last, because init writes
     * sound icons and date labels into views that must already be bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sh, container, false);

        // Target of the jackpot image download started in init.
        imgView = view.findViewById(R.id.ImageView01);

        //auto update blink
        layoutAutoUpdate = view.findViewById(R.id.layout_auto_update);

        txtDateSelected_S = view.findViewById(R.id.txt_date_selected_s);
        txtDateSelected_P = view.findViewById(R.id.txt_date_selected_p);
        // The third label is bound to the _t id, matching the txt_T_ cells that setDataToViewT
        // writes.
        txtDateSelected_G = view.findViewById(R.id.txt_date_selected_t);

        btnCalendar_S = view.findViewById(R.id.btn_calendar_s);
        btnCalendar_P = view.findViewById(R.id.btn_calendar_p);
        btnCalendar_G = view.findViewById(R.id.btn_calendar_t);

        imgBtnSound_S = view.findViewById(R.id.imgBtnSound_s);
        imgBtnSound_P = view.findViewById(R.id.imgBtnSound_p);
        imgBtnSound_G = view.findViewById(R.id.imgBtnSound_t);

        imgBtnRefresh_S = view.findViewById(R.id.imgBtnRefresh_s);
        imgBtnRefresh_P = view.findViewById(R.id.imgBtnRefresh_p);
        imgBtnRefresh_G = view.findViewById(R.id.imgBtnRefresh_t);

        fullScreenLayout = view.findViewById(R.id.fullScreen_layout);
        bannerLayout = view.findViewById(R.id.banner_layout);
        btnShare = view.findViewById(R.id.btn_share);

        // Every control registered here needs a matching case in onClick, because that switch is
        // the only place clicks are handled.
        btnCalendar_S.setOnClickListener(this);
        btnCalendar_P.setOnClickListener(this);
        btnCalendar_G.setOnClickListener(this);

        imgBtnSound_S.setOnClickListener(this);
        imgBtnSound_P.setOnClickListener(this);
        imgBtnSound_G.setOnClickListener(this);

        imgBtnRefresh_S.setOnClickListener(this);
        imgBtnRefresh_P.setOnClickListener(this);
        imgBtnRefresh_G.setOnClickListener(this);

        btnShare.setOnClickListener(this);


        //initiate textview
        txtm1 = view.findViewById(R.id.txt_H_multi_1);
        txtm2 = view.findViewById(R.id.txt_H_multi_2);
        txtm3 = view.findViewById(R.id.txt_H_multi_3);

        // Thirteen cells per block receive the _P getter's entries and ten receive the getC
        // entries. Their ids are numbered from 1, so setDataToView can rebuild each name as prefix
        // plus i.
        txtmp1 = view.findViewById(R.id.txt_H_multi_p_1);
        txtmp2 = view.findViewById(R.id.txt_H_multi_p_2);
        txtmp3 = view.findViewById(R.id.txt_H_multi_p_3);
        txtmp4 = view.findViewById(R.id.txt_H_multi_p_4);
        txtmp5 = view.findViewById(R.id.txt_H_multi_p_5);
        txtmp6 = view.findViewById(R.id.txt_H_multi_p_6);
        txtmp7 = view.findViewById(R.id.txt_H_multi_p_7);
        txtmp8 = view.findViewById(R.id.txt_H_multi_p_8);
        txtmp9 = view.findViewById(R.id.txt_H_multi_p_9);
        txtmp10 = view.findViewById(R.id.txt_H_multi_p_10);
        txtmp11 = view.findViewById(R.id.txt_H_multi_p_11);
        txtmp12 = view.findViewById(R.id.txt_H_multi_p_12);
        txtmp13 = view.findViewById(R.id.txt_H_multi_p_13);

        txtmc1 = view.findViewById(R.id.txt_H_multi_c_1);
        txtmc2 = view.findViewById(R.id.txt_H_multi_c_2);
        txtmc3 = view.findViewById(R.id.txt_H_multi_c_3);
        txtmc4 = view.findViewById(R.id.txt_H_multi_c_4);
        txtmc5 = view.findViewById(R.id.txt_H_multi_c_5);
        txtmc6 = view.findViewById(R.id.txt_H_multi_c_6);
        txtmc7 = view.findViewById(R.id.txt_H_multi_c_7);
        txtmc8 = view.findViewById(R.id.txt_H_multi_c_8);
        txtmc9 = view.findViewById(R.id.txt_H_multi_c_9);
        txtmc10 = view.findViewById(R.id.txt_H_multi_c_10);

        txtp1 = view.findViewById(R.id.txt_P_multi_1);
        txtp2 = view.findViewById(R.id.txt_P_multi_2);
        txtp3 = view.findViewById(R.id.txt_P_multi_3);

        txtpp1 = view.findViewById(R.id.txt_P_multi_p_1);
        txtpp2 = view.findViewById(R.id.txt_P_multi_p_2);
        txtpp3 = view.findViewById(R.id.txt_P_multi_p_3);
        txtpp4 = view.findViewById(R.id.txt_P_multi_p_4);
        txtpp5 = view.findViewById(R.id.txt_P_multi_p_5);
        txtpp6 = view.findViewById(R.id.txt_P_multi_p_6);
        txtpp7 = view.findViewById(R.id.txt_P_multi_p_7);
        txtpp8 = view.findViewById(R.id.txt_P_multi_p_8);
        txtpp9 = view.findViewById(R.id.txt_P_multi_p_9);
        txtpp10 = view.findViewById(R.id.txt_P_multi_p_10);
        txtpp11 = view.findViewById(R.id.txt_P_multi_p_11);
        txtpp12 = view.findViewById(R.id.txt_P_multi_p_12);
        txtpp13 = view.findViewById(R.id.txt_P_multi_p_13);

        txtpc1 = view.findViewById(R.id.txt_P_multi_c_1);
        txtpc2 = view.findViewById(R.id.txt_P_multi_c_2);
        txtpc3 = view.findViewById(R.id.txt_P_multi_c_3);
        txtpc4 = view.findViewById(R.id.txt_P_multi_c_4);
        txtpc5 = view.findViewById(R.id.txt_P_multi_c_5);
        txtpc6 = view.findViewById(R.id.txt_P_multi_c_6);
        txtpc7 = view.findViewById(R.id.txt_P_multi_c_7);
        txtpc8 = view.findViewById(R.id.txt_P_multi_c_8);
        txtpc9 = view.findViewById(R.id.txt_P_multi_c_9);
        txtpc10 = view.findViewById(R.id.txt_P_multi_c_10);

        txtt1 = view.findViewById(R.id.txt_T_multi_1);
        txtt2 = view.findViewById(R.id.txt_T_multi_2);
        txtt3 = view.findViewById(R.id.txt_T_multi_3);

        txttp1 = view.findViewById(R.id.txt_T_multi_p_1);
        txttp2 = view.findViewById(R.id.txt_T_multi_p_2);
        txttp3 = view.findViewById(R.id.txt_T_multi_p_3);
        txttp4 = view.findViewById(R.id.txt_T_multi_p_4);
        txttp5 = view.findViewById(R.id.txt_T_multi_p_5);
        txttp6 = view.findViewById(R.id.txt_T_multi_p_6);
        txttp7 = view.findViewById(R.id.txt_T_multi_p_7);
        txttp8 = view.findViewById(R.id.txt_T_multi_p_8);
        txttp9 = view.findViewById(R.id.txt_T_multi_p_9);
        txttp10 = view.findViewById(R.id.txt_T_multi_p_10);
        txttp11 = view.findViewById(R.id.txt_T_multi_p_11);
        txttp12 = view.findViewById(R.id.txt_T_multi_p_12);
        txttp13 = view.findViewById(R.id.txt_T_multi_p_13);

        txttc1 = view.findViewById(R.id.txt_T_multi_c_1);
        txttc2 = view.findViewById(R.id.txt_T_multi_c_2);
        txttc3 = view.findViewById(R.id.txt_T_multi_c_3);
        txttc4 = view.findViewById(R.id.txt_T_multi_c_4);
        txttc5 = view.findViewById(R.id.txt_T_multi_c_5);
        txttc6 = view.findViewById(R.id.txt_T_multi_c_6);
        txttc7 = view.findViewById(R.id.txt_T_multi_c_7);
        txttc8 = view.findViewById(R.id.txt_T_multi_c_8);
        txttc9 = view.findViewById(R.id.txt_T_multi_c_9);
        txttc10 = view.findViewById(R.id.txt_T_multi_c_10);

        // Every number cell opens the analytic popup on tap. openHitAnalyticPopup ignores taps on
        // cells that still show a placeholder.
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

        // Runs after all views are bound and listeners set, since it writes icons and labels and
        // may receive a response that writes the cells.
        init();

        return view;
    }

    /**
     * Dispatches on view id. Refresh buttons request data and sound buttons toggle static flags.
     * Calendar buttons open the picker, the share button captures the screen, and number cells
     * forward their current text to openHitAnalyticPopup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The three refresh buttons make the same call, so any of them reloads all three
            // blocks. Passing true lets changed cells flash against the stored baselines, and the
            // first call after init or a date change only seeds them.
            case R.id.imgBtnRefresh_s:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_SH), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "SH: Manual Call Api");
                callApi(true);
                break;
            case R.id.imgBtnRefresh_p:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_SH), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "SH: Manual Call Api");
                callApi(true);
                break;
            case R.id.imgBtnRefresh_t:
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.refreshing_SH), Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "SH: Manual Call Api");
                callApi(true);
                break;

            // Each sound button flips one static flag in MainBottomNavActivity and swaps its icon.
            // playSoundS, playSoundP and playSoundT read isGSoundOn, isNSoundOn and isLHHSoundOn
            // respectively. The flags are static, so a recreated fragment shows the same state
            // through init.
            case R.id.imgBtnSound_s:
                if (MainBottomNavActivity.isGSoundOn) {
                    MainBottomNavActivity.isGSoundOn = false;
                    imgBtnSound_S.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isGSoundOn = true;
                    imgBtnSound_S.setImageResource(R.drawable.icon_sound);
                }
                break;

            case R.id.imgBtnSound_p:
                if (MainBottomNavActivity.isNSoundOn) {
                    MainBottomNavActivity.isNSoundOn = false;
                    imgBtnSound_P.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isNSoundOn = true;
                    imgBtnSound_P.setImageResource(R.drawable.icon_sound);
                }
                break;
            case R.id.imgBtnSound_t:
                if (MainBottomNavActivity.isLHHSoundOn) {
                    MainBottomNavActivity.isLHHSoundOn = false;
                    imgBtnSound_G.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isLHHSoundOn = true;
                    imgBtnSound_G.setImageResource(R.drawable.icon_sound);
                }
                break;

            // All three calendar buttons open the same picker, and the date picked there drives
            // all three blocks.
            case R.id.btn_calendar_s:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_p:
                onDatePickerClick();
                break;
            case R.id.btn_calendar_t:
                onDatePickerClick();
                break;

            // The banner is set visible just before the capture call and set back to INVISIBLE
            // right after, all within this one click handler. INVISIBLE keeps the banner's space
            // in the layout, so the content does not shift when it is hidden.
            case R.id.btn_share:
                bannerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();
                ShareHelper.takeScreenshot(activity, fullScreenLayout);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            // The text shown at tap time is passed on. A cell still showing the .... placeholder
            // therefore opens nothing.
            case R.id.txt_H_multi_1:
                openHitAnalyticPopup(txtm1.getText().toString());
                break;
            case R.id.txt_H_multi_2:
                openHitAnalyticPopup(txtm2.getText().toString());
                break;
            case R.id.txt_H_multi_3:
                openHitAnalyticPopup(txtm3.getText().toString());
                break;

            case R.id.txt_H_multi_p_1:
                openHitAnalyticPopup(txtmp1.getText().toString());
                break;
            case R.id.txt_H_multi_p_2:
                openHitAnalyticPopup(txtmp2.getText().toString());
                break;
            case R.id.txt_H_multi_p_3:
                openHitAnalyticPopup(txtmp3.getText().toString());
                break;
            case R.id.txt_H_multi_p_4:
                openHitAnalyticPopup(txtmp4.getText().toString());
                break;
            case R.id.txt_H_multi_p_5:
                openHitAnalyticPopup(txtmp5.getText().toString());
                break;
            case R.id.txt_H_multi_p_6:
                openHitAnalyticPopup(txtmp6.getText().toString());
                break;
            case R.id.txt_H_multi_p_7:
                openHitAnalyticPopup(txtmp7.getText().toString());
                break;
            case R.id.txt_H_multi_p_8:
                openHitAnalyticPopup(txtmp8.getText().toString());
                break;
            case R.id.txt_H_multi_p_9:
                openHitAnalyticPopup(txtmp9.getText().toString());
                break;
            case R.id.txt_H_multi_p_10:
                openHitAnalyticPopup(txtmp10.getText().toString());
                break;
            case R.id.txt_H_multi_p_11:
                openHitAnalyticPopup(txtmp11.getText().toString());
                break;
            case R.id.txt_H_multi_p_12:
                openHitAnalyticPopup(txtmp12.getText().toString());
                break;
            case R.id.txt_H_multi_p_13:
                openHitAnalyticPopup(txtmp13.getText().toString());
                break;
            case R.id.txt_H_multi_c_1:
                openHitAnalyticPopup(txtmc1.getText().toString());
                break;
            case R.id.txt_H_multi_c_2:
                openHitAnalyticPopup(txtmc2.getText().toString());
                break;
            case R.id.txt_H_multi_c_3:
                openHitAnalyticPopup(txtmc3.getText().toString());
                break;
            case R.id.txt_H_multi_c_4:
                openHitAnalyticPopup(txtmc4.getText().toString());
                break;
            case R.id.txt_H_multi_c_5:
                openHitAnalyticPopup(txtmc5.getText().toString());
                break;
            case R.id.txt_H_multi_c_6:
                openHitAnalyticPopup(txtmc6.getText().toString());
                break;
            case R.id.txt_H_multi_c_7:
                openHitAnalyticPopup(txtmc7.getText().toString());
                break;
            case R.id.txt_H_multi_c_8:
                openHitAnalyticPopup(txtmc8.getText().toString());
                break;
            case R.id.txt_H_multi_c_9:
                openHitAnalyticPopup(txtmc9.getText().toString());
                break;
            case R.id.txt_H_multi_c_10:
                openHitAnalyticPopup(txtmc10.getText().toString());
                break;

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

    /**
     * Pausing always stops polling, whatever tab is selected, so no request runs while the
     * fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d("lifeprogress", "On Pause: SH");

        //Stop Auto Update for first / second / third
        stopTimer();
    }

    /**
     * Polling is re-armed only when the bottom tab is 2 and MultipleRFragment's tab is 3, the same
     * values that gate the blink reset in stopTimer. readyTimer ignores the call if a timer
     * already exists, so resuming right after init does not schedule twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("lifeprogress", "On Resume: SH");

        if(MainBottomNavActivity.selectedBottomTab == 2 && MultipleRFragment.selectedTabMulti == 3) {

            readyTimer();

        }
    }

    /**
     * Opens a date picker preset to mSHSelectedDate; when that date is null, nothing opens.
     * Confirming a date calls the listener built in init, which reloads all blocks for that day.
     */
    public void onDatePickerClick() {
        if(MainBottomNavActivity.mSHSelectedDate != null) {
            Calendar mCurrentDate = Calendar.getInstance();
            mCurrentDate.setTime(MainBottomNavActivity.mSHSelectedDate);
            int mYear = mCurrentDate.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, the same form DatePickerDialog takes, so the month is
            // passed through with no adjustment.
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

            // On Samsung devices running SDK 21 or 22 the dialog is wrapped in
            // Theme_Holo_Light_Dialog. Everywhere else the activity's own theme is used.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            DatePickerDialog mDatePicker = new DatePickerDialog(mContext, date, mYear, mMonth, mDay);
            mDatePicker.show();
        }
    }

    /**
     * Runs once per view creation. It captures the activity and clears all fifteen baselines, so
     * the first auto-update only seeds them. It then syncs the sound icons with the static flags,
     * starts the jackpot image download and sets the polling window. Finally it builds the date
     * listener, sends the first request and arms the timer.
     */
    public void init(){
        activity = getActivity();
        // getActivity() must be non-null here, which holds when this runs from onCreateView on an
        // attached fragment.
        context = activity.getApplicationContext();

        //CLEAR ALL ARRAY
        previousArrayFirst_S.clear();
        // The lists are cleared rather than replaced, so any reference taken before this point
        // sees the empty state.
        previousArraySecond_S.clear();
        previousArrayThird_S.clear();
        previousArraySpecial_S.clear();
        previousArrayConso_S.clear();

        previousArrayFirst_P.clear();
        previousArraySecond_P.clear();
        previousArrayThird_P.clear();
        previousArraySpecial_P.clear();
        previousArrayConso_P.clear();

        previousArrayFirst_G.clear();
        previousArraySecond_G.clear();
        previousArrayThird_G.clear();
        previousArraySpecial_G.clear();
        previousArrayConso_G.clear();

        // The icons follow the static flags, which an earlier instance of this fragment may
        // already have changed.
        if(MainBottomNavActivity.isGSoundOn) {
            imgBtnSound_S.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_S.setImageResource(R.drawable.icon_nosound);
        }

        if(MainBottomNavActivity.isNSoundOn) {
            imgBtnSound_P.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_P.setImageResource(R.drawable.icon_nosound);
        }
        if(MainBottomNavActivity.isLHHSoundOn) {
            imgBtnSound_G.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound_G.setImageResource(R.drawable.icon_nosound);
        }



        // Create an object for subclass of AsyncTask
        getJackpotImage task = new getJackpotImage( imgView );
        // Execute the task
        task.execute(getString(R.string.jackpot_url) + "jackpot/?d=123ppp");

        // The window values must be set before readyTimer at the end of init reads them. Changing
        // them moves when polling starts and stops, in Kuala Lumpur time.
        startTimerHour = 18;
        startTimerMinute = 0;
        startTimerSecond = 0;

        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 0;

        // yyyy-MM-dd with Locale.US keeps the label digits in ASCII. The same formatter instance
        // is captured by the date listener below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // When nSHSelectedDate is null, the labels keep their layout text until a response
        // supplies a draw date.
        if(MainBottomNavActivity.nSHSelectedDate != null) {
            txtDateSelected_S.setText(dateFormat.format(MainBottomNavActivity.nSHSelectedDate));
            txtDateSelected_P.setText(dateFormat.format(MainBottomNavActivity.nSHSelectedDate));
            txtDateSelected_G.setText(dateFormat.format(MainBottomNavActivity.nSHSelectedDate));
        }

        // Listener for the picker. It clears all baselines, stores the picked day in both static
        // dates and updates the three labels. It then requests that day without auto-update, so a
        // switch of day never flashes cells.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                //CLEAR ALL PREVIOUS ARRAY
                previousArrayFirst_S.clear();
                // Clearing here keeps the next auto-update from comparing the new day's results
                // with the previous day's and flashing every cell.
                previousArraySecond_S.clear();
                previousArrayThird_S.clear();
                previousArraySpecial_S.clear();
                previousArrayConso_S.clear();
                previousArrayFirst_P.clear();
                previousArraySecond_P.clear();
                previousArrayThird_P.clear();
                previousArraySpecial_P.clear();
                previousArrayConso_P.clear();
                previousArrayFirst_G.clear();
                previousArraySecond_G.clear();
                previousArrayThird_G.clear();
                previousArraySpecial_G.clear();
                previousArrayConso_G.clear();

                // Only year, month and day are set, so the stored Date keeps the current time of
                // day. callApi sends only the yyyy-MM-dd form of it.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Both static dates receive the same value. mSHSelectedDate presets the picker and
                // nSHSelectedDate feeds the labels and the request.
                MainBottomNavActivity.mSHSelectedDate = myCalendar.getTime();
                MainBottomNavActivity.nSHSelectedDate = myCalendar.getTime();

                txtDateSelected_S.setText(dateFormat.format(MainBottomNavActivity.mSHSelectedDate));
                txtDateSelected_P.setText(dateFormat.format(MainBottomNavActivity.mSHSelectedDate));
                txtDateSelected_G.setText(dateFormat.format(MainBottomNavActivity.mSHSelectedDate));

                Log.d("lifeprogress", "SH: Change date Api Call");
                // With false, setDataToView writes the cells but neither flashes nor stores a
                // baseline. The cleared lists stay empty until an auto-update call seeds them.
                callApi(false);
            }
        };

        Log.d("lifeprogress", "SH: Startup Api Call");
        // The startup request passes true, but the baselines were just cleared, so it only stores
        // them and flashes nothing. Flashing begins from the following auto-update.
        callApi(true);
        // Called after the window fields are set above. It does nothing if the shared static timer
        // already exists.
        readyTimer();
    }

    /**
     * Opens HitAnalyticPopup with the number in the nNumber extra, but only for text of exactly
     * four characters that is not one of the two four-character placeholders. For example 1234
     * opens the popup, while ...., #### and 12345 do nothing.
     */
    private void openHitAnalyticPopup(String number){
        Log.d("kaka", number);
        if(!number.isEmpty() && !number.equals("....") && !number.equals("####") && number.length() == 4) {
            Intent gotoAnalyticPopup = new Intent(context, HitAnalyticPopup.class);
            gotoAnalyticPopup.putExtra("nNumber", number);
            startActivity(gotoAnalyticPopup);
        }
    }

    //Plays the default notification sound
    private void playSoundS() {
        // The sound is skipped while the Good4D flag is off; a missing or failing ringtone is logged
        // and the refresh continues.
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
     * Same as playSoundS but gated by isNSoundOn. It is called once per flashed cell, so three
     * changed cells in one update play the sound three times, overlapping.
     */
    private void playSoundP() {
        if(MainBottomNavActivity.isNSoundOn){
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
     * Gated by isLHHSoundOn and used only by setDataToViewT. Any failure to get or play the
     * ringtone is printed and the update continues.
     */
    private void playSoundT() {
        if(MainBottomNavActivity.isLHHSoundOn){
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
     * Schedules MyTimerTask for today's 18:00:00 in Kuala Lumpur, repeating every 10000 ms.
     * java.util.Timer runs a task whose first time has already passed at once. Called at 19:00,
     * polling therefore starts immediately; called at 17:00, the first run waits an hour.
     */
    public void readyTimer( ) {
        Log.d("lifeprogress", "On Ready Timer: SH");
        if (timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: SH Timer Ready");
            // The zone is switched to Kuala Lumpur before the fields are set, so HOUR_OF_DAY 18
            // means 18:00 there on that zone's current date. Milliseconds keep their current
            // value.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

            calendar.set(Calendar.HOUR_OF_DAY, startTimerHour);
            calendar.set(Calendar.MINUTE, startTimerMinute);
            calendar.set(Calendar.SECOND, startTimerSecond);
            Date date = calendar.getTime();

            Log.d("lifeprogress", "SH Timer Ready" + ", Start Time: " + date);
            // This schedule overload uses fixed-delay repetition, so a slow run pushes the
            // following runs later instead of bunching them up.
            timerStart = new Timer();
            timerStart.schedule(new MyTimerTask( ), date, 10000);
        }
    }
    /**
     * Cancels and purges the shared timer and clears the static field, so readyTimer can arm a new
     * one. It is called from onPause on the main thread and from MyTimerTask on the timer thread,
     * which is why the blink reset is posted to the UI thread.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer SH");
        // Reads the static field once into a local, so the null check and the cancel act on the
        // same object.
        Timer timer = timerStart;
        if(timer != null){
            Log.d("lifeprogress", "On Stop Timer: SH Timer Stop\n");
            timer.cancel();
            timer.purge();
            timerStart = null;
            // The blink bar is reset only when the tab selections match those checked in onResume
            // and init has set activity.
            if(MainBottomNavActivity.selectedBottomTab == 2 && MultipleRFragment.selectedTabMulti == 3 && activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //stop auto update rbc blink
                        if(layoutAutoUpdate != null){
                            layoutAutoUpdate.setVisibility(View.GONE);
                        }
                        if(autoUpdateAnimator != null){
                            autoUpdateAnimator.cancel();
                        }
                    }
                });
            }
        }
    }
    /**
     * Runs on the Timer's own thread every 10 seconds. Each run compares the current time with
     * today's 20:30:00 in Kuala Lumpur: past it, polling stops; otherwise it makes a request with
     * auto-update on and shows the blinking bar. For example, a run at 20:29:55 fetches and the
     * next one, about ten seconds later, stops the timer.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run( ) {
            // Same zone handling as readyTimer, so the end time is 20:30 on the current Kuala
            // Lumpur date.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));

            calendar.set(Calendar.HOUR_OF_DAY, endTimerHour);
            calendar.set(Calendar.MINUTE, endTimerMinute);
            calendar.set(Calendar.SECOND, endTimerSecond);

            Date endTimerDate = calendar.getTime( );
            Date currentDate = new Date( );
            // Only today's end time is checked. If readyTimer is called at 21:00, it schedules for
            // a past 18:00, the task runs at once, and this branch stops it again.
            if (currentDate.after(endTimerDate)) {
                stopTimer( );
            } else {
                //Auto update SH in timer class
                callApi(true);

                //auto update blink
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // View changes go through runOnUiThread because this task runs on the
                        // Timer's thread. bringToFront keeps the bar above its siblings, and
                        // animateBgColor replaces the previous blink instead of stacking a new one
                        // every 10 seconds.
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        layoutAutoUpdate.bringToFront();
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "SH Running...");

            }
        }
    }

    /**
     * Builds the request parameters, fetches the service and enqueues an asynchronous call. The
     * response body is handed to getSH together with the flag that allows cells to flash. Each
     * call is independent, so overlapping manual and timer calls each deliver their own response.
     */
    public void callApi(Boolean isAllowBlink) {
        String dateFrom = "", userCode = "", mUrl = "", lastUpdate = "";

        SimpleDateFormat apiDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat apiDateFormatNew = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {

            // An empty date string is sent when no date has been picked.
            dateFrom = (MainBottomNavActivity.nSHSelectedDate == null? "" : apiDateFormatNew.format(MainBottomNavActivity.nSHSelectedDate));

            // The same fixed value is sent as this parameter on every request.
            mUrl = "G,N,R";
            lastUpdate = "";

            //token is the MD5 of the live result key and the timestamp
            lastUpdate = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + lastUpdate);
            // The one timestamp is both hashed into userCode and sent as lastUpdate, so the two
            // values in a request always come from the same reading.
            String token = Utility.getSecretKeyLiveResult() + "." + lastUpdate;
            String mToneed;
            mToneed = MD5EncodeHelper.MD5(token);

            userCode = mToneed;

        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        // A service instance is fetched on each call and kept in the field.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);

        liveResultService.onSearchLiveResult(dateFrom, mUrl, userCode, lastUpdate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed. Any other code, and transport errors in onFailure,
                // are only logged and leave the cells as they were.
                if(response.code() == 200){
                    try {

                        // string() consumes the body, so the text is read once here and passed on
                        // as a single string.
                        String dataResponse = response.body().string();

                        Log.d("TAGISHERE", "Response Body: " + dataResponse);

                        getSH(dataResponse, isAllowBlink);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("TAGISHERE", "Error: " + response.code());
                }
            }
            // Handle request failure
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGISHERE", "Error: " + t);
            }
        });
    }

    /**
     * Parses the same response text three times, through Good4D, Perdana and HariHari, and routes
     * each result to one block. Results go to setDataToViewS, setDataToViewP and setDataToViewT in
     * that order, each with the same auto-update flag.
     */
    private void getSH(String dataResponseContent, Boolean isAllowBlink) {

        Good4D good4D = new Good4D(dataResponseContent);
        Perdana perdana = new Perdana(dataResponseContent);
        HariHari hariHari = new HariHari(dataResponseContent);

        // Placeholder arrays sized 1, 1, 1, 13 and 10, matching the cell counts bound in
        // onCreateView. They are used only when the matching getter returns null.
        String[] gFirst = {"...."}, gSecond = {"...."}, gThird = {"...."}, gSpecial = {"....", "....","....","....","....","....", "....", "....","....","....","....","....","...."}, gConso = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String[] pFirst = {"...."}, pSecond = {"...."}, pThird = {"...."}, pSpecial = {"....", "....","....","....","....","....", "....", "....","....","....","....","....","...."}, pConso = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        String[] hariFirst = {"...."}, hariSecond = {"...."}, hariThird = {"...."}, hariSpecial = {"....", "....","....","....","....","....", "....", "....","....","....","....","....","...."}, hariConso = {"....", "....", "....", "....", "....", "....", "....", "....", "....", "...."};

        // Each getter is checked separately. A response with some groups absent shows real values
        // for the rest and dots for the absent ones, and tapping the dots opens nothing.
        gFirst = (good4D.get_1() == null? gFirst : good4D.get_1());
        gSecond = (good4D.get_2() == null? gSecond : good4D.get_2());
        gThird = (good4D.get_3() == null? gThird : good4D.get_3());
        gSpecial = (good4D.get_P() == null? gSpecial : good4D.get_P());
        gConso = (good4D.getC() == null? gConso : good4D.getC());

        pFirst = (perdana.get_1() == null? pFirst : perdana.get_1());
        pSecond = (perdana.get_2() == null? pSecond : perdana.get_2());
        pThird = (perdana.get_3() == null? pThird : perdana.get_3());
        pSpecial = (perdana.get_P() == null? pSpecial : perdana.get_P());
        pConso = (perdana.getC() == null? pConso : perdana.getC());

        hariFirst = (hariHari.get_1() == null? hariFirst : hariHari.get_1());
        hariSecond = (hariHari.get_2() == null? hariSecond : hariHari.get_2());
        hariThird = (hariHari.get_3() == null? hariThird : hariHari.get_3());
        hariSpecial = (hariHari.get_P() == null? hariSpecial : hariHari.get_P());
        hariConso = (hariHari.getC() == null? hariConso : hariHari.getC());

        // A null draw date becomes empty, which every setDataToView treats as keeping the current
        // label.
        String gDrawDate = (good4D.getDrawDate() == null? "" : good4D.getDrawDate());

        setDataToViewS(gFirst, gSecond, gThird, gSpecial, gConso, gDrawDate, isAllowBlink);
        setDataToViewP(pFirst, pSecond, pThird, pSpecial, pConso, gDrawDate, isAllowBlink);//uses the Good4D draw date
        setDataToViewT(hariFirst, hariSecond, hariThird, hariSpecial, hariConso, gDrawDate, isAllowBlink);//uses the Good4D draw date

    }

    /**
     * For each of five groups it writes the strings into cells, then builds a new list of position
     * and text entries plus a second copy for comparing. Only when isAutoUpdate is true does it
     * compare with the stored baseline. An empty baseline is simply seeded. Otherwise entries
     * found in the baseline are removed, the cells of what remains flash with animateBgColor2 and
     * play playSoundS, and the baseline is replaced.
     */
    private void setDataToViewS(String[] mFirst, String[] mSecond, String[] mThird, String[] mSpecial, String[] mConso, String drawDate, Boolean isAutoUpdate) {

        // Temp becomes the new baseline. Diff holds the same entries in a separate list, so
        // removeAll can trim it without touching Temp.
        ArrayList<PreviousArray> tempPreviousTemp_First = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_First = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Second = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Second = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Third = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Third = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Special = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Special = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Consolation = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Consolation = new ArrayList<>();


        String mSetText;

        // Only a non-empty draw date replaces the label, so when the response has none the label
        // keeps the picked date.
        if (drawDate != null) {
            if(!drawDate.isEmpty()) {
                txtDateSelected_S.setText(drawDate);
            }
        }

        //first
        for (int i = 1; i <= mFirst.length; i++) {
            // Every entry writes the same txt_H_multi_1 cell, so with more than one entry the last
            // value stays visible. An empty array writes nothing and produces an empty list.
            mSetText = mFirst[i - 1];

            String sViewID = "txt_H_multi_1";
            // getIdentifier resolves the id from its name at run time. activity.findViewById
            // searches the whole activity, not only this fragment's view, and a view that is not
            // found is skipped by the null check below.
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            // Positions are stored 0-based as i-1, while the view names are 1-based.
            tempPreviousTemp_First.add(new PreviousArray(i-1, mFirst[i-1]));
            tempPreviousDiff_First.add(new PreviousArray(i-1, mFirst[i-1]));
        }
        // With isAutoUpdate false, the baseline is neither compared nor replaced, so it keeps
        // whatever the last auto-update stored.
        if(isAutoUpdate){
            // An empty baseline, after init or a date change, is only seeded, so the first fetch
            // after either never flashes.
            if(!previousArrayFirst_S.isEmpty()){
                // removeAll drops every entry that PreviousArray.equals matches in the baseline.
                // Whatever remains is treated as changed.
                tempPreviousDiff_First.removeAll(previousArrayFirst_S);

                // For the first three groups, the same fixed view flashes for each remaining
                // entry, and the sound plays once per entry.
                for(PreviousArray id : tempPreviousDiff_First){

                    //Animated background
                    String sViewID = "view_H_multi_1";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor2(txtView);

                        //play sound
                        playSoundS();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_First);
                // The baseline is replaced by the full new list, not by the diff, so the next
                // comparison is against everything now shown.
                previousArrayFirst_S = tempPreviousTemp_First;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_S = tempPreviousTemp_First;
            }
        }

        //second
        for (int i = 1; i <= mSecond.length; i++) {
            mSetText = mSecond[i - 1];

            String sViewID = "txt_H_multi_2";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }
            tempPreviousTemp_Second.add(new PreviousArray(i-1, mSecond[i-1]));
            tempPreviousDiff_Second.add(new PreviousArray(i-1, mSecond[i-1]));
        }
        if(isAutoUpdate){
            // Same comparison as the first group, against previousArraySecond_S.
            if(!previousArraySecond_S.isEmpty()){
                tempPreviousDiff_Second.removeAll(previousArraySecond_S);
                for(PreviousArray id : tempPreviousDiff_Second){

                    //Animated background
                    String sViewID = "view_H_multi_2";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor2(txtView);

                        //play sound
                        playSoundS();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Second);
                previousArraySecond_S = tempPreviousTemp_Second;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_S = tempPreviousTemp_Second;
            }
        }

        //third
        for (int i = 1; i <= mThird.length; i++) {
            mSetText = mThird[i - 1];
            String sViewID = "txt_H_multi_3";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }
            tempPreviousTemp_Third.add(new PreviousArray(i-1, mThird[i-1]));
            tempPreviousDiff_Third.add(new PreviousArray(i-1, mThird[i-1]));
        }
        if(isAutoUpdate){
            // An unmatched third entry flashes view_H_multi_3 and plays one sound per entry.
            if(!previousArrayThird_S.isEmpty()){
                tempPreviousDiff_Third.removeAll(previousArrayThird_S);
                for(PreviousArray id : tempPreviousDiff_Third){

                    //Animated background
                    String sViewID = "view_H_multi_3";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor2(txtView);

                        //play sound
                        playSoundS();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Third);
                previousArrayThird_S = tempPreviousTemp_Third;
            }
            else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_S = tempPreviousTemp_Third;
            }
        }

        //special
        for (int i = 1; i <= mSpecial.length; i++) {
            mSetText = mSpecial[i - 1];

            // Entry i-1 goes to txt_H_multi_p_i; for example, index 0 goes to txt_H_multi_p_1 and
            // index 12 to txt_H_multi_p_13.
            String sViewID = "txt_H_multi_p_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
            tempPreviousDiff_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
        }
        if(isAutoUpdate){

            // Unlike the first three groups, each changed position here flashes its own view.
            if(!previousArraySpecial_S.isEmpty()){
                tempPreviousDiff_Special.removeAll(previousArraySpecial_S);

                for(PreviousArray id : tempPreviousDiff_Special){

                    //Animated background
                    String sViewID = "view_H_multi_p_" + (id.myid + 1);
                    // myid is 0-based, so a remaining entry with myid 4 flashes view_H_multi_p_5.
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor2(txtView);

                        //play sound
                        playSoundS();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Special);
                previousArraySpecial_S = tempPreviousTemp_Special;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_S = tempPreviousTemp_Special;
            }
        }

        for (int i = 1; i <= mConso.length; i++) {
            mSetText = mConso[i - 1];

            // The last group uses the same prefix-plus-i naming with txt_H_multi_c_, filling cells
            // 1 to 10 from the 10 default entries.
            String sViewID = "txt_H_multi_c_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Consolation.add(new PreviousArray(i-1, mConso[i-1]));
            tempPreviousDiff_Consolation.add(new PreviousArray(i-1, mConso[i-1]));

        }
        if(isAutoUpdate){

            // Example: a baseline of ten entries and a new list of ten where only the entry at
            // position 7 has no match. The diff holds that one entry, view_H_multi_c_8 flashes,
            // and the sound plays once.
            if(!previousArrayConso_S.isEmpty()){
                tempPreviousDiff_Consolation.removeAll(previousArrayConso_S);

                for(PreviousArray id : tempPreviousDiff_Consolation){

                    //Animated background
                    String sViewID = "view_H_multi_c_" + (id.myid + 1);
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor2(txtView);

                        //play sound
                        playSoundS();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Consolation);
                previousArrayConso_S = tempPreviousTemp_Consolation;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_S = tempPreviousTemp_Consolation;
            }
        }

    }

    /**
     * Same steps as setDataToViewS for the second block. It uses txt_P_ and view_P_ ids and the _P
     * baselines, flashes with animateBgColor3 and plays playSoundP.
     */
    private void setDataToViewP(String[] mFirst, String[] mSecond, String[] mThird, String[] mSpecial, String[] mConso, String drawDate, Boolean isAutoUpdate) {

        ArrayList<PreviousArray> tempPreviousTemp_First = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_First = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Second = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Second = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Third = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Third = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Special = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Special = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Consolation = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Consolation = new ArrayList<>();


        String mSetText;

        // Writes only the second block's label.
        if(drawDate != null) {
            if(!drawDate.isEmpty()) {
                txtDateSelected_P.setText(drawDate);
            }
        }

        //first
        for (int i = 1; i <= mFirst.length; i++) {
            mSetText = mFirst[i - 1];

            // Multiple entries again share this one cell, leaving the last value shown.
            String sViewID = "txt_P_multi_1";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }


            tempPreviousTemp_First.add(new PreviousArray(i-1, mFirst[i-1]));
            tempPreviousDiff_First.add(new PreviousArray(i-1, mFirst[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArrayFirst_P.isEmpty()){
                // Compared only against the _P baselines; the other blocks' lists are not touched
                // here.
                tempPreviousDiff_First.removeAll(previousArrayFirst_P);

                for(PreviousArray id : tempPreviousDiff_First){

                    //Animated background
                    String sViewID = "view_P_multi_1";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_First);
                // Stored even when nothing changed, so the baseline always mirrors the latest
                // auto-update.
                previousArrayFirst_P = tempPreviousTemp_First;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_P = tempPreviousTemp_First;
            }
        }

        //second
        for (int i = 1; i <= mSecond.length; i++) {
            mSetText = mSecond[i - 1];

            String sViewID = "txt_P_multi_2";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Second.add(new PreviousArray(i-1, mSecond[i-1]));
            tempPreviousDiff_Second.add(new PreviousArray(i-1, mSecond[i-1]));
        }
        if(isAutoUpdate){

            // The same seed-or-compare choice as in the first group, for previousArraySecond_P.
            if(!previousArraySecond_P.isEmpty()){
                tempPreviousDiff_Second.removeAll(previousArraySecond_P);

                for(PreviousArray id : tempPreviousDiff_Second){

                    //Animated background
                    String sViewID = "view_P_multi_2";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Second);
                previousArraySecond_P = tempPreviousTemp_Second;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_P = tempPreviousTemp_Second;
            }
        }

        //third
        for (int i = 1; i <= mThird.length; i++) {
            mSetText = mThird[i - 1];

            String sViewID = "txt_P_multi_3";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Third.add(new PreviousArray(i-1, mThird[i-1]));
            tempPreviousDiff_Third.add(new PreviousArray(i-1, mThird[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArrayThird_P.isEmpty()){
                // Each unmatched third entry flashes the fixed view_P_multi_3 view.
                tempPreviousDiff_Third.removeAll(previousArrayThird_P);

                for(PreviousArray id : tempPreviousDiff_Third){

                    //Animated background
                    String sViewID = "view_P_multi_3";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Third);
                previousArrayThird_P = tempPreviousTemp_Third;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_P = tempPreviousTemp_Third;
            }
        }

        //special
        for (int i = 1; i <= mSpecial.length; i++) {
            mSetText = mSpecial[i - 1];

            // Entry i-1 is written to txt_P_multi_p_i.
            String sViewID = "txt_P_multi_p_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
            tempPreviousDiff_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArraySpecial_P.isEmpty()){
                tempPreviousDiff_Special.removeAll(previousArraySpecial_P);

                for(PreviousArray id : tempPreviousDiff_Special){

                    //Animated background
                    String sViewID = "view_P_multi_p_" + (id.myid + 1);
                    // Adding 1 to the 0-based myid gives the 1-based flash view; myid 0 flashes
                    // view_P_multi_p_1.
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Special);
                previousArraySpecial_P = tempPreviousTemp_Special;
            }
            else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_P = tempPreviousTemp_Special;
            }
        }


        for (int i = 1; i <= mConso.length; i++) {
            mSetText = mConso[i - 1];
            String sViewID = "txt_P_multi_c_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Consolation.add(new PreviousArray(i-1, mConso[i-1]));
            tempPreviousDiff_Consolation.add(new PreviousArray(i-1, mConso[i-1]));

        }
        if(isAutoUpdate){
            if(!previousArrayConso_P.isEmpty()){
                // Each unmatched entry flashes and plays its own sound, so several new values in
                // one response give several overlapping sounds.
                tempPreviousDiff_Consolation.removeAll(previousArrayConso_P);

                for(PreviousArray id : tempPreviousDiff_Consolation){

                    //Animated background
                    String sViewID = "view_P_multi_c_" + (id.myid + 1);
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundP();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Consolation);
                previousArrayConso_P = tempPreviousTemp_Consolation;
            }
            else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_P = tempPreviousTemp_Consolation;
            }
        }
    }

    /**
     * Same steps as setDataToViewS for the third block, using the G baselines, animateBgColor3 and
     * the LHH sound flag.
     */
    private void setDataToViewT(String[] mFirst, String[] mSecond, String[] mThird, String[] mSpecial, String[] mConso, String drawDate, Boolean isAutoUpdate) {

        // Each group keeps a Temp list that becomes its new baseline and a Diff list that
        // removeAll trims to the changed entries.
        ArrayList<PreviousArray> tempPreviousTemp_First = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_First = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Second = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Second = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Third = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Third = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Special = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Special = new ArrayList<>();

        ArrayList<PreviousArray> tempPreviousTemp_Consolation = new ArrayList<>();
        ArrayList<PreviousArray> tempPreviousDiff_Consolation = new ArrayList<>();


        String mSetText;

        if(drawDate != null) {
            if(!drawDate.isEmpty()) {
                // Writes only the third block's label, bound to the _t id.
                txtDateSelected_G.setText(drawDate);
            }
        }

        //first
        for (int i = 1; i <= mFirst.length; i++) {
            mSetText = mFirst[i - 1];

            // The third block reads and writes txt_T_ ids.
            String sViewID = "txt_T_multi_1";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }


            tempPreviousTemp_First.add(new PreviousArray(i-1, mFirst[i-1]));
            tempPreviousDiff_First.add(new PreviousArray(i-1, mFirst[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArrayFirst_G.isEmpty()){
                // Compared against previousArrayFirst_G. When that list is empty after init or a
                // date change, the else branch below just stores the new list.
                tempPreviousDiff_First.removeAll(previousArrayFirst_G);

                for(PreviousArray id : tempPreviousDiff_First){

                    //Animated background
                    String sViewID = "view_T_multi_1";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        // One flash per remaining entry. The animator is not kept, so it runs all
                        // its passes even if polling stops meanwhile.
                        animateBgColor3(txtView);

                        //play sound
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_First);
                previousArrayFirst_G = tempPreviousTemp_First;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst_G = tempPreviousTemp_First;
            }
        }

        //second
        for (int i = 1; i <= mSecond.length; i++) {
            mSetText = mSecond[i - 1];

            String sViewID = "txt_T_multi_2";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Second.add(new PreviousArray(i-1, mSecond[i-1]));
            tempPreviousDiff_Second.add(new PreviousArray(i-1, mSecond[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArraySecond_G.isEmpty()){
                // Same seed-or-compare choice, for previousArraySecond_G.
                tempPreviousDiff_Second.removeAll(previousArraySecond_G);

                for(PreviousArray id : tempPreviousDiff_Second){

                    //Animated background
                    String sViewID = "view_T_multi_2";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Second);
                previousArraySecond_G = tempPreviousTemp_Second;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond_G = tempPreviousTemp_Second;
            }
        }

        //third
        for (int i = 1; i <= mThird.length; i++) {
            mSetText = mThird[i - 1];

            String sViewID = "txt_T_multi_3";
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {
                txtView.setText(mSetText);
            }

            tempPreviousTemp_Third.add(new PreviousArray(i-1, mThird[i-1]));
            tempPreviousDiff_Third.add(new PreviousArray(i-1, mThird[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArrayThird_G.isEmpty()){
                tempPreviousDiff_Third.removeAll(previousArrayThird_G);

                for(PreviousArray id : tempPreviousDiff_Third){

                    //Animated background
                    String sViewID = "view_T_multi_3";
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Third);
                previousArrayThird_G = tempPreviousTemp_Third;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird_G = tempPreviousTemp_Third;
            }
        }

        //special
        for (int i = 1; i <= mSpecial.length; i++) {
            mSetText = mSpecial[i - 1];

            // Entry i-1 lands in txt_T_multi_p_i.
            String sViewID = "txt_T_multi_p_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {

                txtView.setText(mSetText);

            }

            tempPreviousTemp_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
            tempPreviousDiff_Special.add(new PreviousArray(i-1, mSpecial[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArraySpecial_G.isEmpty()){
                tempPreviousDiff_Special.removeAll(previousArraySpecial_G);

                for(PreviousArray id : tempPreviousDiff_Special){

                    //Animated background
                    String sViewID = "view_T_multi_p_" + (id.myid + 1);
                    // Same 1-based mapping; myid 12 flashes view_T_multi_p_13.
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Special);
                previousArraySpecial_G = tempPreviousTemp_Special;
            }
            else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial_G = tempPreviousTemp_Special;
            }
        }


        for (int i = 1; i <= mConso.length; i++) {
            mSetText = mConso[i - 1];

            String sViewID = "txt_T_multi_c_" + i;
            int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
            TextView txtView = activity.findViewById(resID);

            if (txtView != null) {

                txtView.setText(mSetText);

            }
            tempPreviousTemp_Consolation.add(new PreviousArray(i-1, mConso[i-1]));
            tempPreviousDiff_Consolation.add(new PreviousArray(i-1, mConso[i-1]));
        }
        if(isAutoUpdate){

            if(!previousArrayConso_G.isEmpty()){
                // Last group of the block. Once it is done, all three blocks have been written
                // once for this response.
                tempPreviousDiff_Consolation.removeAll(previousArrayConso_G);

                for(PreviousArray id : tempPreviousDiff_Consolation){

                    //Animated background
                    String sViewID = "view_T_multi_c_" + (id.myid + 1);
                    int resID = activity.getResources().getIdentifier(sViewID, "id", activity.getPackageName());
                    RelativeLayout txtView = activity.findViewById(resID);

                    Log.d("TAGISFF", "ID: " + id.myid);

                    if(txtView != null) {

                        animateBgColor3(txtView);

                        //play sound
                        playSoundT();
                    }
                }
                Log.d("TAGISTHERE", "Differences: " + tempPreviousDiff_Consolation);
                // The baseline is replaced last, after every flash has been triggered by comparing
                // with the old one.
                previousArrayConso_G = tempPreviousTemp_Consolation;
            }
            else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso_G = tempPreviousTemp_Consolation;
            }
        }

    }

    /**
     * Downloads one image on a background thread with URL.openStream and
     * BitmapFactory.decodeStream, then sets it on the main thread in onPostExecute.
     */
    private class getJackpotImage extends AsyncTask <String, Void, Bitmap>{

        ImageView imageView;

        private getJackpotImage(ImageView imageView){
            this.imageView = imageView;
        }

        // Retrieve the Bitmap in the background
        @Override
        protected Bitmap doInBackground(String... url){
            // Only the first URL argument is used.
            String stringUrl = url[0];
            // Stays null if the stream cannot be opened or decoded, and that null is what
            // onPostExecute receives.
            Bitmap bitmap = null;
            InputStream inputStream = null;

            try {
                inputStream = new URL(stringUrl).openStream();
                //To convert the InputStream to Bitmap
                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch (IOException e){

                e.printStackTrace();
            } finally {
                // The finally block closes the stream after both success and failure; an error
                // while closing is only printed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        // Once the image is downloaded
        //To Set the image in ImageView
        @Override
        protected void onPostExecute(Bitmap result){
            // Writes through the fragment's imgView field; init passed that same view to the
            // constructor.
            imgView.setImageBitmap(result);
        }
    }

    //check special brand
    private static boolean isBrokenSamsungDevice() {
        // True only when the manufacturer is samsung in any letter case and the device runs SDK 21
        // or 22.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP,Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Inclusive at both ends: with min 21 and max 22, SDK 22 passes and SDK 23 does not.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Blinks the auto-update bar between colorBgAutoUpdate and colorBgAutoUpdate2 in 2000 ms
     * passes that repeat without end, until stopTimer or the next call cancels it.
     */
    private void animateBgColor(RelativeLayout viewColor) {

        //Color code
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorTo = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);
        // MyTimerTask calls this every 10 seconds. Without cancelling first, each run would add
        // another endless animator writing the same background.
        if (autoUpdateAnimator != null) {
            autoUpdateAnimator.cancel();
        }

        //ARGB
        final ValueAnimator colorAnimation = new ValueAnimator();
        // ArgbEvaluator blends each channel, so the intermediate values are real colours rather
        // than plain integer steps between the two codes.
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                viewColor.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            }
        });

        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // Stored before start, so stopTimer can find and cancel it.
        autoUpdateAnimator = colorAnimation;
        colorAnimation.start();


    }
    /**
     * Fades a changed cell's background from colorBgNewResult to colorWhite over 2000 ms. A repeat
     * count of 5 gives six passes, about 12 seconds, ending on white. The animator is not stored,
     * so each call is independent and runs to its end.
     */
    private void animateBgColor2(RelativeLayout viewColor) {

        //Color code
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        //ARGB
        final ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                viewColor.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            }
        });

        colorAnimation.setDuration(2000);
        // Changing this count changes how long a new value stays highlighted: each extra repeat
        // adds 2 seconds.
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();


    }
    /**
     * Same six-pass fade as animateBgColor2, but starting from colorBgNewResult2. Used by the
     * second and third blocks, while the first block uses animateBgColor2.
     */
    private void animateBgColor3(RelativeLayout viewColor) {

        //Color code
        int colorFrom = ContextCompat.getColor(activity, R.color.colorBgNewResult2);
        int colorTo = ContextCompat.getColor(activity, R.color.colorWhite);

        //ARGB
        final ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(colorFrom, colorTo);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                viewColor.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            }
        });

        colorAnimation.setDuration(2000);
        colorAnimation.setRepeatCount(5);
        colorAnimation.start();


    }
}
