/*
 * Runs a once-per-day shake draw that produces three four-digit lucky numbers and stores them, or
 * shows the stored numbers once today's draw is used up. canShake() compares the stored shake date
 * and count with today to choose between the two layouts in init(). A shake from ShakeDetector
 * stamps today's date and a count of 0, then plays the shake animation on begBox. Its end starts a
 * chain: stick 1 slides up and its number is drawn and saved, then stick 2, then stick 3, and the
 * dark background is hidden last.
 */
package cash168.cash168.ActivityAnalytic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.Helper.ShakeDetector;
import cash168.cash168.Helper.ShareHelper;
import cash168.cash168.R;
import cash168.cash168.Utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DaBoGongActivity extends AppCompatActivity implements Animation.AnimationListener {

    /**
     * Application context, used for the Utility preference calls and for toasts, so neither holds
     * on to the activity.
     */
    Context context;
    Activity activity;

    Typeface custom_cn_font;

    ImageView stick1;
    ImageView stick2;
    ImageView stick3;
    /**
     * Number-bearing stick images; each is shown in place of its plain stick once that stick's
     * slide-up animation ends.
     */
    ImageView stickShowNum1, stickShowNum2, stickShowNum3;
    ImageView begBox;

    RelativeLayout fullScreenLayout;
    RelativeLayout bannerLayout;
    RelativeLayout darkerBgLayout;
    RelativeLayout pressToContLayout;

    TextView txtTopCenter1, txtTopCenter2;
    TextView txtRBtm1, txtRBtm2;
    TextView txtLuckyNum1, txtLuckyNum2, txtLuckyNum3;
    TextView txtDaBoGongTips;
    TextView txtDaBoGongPressToCont;


    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * Shake animation for begBox, loaded only when a shake is allowed today; it stays null
     * otherwise, which is why onStop checks it.
     */
    private Animation mAnim = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_bo_gong);
        init();
    }

    @Override
    protected void onResume() {
        // The listener is registered only while a shake is still allowed, so reopening the screen
        // after today's shake does not listen again.
        super.onResume();
        if (canShake() && mSensorManager != null) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            mAnim.setAnimationListener(this);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if(mSensorManager != null){
            // Unregister the listener
            mSensorManager.unregisterListener(mShakeDetector);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the box and detaching the listener means that a stopped screen does not go on
        // into the stick sequence; onResume attaches the listener again when a shake is still
        // allowed.
        begBox.clearAnimation();
        if (mAnim != null)
            mAnim.setAnimationListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached when begBox's shake animation finishes, because this activity is the listener of
     * mAnim; it starts the three-stick reveal.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {
        startMoveUpAnimation1();
        Log.d("kaka","I am Done!");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private void init(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_dabogong_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        // canShake() below reads this through Utility, so it must be set before the canShake()
        // check in this method.
        context = getApplicationContext();

        custom_cn_font = Typeface.createFromAsset(getAssets(), "fonts/Yanti.ttf");

        txtRBtm1 = (TextView) findViewById(R.id.txtRBtm1);
        txtRBtm2 = (TextView) findViewById(R.id.txtRBtm2);

        txtTopCenter1 = (TextView) findViewById(R.id.txtTopCenter1);
        txtTopCenter2 = (TextView) findViewById(R.id.txtTopCenter2);

        txtLuckyNum1 = (TextView) findViewById(R.id.txtLuckyNum1);
        txtLuckyNum2= (TextView) findViewById(R.id.txtLuckyNum2);
        txtLuckyNum3 = (TextView) findViewById(R.id.txtLuckyNum3);


        begBox = (ImageView) findViewById(R.id.begBox);
        stick1 = (ImageView) findViewById(R.id.stick1);
        stick2 = (ImageView) findViewById(R.id.stick2);
        stick3 = (ImageView) findViewById(R.id.stick3);

        stickShowNum1 = (ImageView) findViewById(R.id.stickWithNum1);
        stickShowNum2 = (ImageView) findViewById(R.id.stickWithNum2);
        stickShowNum3 = (ImageView) findViewById(R.id.stickWithNum3);

        darkerBgLayout = (RelativeLayout) findViewById(R.id.darkerBg);

        pressToContLayout = (RelativeLayout) findViewById(R.id.layout_press_to_continue);

        txtDaBoGongTips = (TextView) findViewById(R.id.dabogong_tips);
        txtDaBoGongPressToCont = (TextView) findViewById(R.id.dabogong_press_to_continue);

        fullScreenLayout = (RelativeLayout) findViewById(R.id.fullScreen_layout);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);

        txtRBtm1.setTypeface(custom_cn_font);
        txtRBtm2.setTypeface(custom_cn_font);

        txtTopCenter1.setTypeface(custom_cn_font);
        txtTopCenter2.setTypeface(custom_cn_font);

        // Chooses the screen state: either the shake setup with blinking prompts, or the stored
        // numbers shown straight away.
        if (canShake()) {
            mAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            mAnim.setAnimationListener(this);

            // ShakeDetector initialization
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            mShakeDetector = new ShakeDetector();
            mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                @Override
                public void onShake(int count) {
                    Log.d("kaka", "You shake me!");
                    if (!canShake())
                        return;
                    // The date is written as yyyy-MM-dd, the same pattern canShake() parses, so a
                    // comparison made later today finds it equal to today.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    Date newDate = calendar.getTime();
                    String newDateFormat = dateFormat.format(newDate);
                    Utility.setShakeDate(context, newDateFormat);
                    // A count of 0 with today's date makes canShake() return false for the rest of
                    // the day, so later shakes cannot start a second draw.
                    Utility.setShakeCount(context, 0);
                    darkerBgLayout.setVisibility(View.VISIBLE);
                    // Clearing first starts the animation from its beginning.
                    begBox.clearAnimation();
                    begBox.setAnimation(mAnim);
                    begBox.startAnimation(mAnim);
                }

            });
            // Prompt overlay is shown until the user taps it (onPressToContinue); both texts blink
            // endlessly.
            pressToContLayout.setVisibility(View.VISIBLE);
            textViewBlink(txtDaBoGongTips);
            textViewBlink(txtDaBoGongPressToCont);
        } else {
            stickShowNum1.setVisibility(View.VISIBLE);
            stickShowNum2.setVisibility(View.VISIBLE);
            stickShowNum3.setVisibility(View.VISIBLE);

            txtLuckyNum1.setVisibility(View.VISIBLE);
            txtLuckyNum2.setVisibility(View.VISIBLE);
            txtLuckyNum3.setVisibility(View.VISIBLE);

            // Numbers saved by the three stick animations of the last draw; each holds four digits
            // separated by newlines.
            String tempStick1 = Utility.getShakeNumber1(context);
            String tempStick2 = Utility.getShakeNumber2(context);
            String tempStick3 = Utility.getShakeNumber3(context);

            txtLuckyNum1.setText(tempStick1);
            txtLuckyNum2.setText(tempStick2);
            txtLuckyNum3.setText(tempStick3);

            pressToContLayout.setVisibility(View.GONE);
            txtDaBoGongTips.setVisibility(View.GONE);
            txtDaBoGongPressToCont.setVisibility(View.GONE);
        }
    }

    public void onPressToContinue(View view) {
        pressToContLayout.setVisibility(View.GONE);
    }

    public void onShareClick(View view) {
        // The banner is visible only around the takeScreenshot call, so it shows in the capture of
        // fullScreenLayout and is hidden again afterwards.
        bannerLayout.setVisibility(View.VISIBLE);
        Toast.makeText(context, getString(R.string.toast_sharing), Toast.LENGTH_SHORT).show();

        ShareHelper.takeScreenshot(activity, fullScreenLayout);

        bannerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when a draw is still allowed today, by comparing the stored shake date with
     * today's midnight.
     */
    private Boolean canShake() {

        Calendar calendarToday = Calendar.getInstance();
        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);
        Date dateToday = calendarToday.getTime();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date todayDate = dateToday;
        try {
            // Formatting and then parsing the current time gives today's midnight with
            // milliseconds at zero, so it can be compared with the stored date exactly; dateToday
            // is used only if parsing fails.
            todayDate = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String latestShakeDate = Utility.getShakeDate(context);
        DateFormat theDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Fallback when the stored date cannot be parsed: midnight two days back, which is before
        // today and so lets the shake happen.
        Calendar calendarOffset = Calendar.getInstance();
        calendarOffset.add(Calendar.DATE, -2);
        calendarOffset.set(Calendar.HOUR_OF_DAY, 0);
        calendarOffset.set(Calendar.MINUTE, 0);
        calendarOffset.set(Calendar.SECOND, 0);
        Date dateOffset = calendarOffset.getTime();

        Date date = dateOffset;
        try {
            date = theDate.parse(latestShakeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("kaka", "Date: " + date.getTime() + "  DateToday: " + todayDate.getTime());

        // Example: stored date yesterday, so the count is set to 1 and true is returned; the same
        // call later today still returns true until onShake writes today's date and a count of 0.
        if (date.before(todayDate)) {
            Utility.setShakeCount(context, 1);
            return true;

            //this date equal to today's date
        } else if (date.equals(todayDate)) {
            // With today's date stored, a count of 1 means the date was last stored in an earlier
            // step without a shake following, while the 0 written by onShake ends today's chance.
            if (Utility.getShakeCount(context) == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            // A stored date after today also disables shaking.
            return false;
        }
    }

    /**
     * First step of the reveal chain; each step starts the next from its own onAnimationEnd, so
     * the sticks always come out in the order 1, 2, 3.
     */
    private void startMoveUpAnimation1() {
        // Moves the stick 500 pixels up over 2000 ms; fillAfter keeps it at the top until
        // clearAnimation in onAnimationEnd.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -500);
        anim.setDuration(2000);
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The moved plain stick is cleared and hidden, and the number-bearing stick
                // appears in its place.
                stick1.clearAnimation();
                stick1.setVisibility(View.GONE);

                stickShowNum1.setVisibility(View.VISIBLE);
                txtLuckyNum1.setVisibility(View.VISIBLE);
                // A new random number is drawn and saved at once, so the fixed layout in init()
                // can show it even if the chain is cut short.
                String tempNum = getLuckyNumber();

                txtLuckyNum1.setText(tempNum);
                Utility.setShakeNumber1(context, tempNum);

                startMoveUpAnimation2();
                Log.d("kaka", "Number 1 Out!");
            }
        });

        stick1.setVisibility(View.VISIBLE);
        stick1.startAnimation(anim);
    }

    private void startMoveUpAnimation2() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -500);
        anim.setDuration(2000);
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Same as the first step, but for the second stick and second saved number.
                stick2.clearAnimation();
                stick2.setVisibility(View.GONE);

                stickShowNum2.setVisibility(View.VISIBLE);
                txtLuckyNum2.setVisibility(View.VISIBLE);
                String tempNum = getLuckyNumber();

                txtLuckyNum2.setText(tempNum);
                Utility.setShakeNumber2(context, tempNum);

                startMoveUpAnimation3();
                Log.d("kaka", "Number 2 Out!");
            }
        });

        stick2.setVisibility(View.VISIBLE);
        stick2.startAnimation(anim);
    }

    private void startMoveUpAnimation3() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -500);
        anim.setDuration(2000);
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Last step of the chain; nothing follows it.
                stick3.clearAnimation();
                stick3.setVisibility(View.GONE);

                stickShowNum3.setVisibility(View.VISIBLE);
                txtLuckyNum3.setVisibility(View.VISIBLE);
                String tempNum = getLuckyNumber();

                txtLuckyNum3.setText(tempNum);
                Utility.setShakeNumber3(context, tempNum);
                // The dark overlay shown by onShake is removed only after all three numbers are
                // out.
                darkerBgLayout.setVisibility(View.GONE);
                Log.d("kaka", "Number 3 Out!");
            }
        });

        stick3.setVisibility(View.VISIBLE);
        stick3.startAnimation(anim);
    }

    /**
     * Builds four random digits joined by newlines, e.g. 3, 0, 7, 9 becomes "3\n0\n7\n9", so the
     * digits stack in a column in the TextView.
     */
    private String getLuckyNumber() {
        int num1 = randomNumber();
        int num2 = randomNumber();
        int num3 = randomNumber();
        int num4 = randomNumber();
        return String.valueOf(num1) + "\n" + String.valueOf(num2)
                + "\n" + String.valueOf(num3) + "\n" + String.valueOf(num4);
    }

    private int randomNumber() {
        int min = 0, max = 9;
        Random random = new Random();
        // nextInt((9 - 0) + 1) gives 0 to 9 inclusive; adding min (0) keeps that range.
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Fades the view from transparent to opaque and back forever, after a 20 ms start offset.
     */
    private void textViewBlink(TextView ONTextView){

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        // With REVERSE and an infinite count, each 1000 ms run alternates direction, so one full
        // fade out and in takes 2000 ms.
        anim.setRepeatCount(Animation.INFINITE);
        ONTextView.startAnimation(anim);
    }

}
