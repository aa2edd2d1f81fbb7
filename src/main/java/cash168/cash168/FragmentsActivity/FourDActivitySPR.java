/*
 * Collects a ten-row order form and sends it to an order service as one encoded text body. Each
 * row holds a number, a spinner choice and three price fields. init wires up the views, a custom
 * on-screen keyboard that replaces the system keyboard, and text watchers that mark incomplete
 * rows and can copy the first row's prices down their column. The radio buttons and checkboxes
 * store the chosen day code, the day flags and a count of checked days in fields that
 * onOrderMethod reads later. onOrderClick checks the connection and the day choice, onOrderMethod
 * validates and encodes every filled row into mBody1 and mBody2, and onOrder signs the request,
 * sends it with Retrofit, and then either opens OrderSimpleActivity with the reply or shows a
 * repeat dialog.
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
import cash168.cash168.Services.OrderServiceSPR;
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
 * Acts as the click listener for the five order-day radio buttons. Those clicks reach onClick
 * below and change orderDay.
 */
public class FourDActivitySPR extends FontSizeActivity implements View.OnClickListener{

    Toolbar myToolbar;
    ProgressBar progressBar;
    ActionBar ab;
    Activity activity;
    /**
     * Static, so every instance of this activity shares one reference. onDestroy clears it only
     * when it still points to this activity's view.
     */
    public static KeyboardView mKeyboardView;

    OrderServiceSPR orderServiceSPR;
    Context context;

    LinearLayout llbtn;

    Button btn_order;

    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    /**
     * The first seven boxes count toward isChboxChecked and set b1 to b7. The three folo boxes
     * only switch foloB, foloS and foloSA, which turn on copying of the first row's prices to the
     * other rows.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxFoloB, chBoxFoloS, chBoxFoloSA;

    /**
     * edN is the number field of row N, and edN1, edN2, edN3 are its three price columns (ed13 to
     * ed103 are column 3 of rows 1 to 10). onOrderMethod finds these fields again by the id names
     * "ed"+row and "ed"+row+column, so the layout ids must keep this pattern.
     */
    EditText ed1, ed11, ed12,
            ed2, ed21, ed22,
            ed3, ed31, ed32,
            ed4, ed41, ed42,
            ed5, ed51, ed52,
            ed6, ed61, ed62,
            ed7, ed71, ed72,
            ed8, ed81, ed82,
            ed9, ed91, ed92,
            ed10, ed101, ed102,
            ed13, ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103;
    /**
     * One spinner per row. Its selected position (0 to 3) decides how the row's number is wrapped
     * with asterisks in the order body.
     */
    Spinner spn1, spn2, spn3, spn4, spn5, spn6, spn7, spn8, spn9, spn10;
    /**
     * Per-row status icons that the text watchers switch between an exclamation mark and an empty
     * image.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    /**
     * One of "D", "D2", "D3", "D4" or "D5". onOrderMethod turns it into the header prefix, for
     * example "D3" becomes "D3+,".
     */
    private String orderDay;
    /**
     * Number of currently checked day boxes among the first seven. Each listener adds one on check
     * and subtracts one on uncheck, and onOrderClick refuses to order while it is 0.
     */
    private int isChboxChecked;
    /**
     * Rows scanned by onOrderMethod. It must match the ten ed/spn rows in the layout, because the
     * loop looks up ids "ed1" through "ed10".
     */
    private int mMaxLine;
    /**
     * Price columns per row. The loops use j == mMaxColumn to detect the last column and give it a
     * different suffix.
     */
    private int mMaxColumn;
    /**
     * Minimum digit count for a row number. NumberTextWatcher treats exactly this length as
     * complete.
     */
    private int mNumberD;
    /**
     * Spinner position applied to every row at start. Position 3 encodes the number as a plain
     * "+number".
     */
    private int mSpnLast;
    /**
     * Header part of the body: day prefix followed by the digits of the checked day boxes, for
     * example "D+,13".
     */
    private String mBody1;
    /**
     * Row part of the body, built row by row. Both buffers are appended with += and depend on
     * onOrderClick clearing them after each attempt.
     */
    private String mBody2;

