/*
 * Provides an order-entry screen where up to ten six-digit numbers, each with one price, are typed
 * on an in-app keyboard and sent as a single text body to a remote order service. Focus, click and
 * touch listeners on all twenty fields show this keyboard instead of the system one, and the order
 * button row moves above it while it is visible. Per-row text watchers recolour field borders and
 * a status icon as the user types, and one watcher can copy the first price into every other price
 * field. Tapping the order button runs onOrderClick, then onOrderMethod, which builds the body
 * from the fields, then onOrder, which signs and sends it and opens a result screen or a repeat
 * dialog. The selected day, the check-box flags and the two body buffers are shared between these
 * steps and the listeners.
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
 * Holds all view references as fields because the watchers, keyboard listener and order builder
 * reach the same widgets; every view must exist in activity_six_d or init fails on a null cast.
 */
public class SixDActivity extends FontSizeActivity implements View.OnClickListener {

    Toolbar myToolbar;
    ActionBar ab;
    OrderService orderService;
    Activity activity;
    Context context;
    /**
     * The five day options; onClick maps them to the codes D, D2, D3, D4 and D5 that head the
     * order body.
     */
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    CheckBox chBoxT, chBoxFoloB;
    /**
     * Row n uses edn for the number, ed followed by n and 1 for the price, and ivn for its status
     * icon, so row 10 pairs ed10, ed101 and iv10; onOrderMethod rebuilds these id names from
     * strings, so renaming one breaks lookup.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10;
    EditText ed11, ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101;

    ProgressBar progressBar;
    Button btn_order;
    /**
     * Counts checks minus unchecks of chBoxT only, so after init it is 1 while T is ticked and 0
     * when it is not; onOrderClick refuses to send at 0.
     */
    private int isChboxChecked;

    /**
     * Ten rows, one price column per row and six digits per number; onOrderMethod and
     * NumberTextWatcher read these instead of literal numbers.
     */
    private int mMaxLine, mMaxColumn, mNumberD;
    /**
     * mBody1 collects the day code and flag header, mBody2 the rows; both are appended to and must
     * be cleared after each attempt, which onOrderClick does.
     */
    private String mBody1, mBody2;
    /**
     * Set by the chBoxFoloB listener and read by FoloTextWatcher1 on every edit of the first price
     * field.
     */
    private Boolean foloB;
    private Boolean chBoxTChecked;
    /**
     * Day code placed at the start of the body; init starts it at D and only setOrderDay changes
     * it.
     */
    private String orderDay;
    LinearLayout llbtn;

