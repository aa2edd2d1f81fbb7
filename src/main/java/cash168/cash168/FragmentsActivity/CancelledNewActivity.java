/*
 * Displays entries parsed from an HTML response passed in through the launching intent, and lets
 * the user act on one entry at a time. init extracts a title and a body from the response, splits
 * the body into blocks and has onCreateNewLayout build one bordered card per block. Tapping a
 * card's button stores that block's BID and player in mBid and mPlayer, then opens a dialog whose
 * single item calls onRebuyClick. The detail, rebuy and delete requests read those two fields and
 * sign with a double MD5 of password, time and key. Each request is sent asynchronously through a
 * Retrofit service and, on HTTP 200, opens another screen or a dialog.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Extends FontSizeActivity; the layout supplies only the toolbar, header texts, progress bar and
 * an empty llContainer, and every entry card is added to llContainer at runtime.
 */
public class CancelledNewActivity extends FontSizeActivity {

    /**
     * The service fields are reassigned on every request from ServiceGenerator, so no instance is
     * kept between calls.
     */
    DeleteService deleteService;

    private String mResponseBody;
    /**
     * Written only by a card's option button and read by the request methods; both are null when
     * the tapped block has no "BID".
     */
    private String mBid;
    private String mPlayer;
    /**
     * Blocks of the parsed body; a block's index is also its card's position and its option
     * button's id.
     */
    String[] array;
    TextView txt_title;
    TextView txt_total;
    ProgressBar progressBar;
    Toolbar myToolbar;
    ActionBar actionBar;
    LinearLayout llContainer;
    Activity activity;
    Context context;
    DetailService detailService;
    RebuyService rebuyService;
    /**
     * Raw extra kept unparsed because onDeleteRequest searches it for an already-deleted marker.
     */
    private String mReceivedBundle;
    private String title;
    /**
     * Always left as an empty string, so txt_total shows nothing.
     */
    private String total;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_new);
        init();
    }

    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_reprint_toolbar);
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();

        // Reset before parsing so the text fields are non-null even when no cards are built.
        mResponseBody = "";
        title = "";
        total = "";
        content = "";

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_total = (TextView) findViewById(R.id.txt_total);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Bundle bundle = getIntent().getExtras();
        mReceivedBundle = bundle.getString("response_body");

        if (bundle != null) {
            mResponseBody = Utility.getContentFromHTML(mReceivedBundle);
            // Cards are built only when the extracted text contains "BID"; otherwise the screen
            // keeps just the toolbar and empty header views.
            if (mResponseBody.indexOf("BID") != -1) {
                content = Utility.getMiddleFromContentCancelled(mResponseBody);
                title = Utility.getTitleFromContentCancelled(mResponseBody);
                total = "";
                if (content != null) {
                    // Splits on a line holding only a period, e.g. "A\nB\n.\nC" gives ["A\nB",
                    // "C"], i.e. two cards.
                    array = content.split("\\n\\.\\n");
                }
                txt_title.setText(title);
                txt_total.setText(total);
                for (int i = 0; i < array.length; i++) {
                    onCreateNewLayout(i);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation starts the parent activity with a fixed flag mask and finishes
                // this one, so it is not left in the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(541196288);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one card for array[i]: the block's first line as a bold title, the whole block as
     * detail text and an option button, stacked by RelativeLayout rules and appended to
     * llContainer in call order.
     */
    private void onCreateNewLayout(int i) {

        // make a outside border layout
        RelativeLayout relativeLayout = new RelativeLayout(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(this, R.color.colorWhite)); // Changes this drawbale to use a single color instead of a gradient
        gradientDrawable.setStroke(5, ContextCompat.getColor(this, R.color.colorPrimary));
        relativeLayout.setBackground(gradientDrawable);
        relativeLayout.setPadding(25, 25, 25, 25);
        // Each card fills the container's width with 16 px above and below, so adjacent cards are
        // 32 px apart.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.setMargins(0, 16, 0, 16);
        final TextView txtRowTitle = new TextView(this);
        final TextView txtRowDetail = new TextView(this);
        // Ids only need to be distinct inside one card, since the BELOW rules resolve among that
        // card's own children; for i = 2 the button is 2, title 3 and detail 4.
        txtRowTitle.setId(i + 1);
        txtRowTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        txtRowTitle.setTypeface(txtRowTitle.getTypeface(), Typeface.BOLD);
        txtRowDetail.setId(i + 2);
        switchFontSize(txtRowTitle, txtRowDetail);

        Log.d("TAGISHERE1", Arrays.toString(array));
        // Only temp[0] is used, as the card title; a block without a newline shows the same text
        // as both title and detail.
        final String[] temp = array[i].split("\n");
        Log.d("TAGISHERE2", Arrays.toString(temp));

        // The full block, title line included, is captured by the click listener and passed on to
        // onOptionClick.
        final String detail = array[i];

        if (temp != null) {
            txtRowTitle.setText(temp[0]);
            txtRowDetail.setText(detail);
        }

        // Places the detail text 10 px below the title.
        RelativeLayout.LayoutParams details = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        details.addRule(RelativeLayout.BELOW, txtRowTitle.getId());
        details.setMargins(0, 10, 0, 0);

        txtRowDetail.setLayoutParams(details);

        RelativeLayout.LayoutParams rowOptionsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the option button 16 px below the detail text.
        rowOptionsParams.addRule(RelativeLayout.BELOW, txtRowDetail.getId());
        rowOptionsParams.setMargins(0, 16, 0, 0);
        final Button btnRowOption = new Button(this);
        btnRowOption.setLayoutParams(rowOptionsParams);
        btnRowOption.setText(getString(R.string.btn_option));
        // The button's id doubles as the index into array that its click handler reads back.
        btnRowOption.setId(i);
        btnRowOption.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        btnRowOption.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        btnRowOption.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                // Looks the block up again by the button id, which equals this card's index i.
                final String str = array[btnRowOption.getId()];
                // Only blocks containing "BID" yield a bid and player; any other block clears both
                // fields, so a later request sends null for them.
                if (str.contains("BID")) {
                    mBid = Utility.getBIDFromContent(str);
                    mPlayer = Utility.getPlayerFromContent(str);
                } else {
                    mBid = null;
                    mPlayer = null;
                }

                // mBid and mPlayer must be set before the dialog opens because onRebuyClick reads
                // them when its item is tapped.
                onOptionClick(detail, str);
            }
        });

        relativeLayout.addView(txtRowTitle);
        relativeLayout.addView(txtRowDetail);
        relativeLayout.addView(btnRowOption);

        llContainer.addView(relativeLayout, mLayoutParams);
    }

    /**
     * getDimension returns pixels, so dividing by density gives dp, which setTextSize reads as sp;
     * a 16dp size on a density-2 screen gives 32 / 2 = 16. Settings other than 1 to 4 leave both
     * views at their default size.
     */
    private void switchFontSize(TextView txtRowTitle, TextView txtRowDetail) {
        switch (Utility.getFontSizeForOthers(context)) {
            case 1:
                txtRowTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                txtRowDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtRowTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                txtRowDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtRowTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                txtRowDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtRowTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                txtRowDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    /**
     * Shows a one-item dialog; the chosen item triggers onRebuyClick, which sends the request for
     * the entry stored in mBid and mPlayer.
     */
    public void onOptionClick(final String details, final String str) {
        String[] items;
        String rebuy = getString(R.string.btn_rebuy);

        if (Utility.getPrinter(context)) {
            items = new String[]{rebuy};
        } else {
            items = new String[]{rebuy};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(CancelledNewActivity.this);
        builder.setTitle(getString(R.string.select_send_method_title));
        // The positive button only closes the dialog without sending anything.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog
                dialog.dismiss();
            }
        });
        // The empty header takes list position 0, so the single rebuy item arrives as which == 1;
        // taps on the header (0) or the footer (2) do nothing.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // positions are shifted by one because of the list header view
                if (Utility.getPrinter(context)) {
                    if (which == 1) {
                    onRebuyClick();
                    }
                } else {
                    if (which == 1) {
                        onRebuyClick();
                    }
                }
            }

        });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // set divider on the list view inside dialog
        ListView listView = alertDialog.getListView();
        // Draws a 1-pixel gray line between rows of the dialog's list.
        listView.setDivider(new ColorDrawable(Color.GRAY));
        // size
        listView.setDividerHeight(1);
        // use void view for header and footer
        listView.addHeaderView(new View(context), null, true);
        // Both spacer views are added before show(), while the dialog's list has not yet been
        // displayed.
        listView.addFooterView(new View(context), null, true);
        // show new style of dialog
        alertDialog.show();
    }

    /**
     * Asks the server for an entry's detail and, on HTTP 200, opens DetailReprinActivity with the
     * raw response under "response_body".
     */
    public void onDetailClick() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // The progress bar is hidden again in both onResponse and onFailure.
            progressBar.setVisibility(View.VISIBLE);

            String baseUrlDetail = "";
            String format = "";
            String userID = "";
            String md5 = "";
            String currTime = "";
            String type = "";
            String bid = "";
            String version = "";
            String player = "";


            try {

                baseUrlDetail = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                currTime = Utility.getUnixTime();
                // Signature is MD5(MD5(password) + "." + unixTime + "." + secretKey); the same
                // currTime is also sent in the request.
                md5 = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + currTime + "." + Utility.getSecretKey());
                // Taken from the fields set by the last option button tap, so either value may be
                // null.
                bid = mBid;
                player = mPlayer;
                type = Utility.getTypeDetail();
                version = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                // If hashing throws, md5 and every value assigned after it stay as empty strings
                // and the request is still sent.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL from settings is applied to the generator before the service is
            // requested from it.
            ServiceGenerator.changeApiBaseUrl(baseUrlDetail);
            detailService = ServiceGenerator.getDetailService(DetailService.class);

            Call<ResponseBody> call = detailService.onDetail(format, userID, md5, bid, type, version, currTime, player);

            // enqueue runs the call in the background; Retrofit on Android delivers both callbacks
            // on the main thread, so views can be touched there.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);
                    // Only status 200 counts as success; any other code is shown in a toast.
                    if (response.code() == 200) {

                        try {
                            // The response body can be read only once, so it is read into a string
                            // before being put in the bundle.
                            String responseBody = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", responseBody);

                            Intent intent = new Intent(activity, DetailReprinActivity.class);
                            intent.putExtras(bundle);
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
                    // The failure toast appends the throwable's text to the message.
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Sends a rebuy request for the stored entry, the same way onDetailClick does but with the
     * rebuy type, and on HTTP 200 opens MainActivity with the response and the player.
     */
    public void onRebuyClick() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);


            String baseUrlRebuy = "";
            String format = "";
            String userID = "";
            String md5 = "";
            String currTime = "";
            String type = "";
            String bid = "";
            String version = "";
            String player = "";

            try {

                baseUrlRebuy = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                currTime = Utility.getUnixTime();
                md5 = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + currTime + "." + Utility.getSecretKey());
                bid = mBid;
                player = mPlayer;
                type = Utility.getTypeRebuy();
                version = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrlRebuy);
            rebuyService = ServiceGenerator.getRebuyService(RebuyService.class);

            Call<ResponseBody> call = rebuyService.onRebuy(format, userID, md5, bid, type, version, currTime, player);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 200) {

                        try {
                            String responseBody = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", responseBody);
                            // mPlayer is read when the response arrives, not when the request was
                            // built.
                            bundle.putString("rebuy_player", mPlayer);

                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body read failure here is also reported to the user, not only
                            // logged.
                            Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls onDeleteRequest, while the
     * negative button's empty listener just lets the dialog close.
     */
    public void onDeleteClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CancelledNewActivity.this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete_title));
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton(getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteRequest();
                    }
                });
        builder.setNegativeButton(getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Creates a new BTPrinter for every call and hands the message to findBT.
     */
    public void onPrintClick(String message) {

        BTPrinter btPrinter = new BTPrinter(activity, context);

        btPrinter.findBT(message);
    }

    /**
     * Sends a delete request for the entry in mBid, unless the device is offline or the original
     * response already marks that entry as deleted.
     */
    private void onDeleteRequest() {
        if (!Utility.isOnline(this)) {
            Toast.makeText(this, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (mReceivedBundle.indexOf("(C)BID:" + mBid + "+") != -1) {
            Toast.makeText(this, getString(R.string.toast_delete_before), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String baseUrlDelete = "";
            String format = "";
            String userID = "";
            String md5 = "";
            String currTime = "";
            String type = "";
            String bid = "";
            String version = "";
            String player = "";


            try {

                baseUrlDelete = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                currTime = Utility.getUnixTime();
                md5 = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + currTime + "." + Utility.getSecretKey());
                // Unlike the other requests, delete uses the help type and sends the bid with a
                // prefix.
                type = Utility.getTypeHelp();
                // With mBid "12345" the sent value is "D000,12345".
                bid = "D000," + mBid;
                player = mPlayer;
                version = Utility.getVersionName(getApplicationContext());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrlDelete);
            deleteService = ServiceGenerator.getDeleteService(DeleteService.class);

            Call<ResponseBody> call = deleteService.onDelete(format, userID, md5, bid, type, version, currTime, player);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);

                    if (response.code() == 200) {
                        try {
                            String responseBody = response.body().string();
                            // A body containing "(C)" is treated as a successful delete; any other
                            // body with status 200 shows the failure toast.
                            if (responseBody.indexOf("(C)") != -1) {
                                responseBody = Utility.getContentFromHTML(responseBody);
                                // Each "+" becomes a line break, e.g. "(C)BID:12345+OK" shows as
                                // two lines.
                                String message = responseBody.replace("+", System.getProperty("line.separator"));

                                LayoutInflater inflater = activity.getLayoutInflater();
                                // Inflated with a null parent because it is handed to the dialog
                                // as its custom title.
                                View titleView = inflater.inflate(R.layout.alert_dialog_title_delete_successful, null);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CancelledNewActivity.this).setCustomTitle(titleView);

                                builder.setCancelable(true);
                                builder.setTitle(getString(R.string.delete_successful_title));
                                builder.setMessage(message);
                                // This later call overrides the earlier setCancelable(true), so
                                // the dialog can be closed only through its button.
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.confirmation_negative),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Closing the dialog also finishes this activity,
                                                // since the list on screen still shows the deleted
                                                // entry.
                                                finish();
                                            }
                                        });
                                // Skips showing the dialog if the activity is already finishing,
                                // because showing a dialog on a finishing activity's window can
                                // fail.
                                if (!isFinishing()) {
                                    builder.show();
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.toast_delete_fail), Toast.LENGTH_SHORT).show();
                            }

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
                    // Network or conversion failures hide the progress bar and show the throwable
                    // in a toast.
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
