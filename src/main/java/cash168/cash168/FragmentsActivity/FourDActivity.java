/*
 * Collects a ten-row order grid, where each row has a number field, a spinner and three price
 * fields, together with ten digit checkboxes and an order-day radio choice, then turns it all into
 * one text body and posts it to a server. init wires every view: checkbox listeners keep counters
 * and flags in fields, text watchers recolour rows and copy first-row prices down, and
 * registerEditText routes all typing through a custom KeyboardView while moving the order button
 * row with it. When the user orders, onOrderClick checks the connection and the digit count,
 * onOrderMethod appends the order day, the digits and each filled row to mBody1 and mBody2, and
 * onOrder sends the result through Retrofit. A 200 reply either opens OrderSimpleActivity with the
 * raw body or shows a repeat dialog.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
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
 * Acts as its own View.OnClickListener, but only the five order-day radio buttons are given this
 * listener. onOrderClick has the public (View) signature that an XML onClick attribute needs, and
 * nothing in this class registers it.
 */
public class FourDActivity extends FontSizeActivity implements View.OnClickListener
{
    /**
     * Holds the application context from init, which is used for toasts, drawables and the Utility
     * settings lookups. View lookups go through activity instead.
     */
    Context context;
    OrderService orderService;
    /**
     * Always this activity after init. It is used for findViewById, the window, the layout
     * inflater and as the Intent source.
     */
    Activity activity;

    ActionBar ab;
    Toolbar myToolbar;
    ProgressBar progressBar;
    LinearLayout llbtn;

    /**
     * Static, so every instance of this activity shares it, and each init overwrites it with the
     * view from the newest layout. The keyboard listener and the focus handlers all read it.
     */
    public static KeyboardView mKeyboardView;

    Button btn_order;

    /**
     * The five radio buttons map in order to the order-day codes D, D2, D3, D4 and D5 in onClick.
     */
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    /**
     * One spinner per row. onOrderMethod reads its selected position (0 to 3) to choose the prefix
     * written before that row's number.
     */
    Spinner spn1, spn2, spn3, spn4, spn5, spn6, spn7, spn8, spn9, spn10;

    /**
     * One status icon per row. The watchers switch it between ic_no_img and ic_exclam.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    /**
     * The grid naming is load-bearing: edN is the number of row N, and edN1, edN2 and edN3 are its
     * three price columns, so row 10 uses ed10 and ed101 to ed103. onOrderMethod rebuilds these
     * exact names with getIdentifier("ed"+i+j), so renaming any layout id breaks the lookup.
     */
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10;
    EditText ed11, ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101;
    EditText ed12, ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102;
    EditText ed13, ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103;

