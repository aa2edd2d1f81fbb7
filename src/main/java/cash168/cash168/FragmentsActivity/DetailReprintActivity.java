/*
 * Shows one text record passed in the "response_body" extra and lets the user print it, send it
 * through SMS or other messaging apps, or ask the server for its detail, a rebuy or a deletion.
 * init reads the record once and pulls out the BID and player, which every server request then
 * reuses. Each server action follows the same path: check connectivity, show the progress bar and
 * lock its button, build a signed request, enqueue it with Retrofit, and restore the button in
 * both the response and failure callbacks. Detail and rebuy results open other screens with the
 * response body, while delete results appear in a dialog.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.MainActivity;
import cash168.cash168.R;
import cash168.cash168.Services.DeleteService;
import cash168.cash168.Services.DetailService;
import cash168.cash168.Services.RebuyService;
import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.BTPrinter;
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

public class DetailReprintActivity extends FontSizeActivity{
    /**
     * Raw record text: "N/A" when the intent has no extras, otherwise the "response_body" extra.
     * It is shown, shared and checked for the "(C)BID" marker before deleting.
     */
    private String mReceivedBundle;
    /**
     * Set only in init, and only when the record contains "BID", so both stay null otherwise; they
     * are sent as the bid and player of every request.
     */
    private String mBid;
    private String mPlayer;

    RebuyService rebuyService;
    DeleteService deleteService;
    DetailService detailService;

    /**
     * Application context, used for toasts, settings lookups and resources; activity is this
     * screen, used where an Activity is needed, such as starting intents and the printer.
     */
    Context context;
    Activity activity;
    ProgressBar progressBar;
    TextView txt_show;
    Button btnPrint, btnDetail, btn_delete, btn_rebuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and init, because both look up views by id.
        setContentView(R.layout.activity_detail_reprint);
        setupToolbar();
        init();
    }

    private void init(){
        activity = this;
        context = getApplicationContext();
        // txt_show must be found before switchFontSize runs, because that method resizes it.
        txt_show = (TextView) findViewById(R.id.txt_show);

        Bundle bundle = getIntent().getExtras();
        mReceivedBundle = "N/A";

        btn_delete = (Button) findViewById(R.id.btndelete);
        btnPrint = (Button) findViewById(R.id.btnprint);
        btn_rebuy = (Button) findViewById(R.id.btnrebuy);
        btnDetail = (Button) findViewById(R.id.btndetail);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Font size is applied before any text is set, so the record appears at the chosen size.
        switchFontSize();

        if (bundle != null){
            mReceivedBundle = bundle.getString("response_body");
            txt_show.setText(mReceivedBundle);

            // Extraction runs only when the marker is present, so records without "BID" leave mBid
            // and mPlayer unset.
            if(mReceivedBundle.indexOf("BID") != -1){
                mBid = Utility.getBIDFromContent(mReceivedBundle);
                mPlayer = Utility.getPlayerFromContent(mReceivedBundle);
            }
        }

        // The print button appears only when the printer setting is on; otherwise GONE removes it
        // from the layout entirely.
        if (Utility.getPrinter(context)){
            btnPrint.setVisibility(View.VISIBLE);
        }else{
            btnPrint.setVisibility(View.GONE);
        }
    }

    // set up the toolbar with an up button
    public void setupToolbar(){
        // The toolbar becomes the action bar so that the up arrow sends android.R.id.home to
        // onOptionsItemSelected.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_reprint_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // action when item in menubar is/are selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation starts the parent screen declared for this activity, then finishes
                // this one so it is not left on the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(541196288);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onSendClick(View v){
        final CharSequence[] items = { getString(R.string.btn_sms),
                getString(R.string.btn_whatsapp),
                getString(R.string.btn_wechat)
        };

        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.select_send_method_title));

        // This button only closes the chooser without sending anything.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                // Positions count the empty header added below as row 0. Row 1 is the first label
                // (SMS), row 2 the second and row 3 the third, and tapping the header does
                // nothing.
                switch (item) {
                    case 0:
                        break;
                    case 1: {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // An "sms:" URI with no number opens a composer with the record prefilled
                        // as the body.
                        sendIntent.setData(Uri.parse("sms:"));
                        sendIntent.putExtra("sms_body", mReceivedBundle);
                        startActivity(sendIntent);
                    }
                    break;
                    case 2: {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // setPackage limits the share intent to that single app instead of showing
                        // the system chooser.
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mReceivedBundle);
                        startActivity(sendIntent);
                    }
                    break;
                    case 3: {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage("com.tencent.mm");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mReceivedBundle);
                        startActivity(sendIntent);
                    }
                    break;
                }
            }
        });

        // The list view is read from the created dialog, before show, so its divider and extra
        // rows are in place when it first draws.
        AlertDialog dialog = builder.create();
        ListView list = dialog.getListView();
        ColorDrawable grei = new ColorDrawable(Color.GRAY);
        list.setDivider(grei);
        // A gray divider, one pixel high, between the send options.
        list.setDividerHeight(1);

        // empty header and footer views; the header shifts item positions by one
        list.addHeaderView(new View(context), null, true);
        list.addFooterView(new View(context), null, true);

        dialog.show();
    }

    public void onDetailClick(View v){
        // Offline requests stop here with a toast; nothing is locked or sent.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity,
                    getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        else {
            // The button stays disabled until a callback re-enables it, so a second tap cannot
            // send a duplicate request.
            progressBar.setVisibility(View.VISIBLE);
            btnDetail.setEnabled(false);
            btnDetail.setText(getString(R.string.btn_login_wait));

            String format = "";
            String userID = "";
            String sign = "";
            String bid = "";
            String type = "";
            String player = "";
            String version = "";
            String time = "";
            String baseUrl = "";

            // All fields start empty. If hashing throws, the stack trace is printed, the fields
            // assigned after that point keep "", and the request is still sent.
            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                time = Utility.getUnixTime();
                // The signature hashes the password, joins it with the time and secret key, and
                // hashes again: for time T it is MD5(MD5(password) + "." + T + "." + key). The
                // same time string is sent with the request.
                sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) +
                        "." +
                        time + "." + Utility.getSecretKey());
                // mBid and mPlayer may be null here if the record had no "BID".
                bid = mBid;
                player = mPlayer;
                // The detail, rebuy and delete requests send the same fields; the type value, and
                // for delete the bid prefix, are what set them apart.
                type = Utility.getTypeDetail();
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL is read from settings on each request and applied before the detail
            // service is obtained.
            ServiceGenerator.changeApiBaseUrl(baseUrl);
            detailService = ServiceGenerator.getDetailService(DetailService.class);
            Call<ResponseBody> call = detailService
                    .onDetail(format, userID, sign, bid, type, version, time, player);
            // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks
            // on the main thread, so they can update views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Progress and button state are restored first, whatever the result.
                    progressBar.setVisibility(View.GONE);
                    btnDetail.setEnabled(true);
                    btnDetail.setText(getString(R.string.btn_detail));

                    // Only HTTP 200 counts as success; any other code is shown in a toast with its
                    // number.
                    if (response.code() == 200) {
                        String receivedBundle;
                        Bundle bundle;
                        Intent i;
                        try {
                            // The body is read once into a string, which is then passed on as the
                            // "response_body" extra.
                            receivedBundle = response.body().string();
                            bundle = new Bundle();
                            bundle.putString("response_body", receivedBundle);
                            // Opens DetailReprinActivity with the detail response as its record.
                            i = new Intent(activity, DetailReprinActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body read failure is shown to the user together with the exception
                            // text.
                            Toast.makeText(context, getString(R.string.toast_fail_on_login_service)
                                    + e,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(context,
                                getString(R.string.toast_diff_respond_code) + response.code(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures restore the button and show the throwable's
                    // text.
                    progressBar.setVisibility(View.GONE);
                    btnDetail.setEnabled(true);
                    btnDetail.setText(getString(R.string.btn_detail));

                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service)
                            + t,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same request flow as onDetailClick, but with the rebuy type. On success it opens
     * MainActivity with the response body and the player under "rebuy_player".
     */
    public void onRebuyClick(View v){
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity,
                    getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        else {
            progressBar.setVisibility(View.VISIBLE);
            btn_rebuy.setEnabled(false);
            btn_rebuy.setText(getString(R.string.btn_login_wait));

            String format = "";
            String userID = "";
            String sign = "";
            String bid = "";
            String type = "";
            String player = "";
            String version = "";
            String time = "";
            String baseUrl = "";

            // As in onDetailClick, a hashing exception leaves the later fields empty and the
            // request still goes out.
            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                time = Utility.getUnixTime();
                sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) +
                        "." +
                        time + "." + Utility.getSecretKey());
                bid = mBid;
                player = mPlayer;
                type = Utility.getTypeRebuy();
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);
            rebuyService = ServiceGenerator.getRebuyService(RebuyService.class);
            Call<ResponseBody> call = rebuyService
                    .onRebuy(format, userID, sign, bid, type, version, time, player);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    btn_rebuy.setEnabled(true);
                    btn_rebuy.setText(getString(R.string.btn_rebuy));

                    if (response.code() == 200) {
                        String receivedBundle;
                        Bundle bundle;
                        Intent i;
                        try {
                            receivedBundle = response.body().string();
                            bundle = new Bundle();
                            bundle.putString("response_body", receivedBundle);
                            // The player comes from the shown record, not from the rebuy response.
                            bundle.putString("rebuy_player", mPlayer);
                            i = new Intent(activity, MainActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        } catch (IOException e) {
                            // A body read failure here is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Non-200 codes are reported by number, with no screen change.
                        Toast.makeText(context,
                                getString(R.string.toast_diff_respond_code) + response.code(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btn_rebuy.setEnabled(true);
                    btn_rebuy.setText(getString(R.string.btn_rebuy));

                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service)
                            + t,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls onDeleteRequest, and the
     * negative button or a cancel just closes the dialog.
     */
    public void onDeleteClick(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailReprintActivity.this);
        // Cancelable lets a back press or an outside tap close the dialog without deleting.
        builder.setCancelable(true);

        // Title
        builder.setTitle(getString(R.string.delete_title));

        // Message
        builder.setMessage(R.string.delete_message);

        // Positive button
        builder.setPositiveButton(getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteRequest();
                    }
                });

        // Negative Button
        builder.setNegativeButton(getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                    }
                });

        // show AlertDialog
        builder.show();
    }

    /**
     * A new printer helper is created on each tap. It prints what txt_show currently displays,
     * which is the record set in init.
     */
    public void onPrintClick(View v){
        BTPrinter mBTPrinter = new BTPrinter(activity, context);
        mBTPrinter.findBT(txt_show.getText().toString());
    }

    /**
     * Sends the delete request after three checks in order: connectivity, then whether the record
     * already carries "(C)BID" (which shows toast_delete_before and sends nothing), then the
     * request itself.
     */
    private void onDeleteRequest(){
        if (!Utility.isOnline(this)) {
            Toast.makeText(this,
                    getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        else if(mReceivedBundle.indexOf("(C)BID") != -1){
            Toast.makeText(this,
                    getString(R.string.toast_delete_before),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        else {
            // Locks the delete button while the request is in flight; both callbacks unlock it.
            progressBar.setVisibility(View.VISIBLE);
            btn_delete.setEnabled(false);
            btn_delete.setText(getString(R.string.btn_login_wait));

            String format = "";
            String userID = "";
            String sign = "";
            String bid = "";
            String type = "";
            String player = "";
            String version = "";
            String time = "";
            String baseUrl = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = "";
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                time = Utility.getUnixTime();
                sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) +
                        "." +
                        time + "." + Utility.getSecretKey());
                // The delete request uses the help type and prefixes the bid: for mBid "123" it
                // sends "D000,123".
                type = Utility.getTypeHelp();
                bid = "D000," + mBid;
                player = mPlayer;
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);
            deleteService = ServiceGenerator.getDeleteService(DeleteService.class);
            Call<ResponseBody> call = deleteService
                    .onDelete(format, userID, sign, bid, type, version, time, player);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);
                    btn_delete.setEnabled(true);
                    btn_delete.setText(getString(R.string.btn_delete));

                    // Even a 200 counts as a successful delete only if the body contains "(C)";
                    // otherwise toast_delete_fail is shown.
                    if (response.code() == 200) {

                        try {
                            // The body is read once here; an IOException only prints the stack
                            // trace and shows nothing.
                            String content = response.body().string();
                            if (content.indexOf("(C)") != -1){
                                // The HTML content is extracted and each "+" becomes a line break:
                                // "A+B" is shown as "A", then "B" on the next line.
                                String delete_content = Utility.getContentFromHTML(content).replace("+", System.getProperty("line.separator"));

                                LayoutInflater factory = activity.getLayoutInflater();
                                // The inflated view is set as the custom title, so it takes the
                                // title slot in place of the plain title text.
                                final View view = factory.inflate(R.layout.alert_dialog_title_delete_successful, null);

                                AlertDialog.Builder builder = new AlertDialog.Builder(DetailReprintActivity.this)
                                        .setCustomTitle(view);
                                builder.setCancelable(true);
                                builder.setTitle(getString(R.string.delete_successful_title));
                                builder.setMessage(delete_content);
                                // This later call overrides the earlier setCancelable(true), so
                                // back presses and outside taps do not close the result dialog;
                                // only the button does.
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.confirmation_negative),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Closing the result dialog also finishes this
                                                // screen, since the record it showed has been
                                                // deleted.
                                                finish();
                                            }
                                        });

                                // show AlertDialog
                                if (!isFinishing()) {
                                    // The response can arrive after the screen has started
                                    // finishing; showing a dialog then would attach it to a
                                    // closing window, so it is skipped.
                                    builder.show();
                                }
                            }
                            else
                                Toast.makeText(context,
                                        getString(R.string.toast_delete_fail),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Non-200 delete responses report the status code in a toast.
                        Toast.makeText(context,getString(R.string.toast_diff_respond_code)
                                + response.code(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // A failed delete call restores the button and shows the throwable's text.
                    progressBar.setVisibility(View.GONE);
                    btn_delete.setEnabled(true);
                    btn_delete.setText(getString(R.string.btn_delete));

                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service)
                            + t,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Picks one of four text sizes from the saved setting; any other value leaves the layout's
     * size unchanged.
     */
    private void switchFontSize(){
        // getDimension returns pixels, and dividing by density turns them back into the unit
        // setTextSize takes by default. For example, an 18 dp dimension on a density-2.0 screen
        // gives 36 px, and 36 / 2 = 18.
        switch(Utility.getFontSizeForOthers(context)){
            case 1:
                txt_show.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)
                        / context.getResources().getDisplayMetrics().density);
                break;

            case 2:
                txt_show.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)
                        / context.getResources().getDisplayMetrics().density);
                break;

            case 3:
                txt_show.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)
                        / context.getResources().getDisplayMetrics().density);
                break;

            case 4:
                txt_show.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)
                        / context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. RESULT_OK shows the long "enabled" toast; any other
        // result shows the short failure toast.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(context, getString(R.string.toast__bt_enabled),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.toast__bt_enabled_fail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
