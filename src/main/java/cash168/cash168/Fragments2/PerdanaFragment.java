/*
 * Shows draw results for one selected date: numbers from a signed HTTP call fill three single
 * cells, 13 "p" cells and 10 "c" cells, next to an embedded web page and a downloaded image. init
 * runs from onCreateView. It wires the views, fetches once and arms a static Timer that calls
 * callApi every 10 seconds between 19:00 and 20:30 Asia/Kuala_Lumpur time. callApi hands the
 * response body to getPerdana, which fills in placeholder defaults and passes arrays to
 * setDataToView. setDataToView writes each TextView and compares the values with per-group
 * snapshots, so changed cells blink and a sound plays. The selected date, the sound flag and the
 * tab checks that gate polling live in static fields of MainBottomNavActivity and SingleRFragment.
 */
package cash168.cash168.Fragments2;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class PerdanaFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one Timer is shared by every instance of this fragment. readyTimer creates a
     * timer only while this is null, and stopTimer sets it back to null, so a repeated readyTimer
     * call does not add a second schedule.
     */
    public static Timer timerStart;

    /**
     * Start of the polling window as 24-hour wall-clock values, set in init. readyTimer applies
     * them to HOUR_OF_DAY, MINUTE and SECOND in the Asia/Kuala_Lumpur zone, whatever zone the
     * device uses.
     */
    public int startTimerHour;
    public int startTimerMinute;
    public int startTimerSecond;

    /**
     * End of the polling window, set in init. MyTimerTask rebuilds today's end time from these on
     * every run and stops the timer once that time has passed.
     */
    public int endTimerHour;
    public int endTimerMinute;
    public int endTimerSecond;

    private ImageView imgView;
    /**
     * Context for the DatePickerDialog; onDatePickerClick replaces it with a Holo-themed wrapper
     * on the devices matched by the manufacturer and API check.
     */
    Context mContext;
    /**
     * Application context taken in init, used for toasts and for the Intent that opens the popup.
     */
    Context context;
    /**
     * Host activity captured in init. setDataToView resolves views through it rather than through
     * the fragment's own view, and the timer paths use it to reach the UI thread.
     */
    Activity activity;

    LiveResultService liveResultService;

    TextView txt1, txt2, txt3;
    TextView txtp1,txtp2,txtp3,txtp4,txtp5,txtp6,txtp7,txtp8,txtp9,txtp10,txtp11,txtp12,txtp13;
    TextView txtc1,txtc2,txtc3,txtc4,txtc5,txtc6,txtc7,txtc8,txtc9,txtc10;

    private TextView txtDateSelected;
    LinearLayout btnCalendar;
    ImageButton imgBtnSound, imgBtnRefresh;
    /**
     * Date picker callback built in init; onDatePickerClick hands it to every dialog, so the
     * picker depends on init having run first.
     */
    DatePickerDialog.OnDateSetListener date;

    private RelativeLayout layoutAutoUpdate;
    /**
     * The indicator's endless animation, kept so that the next start or stopTimer can cancel it.
     */
    private ValueAnimator autoUpdateAnim;

    /**
     * The last values seen for each result group, updated only by refreshes that allow blinking.
     * setDataToView compares each new fetch against these lists to find changed cells. An empty
     * list means there is no baseline yet, so the next such refresh only stores values.
     */
    private ArrayList<PreviousArray> previousArrayFirst = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySecond = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayThird = new ArrayList<>();
    private ArrayList<PreviousArray> previousArraySpecial = new ArrayList<>();
    private ArrayList<PreviousArray> previousArrayConso = new ArrayList<>();

    RelativeLayout fullScreenLayout;
    RelativeLayout bannerLayout;
    Button btnShare;

    private WebView mWebView;

    public PerdanaFragment() {}

    /**
     * Binds every view and makes this fragment the click handler for the four buttons and all 26
     * number cells. It then runs init, which writes to imgBtnSound, mWebView and txtDateSelected
     * and so needs them bound first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_perdana, container, false);

        imgView = (ImageView) v.findViewById(R.id.ImageView01);
        fullScreenLayout = (RelativeLayout) v.findViewById(R.id.fullScreen_layout);
        layoutAutoUpdate = (RelativeLayout) v.findViewById(R.id.layout_auto_update);
        txtDateSelected = (TextView) v.findViewById(R.id.txt_date_selected);
        btnCalendar = (LinearLayout) v.findViewById(R.id.btn_calendar);
        imgBtnSound = (ImageButton) v.findViewById(R.id.imgBtnSound);
        imgBtnRefresh = (ImageButton) v.findViewById(R.id.imgBtnRefresh);

        bannerLayout = (RelativeLayout) v.findViewById(R.id.banner_layout);
        btnShare = (Button) v.findViewById(R.id.btn_share);

        btnCalendar.setOnClickListener(this);
        imgBtnSound.setOnClickListener(this);
        imgBtnRefresh.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        mWebView = (WebView) v.findViewById(R.id.webview1);

        //Dugaan : 3 TextView
        txt1 = (TextView) v.findViewById(R.id.txt_M_1);
        txt2 = (TextView) v.findViewById(R.id.txt_M_2);
        txt3 = (TextView) v.findViewById(R.id.txt_M_3);

        //Special : 13 TextView
        txtp1 = (TextView) v.findViewById(R.id.txt_m_p_1);
        txtp2 = (TextView) v.findViewById(R.id.txt_m_p_2);
        txtp3 = (TextView) v.findViewById(R.id.txt_m_p_3);
        txtp4 = (TextView) v.findViewById(R.id.txt_m_p_4);
        txtp5 = (TextView) v.findViewById(R.id.txt_m_p_5);
        txtp6 = (TextView) v.findViewById(R.id.txt_m_p_6);
        txtp7 = (TextView) v.findViewById(R.id.txt_m_p_7);
        txtp8 = (TextView) v.findViewById(R.id.txt_m_p_8);
        txtp9 = (TextView) v.findViewById(R.id.txt_m_p_9);
        txtp10 = (TextView) v.findViewById(R.id.txt_m_p_10);
        txtp11 = (TextView) v.findViewById(R.id.txt_m_p_11);
        txtp12 = (TextView) v.findViewById(R.id.txt_m_p_12);
        txtp13 = (TextView) v.findViewById(R.id.txt_m_p_13);

        //Consolation : 10 TextView
        txtc1 = (TextView) v.findViewById(R.id.txt_m_c_1);
        txtc2 = (TextView) v.findViewById(R.id.txt_m_c_2);
        txtc3 = (TextView) v.findViewById(R.id.txt_m_c_3);
        txtc4 = (TextView) v.findViewById(R.id.txt_m_c_4);
        txtc5 = (TextView) v.findViewById(R.id.txt_m_c_5);
        txtc6 = (TextView) v.findViewById(R.id.txt_m_c_6);
        txtc7 = (TextView) v.findViewById(R.id.txt_m_c_7);
        txtc8 = (TextView) v.findViewById(R.id.txt_m_c_8);
        txtc9 = (TextView) v.findViewById(R.id.txt_m_c_9);
        txtc10 = (TextView) v.findViewById(R.id.txt_m_c_10);

        //Set OnClick Listener for 3 TextView
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);

        //Set OnClick Listener for 13 TextView - Special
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

        //Set OnClick Listener for 10 TextView - Consolation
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

        return v;
    }

    @Override
    public void onClick(View v) {

        // One handler serves every click. The buttons act directly, and each number cell passes
        // its current text to openHitAnalyticPopup, which ignores placeholders.
        switch (v.getId()) {

            case R.id.btn_calendar:
                onDatePickerClick();
                break;
            case R.id.imgBtnSound:

                // Flips the sound flag shared through MainBottomNavActivity and swaps the icon to
                // match. playSound reads the same flag, so the change applies from the next
                // detected new result.
                if(MainBottomNavActivity.isNSoundOn) {
                    MainBottomNavActivity.isNSoundOn = false;
                    imgBtnSound.setImageResource(R.drawable.icon_nosound);
                } else {
                    MainBottomNavActivity.isNSoundOn = true;
                    imgBtnSound.setImageResource(R.drawable.icon_sound);
                }

                break;
            case R.id.imgBtnRefresh:
                Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.refreshing_N),Toast.LENGTH_SHORT).show();
                Log.d("lifeprocess", "Perdana: Manual Call Api");
                // A manual refresh passes true, so it compares against the stored snapshots and
                // can blink and play sound just like a timed poll.
                callApi(true);
                break;
            case R.id.btn_share:

                Log.d("kaka", "CLICK");

                // The banner is visible only while takeScreenshot runs and is hidden again as soon
                // as that call returns.
                bannerLayout.setVisibility(View.VISIBLE);

                Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();

                ShareHelper.takeScreenshot(activity, fullScreenLayout);

                bannerLayout.setVisibility(View.INVISIBLE);

                break;
            case R.id.txt_M_1:
                String numberFirst1 = txt1.getText().toString();
                openHitAnalyticPopup(numberFirst1);
                break;
            case R.id.txt_M_2:
                String numberFirst2 = txt2.getText().toString();
                openHitAnalyticPopup(numberFirst2);
                break;
            case R.id.txt_M_3:
                String numberFirst3 = txt3.getText().toString();
                openHitAnalyticPopup(numberFirst3);
                break;

            //Special
            case R.id.txt_m_p_1:
                String numberSpecial1 = txtp1.getText().toString();
                openHitAnalyticPopup(numberSpecial1);
                break;
            case R.id.txt_m_p_2:
                String numberSpecial2 = txtp2.getText().toString();
                openHitAnalyticPopup(numberSpecial2);
                break;
            case R.id.txt_m_p_3:
                String numberSpecial3 = txtp3.getText().toString();
                openHitAnalyticPopup(numberSpecial3);
                break;
            case R.id.txt_m_p_4:
                String numberSpecial4 = txtp4.getText().toString();
                openHitAnalyticPopup(numberSpecial4);
                break;
            case R.id.txt_m_p_5:
                String numberSpecial5 = txtp5.getText().toString();
                openHitAnalyticPopup(numberSpecial5);
                break;
            case R.id.txt_m_p_6:
                String numberSpecial6 = txtp6.getText().toString();
                openHitAnalyticPopup(numberSpecial6);
                break;
            case R.id.txt_m_p_7:
                String numberSpecial7 = txtp7.getText().toString();
                openHitAnalyticPopup(numberSpecial7);
                break;
            case R.id.txt_m_p_8:
                String numberSpecial8 = txtp8.getText().toString();
                openHitAnalyticPopup(numberSpecial8);
                break;
            case R.id.txt_m_p_9:
                String numberSpecial9 = txtp9.getText().toString();
                openHitAnalyticPopup(numberSpecial9);
                break;
            case R.id.txt_m_p_10:
                String numberSpecial10 = txtp10.getText().toString();
                openHitAnalyticPopup(numberSpecial10);
                break;
            case R.id.txt_m_p_11:
                String numberSpecial11 = txtp11.getText().toString();
                openHitAnalyticPopup(numberSpecial11);
                break;
            case R.id.txt_m_p_12:
                String numberSpecial12 = txtp12.getText().toString();
                openHitAnalyticPopup(numberSpecial12);
                break;
            case R.id.txt_m_p_13:
                String numberSpecial13 = txtp13.getText().toString();
                openHitAnalyticPopup(numberSpecial13);
                break;
            //Consolation
            case R.id.txt_m_c_1:
                String numberConso1 = txtc1.getText().toString();
                openHitAnalyticPopup(numberConso1);
                break;
            case R.id.txt_m_c_2:
                String numberConso2 = txtc2.getText().toString();
                openHitAnalyticPopup(numberConso2);
                break;
            case R.id.txt_m_c_3:
                String numberConso3 = txtc3.getText().toString();
                openHitAnalyticPopup(numberConso3);
                break;
            case R.id.txt_m_c_4:
                String numberConso4 = txtc4.getText().toString();
                openHitAnalyticPopup(numberConso4);
                break;
            case R.id.txt_m_c_5:
                String numberConso5 = txtc5.getText().toString();
                openHitAnalyticPopup(numberConso5);
                break;
            case R.id.txt_m_c_6:
                String numberConso6 = txtc6.getText().toString();
                openHitAnalyticPopup(numberConso6);
                break;
            case R.id.txt_m_c_7:
                String numberConso7 = txtc7.getText().toString();
                openHitAnalyticPopup(numberConso7);
                break;
            case R.id.txt_m_c_8:
                String numberConso8 = txtc8.getText().toString();
                openHitAnalyticPopup(numberConso8);
                break;
            case R.id.txt_m_c_9:
                String numberConso9 = txtc9.getText().toString();
                openHitAnalyticPopup(numberConso9);
                break;
            case R.id.txt_m_c_10:
                String numberConso10 = txtc10.getText().toString();
                openHitAnalyticPopup(numberConso10);
                break;
        }
    }

    /**
     * Polling stops whenever the fragment leaves the foreground; onResume restarts it only when
     * the tab condition below holds.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifeprogress", "On Pause: Perdana");
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifeprogress", "On Resume: Perdana");
        // The timer restarts only when selectedBottomTab is 1 and SingleRFragment.selectedTab is
        // 8. Any other combination leaves polling off until init or a later resume runs.
        if(MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 8) {
            readyTimer();
        }
    }

    /**
     * Opens a DatePickerDialog seeded with MainBottomNavActivity.mNSelectedDate and does nothing
     * while that date is null. The chosen date comes back through the date listener built in init.
     */
    public void onDatePickerClick() {

        if (MainBottomNavActivity.mNSelectedDate != null) {
            final Calendar nC = Calendar.getInstance();
            nC.setTime(MainBottomNavActivity.mNSelectedDate);

            // When the manufacturer and API-level check matches, the dialog gets a Holo light
            // dialog theme wrapper; otherwise the activity itself is used as its context.
            if (isBrokenSamsungDevice()) {
                mContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            } else {
                mContext = getActivity();
            }

            // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so the
            // month needs no adjustment.
            DatePickerDialog dpd = new DatePickerDialog(mContext, date, nC
                    .get(Calendar.YEAR), nC.get(Calendar.MONTH),
                    nC.get(Calendar.DAY_OF_MONTH));

            dpd.show();
        }
    }

    /**
     * Prepares state and starts work in this order: reset the snapshots, sync the sound icon,
     * start the image download, set up and load the WebView, set the polling window, show the
     * stored date, build the date listener, then fetch once and arm the timer. It calls
     * getActivity(), so it must run while the fragment is attached.
     */
    public void init() {

        activity = getActivity();
        context = getActivity().getApplicationContext();

        // Clearing the snapshots makes the first blinking fetch below a baseline, so results
        // already on the server do not blink when the screen opens.
        previousArrayFirst.clear();
        previousArraySecond.clear();
        previousArrayThird.clear();
        previousArraySpecial.clear();
        previousArrayConso.clear();

        if (MainBottomNavActivity.isNSoundOn) {
            imgBtnSound.setImageResource(R.drawable.icon_sound);
        } else {
            imgBtnSound.setImageResource(R.drawable.icon_nosound);
        }

        // Downloads the image off the main thread. The query suffix is appended unchanged to the
        // base address held in a string resource.
        new getJackpotImage(imgView).execute(getString(R.string.jackpot_url) + "jackpot/?d=123ppp");

        mWebView.setWebViewClient(new WebViewClient() {

            // Any page-load error appears as a short toast showing the WebView's description text.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(final WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        // Lets page media start without a tap, runs scripts that may open windows, enables DOM
        // storage, and fits the page to the view width through the wide-viewport and overview-mode
        // pair.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The page is loaded only here; timed polls refresh the native cells, not this WebView.
        mWebView.loadUrl("https://4dyes.com/pop.php?view=perdana4d-live");

        //Set Timer Start: 7:00pm
        startTimerHour = 19;
        startTimerMinute = 00;
        startTimerSecond = 00;

        //Set Timer End: 8:30pm
        endTimerHour = 20;
        endTimerMinute = 30;
        endTimerSecond = 00;

        // Display format for txtDateSelected. The date shown here comes from nNSelectedDate, while
        // the picker is seeded from mNSelectedDate; onDateSet writes both.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (MainBottomNavActivity.nNSelectedDate != null)
            txtDateSelected.setText(sdf.format(MainBottomNavActivity.nNSelectedDate));

        // Picking a date clears all snapshots, stores the date in both static fields and fetches
        // with blinking off. Because the snapshots stay empty, the next blinking refresh only
        // records a new baseline, so switching dates never makes cells blink.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                previousArrayFirst.clear();
                previousArraySecond.clear();
                previousArrayThird.clear();
                previousArraySpecial.clear();
                previousArrayConso.clear();

                // Calendar.getInstance keeps the current time of day and zone; only year, month
                // and day are replaced, and callApi formats just the yyyy-MM-dd part.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                MainBottomNavActivity.mNSelectedDate = cal.getTime();
                MainBottomNavActivity.nNSelectedDate = cal.getTime();
                txtDateSelected.setText(sdf.format(MainBottomNavActivity.mNSelectedDate));

                Log.d("lifeprogress", "Change date Api Call");
                // Passing false makes setDataToView write the views without comparing against or
                // updating any snapshot.
                callApi(false);
            }
        };

        Log.d("lifeprogress", "Perdana Startup Api Call");
        // The startup fetch passes true, but with the snapshots just cleared it only stores a
        // baseline. readyTimer is called here unconditionally, unlike in onResume, and its null
        // check stops a later onResume from scheduling a second timer.
        callApi(true);
        readyTimer();
    }

    /**
     * Opens HitAnalyticPopup with the tapped text as the nNumber extra, but only for text exactly
     * four characters long. The explicit "...." and "####" checks are needed because both
     * placeholders are also four characters. For example, "0123" opens the popup, while "...." or
     * "12" does nothing.
     */
    private void openHitAnalyticPopup(String nNumber) {
        Log.d("kaka", nNumber);

        if(!nNumber.isEmpty() && !nNumber.equals("....") && !nNumber.equals("####")) {
            if (nNumber.length() == 4) {
                Intent popupIntent = new Intent(context, HitAnalyticPopup.class);
                popupIntent.putExtra("nNumber", nNumber);
                startActivity(popupIntent);
            }
        }
    }

    /**
     * Downloads and decodes one image from the first URL argument on a background thread, then
     * shows it on the main thread.
     */
    private class getJackpotImage extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public getJackpotImage(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                try {
                    // decodeStream returns null when the bytes are not a decodable image, and the
                    // finally block closes the stream in every case.
                    bimage = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

            } catch (IOException e) {
                // After an I/O failure the task returns the null it started with.
                e.printStackTrace();
            }
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Writes to the fragment's imgView field rather than the imageView passed in; init
            // passes that same view. A null result clears the image.
            imgView.setImageBitmap(result);
        }
    }

    /**
     * While the shared sound flag is on, plays the device's default notification sound once per
     * call. setDataToView calls this once for each changed cell, so several changes in one refresh
     * play it several times. Any exception is caught and logged, so the result update carries on.
     */
    private void playSound() {
        if(MainBottomNavActivity.isNSoundOn) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(activity.getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Auto Update Started
    private class MyTimerTask extends TimerTask {

        /**
         * Runs on the Timer's own background thread every 10 seconds. Once today's end time has
         * passed it stops polling; otherwise it fetches with blinking on and shows the indicator.
         * View work goes through runOnUiThread because this thread may not touch views.
         */
        @Override
        public void run() {

            // A GMT instance moved to Asia/Kuala_Lumpur, so the fields set below are that zone's
            // wall clock on the current date there, with milliseconds left at their current value.
            // For example, a run at 20:31 local time finds 20:30:00 already past and stops the
            // timer.
            Calendar cMyTimerEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cMyTimerEnd.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            cMyTimerEnd.set(Calendar.HOUR_OF_DAY,endTimerHour);
            cMyTimerEnd.set(Calendar.MINUTE, endTimerMinute);
            cMyTimerEnd.set(Calendar.SECOND, endTimerSecond);

            if(new Date().after(cMyTimerEnd.getTime())) {
                stopTimer();
            } else {
                // The request is enqueued asynchronously, so this thread does not wait for the
                // response before showing the indicator.
                callApi(true);

                //Show the auto-update indicator
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutAutoUpdate.setVisibility(View.VISIBLE);
                        // animateBgColor cancels the previous indicator animator first, so calling
                        // it every 10 seconds keeps one running animator.
                        animateBgColor(layoutAutoUpdate);
                    }
                });
                Log.d("lifeprogress", "Perdana Running...");
            }
        }
    }

    /**
     * Schedules MyTimerTask to first run at today's start time. Timer.schedule runs a task at once
     * when its first time is already past. So a call at 20:00 starts polling immediately, a call
     * at 10:00 waits until 19:00, and a call at 21:00 runs once, sees the end time has passed and
     * stops.
     */
    public void readyTimer() {
        Log.d("lifeprogress", "On Ready Timer: Perdana");
        if(timerStart == null) {
            Log.d("lifeprogress", "On Ready Timer: Perdana Timer Ready");

            //Set Timer Start
            Calendar cMyTimerStart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cMyTimerStart.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            cMyTimerStart.set(Calendar.HOUR_OF_DAY, startTimerHour);
            cMyTimerStart.set(Calendar.MINUTE, startTimerMinute);
            cMyTimerStart.set(Calendar.SECOND, startTimerSecond);
            Date cMyTimerStartTime = cMyTimerStart.getTime();

            Log.d("lifeprogress", "Perdana Timer Ready, Start Time: " + cMyTimerStartTime);

            timerStart = new Timer();

            // A 10000 ms period with fixed-delay schedule, so a late run pushes later runs back
            // rather than letting them bunch up.
            timerStart.schedule(new MyTimerTask(), cMyTimerStartTime, 10000); //10seconds interval...
        }
    }

    /**
     * Cancels and purges the shared timer and resets it to null so readyTimer can arm a new one.
     * It then cancels the indicator animation and, only under the same tab condition as onResume,
     * hides the indicator. Both view steps go through runOnUiThread because MyTimerTask calls this
     * from the timer thread. With no timer it does nothing at all.
     */
    public void stopTimer() {
        Log.d("lifeprogress", "On Stop Timer Perdana");
        // Copying the static reference to a local makes the null check and the cancel act on the
        // same Timer.
        Timer timer = timerStart;
        if(timer != null) {
            Log.d("lifeprogress", "On Stop Timer: Perdana Timer Stop\n");
            timer.cancel();
            timer.purge();
            timerStart = null;

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoUpdateAnim != null) {
                            autoUpdateAnim.cancel();
                            autoUpdateAnim = null;
                        }
                    }
                });
            }

            if(MainBottomNavActivity.selectedBottomTab == 1 && SingleRFragment.selectedTab == 8) {
                if(activity != null) {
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
    //Auto Update Ended

    public void callApi(Boolean isAllowBlink) {
        // Sends one result request with the selected date, companyName fixed to "N", a time string
        // and an MD5 signature, then passes a 200 body to getPerdana together with isAllowBlink.
        // drawDate stays empty when no date has been selected.
        String drawDate = "";
        SimpleDateFormat compareDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String dbFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dbFormat, Locale.US);

        String companyName = "";
        String time = "";
        String hashedString = "";

        try {
            if (MainBottomNavActivity.nNSelectedDate != null) {
                drawDate = sdf.format(MainBottomNavActivity.nNSelectedDate);
            }
            companyName = "N";

            time = Utility.getUnixTime2();
            Log.d("TAGISHERE", "Ori+15: " + time);
            //proceed hashing...
            String secretKey = Utility.getSecretKeyLiveResult(); //secret Key
            // The signature is the MD5 of the secret, a dot and the time string; the same time
            // string is also sent as its own parameter.
            String combineString = secretKey + "." + time;
            hashedString = MD5EncodeHelper.MD5(combineString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A service instance is obtained from the generator on every call.
        liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        liveResultService.onSearchLiveResult(drawDate, companyName, hashedString, time).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 response is parsed. Every other status code, and any network failure
                // in onFailure, is only logged and leaves the views unchanged.
                if (response.code() == 200) {
                    try {
                        // ResponseBody.string reads the whole body into memory and can be read
                        // only once.
                        String serverResp = response.body().string();
                        Log.d("TAGISHERE", "Response Body: " + serverResp);

                        getPerdana(serverResp, isAllowBlink);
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
     * Parses the body into a Perdana and replaces each group it leaves null with "...."
     * placeholders. The defaults have one cell for each of the three single groups, 13 for the p
     * group and 10 for the c group, matching the TextViews. Non-null groups pass through at
     * whatever length they have.
     */
    private void getPerdana(String json, Boolean isAllowBlink) {
        Perdana tempPerdana = new Perdana(json);

        String[] firstArray = new String[]{"...."};
        String[] secondArray = new String[]{"...."};
        String[] thirdArray = new String[]{"...."};

        String[] pArray = new String[]{"....","....","....","....","....","....","....","....","....","....","....","....","...."};
        String[] cArray = new String[]{"....","....","....","....","....","....","....","....","....","...."};

        String drawDate;

        firstArray = tempPerdana.get_1() != null ? tempPerdana.get_1() : firstArray;
        secondArray = tempPerdana.get_2() != null ? tempPerdana.get_2() : secondArray;
        thirdArray = tempPerdana.get_3() != null ? tempPerdana.get_3() : thirdArray;

        pArray = tempPerdana.get_P() != null ? tempPerdana.get_P() : pArray;
        cArray = tempPerdana.getC() != null ? tempPerdana.getC() : cArray;

        // A missing draw date becomes "", which setDataToView treats as a reason to keep the
        // current date text.
        drawDate = tempPerdana.getDrawDate() != null ? tempPerdana.getDrawDate() : "";
        setDataToView(firstArray, secondArray, thirdArray,
                pArray, cArray, drawDate, isAllowBlink);
    }

    /**
     * Handles five groups the same way. For each it writes every value into its TextView and
     * builds a fresh list of index and value entries. When isAllowBlink is set, it compares that
     * list with the stored snapshot, blinks each changed cell with a sound, then replaces the
     * snapshot. Views are found by resource name through the activity, and the null checks skip
     * any that are not found.
     */
    private void setDataToView(String[] firstArray, String[] secondArray, String[] thirdArray,
                               String[] pArray, String[] cArray, String drawDate, Boolean isAllowBlink) {

        ArrayList<PreviousArray> helperArrayFirst = new ArrayList<>();
        ArrayList<PreviousArray> helperArraySecond = new ArrayList<>();
        ArrayList<PreviousArray> helperArrayThird = new ArrayList<>();
        ArrayList<PreviousArray> helperArraySpecial = new ArrayList<>();
        ArrayList<PreviousArray> helperArrayConso = new ArrayList<>();

        ArrayList<PreviousArray> diff = new ArrayList<>();
        ArrayList<PreviousArray> diffSecond = new ArrayList<>();
        ArrayList<PreviousArray> diffThird = new ArrayList<>();
        ArrayList<PreviousArray> diffSpecial = new ArrayList<>();
        ArrayList<PreviousArray> diffConso = new ArrayList<>();

        if (drawDate != null && !drawDate.isEmpty()) {
            txtDateSelected.setText(drawDate);
        }

        // The view name is fixed for this group, so if the array held more than one element each
        // would overwrite the same cell and the last would show.
        for (int i = 1; i <= firstArray.length; i++) {

            int resIdFirst = activity.getResources().getIdentifier("txt_M_1", "id", activity.getPackageName());
            TextView tvFirst = activity.findViewById(resIdFirst);
            if (tvFirst != null) {
                tvFirst.setText(firstArray[i - 1]);
            }
            helperArrayFirst.add(new PreviousArray(i - 1, firstArray[i - 1]));
            diff.add(new PreviousArray(i - 1, firstArray[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArrayFirst.isEmpty()) {

                // removeAll keeps only the new entries that have no equal in the previous
                // snapshot, as PreviousArray.equals decides. Each one left blinks view_M_1 and
                // plays the sound.
                diff.removeAll(previousArrayFirst);
                for (PreviousArray f : diff) {
                    int resIdImage = activity.getResources().getIdentifier("view_M_1", "id", activity.getPackageName());
                    RelativeLayout rlImage = activity.findViewById(resIdImage);

                    if (rlImage != null) {
                        animateBgColor2(rlImage);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diff);
                // The snapshot is replaced only on blinking refreshes; a refresh with isAllowBlink
                // false leaves it untouched.
                previousArrayFirst = helperArrayFirst;
            } else {
                Log.d("TAGISTHERE", "First save to previous array...");
                previousArrayFirst = helperArrayFirst;
            }
        }

        // Same scheme as the first group, using txt_M_2 for the value and view_M_2 for the blink.
        for (int i = 1; i <= secondArray.length; i++) {

            int resIdSecond = activity.getResources().getIdentifier("txt_M_2", "id", activity.getPackageName());
            TextView tvSecond = activity.findViewById(resIdSecond);
            if (tvSecond != null) {
                tvSecond.setText(secondArray[i - 1]);
            }
            helperArraySecond.add(new PreviousArray(i-1, secondArray[i - 1]));
            diffSecond.add(new PreviousArray(i - 1, secondArray[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArraySecond.isEmpty()) {

                diffSecond.removeAll(previousArraySecond);
                for (PreviousArray f : diffSecond) {
                    int resIdImage = activity.getResources().getIdentifier("view_M_2", "id", activity.getPackageName());
                    RelativeLayout rlImage = activity.findViewById(resIdImage);
                    if (rlImage != null) {
                        animateBgColor2(rlImage);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffSecond);
                previousArraySecond = helperArraySecond;
            } else {
                Log.d("TAGISTHERE", "Second save to previous array...");
                previousArraySecond = helperArraySecond;
            }
        }

        // Same scheme again, using txt_M_3 and view_M_3.
        for (int i = 1; i <= thirdArray.length; i++) {

            int resIdThird = activity.getResources().getIdentifier("txt_M_3", "id", activity.getPackageName());
            TextView tvThird = activity.findViewById(resIdThird);
            if (tvThird != null) {
                tvThird.setText(thirdArray[i - 1]);
            }
            helperArrayThird.add(new PreviousArray(i-1, thirdArray[i - 1]));
            diffThird.add(new PreviousArray(i - 1, thirdArray[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArrayThird.isEmpty()) {

                diffThird.removeAll(previousArrayThird);
                for (PreviousArray f : diffThird) {

                    int resIdImage = activity.getResources().getIdentifier("view_M_3", "id", activity.getPackageName());
                    RelativeLayout rlImage = activity.findViewById(resIdImage);
                    if (rlImage != null) {
                        animateBgColor2(rlImage);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffThird);
                previousArrayThird = helperArrayThird;
            } else {
                Log.d("TAGISTHERE", "Third save to previous array...");
                previousArrayThird = helperArrayThird;
            }
        }

        for (int i = 1; i <= pArray.length; i++) {

            // Cells are named by one-based index, so element 0 goes to txt_m_p_1 and element 12 to
            // txt_m_p_13.
            int resIdSpecial = activity.getResources().getIdentifier("txt_m_p_" + i, "id", activity.getPackageName());
            TextView tvSpecial = activity.findViewById(resIdSpecial);
            if (tvSpecial != null) {
                tvSpecial.setText(pArray[i - 1]);
            }
            helperArraySpecial.add(new PreviousArray(i-1, pArray[i - 1]));
            diffSpecial.add(new PreviousArray(i - 1, pArray[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArraySpecial.isEmpty()) {

                diffSpecial.removeAll(previousArraySpecial);
                for (PreviousArray f : diffSpecial) {
                    // Adding 1 to myid maps an entry back to its one-based view name; for
                    // instance, a remaining entry with myid 4 blinks view_m_p_5.
                    int resIdImage = activity.getResources().getIdentifier("view_m_p_" + (f.myid + 1), "id", activity.getPackageName());
                    RelativeLayout rlImage = activity.findViewById(resIdImage);
                    Log.d("TAGISFF", "ID: " + f.myid);

                    if (rlImage != null) {
                        animateBgColor2(rlImage);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffSpecial);
                previousArraySpecial = helperArraySpecial;
            } else {
                Log.d("TAGISTHERE", "Special save to previous array...");
                previousArraySpecial = helperArraySpecial;
            }
        }

        // The c group follows the same one-based naming with txt_m_c_ and view_m_c_ names, 1 to 10
        // for the default array.
        for (int i = 1; i <= cArray.length; i++) {

            int resIdConso = activity.getResources().getIdentifier("txt_m_c_" + i, "id", activity.getPackageName());
            TextView tvConso = activity.findViewById(resIdConso);
            if (tvConso != null) {
                tvConso.setText(cArray[i - 1]);
            }
            helperArrayConso.add(new PreviousArray(i-1, cArray[i - 1]));
            diffConso.add(new PreviousArray(i - 1, cArray[i - 1]));
        }

        if(isAllowBlink) {
            if (!previousArrayConso.isEmpty()) {

                diffConso.removeAll(previousArrayConso);
                for (PreviousArray f : diffConso) {
                    int resIdImage = activity.getResources().getIdentifier("view_m_c_" + (f.myid + 1), "id", activity.getPackageName());
                    RelativeLayout rlImage = activity.findViewById(resIdImage);
                    Log.d("TAGISFF", "ID: " + f.myid);

                    if (rlImage != null) {
                        animateBgColor2(rlImage);
                        playSound();
                    }
                }

                Log.d("TAGISTHERE", "Differences: " + diffConso);
                previousArrayConso = helperArrayConso;
            } else {
                Log.d("TAGISTHERE", "Consolation save to previous array...");
                previousArrayConso = helperArrayConso;
            }
        }
    }

    /**
     * True for one manufacturer, matched case-insensitively, on API levels 21 and 22 only. When it
     * is true, onDatePickerClick wraps the dialog context in a Holo light dialog theme.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    /**
     * Both bounds are inclusive, so min 21 and max 22 match exactly those two levels.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Fades the auto-update indicator between its two colours, 2000 ms per cycle, and repeats
     * until polling stops.
     */
    private void animateBgColor(final RelativeLayout relativeLayout) {

        // Cancelling the earlier animator stops repeated calls from MyTimerTask from stacking
        // several animators on the indicator.
        if (autoUpdateAnim != null) {
            autoUpdateAnim.cancel();
        }

        int colorStart = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate);
        int colorEnd = ContextCompat.getColor(activity, R.color.colorBgAutoUpdate2);

        ValueAnimator anim = new ValueAnimator();
        anim.setIntValues(colorStart, colorEnd);
        // ArgbEvaluator blends each colour channel separately; interpolating the packed int
        // directly would pass through unrelated colours.
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                relativeLayout.setBackgroundColor((Integer)valueAnimator.getAnimatedValue());
            }
        });
        anim.setDuration(2000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        // Stored before starting so that stopTimer, or the next call here, can cancel it.
        autoUpdateAnim = anim;
        anim.start();
    }


    /**
     * Flashes one result cell from the new-result colour to white. With a repeat count of 5 it
     * plays six times at 2000 ms each, about 12 seconds in total, and each pass restarts from the
     * first colour. The cell ends white. The animator is not stored, so each call runs on its own
     * until it finishes.
     */
    private void animateBgColor2(final RelativeLayout relativeLayout) {

        int colorStart = ContextCompat.getColor(activity, R.color.colorBgNewResult);
        int colorEnd = ContextCompat.getColor(activity, R.color.colorWhite);

        ValueAnimator anim = new ValueAnimator();
        anim.setIntValues(colorStart, colorEnd);
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                relativeLayout.setBackgroundColor((Integer)valueAnimator.getAnimatedValue());
            }
        });
        anim.setDuration(2000);
        anim.setRepeatCount(5);
        anim.start();
    }
}