    /**
     * M, P, T, S, B, K, W, G, N and L set digitNChecked for digits 1 to 9 and then 0, in that
     * order. The three Folo boxes turn on copying of price column 1, 2 or 3 from row 1 into rows 2
     * to 10.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxG, chBoxN, chBoxL, chBoxFoloB, chBoxFoloS, chBoxFoloSA;

    /**
     * orderDay holds one of D, D2, D3, D4 or D5. mBody1 and mBody2 are only ever appended to, so
     * they must be empty when onOrderMethod starts. onOrderClick resets them after each attempt.
     */
    private String orderDay, mBody1, mBody2;
    /**
     * isChboxChecked counts how many digit boxes are ticked and only changes on check transitions.
     * mMaxLine and mMaxColumn set the grid size, mNumberD is the minimum number length, and
     * mSpnLast is the spinner index chosen at start.
     */
    private int isChboxChecked, mMaxLine, mMaxColumn, mNumberD, mSpnLast;
    /**
     * These are boxed Booleans, so they must be assigned before onOrderMethod unboxes them in its
     * if tests. init sets every one to false.
     */
    private Boolean digit1Checked, digit2Checked, digit3Checked, digit4Checked, digit5Checked, digit6Checked, digit7Checked, digit8Checked, digit9Checked, digit0Checked;
    private Boolean foloB, foloS, foloSA;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_d);

        // init calls findViewById throughout, so it must run after setContentView has inflated
        // activity_four_d.
        init();
        if (savedInstanceState != null)
        {
            setOrderDay(savedInstanceState.getString("order_day", orderDay));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("order_day", orderDay);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mKeyboardView != null && mKeyboardView == findViewById(R.id.keyboardview))
            mKeyboardView = null;
    }

    @Override
    public void onClick(View view)
    {
        // Ids other than the five radio buttons fall through without effect. The radio group keeps
        // its own checked state, and this switch only updates orderDay.
        switch (view.getId())
        {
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
     * Binds every view to a field, sets up the custom keyboard, registers focus, touch and text
     * listeners, and only then applies the default checks. That order matters because the checkbox
     * listeners must exist before setChecked runs, or the digit count would stay at zero.
     */
    private void init()
    {
        // Set toolbar
        myToolbar = (Toolbar) findViewById(R.id.my_4d_toolbar);

        // setSupportActionBar must come first, otherwise getSupportActionBar has no toolbar to
        // return.
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();

        // Show arrow back
        ab.setDisplayHomeAsUpEnabled(true);

        // activity and context are assigned before any findViewById or listener below, because
        // those use them.
        activity = this;
        context = getApplicationContext();

        // Set default order day D
        orderDay = "D";

        // Set total chboxes already checked
        isChboxChecked = 0;

        // With these values the grid is 10 rows by 3 price columns, a number needs at least 4
        // characters, and every spinner starts at position 3.
        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 4;
        // Position 3 is the case in onOrderMethod that writes the plain "+" + number prefix, so an
        // untouched spinner adds no stars.
        mSpnLast = 3;
        mBody1 = "";
        mBody2 = "";

        // The folo flags start off, so no price copying happens until the user ticks a Folo box.
        foloB = false;
        foloS = false;
        foloSA = false;

        digit1Checked = false;
        digit2Checked = false;
        digit3Checked = false;
        digit4Checked = false;
        digit5Checked = false;
        digit6Checked = false;
        digit7Checked = false;
        digit8Checked = false;
        digit9Checked = false;
        digit0Checked = false;

        // The progress bar and the llbtn row are what onOrder and the button-moving methods
        // change.
        progressBar = (ProgressBar)activity.findViewById(R.id.progressBarMain);

        // llbtn must sit inside a RelativeLayout, because setButtonAboveKeyboard casts its layout
        // params to RelativeLayout.LayoutParams.
        llbtn = (LinearLayout)activity.findViewById(R.id.llbutton);

        // Make order button object
        btn_order = (Button) activity.findViewById(R.id.btnorder);

        rb_order_day_1 = (RadioButton) activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = (RadioButton) activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = (RadioButton) activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = (RadioButton) activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = (RadioButton) activity.findViewById(R.id.radio_orderday_5);

        // Only these radio buttons use this class's onClick. The checkboxes get their own
        // listeners further down.
        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        // Make own keyboard
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        // The layout's KeyboardView takes the key layout from order_simple_keyboard, and every key
        // press goes to keyboardActionListener.
        mKeyboardView = (KeyboardView)activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        // Turns off the enlarged key pop-up that KeyboardView shows while a key is held down.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard hidden when the window gains focus, so only the custom
        // keyboard appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Make chebox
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

        // Folo boxes change only foloB, foloS and foloSA. The copying itself is done by the
        // FoloTextWatcher classes.
        chBoxFoloB = (CheckBox) activity.findViewById(R.id.chbox_folo_B);
        chBoxFoloS = (CheckBox) activity.findViewById(R.id.chbox_folo_S);
        chBoxFoloSA = (CheckBox) activity.findViewById(R.id.chbox_folo_SA);

        // Set spinner / dropdown list
        spn1 = (Spinner)activity.findViewById(R.id.spn1);
        // Each spinner's selection below is set to mSpnLast, so every row starts on the
        // plain-number prefix.
        spn2 = (Spinner)activity.findViewById(R.id.spn2);
        spn3 = (Spinner)activity.findViewById(R.id.spn3);
        spn4 = (Spinner)activity.findViewById(R.id.spn4);
        spn5 = (Spinner)activity.findViewById(R.id.spn5);
        spn6 = (Spinner)activity.findViewById(R.id.spn6);
        spn7 = (Spinner)activity.findViewById(R.id.spn7);
        spn8 = (Spinner)activity.findViewById(R.id.spn8);
        spn9 = (Spinner)activity.findViewById(R.id.spn9);
        spn10 = (Spinner)activity.findViewById(R.id.spn10);

        // set box at selected row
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

        // set edit text #
        ed1 = (EditText)activity.findViewById(R.id.ed1);
        // Row by row, the number field comes before its first two price columns. The third price
        // column of every row is bound in a separate block below.
        ed11 = (EditText)activity.findViewById(R.id.ed11);
        ed12 = (EditText)activity.findViewById(R.id.ed12);
        ed2 = (EditText)activity.findViewById(R.id.ed2);
        ed21 = (EditText)activity.findViewById(R.id.ed21);
        ed22 = (EditText)activity.findViewById(R.id.ed22);
        ed3 = (EditText)activity.findViewById(R.id.ed3);
        ed31 = (EditText)activity.findViewById(R.id.ed31);
        ed32 = (EditText)activity.findViewById(R.id.ed32);

        ed4 = (EditText)activity.findViewById(R.id.ed4);
        ed41 = (EditText)activity.findViewById(R.id.ed41);
        ed42 = (EditText)activity.findViewById(R.id.ed42);
        ed5 = (EditText)activity.findViewById(R.id.ed5);
        ed51 = (EditText)activity.findViewById(R.id.ed51);
        ed52 = (EditText)activity.findViewById(R.id.ed52);
        ed6 = (EditText)activity.findViewById(R.id.ed6);
        ed61 = (EditText)activity.findViewById(R.id.ed61);
        ed62 = (EditText)activity.findViewById(R.id.ed62);

        ed7 = (EditText)activity.findViewById(R.id.ed7);
        ed71 = (EditText)activity.findViewById(R.id.ed71);
        ed72 = (EditText)activity.findViewById(R.id.ed72);
        ed8 = (EditText)activity.findViewById(R.id.ed8);
        ed81 = (EditText)activity.findViewById(R.id.ed81);
        ed82 = (EditText)activity.findViewById(R.id.ed82);
        ed9 = (EditText)activity.findViewById(R.id.ed9);
        ed91 = (EditText)activity.findViewById(R.id.ed91);
        ed92 = (EditText)activity.findViewById(R.id.ed92);

        ed10 = (EditText)activity.findViewById(R.id.ed10);
        ed101 = (EditText)activity.findViewById(R.id.ed101);
        ed102 = (EditText)activity.findViewById(R.id.ed102);

        // These are the third price columns for rows 1 to 10, and FoloTextWatcher3 and
        // onOrderMethod's column-3 handling read them.
        ed13 = (EditText)activity.findViewById(R.id.ed13);
        ed23 = (EditText)activity.findViewById(R.id.ed23);
        ed33 = (EditText)activity.findViewById(R.id.ed33);
        ed43 = (EditText)activity.findViewById(R.id.ed43);
        ed53 = (EditText)activity.findViewById(R.id.ed53);
        ed63 = (EditText)activity.findViewById(R.id.ed63);
        ed73 = (EditText)activity.findViewById(R.id.ed73);
        ed83 = (EditText)activity.findViewById(R.id.ed83);
        ed93 = (EditText)activity.findViewById(R.id.ed93);
        ed103 = (EditText)activity.findViewById(R.id.ed103);

        // set image view
        iv1 = (ImageView)activity.findViewById(R.id.iv1);
        // Each ivN is paired with row N's fields in the NumberTextWatcher and PriceTextWatcher set
        // up below.
        iv2 = (ImageView)activity.findViewById(R.id.iv2);
        iv3 = (ImageView)activity.findViewById(R.id.iv3);
        iv4 = (ImageView)activity.findViewById(R.id.iv4);
        iv5 = (ImageView)activity.findViewById(R.id.iv5);
        iv6 = (ImageView)activity.findViewById(R.id.iv6);
        iv7 = (ImageView)activity.findViewById(R.id.iv7);
        iv8 = (ImageView)activity.findViewById(R.id.iv8);
        iv9 = (ImageView)activity.findViewById(R.id.iv9);
        iv10 = (ImageView)activity.findViewById(R.id.iv10);

        // Runs before registerEditText attaches the focus listeners, so taking focus here does not
        // open the custom keyboard at start.
        ed1.requestFocus();

        // Register to edit text
        registerEditText(ed1.getId());
        // Every one of the 40 fields must be registered, or that field would fall back to the
        // system keyboard and would not move the button row.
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

        // Set checkbox listener for digit 1
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The count rises and falls with each check transition. For example, ticking M,
                // then P, then unticking M leaves isChboxChecked at 1 with only digit2Checked
                // true.
                if(isChecked)
                {
                    // onOrderClick blocks the order when this counter is zero. The flag decides
                    // whether digit 1 appears in mBody1.
                    isChboxChecked++;
                    digit1Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit1Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 2
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // This has the same shape as the digit 1 listener, and it drives the "2" in
                // mBody1.
                if(isChecked)
                {
                    isChboxChecked++;
                    digit2Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit2Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 3
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit3Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit3Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 4
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit4Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit4Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 5
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit5Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit5Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 6
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit6Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit6Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 7
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit7Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit7Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 8
        chBoxG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit8Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit8Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 9
        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit9Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit9Checked = false;
                }
            }
        });

        // Set checkbox listener for digit 0
        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    isChboxChecked++;
                    digit0Checked = true;
                }
                else
                {
                    isChboxChecked--;
                    digit0Checked = false;
                }
            }
        });

        // Set checkbox listener for checkbox Folo B
        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag is only read when row 1's column 1 text next changes, so ticking Folo B
                // does not copy a value that is already typed.
                if(isChecked)
                {
                    foloB = true;
                }
                else
                {
                    foloB = false;
                }
            }
        });

        // Set checkbox listener for checkbox Folo S
        chBoxFoloS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    foloS = true;
                }
                else
                {
                    foloS = false;
                }
            }
        });

        // Set checkbox listener for checkbox Folo SA
        chBoxFoloSA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    foloSA = true;
                }
                else
                {
                    foloSA = false;
                }
            }
        });

        // Set text watcher for folo checkbox
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        // Each row-1 price field copies down its own column: ed11 goes to ed21 through ed101, ed12
        // to ed22 through ed102, and ed13 to ed23 through ed103. These watchers are added before
        // the PriceTextWatchers on the same fields, so they run first.
        ed12.addTextChangedListener(new FoloTextWatcher2(ed22, ed32, ed42, ed52,ed62 , ed72, ed82, ed92, ed102));
        ed13.addTextChangedListener(new FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103));

        // Set text watcher for number box
        ed1.addTextChangedListener(new NumberTextWatcher(ed1, iv1, ed11, ed12,ed13));
        ed2.addTextChangedListener(new NumberTextWatcher(ed2, iv2, ed21, ed22,ed23));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3, iv3, ed31, ed32, ed33));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4, iv4, ed41, ed42, ed43));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5, iv5, ed51, ed52,ed53));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6, iv6, ed61, ed62, ed63));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7, iv7, ed71, ed72,ed73));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8, iv8, ed81, ed82, ed83));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9, iv9, ed91, ed92,ed93));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10, iv10, ed101, ed102, ed103));

        // Set text watcher for price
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

        // The third column is wired separately here, but with the same row arguments as columns 1
        // and 2 above.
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

        // Check default chbox from configuration
        if(Utility.getDefault123(context))
        {
            // This runs after the listeners are attached, so each setChecked(true) fires its
            // listener. That sets digit1 to digit3 and raises isChboxChecked to 3. Moved above the
            // listeners, the boxes would look ticked while the counter stayed at 0.
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // Set radio button day from the current order day
        switch (orderDay)
        {
            // orderDay was set to "D" earlier in init, so on a fresh start only this branch runs.
            // The other cases keep the radio in step with orderDay if that starting value changes.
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
     * Applies custom key presses to whatever view holds focus. Cancel closes the keyboard, delete
     * removes the character before the cursor, Done moves focus down or closes the keyboard, and
     * any other code is inserted as a character.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener()
    {
        @Override
        public void onKey(int primaryCode, int[] keyCodes)
        {
            // Get the EditText and its Editable
            View focusCurrent = activity.getWindow().getCurrentFocus();
            // Key presses that arrive while nothing has focus are dropped.
            if(focusCurrent == null)
                return;

            // The focused view is cast without a check, so this relies on the keyboard being shown
            // only for the registered EditTexts.
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // The cursor position decides where delete and insert act.
            int start = edittext.getSelectionStart();

            // Apply the key to the edittext
            switch (primaryCode)
            {
                // Closing the keyboard always goes with setButtonBackToParentBottom, so the button
                // row returns to the screen bottom.
                case Keyboard.KEYCODE_CANCEL: // Cancel
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                case Keyboard.KEYCODE_DELETE: // Delete (backspace)
                    // This removes the one character just before the cursor. With "1234" and the
                    // cursor at 3, the result is "124". At position 0 nothing happens.
                    if (editable != null && start > 0)
                    {
                        editable.delete(start - 1, start);
                    }
                    break;
                case Keyboard.KEYCODE_DONE: // Done: move to the next field or close the keyboard
                    // focusSearch picks the next focusable view below the current one. If that is
                    // another grid field it takes focus, and its focus listener keeps the keyboard
                    // open. Otherwise the keyboard closes.
                    View focusNew = edittext.focusSearch(View.FOCUS_DOWN);
                    if (focusNew != null && focusNew instanceof EditText)
                    {
                        focusNew.requestFocus();
                    }
                    else
                    {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                default: // Insert character
                    // The key code is used directly as a character. A key whose code is the
                    // character '7' inserts "7" at the cursor.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        // The remaining callbacks are required by OnKeyboardActionListener and are left empty, so
        // swipes, raw text and press or release events do nothing.
        @Override
        public void onPress(int primaryCode){}

        @Override
        public void onRelease(int primaryCode){}

        @Override
        public void onText(CharSequence text){}

        @Override
        public void swipeDown(){}

        @Override
        public void swipeLeft(){}

        @Override
        public void swipeRight(){}

        @Override
        public void swipeUp(){}
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Builds the Intent for the parent activity declared for this one.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing parent instance to the front instead of stacking a
                // new one, and finish then removes this screen from the back stack.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only closes the custom keyboard. Normal back navigation happens
        // only when the keyboard is already hidden.
        if (Utility.isCustomKeyboardVisible(mKeyboardView))
        {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Takes a view id, not an EditText, and looks the view up again. Every registered field shows
     * the custom keyboard on focus or click and hides it on blur. Touches are handled so the
     * system keyboard never opens and the cursor lands where the user tapped.
     */
    public void registerEditText(int resid)
    {
        // Find the EditText 'resid'
        EditText edittext = (EditText)activity.findViewById(resid);
        // Moving focus between grid fields fires a hide on the old field and then a show on the
        // new one, so the keyboard and button row end up shown.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                }
                else
                {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });
        // A field that already has focus gets no focus change when tapped again. This click
        // handler therefore reopens the keyboard after Cancel or Back closed it.
        edittext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });
        edittext.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The touch is handed to the field's own handler while the input type is
                // TYPE_NULL, which stops the system keyboard from opening. The original input type
                // is then restored so the field keeps its settings.
                EditText edittext = (EditText)v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type
                // The cursor is placed at the character under the finger, so the custom keyboard's
                // insert and delete act there.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                // Returning true consumes the event, so the default touch handling does not run a
                // second time and open the system keyboard.
                return true; // Consume touch event
            }
        });
        // Adds the no-suggestions flag to whatever input type the layout set, so no suggestion
        // strip is offered for these fields.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setButtonAboveKeyboard()
    {
        // Set button above keyboard
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)llbtn.getLayoutParams();;
        // Passing 0 removes the parent-bottom rule, so the ABOVE rule added next can place the row
        // directly over the keyboard view.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        rlp.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        // setLayoutParams is what makes the changed rules take effect in a new layout pass.
        llbtn.setLayoutParams(rlp);
    }

    public void setButtonBackToParentBottom()
    {
        // This only adds the parent-bottom rule back. It is always called after the keyboard is
        // hidden.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)llbtn.getLayoutParams();;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(rlp);
    }

    public void onOrderClick(View view)
    {
        // Hide keyboard after click
        Utility.hideCustomKeyboard(mKeyboardView);
        // The keyboard closes before validation, so any toast appears with the keyboard already
        // gone. No connection, or a digit count of zero, stops the order before onOrderMethod
        // runs.
        setButtonBackToParentBottom();

        // Check internet connection
        if(!Utility.isOnline(activity))
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
            // Check that at least one checkbox is checked
        else if(isChboxChecked == 0)
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        else
            onOrderMethod();

        // Reset the body value
        mBody1 = "";
        // The reset always runs, whether or not onOrderMethod sent anything or returned early with
        // half-built bodies. That way the next click starts from empty strings.
        mBody2 = "";
    }

    private void onOrderMethod()
    {
        // format is read once per order. Values other than 1 to 4 match no case below, so spinner
        // positions 0 and 1 and every price column add nothing for such a format.
        int format = Utility.getFormat(context);

        // 1. Configure order day / period
        switch (orderDay)
        {
            // mBody1 starts with the day code, a plus and a comma. For orderDay D3 it begins
            // "D3+,".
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

        // 2. Configure digit
        if(digit1Checked)
            mBody1 += "1";

        // Digits are appended in a fixed order no matter when they were ticked. isChboxChecked was
        // already checked, so at least one digit is present.
        if(digit2Checked)
            mBody1 += "2";

        if(digit3Checked)
            mBody1 += "3";

        if(digit4Checked)
            mBody1 += "4";

        if(digit5Checked)
            mBody1 += "5";

        if(digit6Checked)
            mBody1 += "6";

        if(digit7Checked)
            mBody1 += "7";

        if(digit8Checked)
            mBody1 += "8";

        if(digit9Checked)
            mBody1 += "9";

        // Digit 0 always comes last. With M, T and L ticked and orderDay D, mBody1 is "D+,130".
        if(digit0Checked)
            mBody1 += "0";

        // 3. Configure number, spn, and price combination
        int idcount = 0; // Set count for checking whether no combination
        // Rows are walked from 1 to mMaxLine. Each filled row appends its number and prices to
        // mBody2, and each empty row only raises idcount.
        for (int i = 1; i <= mMaxLine; i++)
        {
            //Get resource id of an edit text
            int ed = getResources().getIdentifier("ed"+i, "id",  activity.getPackageName());
            EditText edtextnum = (EditText)activity.findViewById(ed);

            //Get resource id of spinner
            int spn = getResources().getIdentifier("spn"+i,"id",activity.getPackageName());
            Spinner spnDigit = (Spinner)activity.findViewById(spn);

            String mNum = edtextnum.getText().toString();

            // A row counts as filled when its number field has text. Prices in a row with an empty
            // number are ignored completely.
            if(!mNum.isEmpty())
            {
                // Check digit
                if(mNum.length() < mNumberD)
                {
                    // Any filled number with fewer than four characters cancels the whole order,
                    // even if other rows are valid. The early return skips onOrder entirely.
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_4d), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The selected spinner position chooses the prefix text written before the number.
                // Positions 2 and 3 do not depend on format, while positions 0 and 1 do.
                switch (spnDigit.getSelectedItemPosition())
                {
                    case 0:
                        // Formats 1 and 3 give "+*" for position 0, and formats 2 and 4 give
                        // "+**". For number 1234 at position 0 with format 2, mBody2 gains
                        // "+**1234".
                        switch (format)
                        {
                            case 1:
                                mBody2 += "+*" + mNum;
                                break;
                            case 2:
                                mBody2 += "+**" + mNum;
                                break;
                            case 3:
                                mBody2 += "+*" + mNum;
                                break;
                            case 4:
                                mBody2 += "+**" + mNum;
                                break;
                        }
                        break;
                    case 1:
                        // Position 1 swaps the two tokens used for position 0. Formats 1 and 3
                        // give "+**", and formats 2 and 4 give "+*".
                        switch (format)
                        {
                            case 1:
                                mBody2 += "+**" + mNum;
                                break;
                            case 2:
                                mBody2 += "+*" + mNum;
                                break;
                            case 3:
                                mBody2 += "+**" + mNum;
                                break;
                            case 4:
                                mBody2 += "+*" + mNum;
                                break;
                        }
                        break;
                    case 2:
                        // Position 2 wraps the number in stars on both sides. For 1234 that is
                        // "+*1234*".
                        mBody2 += "+*" + mNum + "*";
                        break;
                    case 3:
                        // Position 3, the starting position, adds the number after a plain plus,
                        // so 1234 becomes "+1234".
                        mBody2 += "+" + mNum;
                        break;
                }

                // Price columns are written in a layout that depends on format. In every format, a
                // row whose three prices are all empty aborts the order.
                switch (format)
                {
                    case 1:
                        // In format 1 each column adds a comma plus its value, and an empty column
                        // adds only a separator, which is "+" for the last column and ","
                        // otherwise. Prices 5, empty, 2 give ",5,,2", and 5, 3, empty give
                        // ",5,3+".
                        int czero = 0;
                        for (int j = 1; j <= mMaxColumn; j++)
                        {
                            int id = getResources().getIdentifier("ed" + i + j, "id",  activity.getPackageName());
                            EditText edtext = (EditText)activity.findViewById(id);
                            String strE = edtext.getText().toString();

                            if(!strE.isEmpty())
                            {
                                mBody2 += "," + strE;
                            }
                            else
                            {
                                // An empty last column writes "+" instead of ",". In format 1, a
                                // filled last column writes no closing plus at all.
                                if(j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                czero++;
                            }

                            // Check price condition
                            if(czero == mMaxColumn)
                            {
                                // czero reaches mMaxColumn only after the last column, so this
                                // fires only when all three prices in a row are empty. It returns
                                // before anything is sent.
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 2:
                        // Format 2 differs from format 1 only in the last column, which when
                        // filled becomes ",,," + value + "+". Prices 5, empty, 2 give ",5" then
                        // "," then ",,,2+", for ",5,,,,2+".
                        int czero1X1 = 0;
                        // A filled last column is preceded by three commas
                        for (int j = 1; j <= mMaxColumn; j++)
                        {
                            int id = getResources().getIdentifier("ed" + i + j, "id",  activity.getPackageName());
                            EditText edtext = (EditText)activity.findViewById(id);
                            String strE = edtext.getText().toString();

                            if(!strE.isEmpty())
                            {
                                // The j == mMaxColumn test decides which column gets the
                                // three-comma form. Columns 1 and 2 always use a single comma.
                                if(j == mMaxColumn)
                                    mBody2 += ",,," + strE + "+";
                                else
                                    mBody2 += "," + strE;
                            }
                            else
                            {
                                if(j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                // Each empty column raises the counter. Only three empties in one
                                // row reach the abort below.
                                czero1X1++;
                            }

                            // Check price condition
                            if(czero1X1 == mMaxColumn)
                            {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    // Format 3 builds exactly the same row text as format 2.
                    case 3:
                        int czero2X2 = 0;
                        // A filled last column is preceded by three commas
                        for (int j = 1; j <= mMaxColumn; j++)
                        {
                            int id = getResources().getIdentifier("ed" + i + j, "id",  activity.getPackageName());
                            EditText edtext = (EditText)activity.findViewById(id);
                            String strE = edtext.getText().toString();

                            if(!strE.isEmpty())
                            {
                                if(j == mMaxColumn)
                                    mBody2 += ",,," + strE + "+";
                                else
                                    mBody2 += "," + strE;
                            }
                            else
                            {
                                if(j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                czero2X2++;
                            }

                            // Check price condition
                            if(czero2X2 == mMaxColumn)
                            {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 4:
                        // Format 4 first stores each column in its own string and then writes
                        // column 2 before column 1. An empty column 1 or 2 becomes ",", and an
                        // empty column 3 becomes "+". Prices 5, 3, empty give cmK ",5", cmR ",3"
                        // and rKRP "+", which is written as ",3,5+".
                        int czero3X3 = 0;
                        String cmK = "";
                        String cmR = "";
                        String rKRP = "";

                        for (int j = 1; j <= mMaxColumn; j++)
                        {
                            int id = getResources().getIdentifier("ed" + i + j, "id", activity.getPackageName());
                            EditText edtext = (EditText)activity.findViewById(id);
                            String strE = edtext.getText().toString();

                            if(!strE.isEmpty())
                            {
                                // The else-if chain ties slots to columns 1, 2 and mMaxColumn.
                                // With mMaxColumn at 3, every column has exactly one slot.
                                if(j == 1)
                                    cmK = "," + strE;
                                else if(j == 2)
                                    cmR = "," + strE;
                                else if(j == mMaxColumn)
                                    rKRP = ",,," + strE + "+";
                            }
                            else
                            {
                                if(j == 1)
                                    cmK = ",";
                                else if(j == 2)
                                    cmR = ",";
                                else if(j == mMaxColumn)
                                    rKRP = "+";

                                czero3X3++;
                            }

                            // Check empty scenario
                            if(czero3X3 == mMaxColumn)
                            {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // The second column goes before the first one
                        mBody2 += cmR + cmK + rKRP;

                        break;
                }
            }
            else
            {
                // This counts rows whose number is empty. It is compared with mMaxLine after the
                // loop.
                idcount++;
            }
        }
        // When all ten numbers are empty, a toast appears and nothing is sent. Otherwise only the
        // filled rows, already validated above, are in mBody2.
        if(idcount == mMaxLine)
        {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The day, digits and rows go to onOrder as one string. For example, "D+,130" plus
            // "+1234,5,,2" is sent as "D+,130+1234,5,,2".
            onOrder(mBody1 + mBody2);
        }
    }

    /**
     * Shows progress, collects the login and settings values, builds a hash, and posts the body
     * asynchronously. The reply handler restores the button and then either shows the repeat
     * dialog, opens the result screen, or shows a toast with the error.
     */
    private void onOrder(final String orderBody)
    {
        // Set progress bar visible
        progressBar.setVisibility(View.VISIBLE);
        // The order button stays disabled until onResponse or onFailure runs, so a second tap
        // cannot send another request while this one is pending.
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // Collect the request parameters
        String format = "";
        // Every value starts as an empty string. If one of the two caught exceptions is thrown,
        // the values assigned before it are kept, the rest stay empty, and the request is still
        // sent.
        String userID = "";
        String secHash = "";
        String typeOrder = "";
        String body1 = "";
        String phoneNumber = "";
        String smsACtive = "";
        String apkVer = "";
        String unixTime = "";
        String server = "";

        try
        {
            // The base URL comes from the stored settings and is applied to ServiceGenerator
            // before the service is built.
            server = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            // The hash is the MD5 of three parts joined with dots: the MD5 of the stored password,
            // a Unix time from Utility and the secret key from Utility.
            unixTime = Utility.getUnixTime();
            secHash = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unixTime + "." + Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();
            // The whole order text travels in body1. phoneNumber is sent with its empty default.
            body1 = orderBody;
            apkVer = Utility.getVersionName(context);
            // The auto-SMS setting is sent as "1" when it is on and "0" when it is off.
            smsACtive = Utility.getAutoSms(context) ? "1" : "0";
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Update server
        ServiceGenerator.changeApiBaseUrl(server);

        // getOrderService comes after changeApiBaseUrl, so the service it returns targets the
        // server just read from settings.
        orderService = ServiceGenerator.getOrderService(OrderService.class);

        // Set call
        Call<ResponseBody> call = orderService.onOrder(format, userID, secHash, typeOrder, body1, phoneNumber, smsACtive, apkVer, unixTime);

        // Handle the call
        call.enqueue(new Callback<ResponseBody>()
        {
            // Retrofit's enqueue on Android delivers this callback on the main thread, so the
            // views can be changed here directly. The button and progress bar are restored before
            // the status code is checked.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                // Only HTTP 200 is parsed. Any other status shows a toast with the numeric code
                // appended to the message.
                if(response.code() == 200)
                {
                    try
                    {
                        // The body stream is read once into a string. An IOException while reading
                        // shows a toast with the error, and no dialog or screen follows.
                        String resultJSON = response.body().string();

                        // The test is a case-insensitive substring match, so any reply containing
                        // "repeat" or "REPEAT" shows the dialog instead of the result screen.
                        if(resultJSON.toLowerCase().indexOf("repeat") != -1)
                        {
                            showDialog("repeat");
                        }
                        else
                        {
                            // The raw reply text goes to OrderSimpleActivity under the key
                            // "response_body". This screen stays on the back stack behind it.
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", resultJSON);
                            Intent intent = new Intent(activity, OrderSimpleActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A failure restores the button just like a response does. The Throwable is added
                // to the toast through its toString.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog(String respBody)
    {
        // Load custom alertdialog title
        View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);

        // Build alert dialog message
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                .setCustomTitle(view);
        // The dialog uses the alert_dialog_title_repeat layout as its custom title view, and a
        // title string is set as well.
        alertDialog.setTitle(getString(R.string.order_alert_dialog_title));

        // Only the "repeat" argument sets a message. Any other value would show a dialog with a
        // title and a button but no message.
        if(respBody.equals("repeat"))
            alertDialog.setMessage(getString(R.string.order_alert_message_repeat));

        // The positive button's handler is empty. Pressing it just lets the dialog close.
        alertDialog.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog,int id) {}
        });
        AlertDialog alert11 = alertDialog.create();
        if (!isFinishing()) {
            alert11.show();
        }
    }

    private void setOrderDay(String selectedDay)
    {
        // This changes only the code used by onOrderMethod. The radio buttons themselves are not
        // touched here.
        orderDay = selectedDay;
        Log.d("OrderDay", "OrderDay: " + selectedDay);
    }

    // This class is for getting number id textbox, gives appropriate set background
    class NumberTextWatcher implements TextWatcher
    {
        /**
         * Watches a row's number field and recolours the row. An empty number resets everything, a
         * number of exactly mNumberD characters is accepted, and any other length is marked as an
         * error. ed, ed1, ed2 and ed3 are the watched number and its three price fields, and they
         * shadow the activity's fields of the same names inside this class.
         */
        EditText ed, ed1, ed2, ed3;
        ImageView iv;

        public NumberTextWatcher(EditText editText, ImageView imageView, EditText ed1, EditText ed2, EditText ed3)
        {
            this.ed = editText;
            this.iv = imageView;
            this.ed1 = ed1;
            this.ed2 = ed2;
            this.ed3 = ed3;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        /**
         * Three cases depend on the text length. "" resets all borders and the icon, "1234"
         * accepts the number and checks the prices, and "12" or "12345" marks the number field and
         * shows ic_exclam.
         */
        @Override
        public void afterTextChanged(Editable s)
        {
            String mNum = s.toString();
            if(mNum.isEmpty())
            {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
            else if(mNum.length() == mNumberD)
            {
                // A complete number clears its own error look first. The price check that follows
                // then decides the icon.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);

                String mValNum1 = ed1.getText().toString();
                String mValNum2 = ed2.getText().toString();
                String mValNum3 = ed3.getText().toString();
                // A complete number with no price at all marks all three price fields and shows
                // the warning icon. One filled price is enough to restore their normal borders.
                if(mValNum1.isEmpty() && mValNum2.isEmpty() && mValNum3.isEmpty())
                {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
                else
                {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else
            {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }
        }
    }

    // This class is for getting price id textbox, gives appropriate set background
    class PriceTextWatcher implements TextWatcher
    {
        /**
         * Recolours a row's price fields whenever any of them changes. The row's number field only
         * decides whether the prices are checked at all, and its length is not re-checked here.
         */
        EditText e1, e11, e12, e13;
        ImageView iv;

        public PriceTextWatcher(EditText editText, EditText ed11, EditText ed12, EditText ed13, ImageView imageView)
        {
            this.e1 = editText;
            this.e11 = ed11;
            this.e12 = ed12;
            this.e13 = ed13;
            this.iv = imageView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void afterTextChanged(Editable s)
        {
            String mValNum = e1.getText().toString();
            // With a number present, an empty price row is shown as an error. With no number, the
            // prices are always reset to normal, because onOrderMethod ignores rows with an empty
            // number.
            if(!mValNum.isEmpty())
            {
                String mValNum1 = e11.getText().toString();
                String mValNum2 = e12.getText().toString();
                String mValNum3 = e13.getText().toString();

                if(mValNum1.isEmpty() && mValNum2.isEmpty() && mValNum3.isEmpty())
                {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
                else
                {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else
            {
                // Typing a price into a row without a number clears any warning icon, even if a
                // NumberTextWatcher had set it.
                e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    // This class is for folo B
    class FoloTextWatcher1 implements TextWatcher
    {
        /**
         * e2 to e10 are column 1 of rows 2 to 10. Each setText here fires those fields' own
         * PriceTextWatchers, so their rows are recoloured too. None of these fields has a folo
         * watcher, so the copying does not feed back.
         */
        EditText e2,e3,e4,e5,e6,e7,e8,e9,e10;

        public FoloTextWatcher1(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10)
        {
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

        // Folo same
        @Override
        public void afterTextChanged(Editable s)
        {
            // foloB is checked on every change, and the entire current text is copied each time.
            // For example, typing "5" and then "0" into ed11 leaves "50" in every lower row,
            // replacing anything typed there.
            if(foloB)
            {
                String strValue = s.toString();
                e2.setText(strValue);
                e3.setText(strValue);
                e4.setText(strValue);
                e5.setText(strValue);
                e6.setText(strValue);
                e7.setText(strValue);
                e8.setText(strValue);
                e9.setText(strValue);
                e10.setText(strValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    }

    // This class is for folo S
    class FoloTextWatcher2 implements TextWatcher
    {
        /**
         * This mirrors FoloTextWatcher1 for column 2. It copies ed12 into ed22 through ed102 while
         * foloS is set.
         */
        EditText e2,e3,e4,e5,e6,e7,e8,e9,e10;

        public FoloTextWatcher2(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10)
        {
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

        // Folo same
        @Override
        public void afterTextChanged(Editable s)
        {
            // Turning Folo S off stops copying without clearing the values that were already
            // copied.
            if(foloS)
            {
                String strValue = s.toString();
                e2.setText(strValue);
                e3.setText(strValue);
                e4.setText(strValue);
                e5.setText(strValue);
                e6.setText(strValue);
                e7.setText(strValue);
                e8.setText(strValue);
                e9.setText(strValue);
                e10.setText(strValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    }

    // This class is for folo SA
    class FoloTextWatcher3 implements TextWatcher
    {
        /**
         * This mirrors FoloTextWatcher1 for column 3. It copies ed13 into ed23 through ed103 while
         * foloSA is set.
         */
        EditText e2,e3,e4,e5,e6,e7,e8,e9,e10;

        public FoloTextWatcher3(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10)
        {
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

        // Folo same
        @Override
        public void afterTextChanged(Editable s)
        {
            // Copies are made only while foloSA is on. Rows 2 to 10 with an empty number still
            // receive the value, but onOrderMethod skips those rows.
            if(foloSA)
            {
                String strValue = s.toString();
                e2.setText(strValue);
                e3.setText(strValue);
                e4.setText(strValue);
                e5.setText(strValue);
                e6.setText(strValue);
                e7.setText(strValue);
                e8.setText(strValue);
                e9.setText(strValue);
                e10.setText(strValue);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    }
}
