/*
 * Lets a signed-in user change their password: a confirmation dialog leads to local checks and
 * then an asynchronous Retrofit call whose reply decides what happens next. The submit handler
 * only asks for confirmation, and onChangePasswordRequest does the real work. It checks
 * connectivity, empty fields, the stored current password and that the new and confirm entries
 * match, in that order. Only then does it lock the submit button and send the request. The
 * callback unlocks the button and either restarts the main screen or shows a toast.
 */
package cash168.cash168;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cash168.cash168.Services.ChangePasswordService;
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
 * The fields are bound once in init(), and the request code relies on them being set, so init()
 * must run before any click handler.
 */
public class ChangePasswordActivity extends FontSizeActivity
{
    Toolbar myToolbar;
    ActionBar ab;
    Context context;
    EditText edCurrPass, edNewPass, edConfPass;
    Button btnSubmit;
    ProgressBar progressBar;

    /**
     * Reassigned on every request, after the base URL has been changed; it is not kept between
     * requests.
     */
    ChangePasswordService changePasswordService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Keeps the soft keyboard closed when the screen opens, so the form is visible before any
        // field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        init();
    }

    /**
     * Wires the toolbar as the action bar with an Up arrow and caches the views that the submit
     * flow reads and toggles.
     */
    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_cps_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // The application context outlives this activity, so the toasts shown from network
        // callbacks can still use it after the activity finishes.
        context = getApplicationContext();

        edCurrPass = (EditText) findViewById(R.id.ed_current_password);
        edNewPass = (EditText) findViewById(R.id.ed_new_password);
        edConfPass = (EditText) findViewById(R.id.ed_confirm_password);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSubmit = (Button) findViewById(R.id.btnsubmit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The parent comes from the manifest's parent declaration; the flags bring an
                // existing parent instance forward instead of stacking a new copy.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                // Removes this screen so that Back from the parent does not return to a
                // half-filled password form.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound from the layout's onClick, which is why it is public and takes a View. It never sends
     * anything itself; it only opens the confirmation dialog.
     */
    public void onSubmitClick(View v) {
        // Hides the keyboard first so it does not cover the dialog. getCurrentFocus() can be null
        // when no field is focused, hence the check.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.change_password_title));
        builder.setMessage(R.string.change_password_message);
        builder.setPositiveButton(getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The only path into the request; cancelling the dialog or tapping outside
                        // it sends nothing.
                        onChangePasswordRequest();
                    }
                });
        builder.setNegativeButton(getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    // An empty listener still lets the button dismiss the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    private void onChangePasswordRequest() {

        String currentPass, newPass, confirmPass;
        currentPass = edCurrPass.getText().toString();
        newPass = edNewPass.getText().toString();
        confirmPass = edConfPass.getText().toString();

        // Each failed check shows one toast and stops. Connectivity is checked first, so an
        // offline user gets no message about the other fields.
        if (!Utility.isOnline(this))
        {
            Toast.makeText(context,getString(R.string.toast_internet_connection),Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            if (Utility.isEditTextFill(currentPass) &&
                    Utility.isEditTextFill(newPass) &&
                    Utility.isEditTextFill(confirmPass))
            {
                // Compared against the locally stored password, so a wrong current password is
                // caught without any network call.
                Boolean result = Utility.getUserPassword(context).equals(currentPass);

                if (!result)
                {
                    Toast.makeText(context,getString(R.string.toast_current_password_wrong),Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!newPass.equals(confirmPass))
                    {
                        Toast.makeText(context,getString(R.string.toast_diff_new_confirm_password),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // request change password
                        progressBar.setVisibility(View.VISIBLE);
                        // Disabling the button stops a second tap from queueing a duplicate
                        // request while this one is in flight; both callbacks re-enable it.
                        btnSubmit.setEnabled(false);
                        btnSubmit.setText(getString(R.string.btn_login_wait));

                        String baseUrl = "";

                        // Every parameter starts as an empty string, so if one of the calls below
                        // throws, the later fields keep "" and the call is still sent with them.
                        String format = "", userName = "", hashedPassword = "", type = "", data = "", version = "", unixTime = "";

                        try {
                            baseUrl = Utility.getBaseUrl(context);
                            format = String.valueOf(Utility.getFormat(ChangePasswordActivity.this));
                            userName = Utility.getUserID(context);
                            unixTime = Utility.getUnixTime();
                            // The hash is salted with the same timestamp that is sent as unixTime.
                            // For a time of "123", the outer MD5 runs over the inner MD5 hex
                            // followed by ".123." and the secret key.
                            hashedPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) +
                                    "." + unixTime + "." + Utility.getSecretKey());
                            type = Utility.getTypeHelp();

                            // Both the new and the confirm values go into one plus-joined string
                            // after a fixed prefix. For "ab" and "ab", the result is "D222+ab+ab".
                            data = "D222+" + newPass + "+" + confirmPass;
                            version = Utility.getVersionName(getApplicationContext());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The base URL is changed before the service is fetched; keep this order
                        // when editing.
                        ServiceGenerator.changeApiBaseUrl(baseUrl);
                        changePasswordService = ServiceGenerator.getChangePasswordService(ChangePasswordService.class);
                        // enqueue runs the call off the main thread, and Retrofit on Android
                        // delivers both callbacks back on the main thread, so they may touch views
                        // directly.
                        changePasswordService.onChangePassword(format,userName,hashedPassword,type,data,version,unixTime).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // The UI is restored before the status is inspected, so the button
                                // comes back on every response path, success or error.
                                progressBar.setVisibility(View.GONE);
                                btnSubmit.setEnabled(true);
                                btnSubmit.setText(getString(R.string.btn_search));

                                // Only HTTP 200 is read as a reply. Any other code, such as 500,
                                // shows a toast that ends with that number.
                                if (response.code() == 200)
                                {
                                    try {
                                        // A ResponseBody can be consumed only once, so the text is
                                        // read into a local string before it is searched.
                                        String data = response.body().string();
                                        int notSuccess = data.indexOf("reject");   // a refused change contains "reject"
                                        if (notSuccess == -1)
                                        {
                                            Intent i = new Intent(ChangePasswordActivity.this, MainBottomNavActivity.class);
                                            // NEW_TASK together with CLEAR_TASK wipes the whole
                                            // back stack, this screen included, so Back cannot
                                            // return to the form after a successful change.
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);

                                            Toast.makeText(context,getString(R.string.toast_change_password_accept),Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            Toast.makeText(context,getString(R.string.toast_change_password_reject),Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context,getString(R.string.toast_fail_on_login_service)+e,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                    Toast.makeText(context,getString(R.string.toast_diff_respond_code)+response.code(),Toast.LENGTH_SHORT).show();

                            }

                            // Reached on transport errors such as timeouts or no route, not on
                            // HTTP error codes; the Throwable's text is appended to the toast.
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                progressBar.setVisibility(View.GONE);
                                btnSubmit.setEnabled(true);
                                btnSubmit.setText(getString(R.string.btn_search));
                                Toast.makeText(context,getString(R.string.toast_fail_on_login_service)+t,Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }
            }
            else
                Toast.makeText(context,getString(R.string.toast_edittext_empty),Toast.LENGTH_SHORT).show();
        }
    }
}