    /**
     * Boxed Booleans read by onOrderMethod and the folo watchers. init sets them to false before
     * any listener can fire, so they are never unboxed as null.
     */
    private Boolean foloB, foloS, foloSA,
            b1, b2, b3, b4, b5, b6, b7, b8, b9, b0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_d_spr);

        // init resets orderDay to "D" and checks the first radio button, so the saved day has to
        // be applied after it.
        init();
        if (savedInstanceState != null) {
            // Falls back to the "D" that init just set when the bundle has no "order_day" entry.
            setOrderDay(savedInstanceState.getString("order_day", orderDay));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the day code is saved explicitly. The checkbox flags and the counter are not
        // written to the bundle.
        outState.putString("order_day", orderDay);
    }

    @Override
    public void onClick(View view) {
        // Maps each radio button id to its day code. Any other view id is ignored.
        switch (view.getId()) {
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
     * Builds the whole screen state. It sets the defaults first, then finds the views, registers
     * the keyboard handling, attaches the listeners, and only then checks the boxes and radio
     * button, so those programmatic checks already go through the counting listeners.
     */
    private void init() {
        //Initialize
        myToolbar = (Toolbar) findViewById(R.id.my_4d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();

        // Defaults that every order starts from. onCreate may replace orderDay afterwards from the
        // saved state.
        orderDay = "D";
        isChboxChecked = 0;

        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 4;
        mSpnLast = 3;
        mBody1 = "";
        mBody2 = "";
        foloB = false;
        foloS = false;
        foloSA = false;
        b1 = false;
        b2 = false;
        b3 = false;
        b4 = false;
        b5 = false;
        b6 = false;
        b7 = false;
        b8 = false;
        b9 = false;
        b0 = false;

        // activity is set to this just above, so these lookups search this activity's own layout.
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

        //Keyboard
        Keyboard keyboard  = new Keyboard(activity, R.xml.order_simple_keyboard);
        // The keyboard view is stored in the static field, so the keyboard, show/hide helpers and
        // button moves all act on this instance's view.
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(keyboard);
        // Key previews are turned off, and the listener below handles every key press by editing
        // the focused field directly.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
        // Keeps the system soft keyboard hidden when the window gets focus, so only the custom
        // keyboard appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chBoxM = (CheckBox) activity.findViewById(R.id.chbox_M);
        chBoxP = (CheckBox) activity.findViewById(R.id.chbox_P);
        chBoxT = (CheckBox) activity.findViewById(R.id.chbox_T);
        chBoxS = (CheckBox) activity.findViewById(R.id.chbox_S);
        chBoxB = (CheckBox) activity.findViewById(R.id.chbox_B);
        chBoxK = (CheckBox) activity.findViewById(R.id.chbox_K);
        chBoxW = (CheckBox) activity.findViewById(R.id.chbox_W);
        chBoxFoloB = (CheckBox) activity.findViewById(R.id.chbox_folo_B);
        chBoxFoloS = (CheckBox) activity.findViewById(R.id.chbox_folo_S);
        chBoxFoloSA = (CheckBox) activity.findViewById(R.id.chbox_folo_SA);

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
        // Every row starts with spinner position 3, which adds the number as "+number" with no
        // asterisks.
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

        //row Number & Edittext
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

        // Focus is requested before registerEditText attaches the focus listeners, so this first
        // focus does not open the custom keyboard on its own.
        ed1.requestFocus();

        // Gives each of the forty number and price fields the same custom-keyboard behaviour. Any
        // new input field must be registered the same way, or tapping it would not open the custom
        // keyboard.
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

        // This and the six listeners below keep isChboxChecked equal to the number of checked day
        // boxes. They also set b1 to b7, which become the digits 1 to 7 in mBody1.
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b1 = true;
                } else {
                    isChboxChecked--;
                    b1 = false;
                }
            }
        });
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b2 = true;
                } else {
                    isChboxChecked--;
                    b2 = false;
                }
            }
        });
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b3 = true;
                } else {
                    isChboxChecked--;
                    b3 = false;
                }
            }
        });
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b4 = true;
                } else {
                    isChboxChecked--;
                    b4 = false;
                }
            }
        });
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b5 = true;
                } else {
                    isChboxChecked--;
                    b5 = false;
                }
            }
        });
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b6 = true;
                } else {
                    isChboxChecked--;
                    b6 = false;
                }
            }
        });
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChboxChecked++;
                    b7 = true;
                } else {
                    isChboxChecked--;
                    b7 = false;
                }
            }
        });

        // Only updates the flag. Copying happens later, in FoloTextWatcher1, the next time ed11
        // changes, so text already in ed11 is not copied when the box is ticked.
        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    foloB = true;
                } else {
                    foloB = false;
                }
            }
        });

        chBoxFoloS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    foloS = true;
                } else {
                    foloS = false;
                }
            }
        });

        chBoxFoloSA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    foloSA = true;
                } else {
                    foloSA = false;
                }
            }
        });

        // Each row's number field re-colours that row's three price fields and its icon whenever
        // the number changes.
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

        // Column 1 of row 1 feeds column 1 of rows 2 to 10 while foloB is on. The other two
        // watchers do the same for columns 2 and 3 with foloS and foloSA.
        ed11.addTextChangedListener(
                new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        ed12.addTextChangedListener(
                new FoloTextWatcher2(ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102));
        ed13.addTextChangedListener(
                new FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103));

        // Every price field also gets a PriceTextWatcher for its own row, so the row's error state
        // updates whichever of the three prices changes. The same watcher type runs when a folo
        // watcher writes into another row.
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

        // Runs after the listeners are attached, so checking these three boxes raises
        // isChboxChecked to 3 and sets b1, b2 and b3 as if the user had checked them.
        if (Utility.getDefault123(context)) {
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // Checks the radio button that matches orderDay. Here that is always "D", because init set
        // it a few lines above.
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

    @Override
    protected void onDestroy() {
        // Another instance of this activity may already have replaced the shared static view. The
        // context check ensures only this activity's own view is dropped.
        if (mKeyboardView != null && mKeyboardView.getContext() == this) {
            mKeyboardView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // Builds the parent activity intent with reorder flags so an existing parent is
                // brought to the front, then finishes this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Button back, setGone Keyboard
        //check keyboard visibility, if visible setbuttonback
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            //btn back
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks the field up again by id and attaches three listeners: focus shows or hides the custom
     * keyboard and moves the button row, a click shows the keyboard again, and touch places the
     * cursor without raising the system keyboard.
     */
    public void registerEditText(int i){
        EditText edittext = (EditText) activity.findViewById(i);
        //onFocusChange -> setkeyboard
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Show custom keyboard when gets focus
                if (hasFocus) {
                    // Show it by calling its static show method. Pass the view
                    // that needs input and the activity where the keyboard
                    // should appear.
                    Utility.showCustomKeyboard(v,mKeyboardView,activity);
                    //btn back
                    setButtonAboveKeyboard();
                } else {
                    // Losing focus hides the keyboard. Focus moving straight to another registered
                    // field then fires that field's gain-focus branch, which shows it again.
                    Utility.hideCustomKeyboard(mKeyboardView);
                    //btn back
                    setButtonBackToParentBottom();
                }
            }

        });
        //show custom keyboard on click
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v,mKeyboardView,activity);
                //btn back
                setButtonAboveKeyboard();
            }
        });
        //disable soft keyboard
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                // Setting TYPE_NULL during the native touch handling stops the system keyboard
                // from opening. The original type is restored right after, so text input still
                // works with the custom keys.
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type
                // Puts the cursor at the character under the finger. This is needed because the
                // touch event is consumed and the default cursor placement cannot be relied on.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                return true; // Consume touch event
            }
        });
        //disable input suggestions
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Moves the button row so it sits directly above the custom keyboard while the keyboard is
     * shown.
     */
    public void setButtonAboveKeyboard(){
        //btn back
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // A value of 0 removes the parent-bottom rule. Without that, the ABOVE rule would conflict
        // with being pinned to the bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    public void setButtonBackToParentBottom(){
        //btn back
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // Any non-zero value switches the parent-bottom rule on again, returning the button row to
        // the bottom once the keyboard is hidden.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Order button handler. It hides the keyboard, then runs onOrderMethod only when the device is
     * online and at least one day box is checked.
     */
    public void onOrderClick(View view) {
        Utility.hideCustomKeyboard(mKeyboardView);
        //btn back
        setButtonBackToParentBottom();
        //check internet connection && fill all i & k & check format

        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (isChboxChecked == 0) {
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        } else {
            onOrderMethod();
        }

        // Runs after every attempt, including when onOrderMethod returned early with half-built
        // text. This reset is why the += building in onOrderMethod never carries old content into
        // the next order.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the order body and hands it to onOrder. Any row that fails validation shows a toast
     * and returns before anything is sent.
     */
    private void onOrderMethod() {
        // The stored format, 1 to 4, selects both the asterisk wrapping for spinner positions 0
        // and 1 and the price layout. With any other value, neither of those switches adds
        // anything.
        int format = Utility.getFormat(context);

        // The day prefix always comes first in mBody1, ending with a comma before the day digits.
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
        }

        // Digits are added in a fixed order, whatever order the boxes were checked in. For
        // example, with "D" and boxes M and T checked, mBody1 is "D+,13".
        if (b1)
            mBody1 += "1";
        if (b2)
            mBody1 += "2";
        if (b3)
            mBody1 += "3";
        if (b4)
            mBody1 += "4";
        if (b5)
            mBody1 += "5";
        if (b6)
            mBody1 += "6";
        if (b7)
            mBody1 += "7";
        if (b8)
            mBody1 += "8";
        if (b9)
            mBody1 += "9";
        if (b0)
            mBody1 += "0";

        //find & counter
        int emptyCounter = 0;
        for (int i = 1; i <= mMaxLine; i++) {
            //line
            int rowEDid = getResources().getIdentifier("ed" + i,
                    "id", activity.getPackageName());
            EditText rowEDittext = (EditText) activity.findViewById(rowEDid);
            //spinner
            int spinnerId = getResources().getIdentifier("spn" + i,
                    "id", activity.getPackageName());

            Spinner spn = (Spinner) activity.findViewById(spinnerId);

            //compare line & format
            String number = rowEDittext.getText().toString();
            // An empty number skips the whole row, prices included, even if prices were typed in
            // it.
            if (!number.isEmpty()) {
                // Numbers shorter than mNumberD stop the whole order. Longer numbers pass this
                // check and are sent as typed.
                if (number.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_4d),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                //compare & set spinner
                int selectedSpn = spn.getSelectedItemPosition();
                // Position 3 gives "+1234", position 2 gives "+*1234*". Positions 0 and 1 add one
                // or two leading asterisks depending on format: format 1 or 3 gives position 0 one
                // asterisk and position 1 two, and format 2 or 4 swaps them.
                switch (selectedSpn) {
                    case 3:
                        mBody2 += "+" + number;
                        break;
                    case 2:
                        mBody2 += "+*" + number + "*";
                        break;
                    case 0:
                        switch (format) {
                            case 1:
                                mBody2 += "+*" + number;
                                break;
                            case 2:
                                mBody2 += "+**" + number;
                                break;
                            case 3:
                                mBody2 += "+*" + number;
                                break;
                            case 4:
                                mBody2 += "+**" + number;
                                break;
                        }
                        break;
                    case 1:
                        switch (format) {
                            case 1:
                                mBody2 += "+**" + number;
                                break;
                            case 2:
                                mBody2 += "+*" + number;
                                break;
                            case 3:
                                mBody2 += "+**" + number;
                                break;
                            case 4:
                                mBody2 += "+*" + number;
                                break;
                        }
                        break;
                }

                //compare line & price & set price
                int priceZeroCounter;
                // Formats 1 to 3 add the prices in column order. Format 4 collects them first and
                // adds column 2 before column 1.
                switch (format) {
                    case 1:
                        priceZeroCounter = 0;
                        // Format 1 adds every filled price as ","+price. An empty column adds ","
                        // or, for the last column, "+". Prices 5, empty, 2 after "+1234" give
                        // "+1234,5,,2", and 5, empty, empty give "+1234,5,,+".
                        for (int j = 1; j <= mMaxColumn; j++) {
                            //line_edittext
                            int priceZeroId = getResources().getIdentifier("ed" + i + j,
                                    "id", activity.getPackageName());
                            EditText priceZeroEdittext = (EditText) activity.findViewById(priceZeroId);

                            //price split,
                            String price = priceZeroEdittext.getText().toString();
                            if (!price.isEmpty()) {
                                mBody2 += "," + price;
                            } else {
                                if (j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                priceZeroCounter++;
                            }
                            // Checked on every pass, but the count can only reach mMaxColumn on
                            // the last column, once all three prices have been found empty.
                            if (priceZeroCounter == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 2:
                        priceZeroCounter = 0;
                        for (int j = 1; j <= mMaxColumn; j++) {
                            //line_edittext
                            int priceZeroId = getResources().getIdentifier("ed" + i + j,
                                    "id", activity.getPackageName());
                            EditText priceZeroEdittext = (EditText) activity.findViewById(priceZeroId);

                            //price split,
                            String price = priceZeroEdittext.getText().toString();
                            // Formats 2 and 3 differ from format 1 only in the last column: a
                            // filled last price becomes ",,,"+price+"+". Prices 5, empty, 2 after
                            // "+1234" give "+1234,5,,,,2+".
                            if (!price.isEmpty()) {
                                if (j == mMaxColumn)
                                    mBody2 += ",,," + price + "+";
                                else
                                    mBody2 += "," + price;
                            } else {
                                if (j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                priceZeroCounter++;
                            }
                            if (priceZeroCounter == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 3:
                        priceZeroCounter = 0;
                        for (int j = 1; j <= mMaxColumn; j++) {
                            //line_edittext
                            int priceZeroId = getResources().getIdentifier("ed" + i + j,
                                    "id", activity.getPackageName());
                            EditText priceZeroEdittext = (EditText) activity.findViewById(priceZeroId);

                            //price split,
                            String price = priceZeroEdittext.getText().toString();
                            if (!price.isEmpty()) {
                                if (j == mMaxColumn)
                                    mBody2 += ",,," + price + "+";
                                else
                                    mBody2 += "," + price;
                            } else {
                                if (j == mMaxColumn)
                                    mBody2 += "+";
                                else
                                    mBody2 += ",";
                                priceZeroCounter++;
                            }
                            if (priceZeroCounter == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    // Each column's fragment is held in aa, bb or cc and only joined after the
                    // loop. That is why an early return for all-empty prices leaves mBody2 without
                    // this row's prices.
                    case 4:
                        //second price column comes before the first one
                        priceZeroCounter = 0;
                        String aa = "";
                        String bb = "";
                        String cc = "";
                        for (int j = 1; j <= mMaxColumn; j++) {
                            //line_edittext
                            int priceZeroId = getResources().getIdentifier("ed" + i + j,
                                    "id", activity.getPackageName());
                            EditText priceZeroEdittext = (EditText) activity.findViewById(priceZeroId);

                            //price split,
                            String price = priceZeroEdittext.getText().toString();
                            if (!price.isEmpty()) {
                                if (j == 1) {
                                    aa = "," + price;
                                } else if (j == 2) {
                                    bb = "," + price;
                                } else if (j == mMaxColumn) {
                                    cc = ",,," + price + "+";
                                }
                            } else {
                                if (j == 1) {
                                    aa = ",";
                                } else if (j == 2) {
                                    bb = ",";
                                } else if (j == mMaxColumn) {
                                    cc = "+";
                                }
                                priceZeroCounter++;
                            }
                            if (priceZeroCounter == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Joins column 2, then column 1, then column 3. Prices 5, 3, 2 after
                        // "+1234" give "+1234,3,5,,,2+".
                        mBody2 = mBody2 + bb + aa + cc;
                }
            } else {
                emptyCounter++;
            }
        }

        //btn counter == max line
        if (emptyCounter == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The final body is the header followed by all row parts, for example "D+,13+1234,5,,2"
        // for format 1 with one row.
        String body1_2 = mBody1 + mBody2;
        onOrder(body1_2);
    }

    /**
     * Sends the order body with the stored credentials. The button stays disabled until a response
     * or failure arrives, which blocks double submission while the call is in flight.
     */
    private void onOrder(String body) {
        //progressbar on
        progressBar.setVisibility(View.VISIBLE);

        //disable btn_order before respond, set text to wait
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        //get input from login
        String format = "";
        // All parameters start as empty strings. If hashing throws partway through the try block,
        // the fields not yet filled stay empty and the request is still sent. phoneNumber is never
        // filled here.
        String userID = "";
        String token = "";
        String typeOrder = "";
        String orderBody = "";
        String phoneNumber = "";
        String versionName = "";
        String time = "";
        String autosms = "";
        String baseurl = "";
        try {
            baseurl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            time = Utility.getUnixTime();
            // The token is MD5 of (MD5 of the stored password, a dot, the Unix time string, a dot,
            // the secret key). The same time value is sent as its own parameter, so both sides use
            // the same moment.
            token = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(
                    Utility.getUserPassword(context)) + "." + time + "." + Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();
            orderBody = body;
            versionName = Utility.getVersionName(context);
            // The boolean setting is sent as the string "1" or "0".
            autosms = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL from settings is applied first, and only then is the service obtained, so
        // the call goes to the currently configured server.
        ServiceGenerator.changeApiBaseUrl(baseurl);
        orderServiceSPR = ServiceGenerator.getOrderServiceSPR(OrderServiceSPR.class);
        Call<ResponseBody> response = orderServiceSPR.onOrder(format, userID, token,
                typeOrder, orderBody, phoneNumber, autosms, versionName, time, "1");

        // Retrofit's asynchronous enqueue delivers these callbacks on the Android main thread,
        // which is why they can change views directly.
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //progressbar off
                progressBar.setVisibility(View.GONE);

                //enable btn_order after respond, set text to order
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                //Response code
                if (response.code() == 200) {
                    try {
                        String body = response.body().string();

                        // Checked without regard to case, so "Repeat" or "REPEAT" anywhere in the
                        // body also counts. In that case a dialog is shown instead of the result
                        // screen.
                        if (body.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                            return;
                        }

                        // Passes the raw reply text to OrderSimpleActivity under the key
                        // "response_body".
                        Bundle bundle = new Bundle();
                        bundle.putString("response_body", body);

                        Intent intent = new Intent(activity, OrderSimpleActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context,
                                getString(R.string.toast_fail_on_login_service) + e,
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    //Response code
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Network or conversion failure. It restores the button exactly as onResponse does and
            // shows the throwable's text in a toast.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //progressbar off
                progressBar.setVisibility(View.GONE);

                //enable btn_order after respond, set text to order
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                Toast.makeText(context,
                        getString(R.string.toast_fail_on_login_service) + t,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows an information dialog with a custom title view. Only the "repeat" key adds a message,
     * so any other key shows just the title and button.
     */
    private void showDialog(String key) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(activity)
                .setCustomTitle(alertLayout);
        alertDialog2.setTitle(getString(R.string.order_alert_dialog_title));

        if (key.equals("repeat"))
            alertDialog2.setMessage(getString(R.string.order_alert_message_repeat));

        // The click handler is empty. AlertDialog dismisses itself when a standard button is
        // pressed, so this button just closes the dialog.
        alertDialog2.setPositiveButton(getString(R.string.main_login_dialog_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // The network reply can arrive after the user has left the screen. Showing a dialog on a
        // finishing activity would fail, so it is skipped then.
        if (!isFinishing()) {
            alertDialog2.create().show();
        }
    }

    //Listen for keyboard
    public KeyboardView.OnKeyboardActionListener keyboardActionListener
            = new KeyboardView.OnKeyboardActionListener() {
        // Handles every custom key by editing the focused field at its cursor. Delete, cancel and
        // done have their own cases, and any other code is typed as a character.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            // With no focused view there is nothing to edit, so the key is ignored.
            if( focusCurrent==null ) return;
            // The focused view is cast to EditText, so this keyboard is only meant to be shown
            // while one of the registered fields has focus.
            EditText edittext =  (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Editing uses only the selection start, so a selected range is not replaced: new
            // characters go in front of it, and delete removes the one character before it.
            int start = edittext.getSelectionStart();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE :
                    // With the cursor at position 0 there is no character before it, so delete
                    // does nothing.
                    if( editable!=null && start>0 ) {
                        editable.delete(start - 1, start);
                    }
                    break;
                // Closes the keyboard but leaves focus in the field. Tapping the same field again
                // reopens it through the click listener.
                case Keyboard.KEYCODE_CANCEL:
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                // Moves to the next view found downward if it is an EditText, which fires its
                // focus listener and keeps the keyboard open. Otherwise it closes the keyboard and
                // returns the button row to the bottom.
                case Keyboard.KEYCODE_DONE:
                    View nextView;
                    if ((nextView = edittext.focusSearch(View.FOCUS_DOWN)) != null &&
                            (nextView instanceof EditText)) {
                        nextView.requestFocus();
                    } else {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                default :
                    // The key's code is inserted as a single character, so the keyboard XML must
                    // use character codes for its keys.
                    editable.insert(start, Character.toString((char)primaryCode));
                    break;}
        }

        @Override
        public void onPress(int i) {
            // don't use this feature
        }

        @Override
        public void onRelease(int i) {
            // don't use this feature
        }
        @Override
        public void onText(CharSequence charSequence) {
            // don't use this feature
        }
        @Override
        public void swipeLeft() {
            // don't use this feature
        }

        @Override
        public void swipeRight() {
            // don't use this feature
        }
        @Override
        public void swipeDown() {
            // don't use this feature
        }
        @Override
        public void swipeUp() {
            // don't use this feature
        }
    };

    /**
     * Single place where the day code changes. It is called from the radio clicks and from state
     * restore, and it logs each change.
     */
    private void setOrderDay(String s) {
        orderDay = s;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }

    /**
     * Watches a row's number field and sets the style of the number, the three price fields and
     * the row icon from the number's length and the prices.
     */
    class NumberTextWatcher implements TextWatcher {
        EditText ed1;
        EditText ed2;
        EditText ed3;
        EditText ed;

        ImageView iv;

        /**
         * The argument order is number field, icon, then the three price fields, which differs
         * from PriceTextWatcher's order.
         */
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

        /**
         * Empty number resets the row to normal. A number of exactly mNumberD digits is valid, and
         * the prices are flagged only if all three are empty. Any other length, for example 3 or 5
         * digits, flags the number field.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String aa = s.toString();
            // An empty number is not an error. onOrderMethod skips such rows, so the price fields
            // are reset to their column styles too.
            if (aa.isEmpty()) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            } else if (aa.length() == mNumberD) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);
                // At least one price is enough, which matches the all-empty check in
                // onOrderMethod.
                if (ed1.getText().toString().isEmpty() &&
                        ed2.getText().toString().isEmpty() &&
                        ed3.getText().toString().isEmpty()) {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                } else {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            } else {
                // Here only the number field and the icon change. The price fields keep whatever
                // style they had.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }
        }
    }

    /**
     * Mirrors the price check of NumberTextWatcher but runs when a price changes. Together, the
     * two watchers keep a row's error marking current whichever field is edited.
     */
    class PriceTextWatcher implements TextWatcher {
        EditText priceEdit1;
        EditText priceEdit2;
        EditText priceEdit3;
        EditText numberEdit;

        ImageView imageView;

        public PriceTextWatcher(EditText numberEdit, EditText priceEdit1, EditText priceEdit2, EditText priceEdit3, ImageView imageView) {
            this.numberEdit = numberEdit;
            this.priceEdit1 = priceEdit1;
            this.priceEdit2 = priceEdit2;
            this.priceEdit3 = priceEdit3;
            this.imageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A row without a number cannot be incomplete, so its price fields always go back to
            // the normal column styles.
            if (numberEdit.getText().toString().isEmpty()) {
                priceEdit1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                priceEdit2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                priceEdit3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                imageView.setImageResource(R.drawable.ic_no_img);
            } else {
                String first = priceEdit1.getText().toString();
                String second = priceEdit2.getText().toString();
                String third = priceEdit3.getText().toString();

                // The row is flagged only when a number is present and all three prices are empty.
                // One filled price clears the flag for all three.
                if (first.isEmpty() && second.isEmpty() && third.isEmpty()) {
                    priceEdit1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    priceEdit2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    priceEdit3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    imageView.setImageResource(R.drawable.ic_exclam);
                } else {
                    priceEdit1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    priceEdit2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    priceEdit3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    imageView.setImageResource(R.drawable.ic_no_img);
                }
            }
        }
    }

    /**
     * Copies the text of row 1's first price field into the first price field of rows 2 to 10
     * while foloB is set.
     */
    class FoloTextWatcher1 implements TextWatcher {
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher1(EditText target2, EditText target3,
                               EditText target4, EditText target5, EditText target6,
                               EditText target7, EditText target8, EditText target9,
                               EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The flag is read on each change, so unticking the box stops further copying but
            // leaves already copied values in place.
            if (foloB) {
                String aa = editable.toString();
                // Each setText fires the target field's own PriceTextWatcher, so the other rows'
                // error marks update as well. An empty source clears all nine targets.
                target2.setText(aa);
                target3.setText(aa);
                target4.setText(aa);
                target5.setText(aa);
                target6.setText(aa);
                target7.setText(aa);
                target8.setText(aa);
                target9.setText(aa);
                target10.setText(aa);
            }
        }
    }

    /**
     * Same copying as FoloTextWatcher1, but for the second price column and controlled by foloS.
     */
    class FoloTextWatcher2 implements TextWatcher {
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher2(EditText target2, EditText target3,
                                EditText target4, EditText target5, EditText target6,
                                EditText target7, EditText target8, EditText target9,
                                EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Checked on every change, like foloB. Text already in ed12 is only copied once it
            // changes again.
            if (foloS) {
                String aa = editable.toString();
                target2.setText(aa);
                target3.setText(aa);
                target4.setText(aa);
                target5.setText(aa);
                target6.setText(aa);
                target7.setText(aa);
                target8.setText(aa);
                target9.setText(aa);
                target10.setText(aa);
            }
        }
    }

    /**
     * Same copying again for the third price column, controlled by foloSA. It is attached to ed13
     * and writes into ed23 through ed103.
     */
    class FoloTextWatcher3 implements TextWatcher {
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher3(EditText target2, EditText target3,
                                EditText target4, EditText target5, EditText target6,
                                EditText target7, EditText target8, EditText target9,
                                EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When the box is off, the other rows keep their own third-column values and this
            // watcher changes nothing.
            if (foloSA) {
                String aa = editable.toString();
                target2.setText(aa);
                target3.setText(aa);
                target4.setText(aa);
                target5.setText(aa);
                target6.setText(aa);
                target7.setText(aa);
                target8.setText(aa);
                target9.setText(aa);
                target10.setText(aa);
            }
        }
    }

}
