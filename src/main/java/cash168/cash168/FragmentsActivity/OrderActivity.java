/*
 * Shows an order text passed in by the previous screen and offers actions on it: fetching its
 * details, sending it through a messaging app, reordering, deleting and printing. init cleans the
 * incoming "response_body" extra into mResponseBody and, when it holds a BID, parses mBid and
 * mPlayer from it. These three fields are the state the later click handlers share. The detail and
 * delete requests follow the same order: check connectivity, show the progress bar and lock the
 * button, build the signed parameters, point ServiceGenerator at the stored base URL, then enqueue
 * a Retrofit call whose callbacks unlock the button again.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class OrderActivity extends AppCompatActivity {

    TextView txtOrder;
    Button btn_rebuy, btn_delete, btnPrint, btnDetail;
    Activity activity;
    Context context;
    ProgressBar progressBar;
    Toolbar myToolbar;
    ActionBar ab;
    /**
     * Set only in init, and only when the order text contains "BID"; otherwise both stay null and
     * are passed to the services and intents as they are.
     */
    private String mBid;
    private String mPlayer;
    /**
     * Starts empty so that, when the activity is opened without extras, onDeleteRequest's contains
     * check and the send intents still have a string to work with.
     */
    private String mResponseBody = "";
    /**
     * The service fields are replaced on every request, after the base URL has been updated, so
     * each holds only the most recent instance.
     */
    DeleteService deleteService;
    RebuyService rebuyService;
    DetailService detailService;
    /** The screen Detail opens; OrderSimpleActivity shows grid tickets in its own. */
    Class<? extends Activity> detailActivity = DetailActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // init looks views up by id, so it must run after setContentView has inflated the layout.
        init();
    }

    private void init() {

        myToolbar = (Toolbar) findViewById(R.id.my_order_toolbar);
        setSupportActionBar(myToolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before; in the reverse order ab would not refer to this toolbar.
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        // The application context is used for settings lookups and toasts; the activity reference
        // is used for dialogs and for starting other screens.
        context = getApplicationContext();

        txtOrder = (TextView) findViewById(R.id.txtorder);
        btn_rebuy = (Button) findViewById(R.id.btnrebuy);
        btn_delete = (Button) findViewById(R.id.btndelete);
        btnPrint = (Button) findViewById(R.id.btnprint);
        btnDetail = (Button) findViewById(R.id.btndetail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Must come after txtOrder is found, because it changes that view's text size.
        switchFontSize();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mResponseBody = extras.getString("response_body");
            // HTML is stripped first, then every "+" becomes the platform line separator, so "A+B"
            // shows as two lines, A and B.
            mResponseBody = Utility.getContentFromHTML(mResponseBody);
            mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));
            // Only the displayed text is uppercased; mResponseBody keeps its case, so later checks
            // and the text that is sent use the original wording.
            txtOrder.setText(mResponseBody.toUpperCase());

            String[] mResponseBodySplit = mResponseBody.split(System.getProperty("line.separator"));
            Log.d(mResponseBody, "init3: " + mResponseBodySplit);

            // Only the "SO" message of showDialog is triggered from here; its "L" branch is not
            // reached from this method.
            if (mResponseBody.indexOf("SO:") != -1) {
                showDialog("SO");
            }
            // handle rebuy
            if (mResponseBody.indexOf("BID") != -1) {
                mBid = Utility.getBIDFromContent(mResponseBody);
                mPlayer = Utility.getPlayerFromContent(mResponseBody);
            }
        }

        // show/hide print button
        if (Utility.getPrinter(context)) {
            // The print button is shown only when the printer setting is on; otherwise GONE also
            // removes it from the layout.
            btnPrint.setVisibility(View.VISIBLE);
        } else {
            btnPrint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation starts the parent screen from a fresh intent and then finishes
                // this one, so the order screen is not left behind it.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(541196288);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // detail button handle
    public void onDetailClick(View view) {
        // Offline shows a toast and sends nothing.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled while the request is in flight, so repeated taps send no
            // duplicate requests; both callbacks enable it again.
            btnDetail.setEnabled(false);
            btnDetail.setText(getString(R.string.btn_login_wait));

            // Defaults are empty strings: if hashing throws, mpwd and every value assigned after
            // it stay empty, and the request is still sent with them.
            String baseUrl = "";
            String mcode = "";
            String mid = "";
            String mpwd = "";
            String mbid = "";
            String mplayer = "";
            String mtypeD = "";
            String mv = "";
            String mt = "";
            try {
                baseUrl = Utility.getBaseUrl(context);
                mcode = String.valueOf(Utility.getFormat(OrderActivity.this));
                mid = Utility.getUserID(context);
                // The password is hashed, joined with "." to the current unix time and the secret
                // key, and hashed again, so the value changes with the time sent.
                mt = Utility.getUnixTime();
                mpwd = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + mt + "." + Utility.getSecretKey());
                mbid = mBid;
                mplayer = mPlayer;
                mtypeD = Utility.getTypeDetail();
                mv = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // update base url
            ServiceGenerator.changeApiBaseUrl(baseUrl);

            detailService = ServiceGenerator.getDetailService(DetailService.class);
            // Arguments follow onDetail's order, with the player last, after the version and the
            // time.
            Call<ResponseBody> call = detailService.onDetail(mcode, mid, mpwd, mbid, mtypeD, mv, mt, mplayer);

            // enqueue runs the request asynchronously; Retrofit on Android delivers these
            // callbacks on the main thread, which lets them change views.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    btnDetail.setEnabled(true);
                    btnDetail.setText(getString(R.string.btn_detail));

                    // Only 200 counts as success; any other code, other 2xx codes included, is
                    // shown in a toast.
                    if (response.code() == 200) {
                        try {
                            // The body is read in full and forwarded unparsed to DetailActivity
                            // under the same "response_body" key that this screen reads.
                            String mResponseBody = response.body().string();
                            Bundle extras = new Bundle();
                            extras.putString("response_body", mResponseBody);
                            Intent intent = new Intent(activity, detailActivity);
                            intent.putExtras(extras);
                            startActivity(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btnDetail.setEnabled(true);
                    btnDetail.setText(getString(R.string.btn_detail));
                    // The throwable's text is appended to the message so the cause can be seen on
                    // screen.
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // send button handle,popup alert to select sens method
    public void onSendClick(View view) {
        // Three labels; their order matches switch cases 1 to 3 below.
        final CharSequence[] mMethod = {getString(R.string.btn_sms), getString(R.string.btn_whatsapp), getString(R.string.btn_wechat)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_send_method_title));

        // The positive button only closes the chooser without sending.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // positions start at 1 because of the header view added below
        builder.setItems(mMethod, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Case 1 opens an SMS composer; cases 2 and 3 share plain text through ACTION_SEND
                // limited by setPackage to one app each. Any other position does nothing.
                switch (which) {
                    case 1:
                        Intent smsMsg = new Intent(Intent.ACTION_VIEW);
                        // An "sms:" URI with no number leaves the recipient for the user to
                        // choose.
                        smsMsg.setData(Uri.parse("sms:"));
                        // The original-case mResponseBody is sent, not the uppercased text on
                        // screen.
                        smsMsg.putExtra("sms_body", mResponseBody);
                        startActivity(smsMsg);
                        break;
                    case 2:
                        Intent whatsApp = new Intent(android.content.Intent.ACTION_SEND);
                        whatsApp.setType("text/plain");
                        whatsApp.setPackage("com.whatsapp");
                        whatsApp.putExtra(android.content.Intent.EXTRA_TEXT, mResponseBody);
                        try {
                            startActivity(whatsApp);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        Intent weChat = new Intent(android.content.Intent.ACTION_SEND);
                        weChat.setType("text/plain");
                        weChat.setPackage("com.tencent.mm");
                        weChat.putExtra(Intent.EXTRA_TEXT, mResponseBody);
                        try {
                            startActivity(weChat);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });

        AlertDialog dialog = builder.create();

        // The list view is taken after create and changed before show, so the divider, header and
        // footer are in place when the dialog first draws.
        ListView listView = dialog.getListView();
        //SET DIVIDER
        listView.setDivider(new ColorDrawable(Color.GRAY));
        //SET DIVIDER HEIGHT
        listView.setDividerHeight(1);
        //SET HEADER
        listView.addHeaderView(new View(context), null, true);
        //SET FOOTER
        listView.addFooterView(new View(context), null, true);

        dialog.show();

    }

    // rebuy button handle
    public void onRebuyClick(View view) {
        // Offline shows a toast and nothing else happens.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            btn_rebuy.setEnabled(false);
            btn_rebuy.setText(getString(R.string.btn_login_wait));

            // The same signed parameters as in the detail request are built here, and the rebuy
            // service is fetched with them.
            String baseUrl = "";
            String mcode = "";
            String mid = "";
            String mpwd = "";
            String mbid = "";
            String mplayer = "";
            String mtypeR = "";
            String mv = "";
            String mt = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                mcode = String.valueOf(Utility.getFormat(OrderActivity.this));
                mid = Utility.getUserID(context);
                mt = Utility.getUnixTime();
                mpwd = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + mt + "." + Utility.getSecretKey());
                mbid = mBid;
                mplayer = mPlayer;
                mtypeR = Utility.getTypeRebuy();
                mv = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // update base url
            ServiceGenerator.changeApiBaseUrl(baseUrl);

            rebuyService = ServiceGenerator.getRebuyService(RebuyService.class);

            // MainActivity is opened with the "orderRebuy" marker under "rebuy_body" and the
            // stored player under "rebuy_player".
            Bundle extras = new Bundle();
            extras.putString("rebuy_body", "orderRebuy");
            extras.putString("rebuy_player", mPlayer);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            // No request is awaited, so the button is given back for when the user returns here.
            progressBar.setVisibility(View.GONE);
            btn_rebuy.setEnabled(true);
            btn_rebuy.setText(getString(R.string.btn_rebuy));
        }
    }

    // delete button handle
    public void onDeleteClick(View view) {

        // Deletion needs confirmation: only the positive button calls onDeleteRequest, while the
        // negative button or cancelling just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(getString(R.string.delete_title));
        alertDialogBuilder.setMessage(R.string.delete_message);
        alertDialogBuilder.setPositiveButton(getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        onDeleteRequest();
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

        alertDialogBuilder.show();
    }

    // print button handle
    public void onPrintClick(View view) {
        // The printer gets the displayed, uppercased text rather than mResponseBody.
        BTPrinter mPrinter = new BTPrinter(activity, context);
        mPrinter.findBT(txtOrder.getText().toString());
    }

    private void onDeleteRequest() {
        // Three outcomes: offline gives a toast, an order text that already contains "(C)" gives
        // the toast_delete_before message with no request, and anything else is sent.
        if (!Utility.isOnline(OrderActivity.this)) {
            Toast.makeText(OrderActivity.this, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (mResponseBody.contains("(C)")) {
            Toast.makeText(OrderActivity.this, getString(R.string.toast_delete_before), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            btn_delete.setEnabled(false);
            btn_delete.setText(getString(R.string.btn_login_wait));

            String baseUrl = "";
            String mcode = "";
            String mid = "";
            String mpwd = "";
            String mbid = "";
            String mplayer = "";
            String mtypeH = "";
            String mv = "";
            String mt = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                mcode = String.valueOf(Utility.getFormat(OrderActivity.this));
                mid = Utility.getUserID(context);
                mt = Utility.getUnixTime();
                mpwd = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + mt + "." + Utility.getSecretKey());
                // The type sent for deletion comes from getTypeHelp.
                mtypeH = Utility.getTypeHelp();
                // The bid gets a "D000," prefix; for example mBid "123" is sent as "D000,123". A
                // null mBid is sent as "D000,null".
                mbid = "D000," + mBid;
                mplayer = mPlayer;
                mv = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // update base url
            ServiceGenerator.changeApiBaseUrl(baseUrl);

            deleteService = ServiceGenerator.getDeleteService(DeleteService.class);
            Call<ResponseBody> call = deleteService.onDelete(mcode, mid, mpwd, mbid, mtypeH, mv, mt, mplayer);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    btn_delete.setEnabled(true);
                    btn_delete.setText(getString(R.string.btn_delete));

                    if (response.code() == 200) {
                        try {
                            // This local shadows the field, so the stored order text does not
                            // change; success is judged by "(C)" in the reply.
                            String mResponseBody = response.body().string();
                            if (mResponseBody.contains("(C)")) {
                                // The same cleanup as in init, without uppercasing, so the reply
                                // shows as separate lines in the dialog.
                                mResponseBody = Utility.getContentFromHTML(mResponseBody);
                                mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));

                                View customDialogTitle = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_delete_successful, null);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderActivity.this).setCustomTitle(customDialogTitle);

                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setTitle(getString(R.string.delete_successful_title));
                                alertDialogBuilder.setMessage(mResponseBody);
                                // This overrides the setCancelable(true) above, so the dialog can
                                // only be closed with its button, which finishes this screen.
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton(getString(R.string.confirmation_negative),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                // Finishing after a successful delete keeps the
                                                // deleted order from staying open for further
                                                // actions.
                                                finish();
                                            }
                                        });
                                if (!isFinishing()) {
                                    alertDialogBuilder.show();
                                }
                            } else {
                                // A 200 reply without "(C)" is treated as a failed delete.
                                Toast.makeText(context, getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-200 codes leave the order as it is and only report the code.
                        Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btn_delete.setEnabled(true);
                    btn_delete.setText(getString(R.string.btn_delete));
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * mType picks the message; any value other than "L" or "SO" leaves the dialog with a title but
     * no message.
     */
    private void showDialog(String mType) {
        View customDialogTitle = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_alert, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity).setCustomTitle(customDialogTitle);

        alertDialogBuilder.setTitle(getString(R.string.order_alert_dialog_title));
        if (mType.equals("L")) {
            alertDialogBuilder.setMessage(getString(R.string.order_alert_message_L));

        } else if (mType.equals("SO")) {
            alertDialogBuilder.setMessage(getString(R.string.order_alert_message_SO));
        }

        // The button only closes the dialog; the screen stays open.
        alertDialogBuilder.setPositiveButton(getString(R.string.main_login_dialog_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        //Generating and showing alert dialog box
        alertDialogBuilder.create().show();
    }

    private void switchFontSize() {
        // Settings 1 to 4 pick a dimension; any other value keeps the layout's size. getDimension
        // returns pixels, and dividing by density gives the number setTextSize takes in its
        // default unit. For example, 24 px at density 2 gives 12.
        switch (Utility.getFontSizeForOthers(context)) {
            case 1:
                txtOrder.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtOrder.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtOrder.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtOrder.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    @Override
    protected void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        // Only request code 0 is handled; its result code picks between the two Bluetooth toasts,
        // and other codes are ignored.
        switch (mRequestCode) {
            case 0:
                if (mResultCode == Activity.RESULT_OK) {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