    /**
     * Static so every listener can reach the keyboard without a reference to this screen; it is
     * reassigned each time init runs.
     */
    public static KeyboardView mKeyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView because every lookup in it depends on the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_d);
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
        if (mKeyboardView != null && mKeyboardView == findViewById(R.id.keyboardview)) {
            mKeyboardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the day radio buttons register this listener, so other ids fall through the switch
        // with no effect.
        switch (v.getId()) {
            //Radio Button
            case (R.id.radio_orderday_1):
                setOrderDay("D");
                break;
            case (R.id.radio_orderday_2):
                setOrderDay("D2");
                break;
            case (R.id.radio_orderday_3):
                setOrderDay("D3");
                break;
            case (R.id.radio_orderday_4):
                setOrderDay("D4");
                break;
            case (R.id.radio_orderday_5):
                setOrderDay("D5");
                break;

        }
    }
    /**
     * Wires the whole screen: it finds the views, sets default state, attaches the custom
     * keyboard, registers every field for it, installs the watchers and finally ticks the
     * defaults, which in turn runs the listeners just installed.
     */
    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_6d_toolbar);
        setSupportActionBar(myToolbar);

        ab = getSupportActionBar();
        // Shows the Up arrow that onOptionsItemSelected answers through android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        this.orderDay = "D";
        activity = SixDActivity.this;
        context = this.getApplicationContext();
        // The counter starts at 0 and reaches 1 only when chBoxT.setChecked(true) runs below,
        // after its listener is attached.
        isChboxChecked = 0;
        mMaxLine = 10;
        mMaxColumn = 1;
        mNumberD = 6;
        mBody1 = "";
        mBody2 = "";
        foloB = false;
        chBoxTChecked = false;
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

        // The key layout comes from R.xml.order_simple_keyboard; preview is turned off and key
        // presses go to keyboardActionListener.
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
        // Keeps the system keyboard hidden when the window opens so only the custom keyboard
        // appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chBoxT = (CheckBox) activity.findViewById(R.id.chbox_T);
        chBoxFoloB = (CheckBox) activity.findViewById(R.id.chbox_folo_B);

        ed1 = (EditText) activity.findViewById(R.id.ed1);
        ed11 = (EditText) activity.findViewById(R.id.ed11);
        ed2 = (EditText) activity.findViewById(R.id.ed2);
        ed21 = (EditText) activity.findViewById(R.id.ed21);
        ed3 = (EditText) activity.findViewById(R.id.ed3);
        ed31 = (EditText) activity.findViewById(R.id.ed31);
        ed4 = (EditText) activity.findViewById(R.id.ed4);
        ed41 = (EditText) activity.findViewById(R.id.ed41);
        ed5 = (EditText) activity.findViewById(R.id.ed5);
        ed51 = (EditText) activity.findViewById(R.id.ed51);
        ed6 = (EditText) activity.findViewById(R.id.ed6);
        ed61 = (EditText) activity.findViewById(R.id.ed61);
        ed7 = (EditText) activity.findViewById(R.id.ed7);
        ed71 = (EditText) activity.findViewById(R.id.ed71);
        ed8 = (EditText) activity.findViewById(R.id.ed8);
        ed81 = (EditText) activity.findViewById(R.id.ed81);
        ed9 = (EditText) activity.findViewById(R.id.ed9);
        ed91 = (EditText) activity.findViewById(R.id.ed91);
        ed10 = (EditText) activity.findViewById(R.id.ed10);
        ed101 = (EditText) activity.findViewById(R.id.ed101);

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

        // Focus is requested before the focus listeners are attached, so this first focus does not
        // show the custom keyboard.
        ed1.requestFocus();
        registerEditText(ed1.getId());
        registerEditText(ed11.getId());
        registerEditText(ed2.getId());
        registerEditText(ed21.getId());
        registerEditText(ed3.getId());
        registerEditText(ed31.getId());
        registerEditText(ed4.getId());
        registerEditText(ed41.getId());
        registerEditText(ed5.getId());
        registerEditText(ed51.getId());
        registerEditText(ed6.getId());
        registerEditText(ed61.getId());
        registerEditText(ed7.getId());
        registerEditText(ed71.getId());
        registerEditText(ed8.getId());
        registerEditText(ed81.getId());
        registerEditText(ed9.getId());
        registerEditText(ed91.getId());
        registerEditText(ed10.getId());
        registerEditText(ed101.getId());

        // Keeps isChboxChecked and chBoxTChecked in step with the T box; each check adds one and
        // each uncheck subtracts one.
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isChboxChecked ++ ;
                    chBoxTChecked = true;
                }else{
                    isChboxChecked --;
                    chBoxTChecked = false;
                }
            }
        });

        // Only records the state; ticking it copies nothing by itself, the copy happens on the
        // next edit of the first price field.
        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    foloB = true;
                    return;
                }else{
                    foloB = false;
                }
            }
        });


        // Attached to ed11 before its PriceTextWatcher, and each setText it performs on the other
        // price fields fires those fields' own PriceTextWatchers.
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        // Each NumberTextWatcher reacts to the number field of its row and also recolours the
        // paired price field and icon.
        ed1.addTextChangedListener(new NumberTextWatcher(ed1, iv1, ed11));
        ed2.addTextChangedListener(new NumberTextWatcher(ed2, iv2, ed21));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3, iv3, ed31));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4, iv4, ed41));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5, iv5, ed51));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6, iv6, ed61));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7, iv7, ed71));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8, iv8, ed81));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9, iv9, ed91));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10, iv10, ed101));
        // Each PriceTextWatcher rechecks its row when the price changes, so the icon clears once a
        // missing price is typed.
        ed11.addTextChangedListener(new PriceTextWatcher(ed1, ed11, iv1));
        ed21.addTextChangedListener(new PriceTextWatcher(ed2, ed21, iv2));
        ed31.addTextChangedListener(new PriceTextWatcher(ed3, ed31, iv3));
        ed41.addTextChangedListener(new PriceTextWatcher(ed4, ed41, iv4));
        ed51.addTextChangedListener(new PriceTextWatcher(ed5, ed51, iv5));
        ed61.addTextChangedListener(new PriceTextWatcher(ed6, ed61, iv6));
        ed71.addTextChangedListener(new PriceTextWatcher(ed7, ed71, iv7));
        ed81.addTextChangedListener(new PriceTextWatcher(ed8, ed81, iv8));
        ed91.addTextChangedListener(new PriceTextWatcher(ed9, ed91, iv9));
        ed101.addTextChangedListener(new PriceTextWatcher(ed10, ed101, iv10));

        // Fires the listener above, raising isChboxChecked from 0 to 1 so a fresh screen can order
        // without touching the box.
        chBoxT.setChecked(true);

        // orderDay was just set to D, so this always selects the first radio button; the other
        // cases match the codes setOrderDay can store.
        switch (this.orderDay) {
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
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Builds the parent screen's intent from the manifest's parent declaration; the
                // flags bring an existing instance forward instead of stacking a new copy, and
                // finish removes this screen.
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

    /**
     * A first Back with the custom keyboard open only closes it and lowers the button row; the
     * next Back leaves the screen.
     */
    @Override
    public void onBackPressed() {
            /*dismiss keyboard if visible when on BACK pressed, otherwise do the default behavior */
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Gives the field with this id three hooks so the custom keyboard opens on focus, on a tap of
     * an already focused field and on touch, and turns off suggestions; init calls it once per
     * field.
     */
    public void registerEditText(int resid) {
        // Find the EditText 'resid'
        EditText edittext = (EditText) activity.findViewById(resid);

        // Make the custom keyboard appear
        edittext.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            // NOTE By setting the on focus listener, we can show the custom keyboard when the edit box gets focus, but also hide it when the edit box loses focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moving focus between fields runs both branches, hide for the old field and show
                // for the new one, so the button row always ends up above the keyboard.
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });

        // Covers a field that kept focus after the keyboard was hidden, where no focus change
        // would reopen it.
        edittext.setOnClickListener(new android.view.View.OnClickListener() {
            // NOTE By setting the on click listener, we can show the custom keyboard again, by tapping on an edit box that already had focus (but that had the keyboard hidden).
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // The touch still goes through the field's own handler so focus and cursor behave as
        // normal, but with input type TYPE_NULL during that call so the system keyboard does not
        // open.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type
                // Places the cursor at the touched character, since the keyboard listener inserts
                // and deletes at the selection start.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(),event.getY()));
                return true; // Consume touch event
            }
        });

        // Disable spell check suggestions
        edittext.setInputType(edittext.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Applies key codes from the custom keyboard to whichever field has focus: delete, hide, next
     * field or insert one character.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Presses with nothing focused are ignored; the cast below expects the focused view to
            // be one of the fields.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null)
                return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Edits happen at the selection start only; with a selected range, insert adds before
            // it and delete removes the character before it.
            int start = edittext.getSelectionStart();

            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE: // key id -5
                    // At position 0 there is nothing to the left, so delete does nothing, as on an
                    // empty field.
                    if (editable != null && start > 0) editable.delete(start - 1, start);
                    break;

                case Keyboard.KEYCODE_CANCEL: // key id -3. Hide Keyboard
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;

                case Keyboard.KEYCODE_DONE: // key id -4
                    // Done moves down to the next field, for example from ed1 to the next
                    // focusable field below it; only when none is found does the keyboard close
                    // and the button row drop back.
                    View nextView = edittext.focusSearch(View.FOCUS_DOWN);    // move to next edit text field
                    if (nextView != null && nextView instanceof EditText) {
                        nextView.requestFocus(); // put focus on next focusable EditText
                        return;
                    }
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    break;

                default: // insert character
                    // The key code is used directly as the character, so each key in the keyboard
                    // layout must carry its character's code.
                    char ch = (char)primaryCode;
                    editable.insert(start, Character.toString(ch));
            }
        }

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
     * Clears the bottom alignment with value 0 and anchors the button row above the keyboard view
     * so the open keyboard does not cover it.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Turns bottom alignment back on with a nonzero value; callers pair it with
     * hideCustomKeyboard.
     */
    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Bound to the order button; it hides the keyboard, refuses to send when offline or when T is
     * unticked, and otherwise builds and sends the order.
     */
    public void onOrderClick(View view){
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        if(!Utility.isOnline(activity)){
            Toast.makeText(context, getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }else if(isChboxChecked == 0){
            Toast.makeText(context, getString(R.string.toast_chbox_empty),
                    Toast.LENGTH_SHORT).show();
        }else{
            onOrderMethod();
        }
        // Clears both buffers after every attempt, including ones cut short by a validation toast,
        // so the next tap starts a fresh body.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the body as the day code, a comma, an optional 3 for the T box, then a plus, number,
     * comma and price for each filled row, and passes it to onOrder; an empty screen, a short
     * number or a missing price shows a toast instead.
     */
    private void onOrderMethod() {

        // For example, day D2 with T ticked gives the header D2+,3; with T unticked it is just
        // D2+, .
        switch (this.orderDay) {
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

        if(chBoxTChecked){
            mBody1 += "3";
        }
        // Counts rows with an empty number; if all ten are empty nothing is sent.
        int LineEmptyCount = 0;
        for (int line = 1; line <= mMaxLine; line++) {
            // Finds ed1 to ed10 by building the id name at run time, so it depends on those names
            // existing in the layout.
            int id = getResources().getIdentifier("ed" + line, "id", activity.getPackageName());
            EditText et = (EditText) activity.findViewById(id);
            String txt = et.getText().toString();
            if (!txt.isEmpty()) {
                // Only numbers shorter than six characters are rejected here; a row with number
                // 12345 stops the whole order with a toast.
                if (txt.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_6d),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A row with number 123456 and price 10 adds +123456,10; rows with an empty number
                // add nothing.
                mBody2 += "+" + txt;
                int colEmptyCount = 0;
                for (int col = 1; col <= mMaxColumn; col++) {
                    // The price id is the row number followed by the column number, so row 1 gives
                    // ed11 and row 10 gives ed101.
                    int newid = getResources().getIdentifier("ed" + line + col, "id", activity.getPackageName());
                    EditText newet = (EditText) activity.findViewById(newid);
                    String newtxt = newet.getText().toString();
                    if (!newtxt.isEmpty()) {
                        mBody2 += "," + newtxt;
                    } else {
                        // With one column an empty price adds a plus and the check below then
                        // stops the order, since every column in the row is empty.
                        if (col == mMaxColumn) {
                            mBody2 += "+";
                        } else {
                            mBody2 += ",";
                        }
                        colEmptyCount++;
                    }
                    // A number without any price ends the method with a toast and sends nothing.
                    if (colEmptyCount == mMaxColumn) {
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }else {
                LineEmptyCount++;
            }
        }
        if(LineEmptyCount == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Example trace: day D2, T ticked, row 1 with 123456 and price 10, rows 2 to 10 empty,
        // gives D2+,3+123456,10.
        String body = mBody1 + mBody2;
        onOrder(body);
    }

    /**
     * Sends the body to the order service and handles the reply; the progress bar and disabled
     * button stay until one of the callbacks runs.
     */
    private void onOrder(String body) {
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // Each field starts empty so the call can still be built from defaults if the try block
        // below stops part way through.
        String userId = "";
        String format = "";
        String sign = "";
        String type = "";
        String orderBody = "";
        String phoneNumber = "";
        String autoSms = "";
        String appsVersion = "";
        String unixTime = "";
        String baseUrl = "";

        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userId = Utility.getUserID(context);
            unixTime = Utility.getUnixTime();
            // The signature is an MD5 over the hashed password, the current Unix time and a key
            // from Utility, joined by dots; hashing may throw the two exceptions caught below.
            sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "."
                    + unixTime + "."
                    + Utility.getSecretKey());
            type = Utility.getTypeOrder();
            orderBody = body;
            phoneNumber = "";
            appsVersion = Utility.getVersionName(context);
            autoSms = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Sets the base URL before the service is created, so the request goes to the address
        // currently stored for this user.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService = ServiceGenerator.getOrderService(OrderService.class);
        Call<ResponseBody> callOrderService = orderService.onOrder(format, userId, sign, type, orderBody, phoneNumber, autoSms, appsVersion, unixTime);
        // The call runs asynchronously; both callbacks restore the progress bar and button text
        // before anything else.
        callOrderService.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only status 200 is treated as an answer; any other code is shown in a toast with
                // the number appended.
                int statusCode = response.code();
                if(statusCode == 200) {
                    try {
                        String responseString = response.body().string();
                        // A reply containing repeat in any letter case opens the repeat dialog and
                        // does not open the result screen.
                        if (!(responseString.toLowerCase().indexOf("repeat") == -1)) {
                            showDialog("repeat");
                            return;
                        }
                        // The raw reply text goes to OrderSimpleActivity under the key
                        // response_body.
                        Bundle bundle = new Bundle();
                        bundle.putString("response_body", responseString);
                        Intent intent = new Intent(activity, OrderSimpleActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (IOException e) {
                        // If reading the body fails, the stack trace is printed and a toast
                        // reports the error.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e,
                                Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + statusCode,
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Runs when the request itself fails; the throwable's text is appended to the toast.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and shows an alert with a custom title view; only the value repeat sets a message,
     * other values give a dialog with no message.
     */
    private void showDialog(String which) {
        View titleView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(titleView);
        builder.setTitle(getString(R.string.order_alert_dialog_title));

        if (which.equals("repeat")) {
            builder.setMessage(getString(R.string.order_alert_message_repeat));
        }

        // The button's handler is empty; pressing it just closes the dialog.
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }
    }
    /**
     * Stores the day code read by onOrderMethod and logs it under the tag OrderDay.
     */
    private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + this.orderDay);
    }

    /**
     * Mirrors the text of the first price field into the other nine price fields while foloB is
     * true, so one price covers every row.
     */
    class FoloTextWatcher1 implements TextWatcher {
        EditText edit2, edit3, edit4, edit5, edit6;
        EditText edit7, edit8, edit9, edit10;

        public FoloTextWatcher1(EditText edit2, EditText edit3, EditText edit4, EditText edit5,
                                EditText edit6, EditText edit7, EditText edit8, EditText edit9, EditText edit10) {

            this.edit2 = edit2;
            this.edit3 = edit3;
            this.edit4 = edit4;
            this.edit5 = edit5;
            this.edit6 = edit6;
            this.edit7 = edit7;
            this.edit8 = edit8;
            this.edit9 = edit9;
            this.edit10 = edit10;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Copies on each change, so every keystroke in ed11 overwrites all nine other prices
            // with the full current text.
            if(foloB){
                String a = s.toString();
                edit2.setText(a);
                edit3.setText(a);
                edit4.setText(a);
                edit5.setText(a);
                edit6.setText(a);
                edit7.setText(a);
                edit8.setText(a);
                edit9.setText(a);
                edit10.setText(a);
            }

        }
    }

    /**
     * Validates one number field as it changes and sets the row's borders and icon to match.
     */
    class NumberTextWatcher implements TextWatcher {
        EditText numberEdit;
        ImageView icon;
        EditText priceEdit;

        public NumberTextWatcher(EditText numberEdit, ImageView icon, EditText priceEdit) {
            this.numberEdit = numberEdit;
            this.icon = icon;
            this.priceEdit = priceEdit;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            String a = s.toString();

            // An empty number resets both fields and the icon, so a cleared row shows no error
            // even when its price is also empty.
            if(a.isEmpty()){
                numberEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                icon.setImageResource(R.drawable.ic_no_img);
            }else if(a.length() == mNumberD){
                numberEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                icon.setImageResource(R.drawable.ic_no_img);
                if(priceEdit.getText().toString().isEmpty()){
                    priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    icon.setImageResource(R.drawable.ic_exclam);
                }else{
                    priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    icon.setImageResource(R.drawable.ic_no_img);
                }
            }else{
                // Any other length, shorter or longer than six, marks the number field with the
                // error border and the warning icon.
                numberEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                icon.setImageResource(R.drawable.ic_exclam);
            }

        }
    }

    /**
     * Rechecks one row when its price changes, so the warning shows only for rows that have a
     * number but no price.
     */
    class PriceTextWatcher implements TextWatcher {
        EditText numberEdit, priceEdit;
        ImageView icon;

        public PriceTextWatcher(EditText numberEdit, EditText priceEdit, ImageView icon) {
            this.numberEdit = numberEdit;
            this.priceEdit = priceEdit;
            this.icon = icon;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // With an empty number the price is never flagged, so a price typed on an empty row
            // shows no warning.
            if(!numberEdit.getText().toString().isEmpty()) {
                if (priceEdit.getText().toString().isEmpty()) {
                    priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    icon.setImageResource(R.drawable.ic_exclam);
                } else {
                    priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    icon.setImageResource(R.drawable.ic_no_img);
                }
            } else {
                priceEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                icon.setImageResource(R.drawable.ic_no_img);
            }

            }
    }
}
