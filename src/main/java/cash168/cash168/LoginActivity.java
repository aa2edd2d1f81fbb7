/*
 * Login screen fragment that inflates the login layout, restores saved preferences into its
 * checkboxes and radio groups, and submits credentials to a remote login service.
 * onActivityCreated captures the hosting activity and its application context, then init wires the
 * views to this fragment's onClick dispatcher and to two radio-group listeners that persist format
 * and font size through Utility. onClickLogin checks connectivity and input, builds a timestamped
 * double-MD5 password hash and sends it asynchronously with Retrofit; the callback scans the HTML
 * reply and opens MainActivity on acceptance. Changing the format shows a confirmation dialog
 * whose cancel path uses the stored previous format to roll the selection back.
 */
package cash168.cash168;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.SpecialLoginActivity;
import cash168.cash168.Services.LoginService;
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
 * Acts as the single click listener for the four checkboxes, the five format radio buttons and the
 * login button registered in init.
 */
public class LoginActivity extends Fragment implements View.OnClickListener{
    /**
     * Reassigned on every login attempt, right after the base URL is changed.
     */
    LoginService loginService;
    Button btnLogin;
    ProgressBar progressBar;
    SharedPreferences prefs;
    EditText edUsername, edPassword;
    CheckBox chBoxRememberMe, chBoxAutoSms, chBoxPrinter, chBoxDefault123;
    RadioButton rbFormat1, rbFormat2, rbFormat3, rbFormat4, rbFormat5;
    RadioButton rbFontSize1, rbFontSize2,rbFontSize3, rbFontSize4;
    RadioButton rbFormat, rbFontSize;
    RadioGroup radioGroupFormat, radioGroupFontSize;
    private String returnvalue;
    /**
     * activity and context are set in onActivityCreated and must be set before init or any click
     * handler runs, since the Utility calls, dialogs and toasts read them.
     */
    private Activity activity;
    private Context context;

