/*
 * Drives a form of ten rows, each with a number field, three amount fields and a spinner, plus a
 * set of checkboxes and an order-day choice, and sends them to a server as one compact order
 * string. A custom KeyboardView replaces the system keyboard: registerEditText wires every field
 * so focus or touch opens it, and the button bar moves above it. Text watchers keep the form in
 * step: the Folo watchers copy first-row amounts down to rows 2–10 when their checkbox is on, and
 * the Number and Price watchers flag incomplete rows. A tap on order runs onOrderClick, then
 * onOrderMethod, which builds mBody1 and mBody2, then onOrder, which posts via Retrofit and opens
 * OrderSimpleActivity with the reply.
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
import retrofit2.Response;

public class ThreeDActivitySPR extends FontSizeActivity implements View.OnClickListener {

    LinearLayout llbtn;
    ActionBar ab;
    Activity activity;
    /**
     * Static, so it points at the keyboard view of whichever instance last ran init; the key
     * listener, registerEditText, onBackPressed and onOrderClick all show or hide the keyboard
     * through it.
     */
    public static KeyboardView mKeyboardView;
    Button btn_order;
    /**
     * Row N uses edN for its number and edN1, edN2, edN3 for its three amount columns (row 10 uses
     * ed10, ed101, ed102, ed103). onOrderMethod depends on this, because it finds the fields by
     * building the names "ed"+i and "ed"+i+j.
     */
    EditText ed1,ed11,ed12,ed2,ed21,ed22,ed3,ed31,ed32,ed4,ed41,ed42,ed5,ed51,ed52,ed6,ed61,ed62,ed7,ed71,ed72,ed8,ed81,ed82,ed9,ed91,ed92,ed10,ed101,ed102
            ,ed13,ed23,ed33,ed43,ed53,ed63,ed73,ed83,ed93,ed103;
    /**
     * One status icon per row; the watchers set it to ic_exclam when the row is incomplete and to
     * ic_no_img otherwise.
     */
    ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10;
    Context context;
    /**
     * Per-row prefix selector; onOrderMethod maps positions 0, 1 and 2 to "+*", "+**" or a plain
     * "+" in front of the row's number.
     */
    Spinner spn1,spn2,spn3,spn4,spn5,spn6,spn7,spn8,spn9,spn10;
    /**
     * One of "D", "D2", "D3", "D4" or "D5"; onOrderMethod turns it into the header, such as
     * "D3+,".
     */
    private String orderDay;
    /**
     * Count of currently checked boxes among M, P, T, S, B, K and W; it goes up or down in each
     * box's listener, and onOrderClick refuses to send while it is 0.
     */
    private int isChboxChecked;
    OrderServiceSPR orderServiceSPR;
    ProgressBar progressBar;
    RadioButton rb_order_day_1,rb_order_day_2,rb_order_day_3,rb_order_day_4, rb_order_day_5;
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxFoloA,chBoxFoloABC,chBoxFoloAE;
    /**
     * Grid shape and rules: 10 rows, 3 amount columns, numbers must be 3 digits long, and spinners
     * start at position 2.
     */
    private int mMaxLine,mMaxColumn,mNumberD,mSpnLast;
    /**
     * The digit flags decide which digit characters follow the day header in mBody1. The folo
     * flags gate the three Folo watchers.
     */
    private Boolean digit0Chosen,digit1Chosen,digit2Chosen,digit3Chosen,digit4Chosen,digit5Chosen,digit6Chosen,digit7Chosen,digit8Chosen
            ,digit9Chosen,foloA,foloABC,foloAE;
    /**
     * Order header (day and digits) and row part, built by onOrderMethod and cleared at the end of
     * every onOrderClick.
     */
    private String mBody1,mBody2;
    Toolbar myToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_d_spr);

        // Must follow setContentView, because init looks up every view by id.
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
        if (mKeyboardView == findViewById(R.id.keyboardview)) {
            mKeyboardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the five order-day radio buttons are registered with this listener; each stores its
        // code through setOrderDay.
        switch (view.getId()){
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

    private void init(){

        //Set Toolbar
        myToolbar = (Toolbar) findViewById(R.id.my_3d_toolbar);
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it for the up button.
        setSupportActionBar(myToolbar);

        // show the up button in the action bar
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = ThreeDActivitySPR.this;
        // The application context is used for toasts, preferences and drawables in the watchers,
        // so none of these hold on to the activity.
        context = getApplicationContext();

        orderDay = "D";
        isChboxChecked = 0;

        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 3;
        // Position 2 is the one onOrderMethod turns into a plain "+" prefix, so every row starts
        // without stars.
        mSpnLast = 2;
        mBody1 = "";
        mBody2 = "";

        //default value
        foloA = false;foloABC = false;foloAE = false;
        digit1Chosen = false;digit2Chosen = false;digit3Chosen = false;digit4Chosen = false;
        digit5Chosen = false;digit6Chosen = false;digit7Chosen = false;digit8Chosen = false;
        digit9Chosen = false;digit0Chosen = false;

        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);
        llbtn = (LinearLayout) activity.findViewById(R.id.llbutton);

        btn_order = (Button) activity.findViewById(R.id.btnorder);

        rb_order_day_1=(RadioButton) activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2=(RadioButton) activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3=(RadioButton) activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4=(RadioButton) activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5=(RadioButton) activity.findViewById(R.id.radio_orderday_5);

        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        // Builds the on-screen keys from an XML layout; their codes reach
        // keyboardActionListener.onKey.
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        mKeyboardView = (KeyboardView)activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        // Turns off the pop-up preview that otherwise appears above each key when it is pressed.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard from opening on its own, so only the custom keyboard
        // appears over the fields.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chBoxM = (CheckBox) activity.findViewById(R.id.chbox_M);
        chBoxP = (CheckBox)activity. findViewById(R.id.chbox_P);
        chBoxT = (CheckBox)activity.findViewById(R.id.chbox_T);
        chBoxS = (CheckBox)activity.findViewById(R.id.chbox_S);
        chBoxB = (CheckBox)activity.findViewById(R.id.chbox_B);
        chBoxK = (CheckBox)activity.findViewById(R.id.chbox_K);
        chBoxW = (CheckBox)activity.findViewById(R.id.chbox_W);
        chBoxFoloA = (CheckBox)activity.findViewById(R.id.chbox_folo_A);
        chBoxFoloABC = (CheckBox)activity.findViewById(R.id.chbox_folo_ABC);
        chBoxFoloAE = (CheckBox)activity.findViewById(R.id.chbox_folo_AE);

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

        // Every row starts at the same default prefix position.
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

        ed1 = (EditText)activity.findViewById(R.id.ed1);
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

        iv1 = (ImageView)activity.findViewById(R.id.iv1);
        iv2 = (ImageView)activity.findViewById(R.id.iv2);
        iv3 = (ImageView)activity.findViewById(R.id.iv3);
        iv4 = (ImageView)activity.findViewById(R.id.iv4);
        iv5 = (ImageView)activity.findViewById(R.id.iv5);
        iv6 = (ImageView)activity.findViewById(R.id.iv6);
        iv7 = (ImageView)activity.findViewById(R.id.iv7);
        iv8 = (ImageView)activity.findViewById(R.id.iv8);
        iv9 = (ImageView)activity.findViewById(R.id.iv9);
        iv10 = (ImageView)activity.findViewById(R.id.iv10);

        // Runs before registerEditText, so the focus listener is not yet attached and this call
        // does not open the custom keyboard.
        ed1.requestFocus();

        // All 40 number and amount fields get the custom-keyboard focus, click and touch handling.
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

        // The seven listeners from here to chBoxW pair a box with a digit flag, M→1, P→2, T→3,
        // S→4, B→5, K→6, W→7, and adjust isChboxChecked by one on every change. For example,
        // checking M and T gives a count of 2 and makes mBody1 gain "13".
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit1Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit1Chosen = false;
                }
            }
        });

        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit2Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit2Chosen = false;
                }
            }
        });

        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit3Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit3Chosen = false;
                }
            }
        });

        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit4Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit4Chosen = false;
                }
            }
        });

        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit5Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit5Chosen = false;
                }
            }
        });

        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit6Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit6Chosen = false;
                }
            }
        });

        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b){
                    isChboxChecked +=1;
                    digit7Chosen = true;
                }else {
                    isChboxChecked -=1;
                    digit7Chosen = false;
                }
            }
        });

        // The three folo listeners only set their flags. Turning a flag off leaves already copied
        // amounts where they are.
        chBoxFoloA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    foloA = true;
                }else {
                    foloA = false;
                }
            }
        });

        chBoxFoloABC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    foloABC = true;
                }else {
                    foloABC = false;
                }
            }
        });

        chBoxFoloAE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    foloAE = true;
                }else {
                    foloAE = false;
                }
            }
        });

        //call text watcher class
        ed11.addTextChangedListener(new ThreeDActivitySPR.FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        ed12.addTextChangedListener(new ThreeDActivitySPR.FoloTextWatcher2(ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102));
        ed13.addTextChangedListener(new ThreeDActivitySPR.FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103));

        // One watcher per row checks the number's length and whether its amounts are filled.
        ed1.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed1, iv1, ed11, ed12, ed13));
        ed2.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed2, iv2, ed21, ed22, ed23));
        ed3.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed3, iv3, ed31, ed32, ed33));
        ed4.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed4, iv4, ed41, ed42, ed43));
        ed5.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed5, iv5, ed51, ed52, ed53));
        ed6.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed6, iv6, ed61, ed62, ed63));
        ed7.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed7, iv7, ed71, ed72, ed73));
        ed8.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed8, iv8, ed81, ed82, ed83));
        ed9.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed9, iv9, ed91, ed92, ed93));
        ed10.addTextChangedListener(new ThreeDActivitySPR.NumberTextWatcher(ed10, iv10, ed101, ed102, ed103));

        // Both the first and second amount columns of each row re-check the row when edited. The
        // third-column watchers are added below.
        ed11.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed12.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed21.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed22.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed31.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed32.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed41.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed42.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed51.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed52.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed61.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed62.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed71.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed72.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed81.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed82.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed91.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed92.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed101.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));
        ed102.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        ed13.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        ed23.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed33.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed43.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed53.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed63.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed73.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed83.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed93.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed103.addTextChangedListener(new ThreeDActivitySPR.PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // This runs after the checkbox listeners are attached, so setChecked fires them: the count
        // rises to 3 and digit1–3 become true, exactly as if the user had ticked the boxes.
        if(Utility.getDefault123(context)){
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // check the radio button matching the order day
        switch(orderDay){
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Navigates up to the declared parent. The flags reuse an existing parent instance
                // instead of stacking a new one, and finish closes this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // when hit back button on device
    @Override
    public void onBackPressed() {
        // A first back press only closes the custom keyboard and puts the button bar back at the
        // bottom. The screen closes only once the keyboard is hidden.
        if(Utility.isCustomKeyboardVisible(mKeyboardView))
        {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        }
        else {
            super.onBackPressed();
        }
    }

    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Keys act on whatever view holds focus. Without focus they are ignored, and the cast
            // assumes the focused view is one of the registered EditTexts.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if( focusCurrent==null ) return;
            EditText editText = (EditText) focusCurrent;
            Editable editable = editText.getText();
            // Insertion and deletion happen at the cursor start, not by replacing a selected
            // range.
            int start = editText.getSelectionStart();

            switch (primaryCode) {
                // Deletes the single character before the cursor. At position 0 nothing happens.
                case -5: // Delete button
                    if( editable!=null && start>0 )
                        editable.delete(start - 1, start);
                    break;
                // Moves to the next field below. If there is none, or it isn't an EditText, the
                // keyboard closes the same way as the close key.
                case -4: // Next button
                    View nextView = editText.focusSearch(View.FOCUS_DOWN);
                    if(nextView != null && nextView instanceof EditText){
                        nextView.requestFocus();
                    } else {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                case -3: // Close button
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                // Any other key code is inserted as that character; for example, code 48 inserts
                // "0".
                default: // insert character
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeUp() {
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
    };

    /**
     * The field is looked up again by id, so init must pass ids of views in this layout.
     */
    public void registerEditText(int resid) {
        EditText edittext = (EditText) activity.findViewById(resid);
        // Gaining focus opens the keyboard and lifts the button bar. Losing focus hides the
        // keyboard and drops the bar, and when focus moves to another field that field's listener
        // reopens it.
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

        // Covers taps on a field that already has focus, where no focus change fires to reopen a
        // closed keyboard.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // Returning true means the framework doesn't run its own touch handling, so this runs the
        // field's handler manually, with the input type briefly set to TYPE_NULL so that handler
        // doesn't bring up the system keyboard. The input type is restored afterwards and the
        // cursor is put where the finger touched.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call default handler
                edittext.setInputType(inType);              // Restore input type
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                return true; // Consume touch event
            }
        });
        // ORs the no-suggestions flag into the field's existing input type rather than replacing
        // it.
        edittext.setInputType(edittext.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * With its rule removed, the button bar is anchored above the keyboard view so the keyboard
     * doesn't cover it.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // A subject of 0 clears ALIGN_PARENT_BOTTOM.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        // Setting the params again is what makes the layout apply the changed rules.
        llbtn.setLayoutParams(layoutParams);
    }

    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // A subject of 1 turns ALIGN_PARENT_BOTTOM back on. The ABOVE rule added by
        // setButtonAboveKeyboard stays in the params.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(layoutParams);
    }

    //method order on click
    public void onOrderClick(View v){

        // The keyboard closes before any check, so validation toasts and the progress state are
        // visible.
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        // Checks run in order: connectivity first, then at least one checkbox, then the row
        // validation inside onOrderMethod.
        if (!Utility.isOnline(activity)){
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        }else {
            if (isChboxChecked == 0){
                Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
            }else {
                onOrderMethod();
            }
        }
        // onOrderMethod appends to these fields, so they must be emptied after every click, or the
        // next order would repeat this one's text. The string passed to onOrder is already built,
        // so clearing here doesn't change a request in flight.
        mBody1 = "";
        mBody2 = "";
    }

    //method process on click
    private void onOrderMethod(){
        // Starts the header with the day code and "+,", for example "D3+,".
        switch (orderDay){
            case "D":
                mBody1 = mBody1 + "D+,";
                break;
            case "D2":
                mBody1 = mBody1 + "D2+,";
                break;
            case "D3":
                mBody1 = mBody1 + "D3+,";
                break;
            case "D4":
                mBody1 = mBody1 + "D4+,";
                break;
            case "D5":
                mBody1 = mBody1 + "D5+,";
                break;
        }

        // Digits are appended in the fixed order 1–9 then 0, whatever order the boxes were ticked
        // in. With day D3 and M and T checked, the header becomes "D3+,13".
        if (digit1Chosen){
            mBody1 = mBody1 + "1";
        }
        if (digit2Chosen){
            mBody1 = mBody1 + "2";
        }
        if (digit3Chosen){
            mBody1 = mBody1 + "3";
        }
        if (digit4Chosen){
            mBody1 = mBody1 + "4";
        }
        if (digit5Chosen){
            mBody1 = mBody1 + "5";
        }
        if (digit6Chosen){
            mBody1 = mBody1 + "6";
        }
        if (digit7Chosen){
            mBody1 = mBody1 + "7";
        }
        if (digit8Chosen){
            mBody1 = mBody1 + "8";
        }
        if (digit9Chosen){
            mBody1 = mBody1 + "9";
        }
        if (digit0Chosen){
            mBody1 = mBody1 + "0";
        }

        int i, j, numberOfEmptyLine = 0, numberOfEmptyColumn;

        // Rows are found by resource name at run time, so the layout ids must follow the "ed"+i
        // and "spn"+i pattern for rows 1 to mMaxLine.
        for (i = 1;i <= mMaxLine;i++){
            int resID = getResources().getIdentifier("ed"+i, "id", activity.getPackageName());
            EditText edLine = (EditText)activity.findViewById(resID);
            int spnResID = getResources().getIdentifier("spn"+i, "id", activity.getPackageName());
            Spinner spnLine = (Spinner)activity.findViewById(spnResID);
            String edNum = edLine.getText().toString();
            // A row whose number is empty is skipped and counted. Its amounts are ignored even if
            // filled.
            if (!edNum.isEmpty()){// if (NOT empty EdLine)
                // A number shorter than 3 digits aborts the whole order with a toast, and no later
                // rows are read. Only shortness is checked here.
                if (edNum.length() < mNumberD){
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_3d), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored format swaps the meaning of spinner positions 0 and 1. Formats 1 and
                // 3 give position 0 "+*" and position 1 "+**", while formats 2 and 4 give the
                // reverse. Any other format adds nothing for these two positions, and position 2
                // is always a plain "+". For example, format 2, position 0 and number 123 give
                // "+**123".
                int frt = Utility.getFormat(context);
                switch (spnLine.getSelectedItemPosition()){
                    case 0:
                        switch (frt){
                            case 1:
                                mBody2 = mBody2 + "+*" + edNum;
                                break;
                            case 2:
                                mBody2 = mBody2 + "+**" + edNum;
                                break;
                            case 3:
                                mBody2 = mBody2 + "+*" + edNum;
                                break;
                            case 4:
                                mBody2 = mBody2 + "+**" + edNum;
                                break;
                        }
                        break;
                    case 1:
                        switch (frt){
                            case 1:
                                mBody2 = mBody2 + "+**" + edNum;
                                break;
                            case 2:
                                mBody2 = mBody2 + "+*" + edNum;
                                break;
                            case 3:
                                mBody2 = mBody2 + "+**" + edNum;
                                break;
                            case 4:
                                mBody2 = mBody2 + "+*" + edNum;
                                break;
                        }
                        break;
                    case 2:
                        mBody2 = mBody2 + "+" + edNum;
                        break;
                }

                // Counts this row's empty amount columns from zero, so a row is rejected only when
                // all three are empty.
                numberOfEmptyColumn = 0;
                for (j = 1;j <= mMaxColumn;j++){
                    resID = getResources().getIdentifier("ed"+i+j, "id", activity.getPackageName());
                    edLine = (EditText)activity.findViewById(resID);
                    String edCol = edLine.getText().toString();
                    // A filled column adds "," and its value. An empty column adds "," or, in the
                    // last column, "+". For example, number 123 at position 2 with amounts 5,
                    // empty, 2 gives "+123,5,,2", and amounts 5, empty, empty give "+123,5,+".
                    if (!edCol.isEmpty()){// if (edCol NOT empty)
                        mBody2 = mBody2 + "," + edCol;
                    }else { // if (empty edCol)

                        if (j == mMaxColumn){
                            mBody2 = mBody2 + "+";
                        }else {
                            mBody2 = mBody2 + ",";
                        }
                        numberOfEmptyColumn ++;
                    }
                    // Can only be true after the third column, when every amount in a row with a
                    // number is empty. The order then stops with a toast.
                    if (numberOfEmptyColumn == mMaxColumn){
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }else {// if (empty EdLine)
                numberOfEmptyLine ++;
            }
        }

        // If all ten rows are empty, nothing is sent. Otherwise header and rows are joined, for
        // example "D+,13" + "+123,5,,2" gives "D+,13+123,5,,2".
        if (numberOfEmptyLine == mMaxLine){
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
        }else {
            onOrder(mBody1 + mBody2);
        }
    }

    //method get order
    private void onOrder(String strToOrder){
        // Shows progress and disables the order button until one of the callbacks below restores
        // it, so a second tap can't send a duplicate while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // Every value starts as an empty string, so if hashing throws below, the remaining fields
        // are still sent empty rather than null. spr is fixed at "1".
        String userID = "";
        String token="";
        String typeOrder ="";
        String toOrder ="";
        String autoSms ="";
        String phoneNumber ="";
        String spr ="1";
        String versionName ="";
        String timeStamp ="";
        String format ="";
        String baseUrl="";

        try {
            baseUrl=Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            // The token is the MD5 of three parts joined by dots: the MD5 of the stored password,
            // the current Unix time, and the key from Utility.getSecretKey.
            timeStamp = Utility.getUnixTime();
            token = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context))+"."+timeStamp+"."+
                    Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();
            toOrder = strToOrder;
            phoneNumber = "";
            versionName = Utility.getVersionName(context);
            // The preference is sent as "1" when true and "0" when false.
            autoSms = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL comes from preferences on every order, so it is switched before the service
        // is built.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderServiceSPR = ServiceGenerator.getOrderServiceSPR(OrderServiceSPR.class);
        Call<ResponseBody> callBackOrder = orderServiceSPR.onOrder(format, userID, token, typeOrder, toOrder, phoneNumber, autoSms, versionName, timeStamp, spr);
        // The request runs asynchronously. Retrofit on Android delivers both callbacks on the main
        // thread, so they update views directly.
        callBackOrder.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                // Only HTTP 200 is read as an answer. Any other status shows a toast with the code
                // appended.
                switch (response.code())
                {
                    case 200:

                        try {
                            // The body can be read only once, so it is kept in data for both
                            // branches.
                            String data = response.body().string();
                            // A reply that contains "repeat" in any letter case shows the repeat
                            // dialog and does not open the result screen.
                            if (data.toLowerCase().indexOf("repeat") != -1){

                                showDialog("repeat");

                            }else {
                                // Otherwise the raw reply text goes to OrderSimpleActivity under
                                // the "response_body" key.
                                Bundle bundle = new Bundle();
                                bundle.putString("response_body", data);
                                Intent intent =  new Intent(activity, OrderSimpleActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures restore the button and show the throwable's text
                // in a toast.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //method show dialog
    private void showDialog(String title){

        // Inflated with no parent, since the dialog attaches it as the title view.
        View customView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity).setCustomTitle(customView);
        alert.setTitle(getString(R.string.order_alert_dialog_title));
        // Only "repeat" gets a message; any other title value shows a dialog with no body text.
        if (title.equals("repeat")){
            alert.setMessage(getString(R.string.order_alert_message_repeat));
        }
        // The button has no action of its own; pressing it only closes the dialog.
        alert.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = alert.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    private void setOrderDay(String orderDay) {
        // The new value takes effect on the next order; it does not change the radio buttons.
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }

    //class first textWatcher
    class FoloTextWatcher1 implements TextWatcher {
        /**
         * The nine targets are the first amount columns of rows 2–10.
         */
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher1(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While foloA is set, every edit of ed11 overwrites column 1 of rows 2–10 with the
            // same text, including an empty string when ed11 is cleared. The targets have no Folo
            // watcher, so the copying doesn't loop.
            if (foloA) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    //class second textWatcher
    class FoloTextWatcher2 implements TextWatcher {
        /**
         * The nine targets are the second amount columns of rows 2–10.
         */
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher2(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same copying as FoloTextWatcher1, gated by foloABC and applied to column 2.
            if (foloABC) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    //class third textWatcher
    class FoloTextWatcher3 implements TextWatcher {
        /**
         * The nine targets are the third amount columns of rows 2–10.
         */
        EditText target2;
        EditText target3;
        EditText target4;
        EditText target5;
        EditText target6;
        EditText target7;
        EditText target8;
        EditText target9;
        EditText target10;

        public FoloTextWatcher3(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same copying, gated by foloAE and applied to column 3.
            if (foloAE) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    //class price textWatcher
    class PriceTextWatcher implements TextWatcher {
        /**
         * One instance is attached to each of a row's three amount fields, and each of them holds
         * the whole row, so any column edit re-checks the full row.
         */
        EditText field1;
        EditText field2;
        EditText field3;
        EditText numberField;
        ImageView imageView;

        public PriceTextWatcher(EditText numberField, EditText field1, EditText field2, EditText field3, ImageView imgView) {
            this.numberField = numberField;
            this.field1 = field1;
            this.field2 = field2;
            this.field3 = field3;
            this.imageView = imgView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the row's number field, not the edited text s, because the check is about the
            // row as a whole.
            String edNumber = numberField.getText().toString();

            if (!edNumber.isEmpty()){
                String ed1 = field1.getText().toString();
                String ed2 = field2.getText().toString();
                String ed3 = field3.getText().toString();

                // A row that has a number but no amounts is marked: all three columns get the
                // error border and the icon becomes ic_exclam.
                if (ed1.isEmpty() && ed2.isEmpty() && ed3.isEmpty()){

                    field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));

                    imageView.setImageResource(R.drawable.ic_exclam);

                }else {
                    // Once any column has text, the columns get their distinct normal borders back
                    // and the icon is cleared.
                    field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));

                    imageView.setImageResource(R.drawable.ic_no_img);
                }
            }else {
                // With no number the row is treated as unused, so the amounts are never flagged,
                // even if filled.
                field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));

                imageView.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    //class number textWatcher
    class NumberTextWatcher implements TextWatcher {

        EditText field1;
        EditText field2;
        EditText field3;
        EditText numberField;
        ImageView imageView;

        public NumberTextWatcher(EditText numberField, ImageView imgView, EditText field1, EditText field2, EditText field3) {
            this.numberField = numberField;
            this.imageView = imgView;
            this.field1 = field1;
            this.field2 = field2;
            this.field3 = field3;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Checks are based on the edited number's own text; the amount fields are read only
            // when it has exactly mNumberD digits.
            String edNumber = s.toString();

            // An empty number resets the number border, all three column borders and the icon.
            if (edNumber.isEmpty()){

                numberField.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));

                field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));

                imageView.setImageResource(R.drawable.ic_no_img);

            }else {
                // Exactly 3 digits count as a valid number, and the row's amounts are then checked
                // as in PriceTextWatcher. For example, "123" with no amounts flags the columns,
                // while "123" with column 1 set to 5 shows normal borders.
                if (edNumber.length() == mNumberD){

                    numberField.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                    imageView.setImageResource(R.drawable.ic_no_img);

                    String ed1 = field1.getText().toString();
                    String ed2 = field2.getText().toString();
                    String ed3 = field3.getText().toString();

                    if (ed1.isEmpty() && ed2.isEmpty() && ed3.isEmpty()){
                        field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                        field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                        field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));

                        imageView.setImageResource(R.drawable.ic_exclam);
                    }else {
                        field1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                        field2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                        field3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));

                        imageView.setImageResource(R.drawable.ic_no_img);
                    }

                }else {

                    // Any other length, for example "12" or "1234", marks only the number field
                    // and the icon. Column borders are left as they were.
                    numberField.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));

                    imageView.setImageResource(R.drawable.ic_exclam);
                }

            }
        }
    }
}
