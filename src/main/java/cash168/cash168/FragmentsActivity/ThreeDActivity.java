/*
 * Builds and submits a three-digit number order from a ten-row form, where each row has a number
 * field, a prefix spinner, three price fields and a status icon. init wires every view, routes all
 * fields through an in-app KeyboardView instead of the system keyboard, and attaches watchers that
 * recolour a row as it is edited and can copy a first-row price down its column. The digit
 * checkboxes and order-day radio buttons only set fields, and nothing is sent until onOrderClick.
 * That method checks connectivity and the digit count, then onOrderMethod assembles mBody1 +
 * mBody2 into one text body and onOrder posts it through Retrofit. mBody1 and mBody2 are shared by
 * those three methods and are cleared after every attempt.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cash168.cash168.R;
import cash168.cash168.Services.OrderService;
import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the five order-day radio buttons, which init
 * registers; everything else is wired through anonymous listeners and the inner watcher classes.
 */
public class ThreeDActivity extends FontSizeActivity implements View.OnClickListener {

    /**
     * Application context used for toasts, drawables and Utility settings lookups; the activity
     * field below is used for view lookups, dialogs and intents.
     */
    Context context;
    Activity activity;
    ProgressBar progressBar;
    /**
     * The single custom keyboard shared by the focus, touch, back and order handlers; init must
     * have set it before any of them run.
     */
    public static KeyboardView mKeyboardView;
    /**
     * Order-day code, one of "D", "D2", "D3", "D4" or "D5", set by the radio buttons and turned
     * into the body prefix by onOrderMethod.
     */
    private String orderDay;
    /**
     * Number of digit checkboxes currently checked, kept by their listeners with +1 on check and
     * -1 on uncheck; onOrderClick refuses to order when it is 0.
     */
    private int isChboxChecked;
    /**
     * ed<i> is the number field of row i and ed<i><j> is price column j of that row, so ed102 is
     * row 10, column 2; onOrderMethod rebuilds these names with getIdentifier, so layout ids must
     * keep this pattern.
     */
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10,
    ed11, ed12, ed13, ed21, ed22, ed23, ed31, ed32, ed33, ed41, ed42, ed43, ed51, ed52, ed53,
    ed61, ed62, ed63, ed71, ed72, ed73, ed81, ed82, ed83, ed91, ed92, ed93, ed101, ed102, ed103;
    /**
     * One prefix spinner per row; its selected position decides which prefix onOrderMethod writes
     * before that row's number.
     */
    Spinner spn1, spn2, spn3, spn4, spn5, spn6, spn7, spn8, spn9, spn10;
    /**
     * The first ten boxes set digit1Chosen..digit9Chosen and digit0Chosen in that order (M is 1, L
     * is 0); the last three enable the copy-down watchers.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB,
            chBoxK, chBoxW, chBoxG, chBoxN, chBoxL,
            chBoxFoloA, chBoxFoloABC, chBoxFoloAE;
    /**
     * Per-row status icon, switched between a blank image and an exclamation image by the text
     * watchers.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;
    /**
     * Container of the order button, moved above the keyboard while it is shown and back to the
     * bottom when it is hidden.
     */
    LinearLayout llbtn;
    Button btn_order;

    /**
     * Number of form rows scanned by onOrderMethod, matching ed1..ed10 and spn1..spn10.
     */
    private int mMaxLine;
    /**
     * Price columns per row, matching the ed<i>1..ed<i>3 fields.
     */
    private int mMaxColumn;
    /**
     * Required length of a number; shorter input blocks the order and any other length is flagged
     * by NumberTextWatcher.
     */
    private int mNumberD;
    /**
     * Default spinner position applied to all rows in init; position 2 gives the plain "+" prefix
     * in onOrderMethod.
     */
    private int mSpnLast;
    /**
     * Header part of the body: the order-day prefix followed by the chosen digits.
     */
    private String mBody1;
    /**
     * Row part of the body: one prefixed number and its price columns per filled row.
     */
    private String mBody2;

    /**
     * Read by FoloTextWatcher1 on every edit of ed11; checking the box later does not copy text
     * that is already there.
     */
    private Boolean foloA;
    private Boolean foloABC;
    private Boolean foloAE;
    /**
     * One flag per digit checkbox; onOrderMethod appends the digits in the fixed order 1 to 9,
     * then 0.
     */
    private Boolean digit1Chosen, digit2Chosen, digit3Chosen, digit4Chosen,
            digit5Chosen, digit6Chosen, digit7Chosen, digit8Chosen,
            digit9Chosen, digit0Chosen;

