/*
 * Shows a server reply handed in by the launching screen as a list of bordered cards, one per
 * record, and offers actions on each record. init reads the raw HTML reply and a mode number from
 * the intent extras, turns them into a title, a total and body text, splits the body into records
 * in array, and builds one card per record through onCreateNewLayout. Each card's button stores
 * that record's BID and player values in the shared fields mBid and mPlayer before it opens the
 * action dialog, and the detail, rebuy and delete requests later read those fields. Each network
 * request switches the ServiceGenerator base URL, runs asynchronously, and keeps the progress bar
 * visible until a reply or a failure arrives.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ReprintActivity extends FontSizeActivity {

    /**
     * Reply text after Utility.getContentFromHTML has stripped the markup; init checks markers in
     * it and parses it.
     */
    private String mResponseBody;
    /**
     * Set only when a card's option button is pressed and that record contains "BID"; otherwise it
     * keeps the value from an earlier press.
     */
    private String mBid;
    private String mPlayer;
    private String total;
    private String title;
    private String content;
    /**
     * Mode number from the "response_body_int" extra; it selects both the parsing and the
     * splitting in init. It stays 0 when the extra is absent, and 0 matches no case.
     */
    private int passSelected;
    /**
     * Raw reply as received. Mode 4 parses it directly, and onDeleteRequest checks it before
     * sending a delete.
     */
    private String mReceivedBundle;
    /**
     * Records shown as cards. A card's index here is also its button id, so the click listener can
     * find its record.
     */
    String[] array;
    LinearLayout llContainer;

    DetailService detailService;
    RebuyService rebuyService;
    DeleteService deleteService;

    Activity activity;
    Context context;

    TextView txt_title,txt_total;
    Toolbar myToolbar;
    ActionBar actionBar;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.activity_reprint);

        init();
    }

    /**
     * Reads the reply from the extras, picks the parsing for the current mode, fills the title and
     * total views, and appends one card per record to llContainer.
     */
    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_reprint_toolbar);
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        // The resulting up arrow is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        activity = this;
        // The application context is used for settings lookups, resources and toasts that need no
        // activity.
        context = getApplicationContext();
        // The fields start as empty strings, so the views receive empty text rather than null when
        // the extras lack a value.
        mResponseBody = "";
        title = "";
        total = "";
        content = "";

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_total = (TextView)findViewById(R.id.txt_total);
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            passSelected = extras.getInt("response_body_int");
            mReceivedBundle = extras.getString("response_body");
            mResponseBody = Utility.getContentFromHTML(mReceivedBundle);

            // Only replies containing "BID" become cards. Any other reply shows just a title and
            // no cards.
            if (mResponseBody.indexOf("BID") != -1) {
                switch (passSelected) {
                    case 1:
                        // When this marker is present, the reply also carries a total, read with
                        // the first middle parser. Without it, the second middle parser is used
                        // and the total is blank.
                        if (mResponseBody.indexOf("++--") != -1) {
                            content = Utility.getMiddleFromContent(mResponseBody);
                            title = Utility.getTitleFromContent(mResponseBody);
                            total = Utility.getTotalFromContent(mResponseBody);
                        } else {
                            content = Utility.getMiddleFromContent2(mResponseBody);
                            title = Utility.getTitleFromContent(mResponseBody);
                            total = "";
                        }
                        break;
                    case 2:
                        if (mResponseBody.indexOf("++--") != -1) {
                            content = Utility.getMiddleFromContent(mResponseBody);
                            title = Utility.getTitleFromContent(mResponseBody);
                            total = Utility.getTotalFromContent(mResponseBody);
                        } else {
                            content = Utility.getMiddleFromContent2(mResponseBody);
                            title = Utility.getTitleFromContent(mResponseBody);
                            total = "";
                        }
                        break;
                    // Modes 3, 5 and 6 always use the second middle parser and show no total.
                    case 3:
                        content = Utility.getMiddleFromContent2(mResponseBody);
                        title = Utility.getTitleFromContent(mResponseBody);
                        total = "";
                        break;
                    case 4:
                        // Mode 4 takes the text between the body tags of the raw reply instead of
                        // the stripped text. It removes the "+.++" marker and turns every
                        // remaining "+" into a line break, so "A+B" becomes "A", a line break,
                        // then "B".
                        content = Utility.getMessageBtwBodyTag(mReceivedBundle);
                        content = content.replace("+.++","");
                        content = content.replace("+",System.getProperty("line.separator"));
                        title = "BID";
                        total = "";
                        break;
                    case 5:
                        content = Utility.getMiddleFromContent2(mResponseBody);
                        title = Utility.getTitleFromContent(mResponseBody);
                        total = "";
                        break;
                    case 6:
                        content = Utility.getMiddleFromContent2(mResponseBody);
                        title = Utility.getTitleFromContent(mResponseBody);
                        total = "";
                        break;
                }

                // Modes 1, 2, 3, 5 and 6 split records on a line that holds only a dot, so
                // "r1\n.\nr2" gives ["r1", "r2"]. Mode 4 keeps its whole text as one record.
                if (content != null) {
                    switch (passSelected) {
                        case 1:
                            array = content.split("\\n\\.\\n");
                            break;
                        case 2:
                            array = content.split("\\n\\.\\n");
                            break;
                        case 3:
                            array = content.split("\\n\\.\\n");
                            break;
                        case 4:
                            array = new String[]{content};
                            break;
                        case 5:
                            array = content.split("\\n\\.\\n");
                            break;
                        case 6:
                            array = content.split("\\n\\.\\n");
                            break;
                    }
                }

                txt_title.setText(title);
                txt_total.setText(total);

                // One card is built per record, and the index i ties the card's button to
                // array[i].
                for(int i = 0; i < array.length; i++) {
                    onCreateNewLayout(i);
                }
            } else {
                // For a reply without "BID", mode 4 shows a fixed title. Every other mode shows
                // the text between the body tags as the title.
                if (passSelected == 4) {
                    txt_title.setText("BID");
                    txt_total.setText("");
                } else {
                    title = Utility.getMessageBtwBodyTag(extras.getString("response_body"));
                    txt_title.setText(title);
                    txt_total.setText("");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // The flags bring an existing parent screen forward instead of stacking a new
                // copy, and finish removes this screen from the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one card for array[i]. The header shows the first line, the detail shows the whole
     * record, and the option button sits below them. The card is then appended to llContainer with
     * vertical margins.
     */
    private void onCreateNewLayout(int i) {
        // creating layout design
        RelativeLayout rlParent = new RelativeLayout(this);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ContextCompat.getColor(this, R.color.colorWhite)); // Set inside color of the Layout
        // The border is 5 pixels wide and uses the primary color. The fill is white.
        gd.setStroke(5, ContextCompat.getColor(this, R.color.colorPrimary));// set border color
        rlParent.setBackground(gd);
        rlParent.setPadding(25, 25, 25, 25);

        // setup for layout
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // A 16-pixel margin above and below each card keeps neighbouring borders apart.
        rlParams.setMargins(0, 16, 0, 16);

        // creating textView for header
        final TextView tvHeader = new TextView(this);

        // creating textViews
        final TextView tvDetail = new TextView(this);

        // setup for textView 1 of the layout
        tvHeader.setId(i + 1);
        // The header is bold and uses the accent color to stand apart from the detail text.
        tvHeader.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

        // setup for textView 2 of the layout
        tvDetail.setId(i + 2);

        // setup for font size
        switchFontSize(tvHeader, tvDetail);

        // setup for content to appear in textView
        Log.d("TAGISHERE1",Arrays.toString(array));
        // The first line of the record becomes the card header. For "BID 12\nM 3" the header is
        // "BID 12".
        String[] header = array[i].split("\n");
        Log.d("TAGISHERE2",Arrays.toString(header));
        // The detail is the full record, first line included.
        final String detail = array[i].toString();

        if(header != null) {
            if (passSelected == 4) {
                tvHeader.setText(header[0]);
                tvDetail.setText(detail);
            } else {
                tvHeader.setText(header[0]);
                tvDetail.setText(detail);
            }
        }

        RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // RelativeLayout places views by id, so this rule puts the detail under the header and
        // needs the header's id set above.
        rlParams1.addRule(RelativeLayout.BELOW, tvHeader.getId());
        rlParams1.setMargins(0, 10, 0, 0);

        tvDetail.setLayoutParams(rlParams1);

        // setup for button option of the layout
        RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The button goes under the detail through the detail's id.
        rlParams2.addRule(RelativeLayout.BELOW, tvDetail.getId());
        rlParams2.setMargins(0, 16, 0, 0);

        final Button btn = new Button(this);
        btn.setLayoutParams(rlParams2);
        btn.setText(getString(R.string.btn_option));
        // The button id is the record index. The click listener reads array through it.
        btn.setId(i);
        btn.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        btn.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The record is looked up at click time, so mBid and mPlayer always describe the
                // last pressed card.
                String mBody = array[btn.getId()].toString();
                if (mBody.indexOf("BID") != -1) {
                    mBid = Utility.getBIDFromContent(mBody);
                } else {
                    mBid = null;
                }

                // The player value is parsed whenever the record contains the letter "M" anywhere.
                if (mBody.indexOf("M") != -1) {
                    mPlayer = Utility.getPlayerFromContent(mBody);
                } else {
                    mPlayer = null;
                }
                // In this call both arguments carry the same record text. detail goes to printing
                // and mBody to the share intents.
                onOptionClick(detail, mBody);

            }
        });

        rlParent.addView(tvHeader);
        rlParent.addView(tvDetail);
        rlParent.addView(btn);
        llContainer.addView(rlParent,rlParams);
    }

    /**
     * Reads the font setting from Utility.getFontSizeForOthers and applies the matching dimension.
     * Any value other than 1 to 4 leaves the views at their default size.
     */
    private void switchFontSize(TextView tvHeader, TextView tvDetail) {
        int fontSize = Utility.getFontSizeForOthers(context);
        switch (fontSize) {
            case 1:
                // getDimension returns pixels. Dividing by density turns them back into dp-scaled
                // units for setTextSize, so 32 px at density 2.0 becomes 16.
                tvHeader.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                tvDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                tvHeader.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                tvDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                tvHeader.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                tvDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                tvHeader.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                tvDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    /**
     * Shows the action list for one record. The print entry appears only while the printer setting
     * is on.
     */
    public void onOptionClick(final String detail, final String mBody) {
        final String btnSMS = getString(R.string.btn_sms);
        final String btnWhatsapp = getString(R.string.btn_whatsapp);
        final String btnWeChat = getString(R.string.btn_wechat);
        final String btnDetail = getString(R.string.btn_detail);
        final String btnRebuy = getString(R.string.btn_rebuy);
        final String btnPrint = getString(R.string.btn_print);
        final String btnDelete = getString(R.string.btn_delete);
        CharSequence[] items = null;

        // The order of these two arrays must match the position switches in the click handler
        // below.
        if (Utility.getPrinter(context)) {
            items  = new CharSequence[]{
                    btnSMS,
                    btnWhatsapp,
                    btnWeChat,
                    btnDetail,
                    btnRebuy,
                    btnPrint,
                    btnDelete};
        } else {
            items  = new CharSequence[]{
                    btnSMS,
                    btnWhatsapp,
                    btnWeChat,
                    btnDetail,
                    btnRebuy,
                    btnDelete};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_send_method_title));

        // The positive button only closes the dialog without any action.
        builder.setPositiveButton(
                context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }});

        // item positions start at 1 because of the header view added below
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The printer setting is read again at click time to map positions. With a
                // printer, 6 is Print and 7 is Delete. Without one, 6 is Delete.
                if (Utility.getPrinter(context)) {
                    switch(which) {
                        case 1:
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            // A bare "sms:" URI opens a message with no recipient and the record
                            // text as its body.
                            smsIntent.setData(Uri.parse("sms:"));
                            smsIntent.putExtra("sms_body", mBody);
                            startActivity(smsIntent);
                            break;
                        case 2:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            // The share intent is limited to one package, so only that app
                            // receives the record text.
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(sendIntent);
                            break;
                        case 3:
                            Intent weIntent = new Intent();
                            weIntent.setAction(Intent.ACTION_SEND);
                            weIntent.setType("text/plain");
                            weIntent.setPackage("com.tencent.mm");
                            weIntent.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(weIntent);
                            break;
                        case 4:
                            // The detail request uses the mBid and mPlayer values stored when the
                            // card's button was pressed.
                            onDetailClick();
                            break;
                        case 5:
                            onRebuyClick();
                            break;
                        case 6:
                            // Printing sends the card's full record text.
                            onPrintClick(detail);
                            break;
                        case 7:
                            onDeleteClick();
                            break;
                    }
                } else {
                    switch(which) {
                        case 1:
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setData(Uri.parse("sms:"));
                            smsIntent.putExtra("sms_body", mBody);
                            startActivity(smsIntent);
                            break;
                        case 2:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(sendIntent);
                            break;
                        case 3:
                            Intent weIntent = new Intent();
                            weIntent.setAction(Intent.ACTION_SEND);
                            weIntent.setType("text/plain");
                            weIntent.setPackage("com.tencent.mm");
                            weIntent.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(weIntent);
                            break;
                        case 4:
                            onDetailClick();
                            break;
                        case 5:
                            onRebuyClick();
                            break;
                        case 6:
                            onDeleteClick();
                            break;
                    }
                }
            }
        });
        AlertDialog mDialog = builder.create();

        ListView mlistView=mDialog.getListView();
        // A one-pixel gray divider separates the actions.
        mlistView.setDivider(new ColorDrawable(Color.GRAY));
        mlistView.setDividerHeight(1);

        // additional space on the top && bottom
        View headerView = new View(context);
        // The empty header and footer views add space above and below the list. The header also
        // moves every action's position up by one.
        mlistView.addHeaderView(headerView, null, true);
        View footerView = new View(context);
        mlistView.addFooterView(footerView, null, true);

        mDialog.show();
    }

    /**
     * Requests details for the stored record and opens DetailReprinActivity with the raw reply.
     * When offline it only shows a toast and sends nothing.
     */
    public void onDetailClick() {
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            // The progress bar stays visible until onResponse or onFailure hides it.
            progressBar.setVisibility(View.VISIBLE);
            String format = "", userID = "", password = "", bid = "", type = "", version = "", time = "", player = "", url = "";
            try {
                url = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                // The sent password is MD5 of the MD5 of the stored password, joined by "." with a
                // Unix time and the secret key. It is computed fresh for every request.
                time = Utility.getUnixTime();
                password = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context))+ "."+time+ "."+Utility.getSecretKey());
                bid = mBid;
                player = mPlayer;
                type = Utility.getTypeDetail();
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // switch API base url
            ServiceGenerator.changeApiBaseUrl(url);

            detailService = ServiceGenerator.getDetailService(DetailService.class);

            Call<ResponseBody> call= detailService.onDetail(format, userID, password, bid, type, version, time,player);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    // Only HTTP 200 counts as success. Any other code appears in a toast, for
                    // example "…404".
                    if (response.code() == 200) {
                        try {
                            // The body is read once as a string and handed on unparsed under
                            // "response_body".
                            String mResponseBody = response.body().string();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", mResponseBody);
                            Intent gotoNextAc = new Intent(activity, DetailReprinActivity.class);
                            gotoNextAc.putExtras(bundle);
                            startActivity(gotoNextAc);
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
                    // The failure toast shows the throwable's text after the message.
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Works like onDetailClick but sends the rebuy type. On success it opens MainActivity with the
     * raw reply and the stored player under "rebuy_player".
     */
    public void onRebuyClick() {
        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String format = "", userID = "", password = "", bid = "", type = "", version = "", time = "", player = "", url= "";
            try {
                url = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                time = Utility.getUnixTime();
                password = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context))+ "."+time+ "."+Utility.getSecretKey());
                bid = mBid;
                player = mPlayer;
                // Only the type value sets this request apart from the detail request. Every other
                // parameter is built the same way.
                type = Utility.getTypeRebuy();
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // switch API base url
            ServiceGenerator.changeApiBaseUrl(url);

            rebuyService = ServiceGenerator.getRebuyService(RebuyService.class);

            Call<ResponseBody> call= rebuyService.onRebuy(format, userID, password, bid, type, version, time,player);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        try {
                            String mResponseBody = response.body().string();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", mResponseBody);
                            // mPlayer is read when the reply arrives, so it holds whichever card
                            // was pressed last.
                            bundle.putString("rebuy_player", mPlayer);
                            Intent gotoNextAc = new Intent(activity, MainActivity.class);
                            gotoNextAc.putExtras(bundle);
                            startActivity(gotoNextAc);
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
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting. Only the positive button sends the request, and the
     * negative button just closes the dialog.
     */
    public void onDeleteClick() {
        final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
        deleteBuilder.setCancelable(true);
        deleteBuilder.setTitle(getString(R.string.delete_title));
        deleteBuilder.setMessage(R.string.delete_message);
        deleteBuilder.setPositiveButton(getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteRequest();
                    }
                });

        deleteBuilder.setNegativeButton(getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        deleteBuilder.show();
    }

    /**
     * Passes the text to BTPrinter.findBT. A new printer helper is created for every print.
     */
    public void onPrintClick(String header) {
        BTPrinter printer = new BTPrinter(activity, context);
        printer.findBT(header);
    }

    /**
     * Sends a delete for the stored BID. It refuses while offline, or when the received reply
     * already shows that ticket voided ("(C)BID:<bid>"), and shows a toast instead.
     */
    private void onDeleteRequest() {
        if (!Utility.isOnline(ReprintActivity.this)) {
            Toast.makeText(ReprintActivity.this, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (mReceivedBundle.contains("(C)BID:" + mBid + "+")) {
            Toast.makeText(ReprintActivity.this, getString(R.string.toast_delete_before), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String format = "", userID = "", password = "", bid = "", type = "", version = "", time = "", player = "", url= "";
            try {
                url = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(this));
                userID = Utility.getUserID(context);
                time = Utility.getUnixTime();
                password = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context))+ "."+time+ "."+Utility.getSecretKey());
                // The BID is sent after the fixed "D000," prefix, so BID 12 is sent as "D000,12".
                // The type comes from Utility.getTypeHelp.
                bid = "D000,"+mBid;
                player = mPlayer;
                type = Utility.getTypeHelp();
                version = Utility.getVersionName(getApplicationContext());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // switch API base url
            ServiceGenerator.changeApiBaseUrl(url);

            deleteService = ServiceGenerator.getDeleteService(DeleteService.class);
            Call<ResponseBody> call= deleteService.onDelete(format, userID, password, bid, type, version, time,player);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        try {
                            String responseStr = response.body().string();
                            // A 200 reply counts as a successful delete only when it contains
                            // "(C)". Otherwise it shows the delete-failed toast.
                            if (responseStr.contains("(C)")) {
                                String deletionDetail = Utility.getContentFromHTML(responseStr);
                                // The reply's "+" separators become line breaks for the dialog
                                // message.
                                deletionDetail = deletionDetail.replace("+",System.getProperty("line.separator"));
                                View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_delete_successful, null);
                                // The dialog uses the inflated success layout as its custom title.
                                AlertDialog.Builder deleteSuccessfulBuilder = new AlertDialog.Builder(ReprintActivity.this).setCustomTitle(view);
                                deleteSuccessfulBuilder.setCancelable(true);
                                deleteSuccessfulBuilder.setTitle(getString(R.string.delete_successful_title));

                                deleteSuccessfulBuilder.setMessage(deletionDetail);
                                // This overrides the earlier setCancelable(true), so only the
                                // button can close the dialog.
                                deleteSuccessfulBuilder.setCancelable(false);
                                deleteSuccessfulBuilder.setPositiveButton(
                                        getString(R.string.confirmation_negative),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                if (!isFinishing()) {
                                    deleteSuccessfulBuilder.show();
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
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
