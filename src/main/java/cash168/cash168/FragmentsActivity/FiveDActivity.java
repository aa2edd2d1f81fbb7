/*
 * Builds and submits a five-digit number order from an Android screen with ten rows, each pairing
 * a number field with a price field. init wires the views, a custom on-screen keyboard that
 * replaces the system one, and text watchers that recolour fields and show a warning icon as rows
 * are filled; one checkbox copies the first price into the other nine rows. Radio buttons pick an
 * order-day code kept in orderDay, which is carried across recreation through the saved state.
 * Tapping order runs onOrderClick, then onOrderMethod, which appends a header and the rows into
 * mBody1 and mBody2; onOrder then signs the request and sends it with Retrofit. The reply either
 * opens a repeat dialog or is passed to OrderSimpleActivity.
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
 * The activity is its own click listener for the five order-day radio buttons, and it shares its
 * fields with the inner text watchers and the keyboard listener.
 */
public class FiveDActivity extends FontSizeActivity implements View.OnClickListener {

    Context context;
    Toolbar myToolbar;
    ActionBar ab;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy drops it only when it
     * still belongs to the instance being destroyed.
     */
    public static KeyboardView mKeyboardView;
    Activity activity;

    /**
     * Number fields for rows 1 to 10. The matching price field of row N is edN1 (ed11 to ed101),
     * and onOrderMethod relies on this when it looks fields up by the resource name "ed" + row +
     * column.
     */
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10;
    EditText ed11, ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101;
    /**
     * Per-row status icon. The watchers set it to a warning image when a row is incomplete and to
     * an empty image otherwise.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    OrderService orderService;
    Button btn_order;
    LinearLayout llbtn;
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;
    ProgressBar progressBar;

    /**
     * One of "D", "D2", "D3", "D4" or "D5"; it is chosen by the radio buttons, saved in
     * onSaveInstanceState and written at the head of the order body.
     */
    private String orderDay;
    /**
     * mMaxLine is the row count (10), mMaxColumn the price columns per row (1) and mNumberD the
     * required number length (5); all three are set in init.
     */
    private int mMaxLine;
    private int mMaxColumn;
    private int mNumberD;
    /**
     * foloB mirrors chBoxFoloB and gates FoloTextWatcher1; chBoxTChecked mirrors chBoxT and adds
     * "3" to the order header.
     */
    private Boolean foloB, chBoxTChecked;
    /**
     * Order body under construction: mBody1 holds the day and option header, mBody2 the rows; both
     * are emptied after every order click.
     */
    private String mBody1, mBody2;
    CheckBox chBoxT, chBoxFoloB;
    /**
     * Counter moved up and down by chBoxT's listener; onOrderClick refuses to order while it is 0.
     */
    private int isChboxChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five_d);
        init();
        // Runs after init, so a saved day replaces the "D" default that init has just set.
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
        // The check keeps a newer instance's keyboard view in place when an older instance is
        // destroyed after it, while still releasing this instance's view so the static field does
        // not hold a finished activity.
        if (mKeyboardView != null && mKeyboardView.getContext() == this) {
            mKeyboardView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Each radio button maps to an order-day code; onOrderMethod turns the code into a header
        // such as "D3+,".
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
     * Finds every view, sets the defaults and wires the listeners; listeners are attached before
     * chBoxT is checked at the end so that the change is counted.
     */
    private void init () {
        myToolbar = (Toolbar) findViewById(R.id.my_5d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;

        // The application context is used for toasts and drawables, while activity is used for
        // views, dialogs and intents.
        this.context = getApplicationContext();

        orderDay = "D";
        // Starts at 0; chBoxT.setChecked(true) at the end of init brings it to 1 through the
        // listener.
        isChboxChecked = 0;
        mMaxLine = 10;
        mMaxColumn = 1;
        mNumberD = 5;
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

        // The key layout comes from R.xml.order_simple_keyboard; the codes it sends are handled in
        // keyboardActionListener.onKey.
        Keyboard keyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        // The listener is a field initializer, so it already exists by the time init runs.
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
        // Keeps the system keyboard from opening on its own; the touch listener in
        // registerEditText stops it from opening on taps.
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

        ed1.requestFocus();

        // All twenty fields get the custom-keyboard focus, click and touch handlers.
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

        // Incremented on check and decremented on uncheck, so with balanced events the count is 1
        // while the box is checked and 0 otherwise.
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheched) {
                if (isCheched) {
                    isChboxChecked++;
                    chBoxTChecked = true;
                } else {
                    isChboxChecked--;
                    chBoxTChecked = false;
                }
            }
        });

        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheched) {
                if (isCheched) {
                    foloB = true;
                } else {
                    foloB = false;
                }
            }
        });

        // Registered on ed11 before its PriceTextWatcher, and both run on each change. Setting the
        // text in rows 2 to 10 fires those rows' own PriceTextWatchers, so their borders update
        // too.
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        // Each number watcher also gets its row's price field so it can flag a missing price once
        // the number is complete.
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
        // The arguments are the row's number field, price field and icon, in that order.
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

        // Done after the listener is attached, so that if the box starts unchecked the change is
        // counted and chBoxTChecked is set.
        chBoxT.setChecked(true);

        // Selects the radio button that matches orderDay; init has just set it to "D", so the
        // first button is checked here.
        switch (orderDay) {
            case "D": rb_order_day_1.setChecked(true); break;
            case "D2": rb_order_day_2.setChecked(true); break;
            case "D3": rb_order_day_3.setChecked(true); break;
            case "D4": rb_order_day_4.setChecked(true); break;
            case "D5": rb_order_day_5.setChecked(true); break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // App icon in action bar clicked; go to the parent activity
                Intent intent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing parent instance forward instead of stacking a new
                // one, and finish() removes this screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Hide our keyboard if shown
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            // The order bar is moved back to the bottom because the keyboard it sat above is now
            // hidden.
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hooks the custom keyboard up to the EditText with the given id.
     */
    public void registerEditText(int resId) {
        // Find the EditText 'resid'
        EditText edittext = (EditText) activity.findViewById(resId);
        // Make the custom keyboard appear
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // NOTE By setting the on focus listener, we can show the custom keyboard when the edit box gets focus, but also hide it when the edit box loses focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every registered field shows the keyboard when it gains focus and hides it when
                // it loses focus, so moving between two fields hides the keyboard and then shows
                // it again.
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

        edittext.setOnClickListener(new View.OnClickListener() {
            // NOTE By setting the on click listener, we can show the custom keyboard again, by tapping on an edit box that already had focus (but that had the keyboard hidden).
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // Disable standard keyboard hard way
        // NOTE There is also an easy way: 'edittext.setInputType(InputType.TYPE_NULL)' (but you will not have a cursor, and no 'edittext.setCursorVisible(true)' doesn't work )
        edittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Native handling still moves focus and processes the touch. With the input type
                // briefly set to TYPE_NULL it does not open the system keyboard, and the original
                // type is put back so typing through the custom keyboard keeps working.
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type
                // getOffsetForPosition maps the touch coordinates to the nearest character offset
                // in the text.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));//set cursor position
                return true; // Consume touch event
            }
        });

        // Disable spell check
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setButtonAboveKeyboard() {
        // Passing 0 clears ALIGN_PARENT_BOTTOM, so the bar is placed only by the ABOVE rule
        // against the keyboard view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    public void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // Called whenever the custom keyboard is hidden: on back, on the hide and next keys, on
        // focus loss and from the order button.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    public void onOrderClick(View v) {
        // The keyboard is hidden and the bar reset before any check, so both happen even when the
        // order is refused.
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        // The checks run in order, network first and then the T option; the body is built only
        // when both pass.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if(isChboxChecked == 0) {
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        } else {
            onOrderMethod();
        }
        // Cleared on every path, including when onOrderMethod returned early with a partly built
        // body, so the next click starts from empty strings.
        mBody1 = "";
        mBody2 = "";
    }

    private void onOrderMethod() {
        // Header example: day "D3" with T checked gives mBody1 "D3+,3".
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
        if (chBoxTChecked) {
            mBody1 += "3";
        }
        int gcounter = 0;
        // Rows are read by the resource name "ed" + i. Rows may be left empty, but a filled row
        // needs at least mNumberD characters and a price.
        for (int i = 1; i <= mMaxLine; i++) {
            int edId = getResources().getIdentifier("ed" + i, "id", activity.getPackageName());
            EditText editText = (EditText) activity.findViewById(edId);
            String gotEditText = editText.getText().toString();
            if (!gotEditText.isEmpty()) {
                // For example, "1234" stops the whole order with a length toast and nothing is
                // sent.
                if (gotEditText.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_5d), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Worked example with day "D" and T checked: row 1 "12345" priced "10" appends
                // "+12345,10", and row 2 "67890" priced "5" appends "+67890,5", giving
                // "D+,3+12345,10+67890,5".
                mBody2 += "+" + gotEditText;
                int icounter = 0;
                for (int j = 1; j <= mMaxColumn; j++) {
                    // With i = 10 and j = 1 the name is "ed101", the price field of the last row.
                    int mcId = getResources().getIdentifier("ed" + i + j, "id", activity.getPackageName());
                    EditText mcEditText = (EditText) activity.findViewById(mcId);
                    String gotmcEditText = mcEditText.getText().toString();

                    if (!gotmcEditText.isEmpty()) {
                        mBody2 += "," + gotmcEditText;
                    } else {
                        // The separator choice only matters when mMaxColumn is above 1. With one
                        // column, an empty price appends "+" and the check below aborts at once,
                        // so that "+" is never sent.
                        if (j == mMaxColumn) {
                            mBody2 += "+";
                        } else {
                            mBody2 += ",";
                        }
                        icounter++;
                    }
                    // Every price column of the row is empty, so the row is refused.
                    if (icounter == mMaxColumn) {
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                // Counts empty rows; when all ten are empty the order is refused below.
                gcounter++;
            }
        }
        if (gcounter == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
        } else {
            String body = mBody1 + mBody2;
            onOrder(body);
        }
    }

    private void onOrder(String body) {
        // The button is disabled and relabelled until onResponse or onFailure restores it, so a
        // second order cannot start while one is in flight.
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // These defaults stay empty for any field not reached if the block below throws;
        // phoneNumber is never changed here and is sent empty.
        String baseUrl = "";
        String format = "";
        String userID = "";
        String sign = "";
        String typeOrder  = "";
        String orderBody = "";
        String phoneNumber = "";
        String autoSms = "";
        String versionName = "";
        String unixTime = "";
        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            String secretKey = Utility.getSecretKey();
            String unixtime = Utility.getUnixTime();
            String password = Utility.getUserPassword(context);
            // The signature is the MD5 of the password's MD5, the Unix time and the secret key
            // joined by dots, i.e. md5(md5(pw) + "." + t + "." + key); the same t is sent as
            // unixTime below.
            String first = MD5EncodeHelper.MD5(password);
            String second = first + "." + unixtime + "." + secretKey;
            sign = MD5EncodeHelper.MD5(second);
            typeOrder = Utility.getTypeOrder();
            // The order body is only sent once the signature was built
            orderBody = body;
            versionName = Utility.getVersionName(context);
            unixTime = unixtime;
            // Sent as the string "1" or "0".
            autoSms = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL is switched before the service is fetched from ServiceGenerator.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService = ServiceGenerator.getOrderService(OrderService.class);
        Call<ResponseBody> callOnOrderService;
        callOnOrderService = orderService.onOrder(format, userID, sign, typeOrder, orderBody, phoneNumber, autoSms, versionName, unixTime);
        // enqueue runs the call asynchronously; Retrofit on Android delivers both callbacks on the
        // main thread, which lets them touch views directly.
        callOnOrderService.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> response, Response<ResponseBody> rawResponse) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only 200 counts as success; any other code shows a toast with that code
                // appended.
                if (rawResponse.code() == 200) {
                    try {
                        // string() reads the whole body and can throw IOException, which is caught
                        // below.
                        String respBody = rawResponse.body().string();
                        // A case-insensitive match of "repeat" anywhere in the reply shows the
                        // repeat dialog instead of opening the result screen.
                        if (respBody.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                        } else {
                            // The raw reply text is handed to OrderSimpleActivity under the key
                            // "response_body".
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", respBody);
                            Intent intent = new Intent(activity, OrderSimpleActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + rawResponse.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Restores the same button state as onResponse so the user can try again.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a dialog with a custom title view and one button; only the status "repeat" sets a
     * message, and any other status shows the dialog without one.
     */
    private void showDialog(String stauts) {
        View titleView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(titleView);
        builder.setTitle(getString(R.string.order_alert_dialog_title));

        if (stauts.equals("repeat")) {
            builder.setMessage(getString(R.string.order_alert_message_repeat));
        }
        // The empty listener leaves the button with its default behaviour of closing the dialog.
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // The reply can arrive after the screen has started finishing, and showing a dialog on a
        // finishing activity can fail, so the dialog is skipped then.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Single setter for orderDay, used by the radio buttons and by state restore; it also writes
     * the new value to the debug log.
     */
    private void setOrderDay (String body) {
        orderDay = body;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }

    /*
     * On key action listener for Keyboard.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        // Edits go to whichever view has window focus, which is expected to be one of the
        // registered EditText fields; with no focused view the key is ignored.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null) {
                return;
            }
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            // Apply the key to the edittext
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Delete removes the one character before the cursor and does nothing at position
                // 0.
                if (editable != null && start > 0)
                    editable.delete(start - 1, start);
            } else if (primaryCode == -3) { // hide key
                Utility.hideCustomKeyboard(mKeyboardView);
                setButtonBackToParentBottom();
            } else if (primaryCode == -4) { // move to the next field, or hide when there is none
                // FOCUS_DOWN asks the focus system for the next view below; anything that is not
                // an EditText counts as no next field.
                View nextView = edittext.focusSearch(View.FOCUS_DOWN);
                if (nextView != null && nextView instanceof EditText) {
                    nextView.requestFocus();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            } else {
                // Any other code is cast to a char and inserted at the cursor; for example, code
                // 53 inserts "5".
                editable.insert(start, Character.toString((char) primaryCode));
            }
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
     * Watches a row's number field (ed) and updates its border, the border of its price field
     * (ed1) and the row icon; it reads context and mNumberD from the activity.
     */
    class NumberTextWatcher implements TextWatcher {
        EditText ed;
        ImageView iv;
        EditText ed1;
        public NumberTextWatcher(EditText ed, ImageView iv, EditText ed1 ) {
            this.ed = ed;
            this.iv = iv;
            this.ed1 = ed1;
        }

        /**
         * There are three cases. Empty text clears both borders and the icon. Exactly mNumberD
         * characters marks the number valid and flags the price only if it is empty. Any other
         * length, such as "123", marks the number as an error.
         */
        public void afterTextChanged(Editable s) {
            String numberText = s.toString();
            if (numberText.isEmpty()) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            } else if(numberText.length() == mNumberD) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);
                String textPrice = ed1.getText().toString();
                if(textPrice.isEmpty()) {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                } else {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            } else {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }
        }
        /**
         * Only afterTextChanged reacts; the other two callbacks are required by TextWatcher and
         * left empty.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Attached to a price field; as passed in init, priceEdit receives the row's number field and
     * amountEdit the price field.
     */
    class PriceTextWatcher implements TextWatcher {
        EditText priceEdit, amountEdit;
        ImageView iv;
        public PriceTextWatcher(EditText priceEdit, EditText amountEdit, ImageView iv ) {
            this.priceEdit = priceEdit;
            this.amountEdit = amountEdit;
            this.iv = iv;
        }

        /**
         * The price is flagged as missing only while the row's number field holds text; with the
         * number empty, the price border and icon are reset.
         */
        public void afterTextChanged(Editable s) {
            String priceText = priceEdit.getText().toString();
            if (!priceText.isEmpty()) {
                String amountText = amountEdit.getText().toString();
                if (amountText.isEmpty()) {
                    amountEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                } else {
                    amountEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            } else {
                amountEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Copies the first row's price into the price fields of rows 2 to 10 while foloB is on.
     */
    class FoloTextWatcher1 implements TextWatcher {
        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;
        public FoloTextWatcher1(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7,
                                EditText target8, EditText target9, EditText target10) {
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

        /**
         * Runs on every edit of ed11 while the box is checked; unchecking stops further copies but
         * leaves the copied values in place.
         */
        public void afterTextChanged(Editable s) {
            if(foloB) {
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
