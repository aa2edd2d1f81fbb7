/*
 * Order-entry screen for two-digit numbers. Ten rows each hold a number field and three price
 * fields, ten checkboxes pick digits, five radio buttons pick an order-day code, and an in-app
 * keyboard view takes the place of the system keyboard. init wires every view, listener and text
 * watcher once; the watchers then recolour fields as the user types and, while a folo box is
 * ticked, copy a row-one price into the same column of rows two to ten. The order button runs
 * onOrderClick, which checks connectivity and the checkbox count, lets onOrderMethod assemble text
 * in mBody1 and mBody2, and passes it to onOrder. onOrder sends it with Retrofit and opens
 * OrderSimpleActivity with the reply or shows a repeat dialog; both body fields are emptied after
 * every attempt.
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

public class TwoDActivity extends FontSizeActivity implements View.OnClickListener{

    /**
     * mMaxLine is the row count, mMaxColumn the price columns per row and mNumberD the digit count
     * a row's number needs; init sets them to 10, 3 and 2, and onOrderMethod and NumberTextWatcher
     * read them.
     */
    private int mMaxLine, mMaxColumn, mNumberD;

    /**
     * Count of the ten digit checkboxes currently ticked: each listener adds one on check and
     * subtracts one on uncheck, and onOrderClick refuses to order while it is zero. The three folo
     * boxes do not change it.
     */
    private int isChboxChecked;
    /**
     * orderDay holds one of "D" or "D2" to "D5", set by the radio buttons and saved across
     * recreation; mBody1 and mBody2 are the two halves of the order text that onOrderMethod
     * appends to and onOrderClick empties afterwards.
     */
    private String orderDay, mBody1, mBody2;
    /**
     * Set by the folo checkboxes; each gates one FoloTextWatcher, so copying happens only for
     * edits made while its box is ticked.
     */
    private Boolean foloA, foloABC, foloAE;
    /**
     * One flag per digit checkbox, kept in step with the box by its listener; onOrderMethod
     * appends the digits whose flag is true in the order 1 to 9, then 0.
     */
    private Boolean digit1Selected, digit2Selected, digit3Selected, digit4Selected, digit5Selected,
            digit6Selected, digit7Selected, digit8Selected, digit9Selected, digit0Selected;

    /**
     * Application context, used for toasts, drawables and the Utility settings lookups.
     */
    Context context;

    ActionBar ab;
    Toolbar myToolbar;
    /**
     * Points at this activity; init sets it, and the keyboard listener and the anonymous listeners
     * reach the window and views through it.
     */
    Activity activity;
    ProgressBar progressBar;
    LinearLayout llbtn;
    Button btn_order;

    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxG, chBoxN, chBoxL,
                chBoxFoloA, chBoxFoloABC, chBoxFoloAE;
    /**
     * edN is row N's number field, edN1 and edN2 its first two price columns and edN3 its third;
     * row 10 uses ed10, ed101, ed102 and ed103. onOrderMethod finds the same fields again by
     * building these id names.
     */
    EditText ed1, ed11, ed12, ed2, ed21, ed22, ed3, ed31, ed32, ed4, ed41, ed42, ed5,
                ed51, ed52, ed6, ed61, ed62, ed7, ed71, ed72, ed8, ed81, ed82,
                ed9, ed91, ed92, ed10, ed101, ed102, ed13, ed23, ed33, ed43, ed53,
                ed63, ed73, ed83, ed93, ed103;
    /**
     * One status icon per row, switched between an exclamation mark and a blank image by the text
     * watchers.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only while
     * it still belongs to the instance being destroyed.
     */
    public static KeyboardView mKeyboardView;
    /**
     * Turns key codes from the in-app keyboard into edits on whichever EditText has focus;
     * insertion and deletion both act at the selection start, so a selected range is not replaced.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener =
            new KeyboardView.OnKeyboardActionListener() {
                public void onKey(int primaryCode, int[] keyCodes) {

                    // With no focused view there is no target; the cast below expects every
                    // focusable view on this screen to be an EditText.
                    View focusCurrent = activity.getWindow().getCurrentFocus();
                    if( focusCurrent == null ) return;
                    EditText edittext = (EditText) focusCurrent;
                    Editable editable = edittext.getText();
                    int start = edittext.getSelectionStart();
                    switch (primaryCode) {
                        case Keyboard.KEYCODE_DELETE :
                            // Removes the single character before the cursor; at position 0
                            // nothing happens.
                            if (editable != null && start > 0) editable.delete(start - 1, start);
                            break;

                        case -4 : // move to the next field
                            // Searches downward through the layout; when nothing below is an
                            // EditText, the keyboard closes and the button bar drops back, just as
                            // for done.
                            View nextView = edittext.focusSearch(View.FOCUS_DOWN);
                            if( nextView != null && nextView instanceof EditText ) {
                                nextView.requestFocus();
                            } else {
                                Utility.hideCustomKeyboard(mKeyboardView);
                                setButtonBackToParentBottom();
                            }
                            break;

                        case -3 : // done
                            Utility.hideCustomKeyboard(mKeyboardView);
                            setButtonBackToParentBottom();
                            break;

                        default:
                            // Any other code is taken as the character value itself, so a key
                            // coded 49 inserts "1" at the cursor.
                            editable.insert(start, Character.toString((char) primaryCode));
                            break;
                    }
                }
                public void onPress(int arg0) {}
                public void onRelease(int primaryCode) {}
                public void onText(CharSequence text) {}
                public void swipeDown() {}
                public void swipeLeft() {}
                public void swipeRight() {}
                public void swipeUp() {}
            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_d);

        // init has to run before the restore because it sets the default "D" that a saved value
        // then replaces; the getString fallback keeps that default when the key is absent.
        init();
        if (savedInstanceState != null) {
            setOrderDay(savedInstanceState.getString("order_day", orderDay));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("order_day", orderDay);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have put its own view into the static field, so the context
        // check stops this instance from wiping it.
        if (mKeyboardView != null && mKeyboardView.getContext() == this) {
            mKeyboardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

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
            default:
                break;
        }
    }

    /**
     * Builds the whole screen in a fixed order: toolbar, default state, views, keyboard, field
     * registration, listeners, watchers, and last any preset checkbox and radio selection. The
     * checkbox listeners are attached before the preset setChecked calls so that those calls also
     * update the counter and the digit flags.
     */
    private void init() {

        myToolbar = findViewById(R.id.my_2d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        context = getApplicationContext();

        // Defaults; with mMaxLine 10 and mMaxColumn 3, onOrderMethod scans ids ed1 to ed10 and
        // ed11 to ed103.
        orderDay = "D";
        isChboxChecked = 0;
        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 2;

        mBody1 = "";
        mBody2 = "";

        foloA = false;
        foloABC = false;
        foloAE = false;

        digit1Selected = false;
        digit2Selected = false;
        digit3Selected = false;
        digit4Selected = false;
        digit5Selected = false;
        digit6Selected = false;
        digit7Selected = false;
        digit8Selected = false;
        digit9Selected = false;
        digit0Selected = false;

        progressBar = activity.findViewById(R.id.progressBarMain);
        llbtn = activity.findViewById(R.id.llbutton);
        btn_order = activity.findViewById(R.id.btnorder);

        rb_order_day_1 = activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = activity.findViewById(R.id.radio_orderday_5);

        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        // The key layout comes from XML; previews are off and the system keyboard is kept hidden,
        // so only this view appears when a field gains focus.
        Keyboard mKeyboard = new Keyboard( activity, R.xml.order_simple_keyboard);
        mKeyboardView =  activity.findViewById(R.id.keyboardview);

        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chBoxM =  activity.findViewById(R.id.chbox_M);
        chBoxP =  activity.findViewById(R.id.chbox_P);
        chBoxT =  activity.findViewById(R.id.chbox_T);
        chBoxS =  activity.findViewById(R.id.chbox_S);
        chBoxB =  activity.findViewById(R.id.chbox_B);
        chBoxK =  activity.findViewById(R.id.chbox_K);
        chBoxW =  activity.findViewById(R.id.chbox_W);
        chBoxG =  activity.findViewById(R.id.chbox_G);
        chBoxN =  activity.findViewById(R.id.chbox_N);
        chBoxL =  activity.findViewById(R.id.chbox_L);
        chBoxFoloA =  activity.findViewById(R.id.chbox_folo_A);
        chBoxFoloABC =  activity.findViewById(R.id.chbox_folo_ABC);
        chBoxFoloAE =  activity.findViewById(R.id.chbox_folo_AE);

        ed1 =  activity.findViewById(R.id.ed1);
        ed11 =  activity.findViewById(R.id.ed11);
        ed12 =  activity.findViewById(R.id.ed12);
        ed2 =  activity.findViewById(R.id.ed2);
        ed21 =  activity.findViewById(R.id.ed21);
        ed22 =  activity.findViewById(R.id.ed22);
        ed3 =  activity.findViewById(R.id.ed3);
        ed31 =  activity.findViewById(R.id.ed31);
        ed32 =  activity.findViewById(R.id.ed32);
        ed4 =  activity.findViewById(R.id.ed4);
        ed41 =  activity.findViewById(R.id.ed41);
        ed42 =  activity.findViewById(R.id.ed42);
        ed5 =  activity.findViewById(R.id.ed5);
        ed51 =  activity.findViewById(R.id.ed51);
        ed52 =  activity.findViewById(R.id.ed52);
        ed6 =  activity.findViewById(R.id.ed6);
        ed61 =  activity.findViewById(R.id.ed61);
        ed62 =  activity.findViewById(R.id.ed62);
        ed7 =  activity.findViewById(R.id.ed7);
        ed71 =  activity.findViewById(R.id.ed71);
        ed72 =  activity.findViewById(R.id.ed72);
        ed8 =  activity.findViewById(R.id.ed8);
        ed81 =  activity.findViewById(R.id.ed81);
        ed82 =  activity.findViewById(R.id.ed82);
        ed9 =  activity.findViewById(R.id.ed9);
        ed91 =  activity.findViewById(R.id.ed91);
        ed92 =  activity.findViewById(R.id.ed92);
        ed10 =  activity.findViewById(R.id.ed10);
        ed101 =  activity.findViewById(R.id.ed101);
        ed102 =  activity.findViewById(R.id.ed102);

        ed13 =  activity.findViewById(R.id.ed13);
        ed23 =  activity.findViewById(R.id.ed23);
        ed33 =  activity.findViewById(R.id.ed33);
        ed43 =  activity.findViewById(R.id.ed43);
        ed53 =  activity.findViewById(R.id.ed53);
        ed63 =  activity.findViewById(R.id.ed63);
        ed73 =  activity.findViewById(R.id.ed73);
        ed83 =  activity.findViewById(R.id.ed83);
        ed93 =  activity.findViewById(R.id.ed93);
        ed103 =  activity.findViewById(R.id.ed103);

        iv1 =  activity.findViewById(R.id.iv1);
        iv2 =  activity.findViewById(R.id.iv2);
        iv3 =  activity.findViewById(R.id.iv3);
        iv4 =  activity.findViewById(R.id.iv4);
        iv5 =  activity.findViewById(R.id.iv5);
        iv6 =  activity.findViewById(R.id.iv6);
        iv7 =  activity.findViewById(R.id.iv7);
        iv8 =  activity.findViewById(R.id.iv8);
        iv9 =  activity.findViewById(R.id.iv9);
        iv10 =  activity.findViewById(R.id.iv10);

        // Focus is requested before the focus listeners below are attached, so this first focus
        // does not open the in-app keyboard.
        ed1.requestFocus();

        // All forty fields go through registerEditText, so each one drives the in-app keyboard
        // rather than the system one.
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

        // Each digit box keeps its share of the counter and its flag in step; boxes M to L feed
        // digits 1 to 9, then 0, into the order text.
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit1Selected = true;
                } else {
                    isChboxChecked--;
                    digit1Selected = false;
                }
            }
        });
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit2Selected = true;
                } else {
                    isChboxChecked--;
                    digit2Selected = false;
                }
            }
        });
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit3Selected = true;
                } else {
                    isChboxChecked--;
                    digit3Selected = false;
                }
            }
        });
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit4Selected = true;
                } else {
                    isChboxChecked--;
                    digit4Selected = false;
                }
            }
        });
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit5Selected = true;
                } else {
                    isChboxChecked--;
                    digit5Selected = false;
                }
            }
        });
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit6Selected = true;
                } else {
                    isChboxChecked--;
                    digit6Selected = false;
                }
            }
        });
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit7Selected = true;
                } else {
                    isChboxChecked--;
                    digit7Selected = false;
                }
            }
        });
        chBoxG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit8Selected = true;
                } else {
                    isChboxChecked--;
                    digit8Selected = false;
                }
            }
        });
        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit9Selected = true;
                } else {
                    isChboxChecked--;
                    digit9Selected = false;
                }
            }
        });
        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    isChboxChecked++;
                    digit0Selected = true;
                } else {
                    isChboxChecked--;
                    digit0Selected = false;
                }
            }
        });
        // The folo flags are read only when a row-one price changes, so ticking a box does not
        // copy text that was already typed.
        chBoxFoloA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    foloA = true;
                } else {
                    foloA = false;
                }
            }
        });
        chBoxFoloABC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    foloABC = true;
                } else {
                    foloABC = false;
                }
            }
        });
        chBoxFoloAE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    foloAE = true;
                } else {
                    foloAE = false;
                }
            }
        });


        // Each row-one price field gets a copier for its column: ed11 fills column one of rows 2
        // to 10 under foloA, ed12 column two under foloABC, and ed13 column three under foloAE.
        // They are added before the price watchers, so on each change the copy runs first.
        ed11.addTextChangedListener(new FoloTextWatcher1( ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101)); //ed11
        ed12.addTextChangedListener(new FoloTextWatcher2( ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102)); //ed12
        ed13.addTextChangedListener(new FoloTextWatcher3( ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103)); //ed13

        // NumberTextWatcher checks a row's number and, once the number is complete, whether any of
        // that row's prices is filled.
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

        // Every price field of a row carries the same check, so filling or clearing any column
        // re-evaluates the whole row.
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

        // Setting these three boxes fires the listeners above, so isChboxChecked becomes 3 and
        // digits 1, 2 and 3 are flagged.
        if (Utility.getDefault123(context)){
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // orderDay is still the "D" set above at this point, so the first radio button is ticked;
        // a restored value is applied only after init returns.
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
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        if( Utility.isCustomKeyboardVisible(mKeyboardView) ) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        }
        else super.onBackPressed();
    }

    /**
     * Takes a view id, finds its EditText and attaches focus, click and touch handlers that show
     * the in-app keyboard and move the button bar above it.
     */
    public void registerEditText(int resid) {

        EditText edittext = activity.findViewById(resid);

        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the keyboard and lifts the button bar; losing focus hides
                // the keyboard and lowers the bar.
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });

        // A click on a field that already has focus causes no focus change, so this handler
        // reopens the keyboard after done or back closed it.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                EditText edittext = ((EditText) v);
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                return true;
            }
        });

        // Adds the no-suggestions flag to whatever input type the layout gave the field.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Drops the bottom-of-parent rule (a value of 0 removes it) and anchors the button bar above
     * the keyboard view, so the order button stays visible while typing.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Turns the bottom-of-parent rule back on with a non-zero value.
     */
    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Handler for the order button: it closes the keyboard, then attempts the order only if the
     * device is online and at least one digit box is ticked.
     */
    public void onOrderClick(View view) {

        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        if (!Utility.isOnline(activity)){
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (isChboxChecked == 0) {
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        } else onOrderMethod();

        // Both halves are emptied whether the order was sent, refused by a check or stopped early
        // inside onOrderMethod, so the next press starts from empty text.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the order text and sends it if every filled row is valid. mBody1 gets the day code
     * and the ticked digits, e.g. "D2+,123" for D2 with digits 1 to 3. For each filled row, mBody2
     * gets "+" and the number, then one piece per price column: "," plus the price when filled,
     * "," when empty, or "+" when the last column is empty. ed1 "12", ed11 "5", ed12 empty and
     * ed13 "3" give "+12,5,,3"; with ed13 also empty, they give "+12,5,,+".
     */
    private void onOrderMethod() {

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
            default:
                break;
        }
        if (digit1Selected) mBody1 += "1";
        if (digit2Selected) mBody1 += "2";
        if (digit3Selected) mBody1 += "3";
        if (digit4Selected) mBody1 += "4";
        if (digit5Selected) mBody1 += "5";
        if (digit6Selected) mBody1 += "6";
        if (digit7Selected) mBody1 += "7";
        if (digit8Selected) mBody1 += "8";
        if (digit9Selected) mBody1 += "9";
        if (digit0Selected) mBody1 += "0";

        // Counts rows whose number field is empty; if all ten are empty, nothing is sent.
        int EDEmpty = 0;
        for (int i = 1; i <= mMaxLine; i++) {

            // Finds row i's number field by its id name, e.g. i of 7 gives "ed7".
            int res = getResources().getIdentifier("ed" + i, "id", activity.getPackageName());
            EditText EdN = activity.findViewById(res);
            String text_N = EdN.getText().toString();

            if (!text_N.isEmpty()){
                // Only a number shorter than mNumberD stops the order here, with a toast and no
                // request.
                if (text_N.length() < mNumberD){
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_2d), Toast.LENGTH_SHORT).show();
                    return;
                }
                mBody2 += "+" + text_N;

                int EDMoneyEmpty = 0;
                for (int j = 1; j <= mMaxColumn; j++) {

                    // "ed" + i + j joins as text, so i of 10 and j of 2 give "ed102" and not a
                    // sum.
                    int res2 = getResources().getIdentifier("ed" + i + j, "id", activity.getPackageName());
                    EditText EdMoneyN = activity.findViewById(res2);
                    String text_N_M = EdMoneyN.getText().toString();

                    if (!text_N_M.isEmpty()){
                        mBody2 += "," + text_N_M;
                    } else {
                        if (j == mMaxColumn){
                            mBody2 += "+";
                        } else {
                            mBody2 += ",";
                        }
                        EDMoneyEmpty++;
                    }
                    // The empty count can equal mMaxColumn only at the last column, so the row is
                    // rejected once all three prices prove empty; mBody2 already holds that row's
                    // pieces, which onOrderClick then discards.
                    if (EDMoneyEmpty == mMaxColumn){
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            } else {
                EDEmpty++;
            }

        }

        // The request goes out only when at least one row had a number and no check returned
        // early.
        if (EDEmpty == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
        } else {
            onOrder(mBody1+mBody2);
        }
    }

    /**
     * Puts the screen into a waiting state, gathers credentials and settings, and sends the order
     * asynchronously; each callback restores the button.
     */
    private void onOrder(String s) {

        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // Each parameter starts empty; a caught hashing or encoding error leaves any later ones
        // empty and the request still goes out. phone_number is never assigned, so it is always
        // sent empty.
        String format      = "";
        String userid      = "";
        String password    = "";
        String type_order  = "";
        String data_order  = "";
        String phone_number = "";
        String auto_sms    = "";
        String version     = "";
        String unix_time   = "";
        String base_url    = "";

        try {
            base_url = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userid = Utility.getUserID(context);
            unix_time = Utility.getUnixTime();
            // The password sent is the MD5 of three parts joined by dots: the MD5 of the stored
            // password, the same unix_time sent alongside, and the value from
            // Utility.getSecretKey(). It therefore changes with every request time.
            password = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unix_time + "." + Utility.getSecretKey());
            type_order = Utility.getTypeOrder();
            data_order = s;
            version = Utility.getVersionName(context);
            auto_sms = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL from settings is applied first, then the service is fetched; the
        // orderService field holds it for this call.
        ServiceGenerator.changeApiBaseUrl(base_url);
        orderService = ServiceGenerator.getOrderService(OrderService.class);
        Call<ResponseBody> call = orderService.onOrder(format, userid, password, type_order, data_order, phone_number, auto_sms, version, unix_time);

        // Retrofit's enqueue runs the request in the background and delivers these callbacks on
        // the main thread on Android, so views can be changed here directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                if (response.code() == 200) {
                    try {
                        // Any reply that contains "repeat" in any letter case opens the dialog;
                        // every other 200 reply goes unchanged to OrderSimpleActivity under the
                        // key "response_body".
                        String s1 = response.body().string();
                        if (s1.toLowerCase().indexOf("repeat") != -1){
                            showDialog("repeat");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", s1);
                            Intent intent = new Intent(activity, OrderSimpleActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any code other than 200 is shown after the message text.
                    Toast.makeText(context,  getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Network errors and exceptions show their text after the same message used for a
                // failed body read.
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a dialog with an inflated custom title; the message is set only for "repeat", the
     * only value passed in here.
     */
    private void showDialog(String toLowerCase) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View title = inflater.inflate(R.layout.alert_dialog_title_repeat, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setCustomTitle(title);
        dialog.setTitle(getString(R.string.order_alert_dialog_title));
        if (toLowerCase.equals("repeat")){
            dialog.setMessage(getString(R.string.order_alert_message_repeat));
        }
        // The handler is empty, so the button only closes the dialog.
        dialog.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog dialog1 = dialog.create();
        // The reply can arrive after the activity has started finishing, and showing a dialog then
        // would fail, so the dialog is skipped.
        if (!isFinishing()) {
            dialog1.show();
        }

    }

    /**
     * Assigned in onOrder before each request.
     */
    OrderService orderService;

    /**
     * Stores the chosen code and logs it under the tag "OrderDay".
     */
    private void setOrderDay(String selectedItem) {

        orderDay = selectedItem;
        Log.d("OrderDay", "OrderDay: " + selectedItem);
    }

    /**
     * Marks a row's three price fields and its icon as errors when the row has a number but no
     * price, and restores each column's own border otherwise. It ignores the changed text passed
     * in and reads the fields directly.
     */
    class PriceTextWatcher implements TextWatcher {

        EditText e1, e11, e12, e13;
        ImageView iv;

        public PriceTextWatcher(EditText e1, EditText e11, EditText e12, EditText e13, ImageView imageView) {
            this.e1 = e1;
            this.e11 = e11; this.e12 = e12; this.e13 = e13;
            this.iv = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty number field always means normal borders, whatever the prices hold.
            if (!e1.getText().toString().isEmpty()){

                String t11 = e11.getText().toString();
                String t12 = e12.getText().toString();
                String t13 = e13.getText().toString();

                if (t11.isEmpty() && t12.isEmpty() && t13.isEmpty()){
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                } else {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }

            } else {
                e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                e12.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                e13.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    /**
     * Validates a row's number as it changes: empty resets the whole row, exactly mNumberD
     * characters clears the number's error and checks the prices as PriceTextWatcher does, and any
     * other length marks the number and the icon as errors.
     */
    class NumberTextWatcher implements TextWatcher {

        EditText ed, ed1, ed2, ed3;
        ImageView iv;

        public NumberTextWatcher(EditText editText, ImageView imageView, EditText edi1, EditText edi2, EditText edi3) {
            this.ed = editText;
            this.iv = imageView;
            this.ed1 = edi1;
            this.ed2 = edi2;
            this.ed3 = edi3;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String s1 = s.toString();

            if (s1.isEmpty()){
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            } else {
                // Once the number has two characters, the row gets red prices and an exclamation
                // icon if all three prices are empty.
                if (s1.length() == mNumberD){
                    ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                    iv.setImageResource(R.drawable.ic_no_img);

                    if (ed1.getText().toString().isEmpty() && ed2.getText().toString().isEmpty() && ed3.getText().toString().isEmpty()){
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
                    // With one character typed, e.g. "1", only the number field and the icon turn
                    // red; the price borders keep their last state.
                    ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
            }
        }
    }

    /**
     * Copies text typed in ed13 into column three of rows 2 to 10 while foloAE is true; each
     * setText also fires those fields' price watchers, so their rows are re-checked.
     */
    class FoloTextWatcher3 implements TextWatcher {

        EditText e3, e4, e5, e6, e7, e8, e9, e10, e13;
        public FoloTextWatcher3(EditText ed13, EditText ed23, EditText ed33, EditText ed43, EditText ed53, EditText ed63, EditText ed73,
                                EditText ed83, EditText ed93) {
            this.e3 = ed13;
            this.e4 = ed23;
            this.e5 = ed33;
            this.e6 = ed43;
            this.e7 = ed53;
            this.e8 = ed63;
            this.e9 = ed73;
            this.e10 = ed83;
            this.e13 = ed93;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (foloAE){
                String text = s.toString();
                e3.setText(text);
                e4.setText(text);
                e5.setText(text);
                e6.setText(text);
                e7.setText(text);
                e8.setText(text);
                e9.setText(text);
                e10.setText(text);
                e13.setText(text);
            }
        }
    }

    /**
     * Does the same copy for column two, from ed12 while foloABC is true.
     */
    class FoloTextWatcher2 implements TextWatcher {

        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher2(EditText ed22, EditText ed32, EditText ed42, EditText ed52, EditText ed62, EditText ed72, EditText ed82,
                                EditText ed92, EditText ed102) {
            this.e2 = ed22;
            this.e3 = ed32;
            this.e4 = ed42;
            this.e5 = ed52;
            this.e6 = ed62;
            this.e7 = ed72;
            this.e8 = ed82;
            this.e9 = ed92;
            this.e10 = ed102;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (foloABC){
                String text = s.toString();
                e2.setText(text);
                e3.setText(text);
                e4.setText(text);
                e5.setText(text);
                e6.setText(text);
                e7.setText(text);
                e8.setText(text);
                e9.setText(text);
                e10.setText(text);
            }
        }
    }

    /**
     * Does the same copy for column one, from ed11 while foloA is true; deleting the text copies
     * an empty string and clears every target.
     */
    class FoloTextWatcher1 implements TextWatcher {

        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher1(EditText ed21, EditText ed31, EditText ed41, EditText ed51, EditText ed61, EditText ed71, EditText ed81, EditText ed91, EditText ed101) {

            this.e2 = ed21;
            this.e3 = ed31;
            this.e4 = ed41;
            this.e5 = ed51;
            this.e6 = ed61;
            this.e7 = ed71;
            this.e8 = ed81;
            this.e9 = ed91;
            this.e10 = ed101;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (foloA){
                String t1 = s.toString();

                e2.setText(t1);
                e3.setText(t1);
                e4.setText(t1);
                e5.setText(t1);
                e6.setText(t1);
                e7.setText(t1);
                e8.setText(t1);
                e9.setText(t1);
                e10.setText(t1);
            }
        }
    }
}