    /**
     * Only inflates the layout; view lookups happen later in init through the activity, so these
     * views must already be in the activity's hierarchy when onActivityCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, container, false); //layout
    }

    /**
     * Setup waits for this callback because init finds views with activity.findViewById rather
     * than through the fragment's own view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
        // The application context outlives this fragment, so the Retrofit callbacks use it for
        // toasts and strings instead of the fragment's getString, which needs the fragment to be
        // attached.
        context = this.getActivity().getApplicationContext();

        // Finish when the activity was only brought to the front
        if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the launching intent only brought an existing task to the front, the host
            // activity is closed and init is skipped, so no view gets wired in that case.
            activity.finish();
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // to get away from the keypad auto popup
        init();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view ID; the radio_format_5 case has no break and falls into default,
        // which does nothing further.
        switch (v.getId()) {
            case R.id.checkBoxRemId:
                onRememberMeCheck(v);
                break;
            case R.id.checkBoxAutoSms:
                onAutoSMSCheck(v);
                break;
            case R.id.checkBoxPrinter:
                onPrinterCheck(v);
                break;
            case R.id.checkBox123:
                onDefault123Check(v);
                break;
            case R.id.btn_login:
                onClickLogin(v);
                break;
            case R.id.radio_format_1:
                onRbFormat1(v);
                break;
            case R.id.radio_format_2:
                onRbFormat2(v);
                break;
            case R.id.radio_format_3:
                onRbFormat3(v);
                break;
            case R.id.radio_format_4:
                onRbFormat4(v);
                break;
            case R.id.radio_format_5:
                onRbFormat5(v);
            default:
                break;
        }
    }

    /**
     * Validates connectivity and both fields, then either opens the special login screen or posts
     * a hashed login request; the button stays disabled and the progress bar visible until a
     * Retrofit callback restores them.
     */
    public void onClickLogin(View view){

        // These start empty and the call is built after the catch blocks, so if hashing throws,
        // the hash, version and login mode are still sent as empty strings.
        String inputHashedPassword = "";
        String inputVersion = "";
        String inputTimeStamp = "";
        String inputLoginMode = "";
        String inputFormat = "";

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); // hide the keypad once the login button is clicked
        if(inputManager != null && activity.getCurrentFocus() != null){
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if(!Utility.isOnline(activity)){
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // Both values are trimmed before validation, hashing and storage, so leading or
            // trailing spaces never reach the server or the saved password.
            final String inputUsername = edUsername.getText().toString().trim();
            final String inputPassword = edPassword.getText().toString().trim();
            if(Utility.isEditTextFill(inputUsername) && Utility.isEditTextFill(inputPassword)){// if both username and password are fill

                // Special Login
                Log.d("speciallogin", "Special Login... ");
                // A password equal to this fixed string opens SpecialLoginActivity directly, with
                // no network request and nothing stored.
                if(inputPassword.equals("1234567890")){
                    Log.d("speciallogin", "Inside");
                    startActivity(
                            new Intent(activity,
                                    SpecialLoginActivity.class));
                } else {
                    // Disabling the button blocks a second submission while this request is in
                    // flight; both callbacks re-enable it before doing anything else.
                    progressBar.setVisibility(View.VISIBLE);
                    btnLogin.setEnabled(false);
                    btnLogin.setText(getString(R.string.btn_login_wait));
                    try {
                        inputFormat = String.valueOf(Utility.getFormat(activity));
                        inputTimeStamp = Utility.getUnixTime();
                        // The value sent is MD5(MD5(password) + "." + timestamp + "." +
                        // secretKey); for a timestamp T and key K the outer hash covers the inner
                        // hash, a dot, T, a dot and K, and T itself is also passed to onLogin as
                        // the last argument.
                        inputHashedPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(inputPassword) + "." + inputTimeStamp + "." + Utility.getSecretKey());
                        inputVersion = Utility.getVersionName(activity);
                        // Login mode is fixed at "1" for this screen.
                        inputLoginMode = "1";

                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The base URL is set before the service is obtained, so the service used
                    // below is fetched after the change.
                    ServiceGenerator.changeApiBaseUrl(Utility.getBaseUrl(activity));
                    loginService = ServiceGenerator.getLoginService(LoginService.class);
                    Call<ResponseBody> call = loginService.onLogin(inputFormat, inputUsername, inputHashedPassword, inputVersion, inputLoginMode, inputTimeStamp);

                    // enqueue runs the request off the main thread, and Retrofit on Android
                    // delivers these callbacks on the main thread, so touching views inside them
                    // is allowed.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            progressBar.setVisibility(View.GONE);
                            btnLogin.setEnabled(true);
                            btnLogin.setText(context.getString(R.string.btn_login));
                            // Only HTTP 200 is inspected; any other code just shows a toast with
                            // the number appended, e.g. a 500 reply ends the toast text with
                            // "500".
                            if (response.code() == 200) {
                                try {
                                    // The body is read once into a string and scanned for marker
                                    // words rather than parsed as structured data.
                                    String responseString = response.body().string();
                                    // "accept" is tested before "reject", so a reply containing
                                    // both counts as a success.
                                    if (responseString.indexOf("accept") != -1) {
                                        // On success the HTML goes to three Utility parsers, then
                                        // the typed username and password are saved and
                                        // MainActivity replaces this screen, since the host
                                        // activity finishes.
                                        Utility.getLoginMessageFromHTML(activity, responseString);
                                        Utility.checkPTagFromHTML(activity, responseString);
                                        Utility.getPlayerListFromHTML(activity, responseString);
                                        Toast.makeText(context, context.getString(R.string.toast_login_success), Toast.LENGTH_SHORT).show();
                                        Utility.setUserID(activity, inputUsername);
                                        Utility.setUserPassword(activity, inputPassword);
                                        Intent intent = new Intent(activity, MainActivity.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    } else if(responseString.indexOf("reject") != -1){
                                        Toast.makeText(context, context.getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                                    } else{
                                        // Neither marker found: the text between the body tags is
                                        // shown, except that any message containing "appww" is
                                        // replaced by a generic retry message.
                                        String message = Utility.getMessageBtwBodyTag(responseString);
                                        if(message.contains("appww")) {
                                            Toast.makeText(context, "Login Fail, Please Try Again Later", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (IOException e) {
                                    // A read failure is only printed; the button was already
                                    // re-enabled above, so the user can retry.
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Network or conversion failure: restores the button, then shows the error
                        // string followed by the throwable's text.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            btnLogin.setEnabled(true);
                            btnLogin.setText(context.getString(R.string.btn_login));
                            Toast.makeText(context, context.getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if(!Utility.isEditTextFill(inputUsername)){ // tell user that ed username is empty
                Toast.makeText(context, getString(R.string.toast_username_empty), Toast.LENGTH_SHORT).show();
            } else if (!Utility.isEditTextFill(inputPassword)) { // tell user that ed password is empty
                Toast.makeText(context, getString(R.string.toast_password_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The four checkbox handlers each store the box's new checked state in its Utility preference;
     * they run only on user clicks, not on the setChecked calls in init, so restoring values never
     * rewrites them.
     */
    public void onRememberMeCheck(View view){
        if(((CheckBox)view).isChecked()) {
            Utility.setRememberMe(activity, true);
        } else {
            Utility.setRememberMe(activity, false);
        }
    }

    public void onAutoSMSCheck(View view){
        if(((CheckBox)view).isChecked()) {
            Utility.setAutoSms(activity, true);
        } else {
            Utility.setAutoSms(activity, false);
        }
    }

    public void onPrinterCheck(View view){
        if(((CheckBox)view).isChecked()) {
            Utility.setPrinter(activity, true);
        } else {
            Utility.setPrinter(activity, false);
        }
    }

    public void onDefault123Check(View view){
        if(((CheckBox)view).isChecked()) {
            Utility.setDefault123(activity, true);
        } else {
            Utility.setDefault123(activity, false);
        }
    }

    /**
     * Looks up every view through the activity, registers listeners, then restores the saved
     * settings; the group listeners are attached before the saved values are applied, so the
     * setChecked calls below also pass through them.
     */
    private void init(){
        returnvalue = "";
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        edUsername = (EditText)activity.findViewById(R.id.ed_login_username);
        edPassword = (EditText)activity.findViewById(R.id.ed_login_password);
        rbFormat1 = (RadioButton)activity.findViewById(R.id.radio_format_1);
        rbFormat2 = (RadioButton)activity.findViewById(R.id.radio_format_2);
        rbFormat3 = (RadioButton)activity.findViewById(R.id.radio_format_3);
        rbFormat4 = (RadioButton)activity.findViewById(R.id.radio_format_4);
        rbFormat5 = (RadioButton)activity.findViewById(R.id.radio_format_5);
        // Format buttons get click listeners for the confirmation dialog in addition to the group
        // change listener set below; the font size buttons get only the group listener.
        rbFormat1.setOnClickListener(this);
        rbFormat2.setOnClickListener(this);
        rbFormat3.setOnClickListener(this);
        rbFormat4.setOnClickListener(this);
        rbFormat5.setOnClickListener(this);

        rbFontSize1 = (RadioButton)activity.findViewById(R.id.radio_fontSize_1);
        rbFontSize2 = (RadioButton)activity.findViewById(R.id.radio_fontSize_2);
        rbFontSize3 = (RadioButton)activity.findViewById(R.id.radio_fontSize_3);
        rbFontSize4 = (RadioButton)activity.findViewById(R.id.radio_fontSize_4);

        chBoxRememberMe = (CheckBox)activity.findViewById(R.id.checkBoxRemId);
        chBoxAutoSms = (CheckBox)activity.findViewById(R.id.checkBoxAutoSms);
        chBoxPrinter = (CheckBox)activity.findViewById(R.id.checkBoxPrinter);
        chBoxDefault123 = (CheckBox)activity.findViewById(R.id.checkBox123);
        chBoxRememberMe.setOnClickListener(this);
        chBoxAutoSms.setOnClickListener(this);
        chBoxPrinter.setOnClickListener(this);
        chBoxDefault123.setOnClickListener(this);
        btnLogin = (Button)activity.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);

        // Select random server
        int boo = Utility.getRandomServer();
        // A random server index is picked and stored each time this screen initializes, before any
        // login attempt.
        Utility.setSelectedServer(activity, boo);

        radioGroupFormat = (RadioGroup)activity.findViewById(R.id.radioGroupFormat);
        // Each format change saves the currently stored format as the previous one, then stores
        // the checked button's tag parsed as an int; the tags must hold integers or parseInt
        // throws.
        radioGroupFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rbFormat = (RadioButton)activity.findViewById(radioGroupFormat.getCheckedRadioButtonId());
                int tempSelectedFormat = Integer.parseInt(rbFormat.getTag().toString());
                int tempPreviousFormat = Utility.getFormat(activity);
                Utility.setPreviousFormat(activity, tempPreviousFormat);
                Utility.setFormat(activity, tempSelectedFormat);
            }
        });

        radioGroupFontSize = (RadioGroup)activity.findViewById(R.id.radioGroupFontSize);
        // Stores the checked button's integer tag as the font size; init maps stored sizes 14, 16,
        // 18 and 20 back to buttons one to four.
        radioGroupFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rbFontSize = (RadioButton)activity.findViewById(radioGroupFontSize.getCheckedRadioButtonId());
                int tempSelectedFontSize = Integer.parseInt(rbFontSize.getTag().toString());
                Utility.setFontSize(activity, tempSelectedFontSize);
            }
        });

        // Restore the saved format selection
        int format = Utility.getFormat(activity);
        // Values outside 1 to 5 fall back to the first format button; when that actually changes
        // the check, the group listener writes back, e.g. a stored 7 becomes format 1 with
        // previous format 7.
        switch (format){
            case 1: rbFormat1.setChecked(true);
                break;
            case 2: rbFormat2.setChecked(true);
                break;
            case 3: rbFormat3.setChecked(true);
                break;
            case 4: rbFormat4.setChecked(true);
                break;
            case 5: rbFormat5.setChecked(true);
                break;
            default: rbFormat1.setChecked(true);
                break;
        }

        // Any stored size other than 14, 16, 18 or 20 selects the first size button.
        if(Utility.getFontSize(activity) == 14) {
            rbFontSize1.setChecked(true);
        } else if (Utility.getFontSize(activity) == 16){
            rbFontSize2.setChecked(true);
        } else if (Utility.getFontSize(activity) == 18){
            rbFontSize3.setChecked(true);
        } else if (Utility.getFontSize(activity) == 20){
            rbFontSize4.setChecked(true);
        } else {
            rbFontSize1.setChecked(true);
        }

        if(Utility.getRememberMe(activity)){
            chBoxRememberMe.setChecked(true);
            // "none" marks that no user ID has been saved, so the field is left as laid out;
            // otherwise the saved name is filled in and focus moves to the password.
            if(!Utility.getUserID(activity).equals("none")){
                edUsername.setText(Utility.getUserID(activity));
                edPassword.requestFocus();
            }
        } else {
            // With remember-me off, the username field is cleared even if a user ID is stored.
            edUsername.setText("");
            chBoxRememberMe.setChecked(false);
        }

        if(Utility.getAutoSms(activity)){
            chBoxAutoSms.setChecked(true);
        } else {
            chBoxAutoSms.setChecked(false);
        }

        if(Utility.getPrinter(activity)){
            chBoxPrinter.setChecked(true);
        } else {
            chBoxPrinter.setChecked(false);
        }

        if(Utility.getDefault123(activity)){
            chBoxDefault123.setChecked(true);
        } else{
            chBoxDefault123.setChecked(false);
        }
    }

    public void onRbFormat1(View view){
        showFormatChgDialog();
    }

    public void onRbFormat2(View view){
        showFormatChgDialog();
    }

    public void onRbFormat3(View view){
        showFormatChgDialog();
    }

    public void onRbFormat4(View view){
        showFormatChgDialog();
    }

    public void onRbFormat5(View view){
        showFormatChgDialog();
    }

    /**
     * Shown after a format button click; CompoundButton updates its checked state before calling
     * click listeners, so the group listener has already saved the new format and kept the old one
     * as previous when this dialog opens.
     */
    public void showFormatChgDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(getString(R.string.format_chg_dialog_title));
        dialog.setMessage(R.string.format_chg_dialog_message);
        // Not cancelable, so back presses and outside taps cannot close it without one of the two
        // buttons being chosen.
        dialog.setCancelable(false);
        // Confirming keeps the new format and syncs the previous value to it, so a later cancel
        // rolls back only to this choice.
        dialog.setPositiveButton(getString(R.string.main_logout_dialog_button_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.setPreviousFormat(activity, Utility.getFormat(activity));
            }
        });
        dialog.setNegativeButton(getString(R.string.main_logout_dialog_button_negative), new DialogInterface.OnClickListener() {
            // Cancel re-checks the previous format's button, which fires the group listener again
            // and swaps the two values; the last line resets previous to match. Example: saved 2,
            // user taps 4 gives format 4, previous 2; cancel checks button 2 giving format 2,
            // previous 4; then previous becomes 2.
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Restore Previous Format Check Mark.
                int format = Utility.getPreviousFormat(activity);
                // A previous value outside 1 to 5 restores the first format button.
                switch (format){
                    case 1: rbFormat1.setChecked(true);
                        break;
                    case 2: rbFormat2.setChecked(true);
                        break;
                    case 3: rbFormat3.setChecked(true);
                        break;
                    case 4: rbFormat4.setChecked(true);
                        break;
                    case 5: rbFormat5.setChecked(true);
                        break;
                    default: rbFormat1.setChecked(true);
                        break;
                }
                Utility.setPreviousFormat(activity, Utility.getFormat(activity));
            }
        });
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
    }
}