    OrderService orderService;

    ActionBar ab;
    Toolbar myToolbar;

    /**
     * The layout must be set before init, because init looks up every view by id and would get
     * null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_d);
        init();
        if (savedInstanceState != null) {
            setOrderDay(savedInstanceState.getString("order_day", orderDay));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_day", orderDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKeyboardView == findViewById(R.id.keyboardview)) {
            mKeyboardView = null;
        }
    }

    /**
     * Only the five radio ids are handled; a click on any other view falls through and changes
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_orderday_1:
                setOrderDay("D");
                break;
            case R.id.radio_orderday_2:
                setOrderDay("D2");
                break;
            case R.id.radio_orderday_3:
                setOrderDay("D3");
                break;
            case R.id.radio_orderday_4:
                setOrderDay("D4");
                break;
            case R.id.radio_orderday_5:
                setOrderDay("D5");
                break;
        }
    }

    /**
     * Sets defaults and looks up views first, then installs the keyboard, focus handling and
     * listeners, and only then applies saved settings; the default123 step depends on the
     * listeners already being attached.
     */
    private void init() {

        myToolbar = (Toolbar) findViewById(R.id.my_3d_toolbar);

        setSupportActionBar(myToolbar);

        ab = getSupportActionBar();
        // The up arrow this enables is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        activity = ThreeDActivity.this;
        context = getApplicationContext();

        // Defaults for a fresh screen: day "D", no digits counted, ten rows of three-digit numbers
        // with three prices each, and empty body parts.
        orderDay = "D";
        isChboxChecked = 0;
        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 3;
        mSpnLast = 2;
        mBody1 = "";
        mBody2 = "";
        foloA = false;
        foloABC = false;
        foloAE = false;
        digit1Chosen = digit2Chosen = digit3Chosen = digit4Chosen =
        digit5Chosen = digit6Chosen = digit7Chosen = digit8Chosen =
        digit9Chosen = digit0Chosen = false;

        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);
        llbtn = (LinearLayout) activity.findViewById(R.id.llbutton);
        btn_order = (Button) activity.findViewById(R.id.btnorder);
        rb_order_day_1 = (RadioButton) activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = (RadioButton) activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = (RadioButton) activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = (RadioButton) activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = (RadioButton) activity.findViewById(R.id.radio_orderday_5);

        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        //Use the custom order keyboard
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);

        // Previews are off and key presses go to keyboardActionListener, which edits whichever
        // EditText has focus.
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);  //Do not show the preview balloons
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system keyboard from opening on start, so only the custom keyboard appears for
        // these fields.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chBoxM = (CheckBox) activity.findViewById(R.id.chbox_M);
        chBoxP = (CheckBox) activity.findViewById(R.id.chbox_P);
        chBoxT = (CheckBox) activity.findViewById(R.id.chbox_T);
        chBoxS = (CheckBox) activity.findViewById(R.id.chbox_S);
        chBoxB = (CheckBox) activity.findViewById(R.id.chbox_B);
        chBoxK = (CheckBox) activity.findViewById(R.id.chbox_K);
        chBoxW = (CheckBox) activity.findViewById(R.id.chbox_W);
        chBoxG = (CheckBox) activity.findViewById(R.id.chbox_G);
        chBoxN = (CheckBox) activity.findViewById(R.id.chbox_N);
        chBoxL = (CheckBox) activity.findViewById(R.id.chbox_L);
        chBoxFoloA = (CheckBox) activity.findViewById(R.id.chbox_folo_A);
        chBoxFoloABC = (CheckBox) activity.findViewById(R.id.chbox_folo_ABC);
        chBoxFoloAE = (CheckBox) activity.findViewById(R.id.chbox_folo_AE);

        // Input Spinners
        spn1 = (Spinner) activity.findViewById(R.id.spn1);
        spn2 = (Spinner) activity.findViewById(R.id.spn2);
        spn3 = (Spinner) activity.findViewById(R.id.spn3);
        spn4 = (Spinner) activity.findViewById(R.id.spn4);
        spn5 = (Spinner) activity.findViewById(R.id.spn5);
        spn6 = (Spinner) activity.findViewById(R.id.spn6);
        spn7 = (Spinner) activity.findViewById(R.id.spn7);
        spn8 = (Spinner) activity.findViewById(R.id.spn8);
        spn9 = (Spinner) activity.findViewById(R.id.spn9);
        spn10 = (Spinner) activity.findViewById(R.id.spn10);

        // Every row starts on position 2, the plain "+" prefix.
        spn1.setSelection(mSpnLast);
        spn2.setSelection(mSpnLast);
        spn3.setSelection(mSpnLast);
        spn4.setSelection(mSpnLast);
        spn5.setSelection(mSpnLast);
        spn6.setSelection(mSpnLast);
        spn7.setSelection(mSpnLast);
        spn8.setSelection(mSpnLast);
        spn9.setSelection(mSpnLast);
        spn10.setSelection(mSpnLast);

        ed1 = (EditText) activity.findViewById(R.id.ed1);
        ed11 = (EditText) activity.findViewById(R.id.ed11);
        ed12 = (EditText) activity.findViewById(R.id.ed12);

        ed2 = (EditText) activity.findViewById(R.id.ed2);
        ed21 = (EditText) activity.findViewById(R.id.ed21);
        ed22 = (EditText) activity.findViewById(R.id.ed22);

        ed3 = (EditText) activity.findViewById(R.id.ed3);
        ed31 = (EditText) activity.findViewById(R.id.ed31);
        ed32 = (EditText) activity.findViewById(R.id.ed32);

        ed4 = (EditText) activity.findViewById(R.id.ed4);
        ed41 = (EditText) activity.findViewById(R.id.ed41);
        ed42 = (EditText) activity.findViewById(R.id.ed42);

        ed5 = (EditText) activity.findViewById(R.id.ed5);
        ed51 = (EditText) activity.findViewById(R.id.ed51);
        ed52 = (EditText) activity.findViewById(R.id.ed52);

        ed6 = (EditText) activity.findViewById(R.id.ed6);
        ed61 = (EditText) activity.findViewById(R.id.ed61);
        ed62 = (EditText) activity.findViewById(R.id.ed62);

        ed7 = (EditText) activity.findViewById(R.id.ed7);
        ed71 = (EditText) activity.findViewById(R.id.ed71);
        ed72 = (EditText) activity.findViewById(R.id.ed72);

        ed8 = (EditText) activity.findViewById(R.id.ed8);
        ed81 = (EditText) activity.findViewById(R.id.ed81);
        ed82 = (EditText) activity.findViewById(R.id.ed82);

        ed9 = (EditText) activity.findViewById(R.id.ed9);
        ed91 = (EditText) activity.findViewById(R.id.ed91);
        ed92 = (EditText) activity.findViewById(R.id.ed92);

        ed10 = (EditText) activity.findViewById(R.id.ed10);
        ed101 = (EditText) activity.findViewById(R.id.ed101);
        ed102 = (EditText) activity.findViewById(R.id.ed102);

        ed13 = (EditText) activity.findViewById(R.id.ed13);
        ed23 = (EditText) activity.findViewById(R.id.ed23);
        ed33 = (EditText) activity.findViewById(R.id.ed33);
        ed43 = (EditText) activity.findViewById(R.id.ed43);
        ed53 = (EditText) activity.findViewById(R.id.ed53);
        ed63 = (EditText) activity.findViewById(R.id.ed63);
        ed73 = (EditText) activity.findViewById(R.id.ed73);
        ed83 = (EditText) activity.findViewById(R.id.ed83);
        ed93 = (EditText) activity.findViewById(R.id.ed93);
        ed103 = (EditText) activity.findViewById(R.id.ed103);

        iv1 = (ImageView) activity.findViewById(R.id.iv1);
        iv2 = (ImageView) activity.findViewById(R.id.iv2);
        iv3 = (ImageView) activity.findViewById(R.id.iv3);
        iv4 = (ImageView) activity.findViewById(R.id.iv4);
        iv5 = (ImageView) activity.findViewById(R.id.iv5);
        iv6 = (ImageView) activity.findViewById(R.id.iv6);
        iv7 = (ImageView) activity.findViewById(R.id.iv7);
        iv8 = (ImageView) activity.findViewById(R.id.iv8);
        iv9 = (ImageView) activity.findViewById(R.id.iv9);
        iv10 = (ImageView) activity.findViewById(R.id.iv10);

        // Gives row 1's number field the initial focus, so the cursor starts in the first row.
        ed1.requestFocus();

        //Register EditTexts with custom keyboard
        registerEditText(ed1.getId());
        registerEditText(ed11.getId());
        registerEditText(ed12.getId());

        registerEditText(ed2.getId());
        registerEditText(ed21.getId());
        registerEditText(ed22.getId());

        registerEditText(ed3.getId());
        registerEditText(ed31.getId());
        registerEditText(ed32.getId());

        registerEditText(ed4.getId());
        registerEditText(ed41.getId());
        registerEditText(ed42.getId());

        registerEditText(ed5.getId());
        registerEditText(ed51.getId());
        registerEditText(ed52.getId());

        registerEditText(ed6.getId());
        registerEditText(ed61.getId());
        registerEditText(ed62.getId());

        registerEditText(ed7.getId());
        registerEditText(ed71.getId());
        registerEditText(ed72.getId());

        registerEditText(ed8.getId());
        registerEditText(ed81.getId());
        registerEditText(ed82.getId());

        registerEditText(ed9.getId());
        registerEditText(ed91.getId());
        registerEditText(ed92.getId());

        registerEditText(ed10.getId());
        registerEditText(ed101.getId());
        registerEditText(ed102.getId());

        // The third price column of each row is registered separately, so all 40 fields use the
        // custom keyboard.
        registerEditText(ed13.getId());
        registerEditText(ed23.getId());
        registerEditText(ed33.getId());
        registerEditText(ed43.getId());
        registerEditText(ed53.getId());
        registerEditText(ed63.getId());
        registerEditText(ed73.getId());
        registerEditText(ed83.getId());
        registerEditText(ed93.getId());
        registerEditText(ed103.getId());

        // Each digit checkbox keeps the counter and its own flag in step; since the counter only
        // moves on a real state change, it stays between 0 and 10.
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit1Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit1Chosen = false;
                }
            }
        });

        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit2Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit2Chosen = false;
                }
            }
        });

        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit3Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit3Chosen = false;
                }
            }
        });

        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit4Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit4Chosen = false;
                }
            }
        });

        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit5Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit5Chosen = false;
                }
            }
        });

        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit6Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit6Chosen = false;
                }
            }
        });

        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit7Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit7Chosen = false;
                }
            }
        });

        chBoxG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit8Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit8Chosen = false;
                }
            }
        });

        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit9Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit9Chosen = false;
                }
            }
        });

        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked = isChboxChecked + 1;
                    digit0Chosen = true;
                } else {
                    isChboxChecked = isChboxChecked - 1;
                    digit0Chosen = false;
                }
            }
        });

        // The three copy-down flags just mirror their checkbox; the FoloTextWatcher classes read
        // them on each edit.
        chBoxFoloA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    foloA = true;
                else
                    foloA = false;
            }
        });

        chBoxFoloABC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    foloABC = true;
                else
                    foloABC = false;
            }
        });

        chBoxFoloAE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    foloAE = true;
                else
                    foloAE = false;
            }
        });

        // Only first-row price fields carry copy-down watchers, each targeting the same column in
        // rows 2 to 10, so a copy never triggers another copy.
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        ed12.addTextChangedListener(new FoloTextWatcher2(ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102));
        ed13.addTextChangedListener(new FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103));

        // Each row's number watcher restyles the number field, that row's three price fields and
        // its icon.
        ed1.addTextChangedListener(new NumberTextWatcher(ed1, iv1, ed11, ed12, ed13));
        ed2.addTextChangedListener(new NumberTextWatcher(ed2, iv2, ed21, ed22, ed23));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3, iv3, ed31, ed32, ed33));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4, iv4, ed41, ed42, ed43));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5, iv5, ed51, ed52, ed53));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6, iv6, ed61, ed62, ed63));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7, iv7, ed71, ed72, ed73));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8, iv8, ed81, ed82, ed83));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9, iv9, ed91, ed92, ed93));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10, iv10, ed101, ed102, ed103));

        // Price watchers are attached to every price field of a row, so editing any one of them
        // re-evaluates the whole row against its number field.
        ed11.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed12.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed21.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed22.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed31.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed32.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed41.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed42.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed51.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed52.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed61.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed62.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed71.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed72.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed81.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed82.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed91.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed92.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed101.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));
        ed102.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // Third-column price fields get the same row-wide watcher as the first two columns.
        ed13.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed23.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed33.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed43.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed53.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed63.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed73.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed83.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed93.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed103.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        //M,P,T are checked when the default123 setting is on
        if (Utility.getDefault123(context)) {
            // These calls fire the digit listeners attached above, so the counter becomes 3 and
            // digits 1, 2 and 3 are marked chosen; moving this block above the listeners would
            // check the boxes without counting them.
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // Syncs the radio group with orderDay; setChecked does not call the click listener, so
        // orderDay is not set again here.
        switch (orderDay) {
            case "D":
                rb_order_day_1.setChecked(true);
                break;
            case "D2":
                rb_order_day_2.setChecked(true);
                break;
            case "D3":
                rb_order_day_3.setChecked(true);
                break;
            case "D4":
                rb_order_day_4.setChecked(true);
                break;
            case "D5":
                rb_order_day_5.setChecked(true);
                break;
        }
    }

    /**
     * Only the toolbar up arrow is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                //Navigate up to Parent
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing parent instance to the front instead of stacking a
                // new one, and finish then removes this screen from the back stack.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The first back press only closes the custom keyboard and restores the button; a second press
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes a resource id and looks the field up again; after this the field shows the custom
     * keyboard on focus, click and touch and never the system keyboard.
     */
    public void registerEditText(int resourceId) {
        // Get the edittext and register its onfocus listener
        EditText edittext = (EditText) activity.findViewById(resourceId);
        // Gaining focus shows the custom keyboard and lifts the button; losing focus hides it, so
        // moving between fields briefly hides and shows it again.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });
        // A click on a field that already has focus fires no focus change, so this handler shows
        // the keyboard again after it was cancelled.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // Keep the system keyboard hidden while still moving the cursor on touch
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The input type is set to TYPE_NULL only while the touch is handled, so the touch
                // does not bring up the system keyboard, and then the original type is restored.
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                // Puts the cursor at the touched character, since returning true below consumes
                // the event.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                return true;
            }
        });

        // Disable suggestions
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Clears the bottom-alignment rule and anchors the button row above the keyboard view, so the
     * order button stays visible while typing.
     */
    public void setButtonAboveKeyboard() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // A rule value of 0 switches the rule off.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Puts the button row back at the bottom; the ABOVE rule from setButtonAboveKeyboard is not
     * cleared here.
     */
    public void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Order button handler: closes the keyboard, then requires a connection and at least one
     * checked digit before building and sending the order.
     */
    public void onOrderClick(View v) {

        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        // With no connection only a toast is shown, and nothing is built or sent.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            if (isChboxChecked == 0) {
                Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
            } else {
                onOrderMethod();
            }
        }
        // Clears both body parts after every attempt, including the early returns inside
        // onOrderMethod, so the next click never appends to a half-built body.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the body and sends it only if every filled row is valid. Example: day "D2", digits 1,
     * 2 and 3 checked, row 1 number "123" with spinner position 2 and prices "10", empty, "5", and
     * all other rows empty gives "D2+,123" + "+123,10,,5", so the body is "D2+,123+123,10,,5".
     */
    private void onOrderMethod() {

        String lottoNo = "";

        // Appends the day code and its separator to mBody1, so for "D3" it becomes "D3+,".
        switch (orderDay) {
            case "D":
                mBody1 += "D+,";
                break;
            case "D2":
                mBody1 += "D2+,";
                break;
            case "D3":
                mBody1 += "D3+,";
                break;
            case "D4":
                mBody1 += "D4+,";
                break;
            case "D5":
                mBody1 += "D5+,";
                break;
        }

        // Digits are appended with no separator in the order 1 to 9, then 0; with 2, 5 and 0
        // checked the header gets "250".
        if (digit1Chosen)
            mBody1 += "1";

        if (digit2Chosen)
            mBody1 += "2";

        if (digit3Chosen)
            mBody1 += "3";

        if (digit4Chosen)
            mBody1 += "4";

        if (digit5Chosen)
            mBody1 += "5";

        if (digit6Chosen)
            mBody1 += "6";

        if (digit7Chosen)
            mBody1 += "7";

        if (digit8Chosen)
            mBody1 += "8";

        if (digit9Chosen)
            mBody1 += "9";

        if (digit0Chosen)
            mBody1 += "0";

        // Counts rows whose number field is empty; if all ten are empty the order is refused after
        // the loop.
        int mBlankLine1 = 0;

        for (int i = 1; i <= mMaxLine; i++) {

            // Row views are found by building the names "ed" + i and "spn" + i, so row 4 uses ed4
            // and spn4.
            int resIdEd1 = getResources().getIdentifier("ed" + (i), "id", activity.getPackageName());
            EditText edInputNumber = (EditText) activity.findViewById(resIdEd1);

            int resIdSpn1 = getResources().getIdentifier("spn" + (i), "id", activity.getPackageName());
            Spinner spnInputNumber = (Spinner) activity.findViewById(resIdSpn1);

            lottoNo = edInputNumber.getText().toString();

            if (!lottoNo.isEmpty()) {
                // A number shorter than three characters stops the whole order at the first such
                // row, with a toast and nothing sent.
                if (lottoNo.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_3d), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The saved format value together with the spinner position picks between the
                    // "+*" and "+**" prefixes.
                    int mSelected = Utility.getFormat(context);

                    // Position 0 gives "+*" for formats 1 and 3 and "+**" for formats 2 and 4;
                    // position 1 gives the opposite; position 2 gives a plain "+". For example,
                    // format 2 with position 1 and number "456" appends "+*456".
                    switch (spnInputNumber.getSelectedItemPosition()) {
                        case 0:
                            switch (mSelected) {
                                case 1:
                                    mBody2 += "+*" + lottoNo;
                                    break;
                                case 2:
                                    mBody2 += "+**" + lottoNo;
                                    break;
                                case 3:
                                    mBody2 += "+*" + lottoNo;
                                    break;
                                case 4:
                                    mBody2 += "+**" + lottoNo;
                                    break;
                            }
                            break;
                        case 1:
                            switch (mSelected) {
                                case 1:
                                    mBody2 += "+**" + lottoNo;
                                    break;
                                case 2:
                                    mBody2 += "+*" + lottoNo;
                                    break;
                                case 3:
                                    mBody2 += "+**" + lottoNo;
                                    break;
                                case 4:
                                    mBody2 += "+*" + lottoNo;
                                    break;
                            }
                            break;
                        case 2:
                            mBody2 += "+" + lottoNo;
                            break;
                    }

                    // Counts empty price fields in this row; a row with a number but all three
                    // prices empty is refused.
                    int mBlankLine2 = 0;

                    // Prices are appended column by column after the number, with a separator
                    // before each filled one.
                    for (int j = 1; j <= mMaxColumn; j++) {

                        // Name built from row and column digits; row 10, column 1 gives "ed101".
                        int resIdEd2 = getResources().getIdentifier("ed" + i + j, "id", activity.getPackageName());
                        EditText edGetPrice = (EditText) activity.findViewById(resIdEd2);
                        String getPrice = edGetPrice.getText().toString();

                        // A filled price adds "," plus its text, so "10" adds ",10".
                        if (!getPrice.isEmpty()) {
                            mBody2 += "," + getPrice;
                        } else {
                            // An empty price adds "," in columns 1 and 2 and "+" in column 3, so
                            // prices "10", "20" and empty give ",10,20+".
                            if (j == mMaxColumn)
                                mBody2 += "+";
                            else
                                mBody2 += ",";

                            mBlankLine2 = mBlankLine2 + 1;
                        }

                        // This can only reach 3 on the last column, so the check runs after all
                        // three fields have been read; the partly built body is left behind and
                        // cleared by onOrderClick.
                        if (mBlankLine2 == mMaxColumn) {
                            Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else {
                mBlankLine1 = mBlankLine1 + 1;
            }
        }
        // Reached only when every row number is empty; rows with numbers have already been checked
        // or have returned early.
        if (mBlankLine1 == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // The header and all rows make one body string with no extra separator between them.
        String body = mBody1 + mBody2;

        onOrder(body);
    }

    /**
     * Shows progress and disables the order button so the same order cannot be sent twice while
     * the request runs; both callbacks undo this.
     */
    private void onOrder(String body) {

        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // All request fields start as empty strings; mPhoneNumber is never assigned and is sent as
        // it is.
        String mFormat = "", mUserID = "", mHash = "", mTypeOrder = "", mBody = "", mPhoneNumber = "", mVersionName = "", mUnixTime = "", mAutoSms = "", mBaseUrl = "";

        try {
            mBaseUrl = Utility.getBaseUrl(context);
            mFormat = String.valueOf(Utility.getFormat(context));
            mUserID = Utility.getUserID(context);
            // Hash of the hashed password, the current unix time and the secret key joined with
            // dots; the same mUnixTime value is sent with the request.
            mUnixTime = Utility.getUnixTime();
            mHash = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + mUnixTime + "." + Utility.getSecretKey());
            mTypeOrder = Utility.getTypeOrder();
            mBody = body;
            mVersionName = Utility.getVersionName(context);

            // The auto-SMS setting is sent as "1" or "0".
            if (Utility.getAutoSms(context))
                mAutoSms = "1";
            else
                mAutoSms = "0";
        } catch (NoSuchAlgorithmException e) {
            // If hashing or encoding throws, the trace is logged, fields not yet assigned keep
            // their empty start values, and the request below is still made.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Apply the configured base URL
        ServiceGenerator.changeApiBaseUrl(mBaseUrl);

        // The service is fetched after the base URL was changed just above, so this order goes to
        // the configured server.
        orderService = ServiceGenerator.getOrderService(OrderService.class);

        // Arguments are passed in the order the OrderService method declares; changing that order
        // sends values under the wrong parameters.
        Call<ResponseBody> call = orderService.onOrder(mFormat, mUserID, mHash, mTypeOrder, mBody, mPhoneNumber, mAutoSms, mVersionName, mUnixTime);

        // The call runs asynchronously and Retrofit delivers these callbacks on the main thread on
        // Android, so the views can be updated inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Progress and button state are restored before any result handling, so the button
                // is usable again on every HTTP outcome.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                // Only status 200 is read; any other status shows a toast with the code appended,
                // such as a 500.
                if (response.code() == 200) {
                    try {

                        // The body stream can be read only once, so it is kept in a local and used
                        // for both the check and the intent.
                        String orderReturnBody = response.body().string();

                        // Any response containing "repeat" in any letter case shows the repeat
                        // dialog and stays on this screen instead of opening the result screen.
                        if(orderReturnBody.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                        } else {
                            // Create Bundle & passing response string to OrderSimpleActivity
                            Bundle b = new Bundle();
                            // The raw response text goes to OrderSimpleActivity under the key
                            // "response_body"; this screen stays on the back stack.
                            b.putString("response_body", orderReturnBody);
                            Intent i = new Intent(activity, OrderSimpleActivity.class);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-200 status still counts as a finished request; only the toast tells
                    // the user about it.
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // On transport failure the button and progress are reset exactly as in onResponse,
                // so a retry is possible.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                // The throwable's text is appended to the message to show the failure cause.
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a one-button alert; the message is set only when the argument is "repeat", so any
     * other value gives a dialog with just a title.
     */
    private void showDialog(String repeat){

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(dialogView);
        // Sets a title as well as the custom title view above it.
        builder.setTitle(getString(R.string.order_alert_dialog_title));
        if(repeat.equals("repeat")) {
            builder.setMessage(getString(R.string.order_alert_message_repeat));
        }
        // The button's listener does nothing, so pressing it just closes the dialog, as alert
        // buttons do by default.
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });
        Dialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Stores the code read by onOrderMethod on the next order and logs it for debugging.
     */
    private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }

    // onKeyboardListener
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Works on whichever view has window focus and edits at the cursor start; with no focused
        // view the key is ignored.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if( focusCurrent==null ) return;
            // Assumes the focused view is one of the form's EditTexts, which holds while the
            // keyboard is shown from their listeners.
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:  // Delete key deletes
                    // Removes the character before the cursor; at position 0 nothing happens.
                    if (editable != null && start > 0) editable.delete(start - 1, start);
                    break;
                case Keyboard.KEYCODE_CANCEL:  // CANCEL
                    // Cancel closes the keyboard and restores the button but keeps focus, so a
                    // click on the field opens the keyboard again.
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                case Keyboard.KEYCODE_DONE: // Enter
                    // Done moves focus to the next EditText below, whose focus listener keeps the
                    // keyboard up; if there is none, the keyboard is closed.
                    View nextEditText = edittext.focusSearch(View.FOCUS_DOWN);
                    if (nextEditText != null && nextEditText instanceof EditText) {
                        nextEditText.requestFocus();
                    } else {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                default:
                    // Any other key inserts the character for its code at the cursor, so the key
                    // codes in the keyboard XML must be character codes.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        // Press, release, text and swipe callbacks are required by the interface but do nothing
        // here.
        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * Validates one row whenever its number field changes; ed1, ed2 and ed3 in this class are that
     * row's three price fields, not the activity's fields of the same names.
     */
    class NumberTextWatcher implements TextWatcher {

        EditText ed, ed1, ed2, ed3;
        ImageView iv;

        public NumberTextWatcher(EditText ed, ImageView iv, EditText ed1, EditText ed2, EditText ed3) {
            this.ed = ed;
            this.iv = iv;
            this.ed1 = ed1;
            this.ed2 = ed2;
            this.ed3 = ed3;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Examples: "" resets the whole row to normal; "12" marks the number field and icon as
            // errors; "123" with all prices empty marks the three price fields with the error
            // border and the exclamation icon.
            String number = s.toString();

            // when the number is empty
            if (number.isEmpty()) {
                // An empty number clears every error, since an empty row is simply skipped by
                // onOrderMethod.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            } else {
                // Only an exact length of three counts as a valid number; length 1, 2 or more gets
                // the error style below.
                if (number.length() == mNumberD) {
                    // set to default format
                    ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                    iv.setImageResource(R.drawable.ic_no_img);
                    // when all prices are empty
                    if (ed1.getText().toString().isEmpty() && ed2.getText().toString().isEmpty() && ed3.getText().toString().isEmpty()) {
                        // set error format
                        ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                        // Error borders on all three price fields mean a complete number has no
                        // price yet.
                        ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                        ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                        iv.setImageResource(R.drawable.ic_exclam);
                    } else {
                        // set to default format
                        ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                        ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                        ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                        iv.setImageResource(R.drawable.ic_no_img);
                    }
                } else {
                    // Error Format
                    ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    // For a wrong-length number only the number field and icon change; the price
                    // borders keep their last style.
                    iv.setImageResource(R.drawable.ic_exclam);
                }
            }
        }
    }

    /**
     * Re-evaluates a row when any of its price fields changes, reading all three fields rather
     * than the changed text, so one watcher class serves every column.
     */
    class PriceTextWatcher implements TextWatcher {

        EditText e1, e11, e12, e13;
        ImageView iv;

        public PriceTextWatcher(EditText e1, EditText e11, EditText e12, EditText e13, ImageView iv) {
            this.e1 = e1;
            this.e11 = e11;
            this.e12 = e12;
            this.e13 = e13;
            this.iv = iv;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Check if the number is not empty
            if (!e1.getText().toString().isEmpty()) {
                // With a number present, the row is an error only while all three prices are
                // empty; one filled price clears it.
                String s1 = e11.getText().toString();
                String s2 = e12.getText().toString();
                String s3 = e13.getText().toString();

                // When s1, s2, s3 are empty
                if (s1.isEmpty() && s2.isEmpty() && s3.isEmpty()) {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                } else {
                    // When any price is not empty
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            // When number is empty, reset to default format
            else {
                // With no number the prices are never flagged, even when they are all empty.
                e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    /**
     * When foloA is set, copies every edit of row 1's first price field into the first price field
     * of rows 2 to 10.
     */
    class FoloTextWatcher1 implements TextWatcher {

        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;

        public FoloTextWatcher1(EditText e2, EditText e3, EditText e4, EditText e5,
                                EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is read on each edit, so unchecking the box stops further copies but leaves
            // already copied values in place.
            if (foloA) {
                String folo = s.toString();
                // Each setText fires that row's PriceTextWatcher, so the copied rows are restyled
                // as the values land.
                e2.setText(folo);
                e3.setText(folo);
                e4.setText(folo);
                e5.setText(folo);
                e6.setText(folo);
                e7.setText(folo);
                e8.setText(folo);
                e9.setText(folo);
                e10.setText(folo);
            }
        }
    }

    /**
     * Same copy-down for the second price column, controlled by foloABC and driven by edits of row
     * 1's second price field.
     */
    class FoloTextWatcher2 implements TextWatcher {

        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;

        public FoloTextWatcher2(EditText e2, EditText e3, EditText e4, EditText e5,
                                EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies only while foloABC is set; text typed before the box was checked is not
            // copied until row 1's second price changes again.
            if (foloABC) {
                String folo = s.toString();
                e2.setText(folo);
                e3.setText(folo);
                e4.setText(folo);
                e5.setText(folo);
                e6.setText(folo);
                e7.setText(folo);
                e8.setText(folo);
                e9.setText(folo);
                e10.setText(folo);
            }
        }
    }

    /**
     * Same copy-down for the third price column, controlled by foloAE and driven by edits of row
     * 1's third price field.
     */
    class FoloTextWatcher3 implements TextWatcher {

        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;

        public FoloTextWatcher3(EditText e2, EditText e3, EditText e4, EditText e5,
                                EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies only while foloAE is set; each setText also fires the target row's
            // PriceTextWatcher.
            if (foloAE) {
                String folo = s.toString();
                e2.setText(folo);
                e3.setText(folo);
                e4.setText(folo);
                e5.setText(folo);
                e6.setText(folo);
                e7.setText(folo);
                e8.setText(folo);
                e9.setText(folo);
                e10.setText(folo);
            }
        }
    }
}
