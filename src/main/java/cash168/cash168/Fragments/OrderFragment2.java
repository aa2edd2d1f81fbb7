/*
 * Lets a user type a multi-line order into one text field with a custom on-screen keyboard, checks
 * it, and sends it through OrderService2. init looks up the views on the host activity, wires the
 * keyboard, the contact picker and the player spinner, and sets the flags the other methods read.
 * onResume refills the fields from intent extras (a rebuy or a server response) and resets them
 * after an order was sent. onOrderClick runs the form checks in order, then onOrder encodes the
 * text, signs the request and enqueues it. A successful reply opens OrderActivity and sets
 * isEnterShowOrder, which the next onResume uses to clear the form.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.OrderActivity;
import cash168.cash168.R;
import cash168.cash168.Services.OrderService2;
import cash168.cash168.Theme.FontSizeFragment;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are found through the host activity rather than the inflated view, so init must run once
 * the layout is in the activity's hierarchy. The class handles its own order button through
 * onClick.
 */
public class OrderFragment2 extends FontSizeFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    EditText ed1, edContact;
    Button btn_order;
    int maxLine;
    private String orderData;
    /**
     * Static so that code with no instance, such as setButtonBackToParentBottom, can reach the
     * keyboard and button layout; onDestroy sets both static views back to null.
     */
    public static KeyboardView mKeyboardView;
    /**
     * Static because the static setButtonBackToParentBottom moves it; init assigns it and it must
     * be set before either button-moving method runs.
     */
    private static LinearLayout ll_btn_order;
    /**
     * isEnterShowOrder is set true after a successful order and checked in onResume. isDefault123
     * comes from Utility and chooses the preset text for the order field.
     */
    Boolean mIsLineEmpty, mIsLineEmpty2, mIsEdTextValid, mBoBeforeToNextLine, mIsPhoneNumberValid, isEnterShowOrder, isDefault123;
    ProgressBar progressBar;
    Spinner pl;
    Activity activity;
    Context context;
    /**
     * allLineDataList is built in onSaveInstanceState; allLineDataAfterBack holds the list read
     * back from the saved bundle.
     */
    ArrayList<String> allLineDataList, allLineDataAfterBack;
    OrderService2 orderService2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_order_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.navigation_item_order_2);
        // Runs after the layout exists, so every findViewById in init can resolve its view.
        init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts as an empty list, so the restore check below has a list to test when there is no
        // saved state.
        allLineDataAfterBack = new ArrayList<String>();
        if (savedInstanceState != null) {
            // getStringArrayList gives null when the key is missing; the null check below covers
            // that case.
            allLineDataAfterBack = savedInstanceState.getStringArrayList("allDataList");
            // Writes back the password value that onSaveInstanceState stored in the bundle.
            Utility.setUserPassword(context, savedInstanceState.getString("theKeyData"));
        }

        // Entry i of the saved list is written into the view named edorder<i+1>. Restoring is
        // skipped when the screen is being reset after a sent order.
        if (allLineDataAfterBack != null && !(allLineDataAfterBack.isEmpty())) {
            // init has already run by now and set this flag to false, so the unboxing here does
            // not meet a null.
            if (!isEnterShowOrder) {
                for (int i = 0; i <= allLineDataAfterBack.size() - 1; i++) {
                    // The view id is found by name at run time. onSaveInstanceState saves one
                    // entry, so index 0 goes to edorder1.
                    int id = getResources().getIdentifier("edorder" + (i + 1), "id", activity.getPackageName());
                    EditText editText = (EditText) activity.findViewById(id);
                    editText.setText(allLineDataAfterBack.get(i).toString());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only edorder1's text is saved; the contact field is not kept across recreation.
        allLineDataList = new ArrayList<String>();
        int id_ed1 = getResources().getIdentifier("edorder1", "id", activity.getPackageName());
        EditText ed1 = (EditText) activity.findViewById(id_ed1);
        allLineDataList.add(ed1.getText().toString());
        outState.putStringArrayList("allDataList", allLineDataList);
        // Saved so that onActivityCreated can store the same value again when the fragment is
        // recreated.
        String passwordKeyRsa = Utility.getUserPassword(context);
        outState.putString("theKeyData", passwordKeyRsa);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKeyboardView = null;
        ll_btn_order = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from OrderActivity after a sent order, the flag is consumed once. The order
        // field goes back to its preset text and the contact field is cleared.
        if (isEnterShowOrder) {
            isEnterShowOrder = false;
            if (!isDefault123) {
                ed1.setText("D");
            } else {
                ed1.setText("D\n" + "#123");
            }

            edContact.setText("");
        }

        // Two sources can refill the form: rebuy_body with no response_body reloads the locally
        // saved order, and response_body parses the server's reply.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            String getLoginData = extras.getString("response_body");
            String rebuyData = extras.getString("rebuy_body");
            if (getLoginData == null && rebuyData != null) {
                orderData = Utility.getOrderData(context);
                // The saved order uses newline separators, as written by onOrder. A line whose
                // only '#' is its first character and that is at least 10 chars long goes to the
                // contact field. For example "#0123456789" becomes "0123456789". Other non-empty
                // lines are joined back into the order field.
                String[] allLine = orderData.split("\n");
                String sendData = "";
                for (int i = 0; i < allLine.length; i++) {
                    // The same edorder1 view is looked up on each pass; each setText writes the
                    // text gathered so far, so the last pass leaves all order lines in place.
                    EditText edText = (EditText) activity.findViewById(R.id.edorder1);

                    // lastIndexOf("#") == 0 means the only '#' is at index 0. A line such as
                    // "12#34" returns 2 and so stays an order line.
                    if (allLine[i].lastIndexOf("#") == 0 && allLine[i].length() >= 10) {
                        allLine[i] = allLine[i].replace("#", "");
                        edContact.setText(allLine[i]);
                    } else if (!allLine[i].isEmpty()) {
                        sendData += allLine[i] + "\n";
                        edText.setText(sendData.toUpperCase());
                    }
                }
            } else if (getLoginData != null) {
                // The body is lowercased first, so only lowercase tags need stripping. What
                // remains is split on '+', the line separator onOrder uses when it sends.
                String allReplace = getLoginData.toLowerCase().replace("<html>", "");
                allReplace = allReplace.replace("</html>", "");
                allReplace = allReplace.replace("<body>", "");
                allReplace = allReplace.replace("</body>", "");
                allReplace = allReplace.replace("<meta name='reprint' content='4d'/>", "");
                // '+' is escaped because split takes a regular expression.
                String[] allLine = allReplace.split("\\+");
                String sendData = "";
                for (int i = 0; i < allLine.length; i++) {
                    EditText edText = (EditText) activity.findViewById(R.id.edorder1);

                    if (allLine[i].lastIndexOf("#") == 0 && allLine[i].length() >= 10) {
                        allLine[i] = allLine[i].replace("#", "");
                        edContact.setText(allLine[i]);
                    } else if (!allLine[i].isEmpty()) {
                        sendData += allLine[i] + "\n";
                        // toUpperCase restores the letters that the lowercasing above changed,
                        // such as the leading "D".
                        edText.setText(sendData.toUpperCase());
                    }
                }
            }
            // Removing both extras stops a later onResume from refilling the form with the same
            // data.
            activity.getIntent().removeExtra("rebuy_body");
            activity.getIntent().removeExtra("response_body");
        }
    }

    private void init() {
        activity = getActivity();
        // The application context is used for preferences, toasts, drawables and strings
        // throughout the class.
        context = activity.getApplicationContext();

        isEnterShowOrder = false;
        mIsEdTextValid = false;
        // Both line flags start true; onOrderClick refuses the order while either one is false.
        mIsLineEmpty = true;
        mIsLineEmpty2 = true;
        // Starts true; onOrderClick rejects the order when this is false.
        mIsPhoneNumberValid = true;

        pl = (Spinner) activity.findViewById(R.id.player_list);
        isDefault123 = Utility.getDefault123(context);
        maxLine = 32;
        ll_btn_order = (LinearLayout) activity.findViewById(R.id.llbutton);
        btn_order = (Button) activity.findViewById(R.id.btnorder);
        btn_order.setOnClickListener(this);
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);

        // The keys come from an XML layout with key preview turned off, and the system keyboard is
        // kept hidden so only this keyboard shows.
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_keyboard_2);
        mKeyboardView = (KeyboardView) activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edContact = (EditText) activity.findViewById(R.id.edorder0);
        ed1 = (EditText) activity.findViewById(R.id.edorder1);

        // When the activity was brought to front by an existing task, it is finished and init
        // returns before any listener or watcher is registered.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            activity.finish();
            return;
        }

        // Both fields get the focus and click handlers that show the custom keyboard.
        registerEditText(edContact.getId());
        registerEditText(ed1.getId());

        // Attached before the preset text is set, so the preset text already passes through
        // DTextWatcher.
        ed1.addTextChangedListener(new DTextWatcher(ed1));
        if (isDefault123) {
            ed1.setText("D\n" + "#123");
        }
        // Both branches give ed1 the focus, which through registerEditText shows the custom
        // keyboard.
        if (Utility.getDefault123(context)) {
            ed1.requestFocus();
        } else {
            ed1.requestFocus();
        }

        ImageButton btn_img = (ImageButton) activity.findViewById(R.id.btn_img_contact);
        btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one row from the phone-number table; the chosen row's URI comes back to
                // onActivityResult with PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        // Agents get the player spinner filled from saved data; for other users it is hidden.
        if (Utility.getIsAgent(context)) {
            getPlayerListArray(context);
        } else {
            pl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        String strNumber = "";
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.DATA};
                    // Only the Phone.DATA column is requested, and the first row of the result
                    // holds the picked number.
                    Cursor c = activity.getApplicationContext().getContentResolver().query(contactData, projection, null, null, null);
                    c.moveToFirst();
                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                    String number = c.getString(column);
                    c.close();
                    strNumber = number;
                    // Spaces, dashes, '+' and brackets are removed, so "+1 (234) 567-890" becomes
                    // "1234567890".
                    strNumber = strNumber.replace(" ", "");
                    strNumber = strNumber.replace("-", "");
                    strNumber = strNumber.replace("+", "");
                    strNumber = strNumber.replace("(", "");
                    strNumber = strNumber.replace(")", "");
                    edContact.setText(strNumber);
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnorder:
                onOrderClick();
                break;
        }
    }

    /**
     * Styles a field by its text. A field tagged "3" must be non-empty, hold a '#' and not start
     * with one. The field needs a tag, because getTag().toString() is called. Text starting with
     * '#' is checked by how many '#' it holds. Otherwise the digits before the first '#' (or the
     * whole text) are measured and passed to changeEditText.
     */
    private void changeEditTextOnTextChange(Editable s, EditText edText) {
        String text = s.toString();
        if (edText.getTag().toString().equals("3")) {
            if (text.isEmpty()) {
                edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
                return;
            } else if (text.indexOf("#") == -1) {
                edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
                return;
            } else if (text.charAt(0) == '#') {
                edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
                return;
            }

        }

        // Counts every '#' in the text to pick among the rules for a leading '#'.
        if (text.indexOf("#") != -1) {
            int length = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '#')
                    length++;
            }
            if (text.charAt(0) == '#') {
                // Text starting with '#' allows at most two '#', and may never end with '#'.
                if (length > 2) {
                    edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                } else if (length == 2) {
                    // Two '#' are accepted only as a leading "##" with more after it, such as
                    // "##12", which gets the ic_sgd icon.
                    if (text.charAt(0) == '#' && text.charAt(1) == '#') {
                        if (text.substring(text.length() - 1).equals("#")) {
                            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                            mIsEdTextValid = false;
                        } else {
                            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sgd, 0);
                            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                        }
                    } else {
                        edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    }
                } else {
                    if (text.substring(text.length() - 1).equals("#")) {
                        edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    } else {
                        edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                        edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    }
                }
            } else {
                // Marked valid first; changeEditText may set it back to false for a bad length.
                mIsEdTextValid = true;
                String number = "";
                number = text.substring(0, text.indexOf("#"));
                // Nine characters with '*' at index 4, such as "1234*5678", count as a 4-digit
                // entry. Nine characters without that pattern leave the styling as it was.
                if (number.length() == 9) {
                    if (number.contains("*") && number.indexOf("*") == 4) {
                        changeEditText(4, edText);
                        return;
                    }
                } else {
                    // Stars are dropped before measuring, so "12*34#5" gives "1234" and the
                    // 4-digit style.
                    number = number.replace("*", "");
                    int length2 = number.length();
                    changeEditText(length2, edText);
                }
            }
        } else {
            mIsEdTextValid = true;
            String number = text;
            // Same length rules as the branch above, applied to the whole text because there is no
            // '#'.
            if (text.length() == 9) {
                if (number.contains("*") && number.indexOf("*") == 4) {
                    changeEditText(4, edText);
                    return;
                }
            } else {
                number = number.replace("*", "");
                int length2 = number.length();
                changeEditText(length2, edText);
            }
        }
    }

    /**
     * Maps a digit count to an icon and background. Counts 2 to 6 get their own style, 0 is normal
     * and valid, and 1 or 7 and above are errors that clear mIsEdTextValid.
     */
    private void changeEditText(int count, EditText edText) {
        if (count == 2) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_2d, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_2d));
        } else if (count == 3) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_3d, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_3d));
        } else if (count == 4) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_4d, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_4d));
        } else if (count == 5) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_5d, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_5d));
        } else if (count == 6) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_6d, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_6d));
        } else if (count == 0) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
            mIsEdTextValid = true;
        } else if (count <= 1) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
            mIsEdTextValid = false;
        } else if (count >= 7) {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
            mIsEdTextValid = false;
        } else {
            edText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
            edText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
        }
    }

    /**
     * Adds to the field with this id the focus and click handlers that show or hide the custom
     * keyboard and move the order button with it.
     */
    public void registerEditText(int resid) {
        EditText edittext = (EditText) activity.findViewById(resid);

        // Show the custom keyboard when the field gets focus, hide it when focus is lost
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Utility.showCustomKeyboard(view, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });

        // Show the custom keyboard again when the focused field is tapped
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showCustomKeyboard(view, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // The flag is OR-ed onto the current input type so the field keeps its other input
        // settings.
        int inType = edittext.getInputType();

        // Disable spell check suggestions
        edittext.setInputType(inType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Clears bottom alignment (0 removes the rule) and places the button row above the keyboard
     * view so both stay visible.
     */
    public void setButtonAboveKeyboard() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_btn_order.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        ll_btn_order.setLayoutParams(params);
    }

    /**
     * Puts the button row back at the bottom of its parent. It reads the static ll_btn_order, so
     * it needs init to have run and onDestroy not yet.
     */
    public static void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_btn_order.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        ll_btn_order.setLayoutParams(params);
    }

    /**
     * The saved player list is comma-separated, and each name is uppercased. Position 0 is always
     * the "please select" entry, which onOrderClick refuses. With an empty list no adapter is set,
     * so the selection block below is skipped.
     */
    public void getPlayerListArray(Context context) {
        String playerList = Utility.getPlayerList(context);
        List<String> playerArray = new ArrayList<String>();
        playerArray.add(getString(R.string.please_select));
        if (!playerList.isEmpty()) {
            String[] allPlayer = playerList.split(",");
            for (int i = 0; i < allPlayer.length; i++) {
                String playID = allPlayer[i].toUpperCase();
                playerArray.add(playID);
            }
            pl = (Spinner) activity.findViewById(R.id.player_list);
            ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.spinner_item, playerArray);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            pl.setAdapter(dataAdapter);
        }

        Bundle extras = activity.getIntent().getExtras();
        // Needs both extras and an adapter; getPosition is called on the adapter set above.
        if (extras != null && pl.getAdapter() != null) {
            String orderPlayer = Utility.getOrderPlayer(context);
            if (orderPlayer != null && extras.getString("rebuy_player") == null) {
                // The rebuy extra's player is preferred; the saved order player serves when there is
                // none. getPosition gives -1 when the name is not in the list.
                int spinnerPosition = ((ArrayAdapter<String>) pl.getAdapter()).getPosition(orderPlayer);
                pl.setSelection(spinnerPosition);
            } else {
                String rebuyPlayer = extras.getString("rebuy_player");
                int spinnerPosition = ((ArrayAdapter<String>) pl.getAdapter()).getPosition(rebuyPlayer);
                pl.setSelection(spinnerPosition);
            }
            // Removed so a later call does not select the rebuy player again.
            activity.getIntent().removeExtra("rebuy_player");
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and stops. There must be at
     * least three lines, the first must contain 'D', and the second must hold '#' plus more. Then
     * the device must be online, the phone flag must hold, an agent must have picked a player, and
     * both line flags must be true. Only then is onOrder called.
     */
    private void onOrderClick() {
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        // split drops trailing empty strings, so "D\n#123\n" counts as 2 lines and is refused;
        // "D\n#123\n1234" passes this check.
        int allLineNo = ed1.getText().toString().split("\n").length;
        String[] allLine = ed1.getText().toString().split("\n");
        if (allLineNo < 3) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!allLine[0].contains("D")) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!allLine[1].contains("#") || allLine[1].length() <= 1) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline only a toast is shown; no request is made.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            if (!mIsPhoneNumberValid) {
                Toast.makeText(context, getString(R.string.toast_order_phone_num_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Utility.getIsAgent(context)) {
                if (pl.getSelectedItem() == null || pl.getSelectedItem().toString().isEmpty()) {
                    Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Position 0 is the placeholder that getPlayerListArray adds, so it counts as no
                // choice.
                if (pl.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!mIsLineEmpty || !mIsLineEmpty2) {
                Toast.makeText(context, getString(R.string.toast_order_line_empty), Toast.LENGTH_SHORT).show();
                return;
            } else {
                onOrder();
            }
        }
    }

    private void onOrder() {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled with a wait label until one of the callbacks below re-enables
        // it, so a second tap cannot send again meanwhile.
        btn_order.setEnabled(false);
        String loadingStr = context.getString(R.string.btn_login_wait);
        btn_order.setText(loadingStr);

        String resultOrder = "";
        int id = getResources().getIdentifier("edorder" + 1, "id", activity.getPackageName());
        EditText eText = (EditText) activity.findViewById(id);

        // '#' becomes ',' and each newline becomes '+', and a trailing '+' is dropped. So
        // "D\n#123\n1234#5" is sent as "D+,123+1234,5". orderData reverses that mapping and is
        // saved for the rebuy path in onResume.
        if (!eText.getText().toString().isEmpty()) {
            resultOrder = eText.getText().toString();
            resultOrder = resultOrder.replace("#", ",");
            resultOrder = resultOrder.replace("\n", "+");
            if (resultOrder.endsWith("+")) {
                resultOrder = resultOrder.substring(0, resultOrder.length() - 1);
            }
            orderData = resultOrder;
            orderData = orderData.replace(",", "#");
            orderData = orderData.replace("+", "\n");
            Utility.setOrderData(context, orderData);
        }

        String contactResult = "";
        // Only one kind of marker is removed, '#' if present, otherwise '*'. The result is
        // appended as "+,<phone>", so "0123456789" adds "+,0123456789".
        if (!edContact.getText().toString().isEmpty()) {
            String conPhone = edContact.getText().toString();
            if (conPhone.indexOf("#") != -1) {
                conPhone = conPhone.replace("#", "");
            } else if (conPhone.indexOf("*") != -1) {
                conPhone = conPhone.replace("*", "");
            }
            contactResult = "+," + conPhone;
        }
        String baseUrl = "", format = "", versionNo = "", userID = "", signature = "", userPassword = "", typeOrder = "", orderText = "", orderPhoneNumber = "",
                smsConfirmation = "", player = "", datetime = "";
        // An exception here is printed, and the call below is still made with whichever fields
        // were filled before it was thrown.
        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            userPassword = MD5EncodeHelper.md5(Utility.getUserPassword(context));
            String signTime = Utility.getUnixTime();
            // The signature is MD5(md5(password) + "." + unixTime + "." + secret key). The same
            // signTime is sent as datetime.
            signature = MD5EncodeHelper.md5(userPassword + "." + signTime + "." + Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();
            // The server gets the encoded order lines followed by the contact suffix as one
            // string.
            orderText = resultOrder + contactResult;
            String contactPhone = edContact.getText().toString();
            // Cleaned the same way as conPhone above; this value travels as a separate request
            // field.
            if (contactPhone.indexOf("#") != -1) {
                contactPhone = contactPhone.replace("#", "");
            } else if (contactPhone.indexOf("*") != -1) {
                contactPhone = contactPhone.replace("*", "");
            }
            datetime = signTime;
            orderPhoneNumber = contactPhone.isEmpty() ? "" : contactPhone;
            smsConfirmation = Utility.getAutoSms(context) ? "1" : "0";
            versionNo = Utility.getVersionName(context);
            // Only the first whitespace-separated word of the spinner item is sent, so "ABC12
            // (name)" sends "ABC12". It is also saved so getPlayerListArray can preselect it next
            // time.
            player = pl.getSelectedItem().toString().isEmpty() ? "" : pl.getSelectedItem().toString().split("\\s+")[0];
            Utility.setOrderPlayer(context, player);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base URL is switched before the service is created, so the service uses the address
        // read from settings.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService2 = ServiceGenerator.getOrderService2(OrderService2.class);

        Call<ResponseBody> call = orderService2.onOrder(format, userID, signature, typeOrder, orderText, orderPhoneNumber, smsConfirmation, versionNo, datetime, player);
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, where the views are touched.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(context.getString(R.string.btn_order_take_order));
                // Only 200 is handled as a reply; any other code shows a toast with the code
                // appended.
                if (response.code() == 200) {
                    try {
                        // The body can be read only once; a read failure is shown through the
                        // failure dialog.
                        String source = response.body().string();
                        // A reply holding "repeat" in any case shows the repeat dialog and leaves
                        // the form as typed.
                        if (source.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                        } else {
                            // Set before OrderActivity opens, so the next onResume resets the
                            // form. The raw reply travels under the response_body key that
                            // onResume parses.
                            isEnterShowOrder = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", source);

                            Intent i = new Intent(activity, OrderActivity.class);
                            i.putExtras(bundle);
                            activity.startActivity(i);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        showDialogOnFailure(e1 + "");
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The button is restored the same way as in onResponse before the error dialog is
                // shown.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(context.getString(R.string.btn_order_take_order));
                showDialogOnFailure(t + "");
            }
        });
    }

    /**
     * A custom title view is used, and a message is set only for "repeat". The button's listener
     * does nothing beyond the dialog's own dismiss. The isFinishing check keeps the dialog off an
     * activity that is closing.
     */
    private void showDialog(String typeDialog) {
        LayoutInflater li = activity.getLayoutInflater();
        View titleView = li.inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setCustomTitle(titleView);
        alertDialog.setTitle(context.getString(R.string.order_alert_dialog_title));
        if (typeDialog.equals("repeat")) {
            alertDialog.setMessage(context.getString(R.string.order_alert_message_repeat));
        }
        alertDialog.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = alertDialog.create();
        if (!activity.isFinishing()) {
            alert.show();
        }
    }

    private void showDialogOnFailure(String msg) {
        LayoutInflater li = activity.getLayoutInflater();
        View titleView = li.inflate(R.layout.alert_dialog_order_onfailure, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setCustomTitle(titleView);
        alertDialog.setTitle(context.getString(R.string.order_alert_dialog_title_alert));
        // The exception text is shown under the standard failure message.
        alertDialog.setMessage(context.getString(R.string.order_alert_message_onFailure) + "\n\n" + msg);
        alertDialog.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = alertDialog.create();
        if (!activity.isFinishing()) {
            alert.show();
        }
    }

    /**
     * Turns custom keyboard codes into edits on whichever field has focus: cancel hides the
     * keyboard, delete removes one char, done moves focus down, and any other code is inserted.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        public final static int CodeDelete = -5;   // Keyboard.KEYCODE_DELETE
        public final static int CodeCancel = -3;   // Keyboard.KEYCODE_CANCEL

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // No focused view means there is no field to edit; otherwise the focused view is cast
            // to EditText, so only EditTexts may hold focus while this keyboard is in use.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null)
                return;

            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Input goes in at the selection start; with a selected range, text is inserted there
            // and the range is not replaced.
            int start = edittext.getSelectionStart();
            // Apply the key to the edittext
            if (primaryCode == CodeCancel) {
                Utility.hideCustomKeyboard(mKeyboardView);
                setButtonBackToParentBottom();
            } else if (primaryCode == CodeDelete) {
                // Removes the one character before the cursor; at position 0 nothing happens.
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == -4) {
                // Done key: move to the next field below, or close the keyboard
                View v = edittext.focusSearch(View.FOCUS_DOWN);
                if (v != null && v instanceof EditText) {
                    v.requestFocus();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            } else { // insert character
                // The key code is used as the character code, so code 35 inserts '#'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining listener methods do nothing.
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
     * Sends every finished edit of its field to changeEditTextOnTextChange.
     */
    class MyTextWatcher implements TextWatcher {
        EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeEditTextOnTextChange(s, editText);
        }
    }

    /**
     * Styles a field that must start with '#'. Exactly two '#' must be a leading "##", more than
     * two is an error, a trailing '#' is an error, and empty text is an error. The checks run in
     * sequence, so a later failing check overrides an earlier normal style. For example "##12"
     * ends with the ic_sgd icon.
     */
    class SideTextWatcher implements TextWatcher {
        EditText editText;

        public SideTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.length() > 0 && text != null) {
                if (text.charAt(0) != '#') {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    mIsEdTextValid = false;
                }
                int length = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '#')
                        length++;
                }
                if (length == 2) {
                    if (text.charAt(0) == '#' && text.charAt(1) == '#') {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sgd, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    }
                }
                if (length > 2) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                }
                // Applied last, so text ending in '#' is shown as an error whatever the checks
                // above set.
                if (text.substring(text.length() - 1).equals("#")) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                }
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
            }
        }
    }

    /**
     * Keeps the order field starting with 'D'. Text with no 'D' anywhere is styled as an error.
     * Text not starting with 'D' gets one prepended and the cursor moved to the end.
     */
    class DTextWatcher implements TextWatcher {
        EditText editText;

        public DTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (!str.contains("D")) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
            }
            if (!str.startsWith("D")) {
                // setText calls this watcher again, but the new text starts with 'D', so it does
                // not loop. Deleting the D from "D\n#123" gives "\n#123", which becomes "D\n#123"
                // again. It reads ed1, the field it is attached to in init.
                editText.setText("D" + ed1.getText().toString());
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        }
    }
}
