/*
 * Shows a daily report passed in as an HTML string, splitting it into entries and drawing one
 * bordered card per entry, each with an options button. init parses the body according to the
 * integer mode in "response_body_int", fills array with the entries, and calls onCreateNewLayout
 * once per index. Pressing a card's button stores that entry's bid and player in mBid and mPlayer,
 * then opens a menu that can share the text, print it, or send a detail, rebuy or delete request.
 * Those three requests read mBid and mPlayer, so they act on whichever card was pressed last. Each
 * request is signed with the user's password hash, a Unix time and a secret key, runs
 * asynchronously through Retrofit, and shows the progress bar while it waits.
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one screen's parsed report; init fills the fields, and the card builders, click listeners
 * and Retrofit callbacks read them later on the main thread.
 */
public class DailyReportActivity extends FontSizeActivity {
    ActionBar ab;
    LinearLayout llContainer;
    /**
     * The three service fields are reassigned from ServiceGenerator each time a request starts,
     * right after the base URL is applied.
     */
    RebuyService rebuyService;
    DeleteService deleteService;
    DetailService detailService;
    ProgressBar progressBar;
    /**
     * activity is this instance and is used where an Activity is required, such as dialogs, the
     * inflater and the printer helper; context is the application context and is used for
     * resources, preferences and toasts.
     */
    Activity activity;
    Context context;
    /**
     * Report entries, one per card. A card's button id is its index here, and the button's
     * listener reads the entry back through that id.
     */
    String[] array;
    TextView txt_title, txt_total;

    /**
     * Bid and player of the card whose option button was pressed last. They are set in the
     * button's listener and read by onDetailClick, onRebuyClick and onDeleteRequest, and both
     * become null when the entry text has no "BID".
     */
    private String mBid;
    private String mPlayer;
    /**
     * Text that Utility.getContentFromHTML extracts from the response; every mode except 4 parses
     * from it.
     */
    private String mResponseBody;
    private String title;
    private String total;
    private String content;
    /**
     * Parsing mode read from the "response_body_int" extra; init handles the values 1 to 6.
     */
    private int passSelected;
    /**
     * The raw "response_body" string as received. Mode 4 parses it directly, and onDeleteRequest
     * searches it for a bid that is already marked.
     */
    private String mReceivedBundle;

    Toolbar myToolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init runs, because init looks up the toolbar, title,
        // total, container and progress bar by id.
        setContentView(R.layout.activity_daily_report);

        init();
    }

    private void init(){

        // The toolbar becomes the action bar, so the home arrow enabled next produces the
        // android.R.id.home item that onOptionsItemSelected handles.
        myToolbar = (Toolbar) findViewById(R.id.my_reprint_toolbar);
        setSupportActionBar(myToolbar);

        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = DailyReportActivity.this;
        context = getApplicationContext();

        // These are the starting values for the parsed pieces; on the no-"BID" path only title may
        // change, so content and total keep them.
        mResponseBody = "";
        title = "";
        total = "";
        content = "";

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_total = (TextView)findViewById(R.id.txt_total);
        llContainer = (LinearLayout)findViewById(R.id.llContainer);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Both extras come from the launching intent: the integer mode and the HTML response text.
        Bundle bundle = getIntent().getExtras();
        passSelected = bundle.getInt("response_body_int");
        mReceivedBundle = bundle.getString("response_body");

        if (bundle != null) {
            // Strips the HTML down to the text the parsers expect. Whether this text contains
            // "BID" decides between building cards and showing a plain message.
            mResponseBody = Utility.getContentFromHTML(mReceivedBundle);

            if (mResponseBody.indexOf("BID") != -1) {

                // Each mode picks parsers for the entry list, the title and the total. Modes 1 and
                // 2 look for the marker "++--": when it is present they use getMiddleFromContentDR
                // and read a total, and when it is absent they use getMiddleFromContentDR2 and
                // leave the total empty. Modes 3, 5 and 6 always use the second parser and show no
                // total.
                switch (passSelected){
                    case 1 :
                        if (mResponseBody.indexOf("++--") != -1) {
                            content = Utility.getMiddleFromContentDR(mResponseBody);
                            title = Utility.getTitleFromContentDR(mResponseBody);
                            total = Utility.getTotalFromContent(mResponseBody);
                        }else{
                            content = Utility.getMiddleFromContentDR2(mResponseBody);
                            title = Utility.getTitleFromContentDR(mResponseBody);
                            total = "";
                        }
                        break;

                    case 2 :
                        if (mResponseBody.indexOf("++--") != -1) {
                            content = Utility.getMiddleFromContentDR(mResponseBody);
                            title = Utility.getTitleFromContentDR(mResponseBody);
                            total = Utility.getTotalFromContent(mResponseBody);
                        }else{
                            content = Utility.getMiddleFromContentDR2(mResponseBody);
                            title = Utility.getTitleFromContentDR(mResponseBody);
                            total = "";
                        }
                        break;

                    case 3 :
                        content = Utility.getMiddleFromContentDR2(mResponseBody);
                        title = Utility.getTitleFromContentDR(mResponseBody);
                        total = "";
                        break;

                    case 4 :
                        // Mode 4 ignores the stripped text and takes what lies between the body
                        // tags of the raw response. It then turns the '+' separators into line
                        // breaks: "a+.++b+c" first loses "+.++" to give "ab+c", then becomes "ab",
                        // a line break, and "c". The removal must come first, or its plus signs
                        // would already be line breaks and the sequence would no longer match.
                        content = Utility.getMessageBtwBodyTag(mReceivedBundle);

                        content = content.replace("+.++","");
                        content = content.replace("+", System.getProperty("line.separator"));

                        // Mode 4 shows the fixed heading "BID" instead of a parsed title.
                        title = "BID";
                        total = "";
                        break;

                    case 5 :
                        content = Utility.getMiddleFromContentDR2(mResponseBody);
                        title = Utility.getTitleFromContentDR(mResponseBody);
                        total = "";
                        break;

                    case 6 :
                        content = Utility.getMiddleFromContentDR2(mResponseBody);
                        title = Utility.getTitleFromContentDR(mResponseBody);
                        total = "";
                        break;
                }

                if(content != null) {
                    // Most modes split the entry list on a line that holds only a dot. For
                    // example, "A\nx\n.\nB\ny" yields ["A\nx", "B\ny"], which gives two cards.
                    // Mode 4 keeps the whole text as a single entry.
                    switch (passSelected){
                        case 1 :
                            array = content.split("\\n\\.\\n");
                            break;
                        case 2 :
                            array = content.split("\\n\\.\\n");
                            break;
                        case 3 :
                            array = content.split("\\n\\.\\n");
                            break;
                        case 4 :
                            array = new String[]{content};
                            break;
                        case 5 :
                            array = content.split("\\n\\.\\n");
                            break;
                        case 6 :
                            array = content.split("\\n\\.\\n");
                            break;
                    }
                }

                // The heading and total sit above the cards and are set once per screen.
                txt_title.setText(title);
                txt_total.setText(total);

                // Cards are built in index order, so the container lists them top to bottom in the
                // same order as array.
                for(int i = 0; i < array.length; i++){
                    onCreateNewLayout(i);
                }

            }else{
                // Without "BID" no cards are built. Mode 4 shows only the fixed heading, while the
                // other modes use the text between the raw response's body tags as the heading.
                if(passSelected == 4){
                    txt_title.setText("BID");
                    txt_total.setText("");
                }else{
                    title = Utility.getMessageBtwBodyTag(bundle.getString("response_body") );
                    txt_title.setText(title);
                    txt_total.setText("");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Builds the parent activity's intent from the manifest's parent declaration,
                // starts it with the given flags, and finishes this screen so it leaves the back
                // stack.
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
     * Builds one white card with a primary-colour border for array[i]: a bold accent-coloured
     * title, the full entry text below it, and an options button below that. The card is then
     * appended to llContainer with 16-pixel top and bottom margins.
     */
    private void onCreateNewLayout(final int i){

        RelativeLayout rll = new RelativeLayout(this);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ContextCompat.getColor(this, R.color.colorWhite));
        gd.setStroke(5, ContextCompat.getColor(this, R.color.colorPrimary));

        rll.setBackground(gd);
        rll.setPadding(25,25,25,25);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.setMargins(0,16,0,16);

        TextView txtTitle = new TextView(this);
        TextView txtDetail = new TextView(this);

        // The ids serve as RelativeLayout anchors: the detail is placed below the view with the
        // title's id, and the button below the view with the detail's id.
        txtTitle.setId(i + 1);
        txtTitle.setTextColor( ContextCompat.getColor(context, R.color.colorAccent) );
        txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);

        txtDetail.setId(i + 2);

        // Both text views take their size from the user's stored font-size choice.
        switchFontSize(txtTitle, txtDetail);

        Log.d("TAGISHERE1", Arrays.toString(array));
        // The title is the entry's first line, and the detail repeats the whole entry, first line
        // included. For example, the entry "A\nx" gives the title "A" and the detail "A\nx".
        String[] detailArray = array[i].split("\n");
        Log.d("TAGISHERE2", Arrays.toString(detailArray));
        // detail is captured as final so the click listener can hand this card's exact text to the
        // menu, where it becomes the text to print.
        final String detail = array[i];

        if (detailArray != null) {

            if(passSelected == 4){
                txtTitle.setText( detailArray[0] );
                txtDetail.setText( detail );
            }else{
                txtTitle.setText( detailArray[0] );
                txtDetail.setText( detail );
            }

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            rlp.addRule(RelativeLayout.BELOW, txtTitle.getId());
            rlp.setMargins(0,10,0,0);

            txtDetail.setLayoutParams(rlp);

            final Button btnOption = new Button(this);

            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            rlp2.addRule(RelativeLayout.BELOW, txtDetail.getId());
            rlp2.setMargins(0,16,0,0);

            btnOption.setLayoutParams(rlp2);
            btnOption.setText(getString(R.string.btn_option));
            btnOption.setId(i); // Index of this entry in array
            btnOption.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            btnOption.setBackgroundColor( ContextCompat.getColor(context, R.color.colorPrimary) );

            btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The entry is read through the button's id, which equals i, so mBody holds
                    // the same string as detail.
                    final String mBody = array[btnOption.getId()];
                    // Bid and player are parsed only when the entry mentions "BID"; otherwise they
                    // are cleared, so a request started from this card never reuses an earlier
                    // card's values.
                    if (mBody.indexOf("BID") != -1) {
                        mBid = Utility.getBIDFromContent(mBody);
                        mPlayer = Utility.getPlayerFromContent(mBody);

                    } else {
                        mBid = null;
                        mPlayer = null;
                    }

                    // The fields must be set before the menu opens, because the detail, rebuy and
                    // delete actions read them later instead of taking them as arguments.
                    onOptionClick(detail, mBody);

                }
            });

            // Views are added in the order title, detail, button. The BELOW rules refer to ids, so
            // the order of addition does not change the placement.
            rll.addView(txtTitle);
            rll.addView(txtDetail);
            rll.addView(btnOption);

            llContainer.addView(rll, params);
        }

    }


    /**
     * Picks one of four size dimensions based on Utility.getFontSizeForOthers and applies it to
     * both views. getDimension returns pixels while setTextSize(float) expects scaled pixels, so
     * the value is divided by the screen density; a 16dp resource on a density-2.0 screen gives 32
     * px, and dividing by 2 gives 16 again. Any other preference value leaves the default size.
     */
    private void switchFontSize(TextView txtTitle, TextView txtDetail){
        switch ( Utility.getFontSizeForOthers(context) ){
            case 1 :

                txtTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)
                        / context.getResources()
                        .getDisplayMetrics().density);

                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)
                        / context.getResources()
                        .getDisplayMetrics().density);
                break;

            case 2 :

                txtTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)
                        / context.getResources()
                        .getDisplayMetrics().density);

                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)
                        / context.getResources()
                        .getDisplayMetrics().density);
                break;

            case 3 :

                txtTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)
                        / context.getResources()
                        .getDisplayMetrics().density);

                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)
                        / context.getResources()
                        .getDisplayMetrics().density);
                break;

            case 4 :

                txtTitle.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)
                        / context.getResources()
                        .getDisplayMetrics().density);

                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)
                        / context.getResources()
                        .getDisplayMetrics().density);
                break;
        }
    }

    /**
     * Shows the action menu for one card. The Print entry appears only when Utility.getPrinter
     * returns true, so the list has seven or six entries, and Delete moves from position 7 to 6
     * when Print is absent. mBody is the text that gets shared and detailText is the text that
     * gets printed.
     */
    public void onOptionClick(final String detailText, final String mBody) {

        String TITLE_SMS        = getString(R.string.btn_sms);
        String TITLE_WHATSAPP   = getString(R.string.btn_whatsapp);
        String TITLE_WECHAT     = getString(R.string.btn_wechat);
        String TITLE_DETAIL     = getString(R.string.btn_detail);
        String TITLE_REBUY      = getString(R.string.btn_rebuy);
        String TITLE_PRINTER    = getString(R.string.btn_print);
        String TITLE_DELETE     = getString(R.string.btn_delete);

        CharSequence[] items = null;

        // The click listener repeats this same check, so its switch matches the list built here.
        if(Utility.getPrinter(context)){
            items = new CharSequence[]{
                    TITLE_SMS, TITLE_WHATSAPP, TITLE_WECHAT, TITLE_DETAIL, TITLE_REBUY, TITLE_PRINTER, TITLE_DELETE
            };
        }else{
            items = new CharSequence[]{
                    TITLE_SMS, TITLE_WHATSAPP, TITLE_WECHAT, TITLE_DETAIL, TITLE_REBUY, TITLE_DELETE
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( getString(R.string.select_send_method_title) );

        // The positive button does nothing but close the menu.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Positions start at 1 because the list has a header view
                if(Utility.getPrinter(context)){
                    switch (which) {

                        // The SMS intent opens a messaging app with no recipient and the entry
                        // prefilled through the "sms_body" extra.
                        case 1: //-- SMS
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            sendIntent.setData(Uri.parse("sms:"));
                            sendIntent.putExtra("sms_body", mBody);
                            startActivity(sendIntent);
                            break;
                        // Both share options send the entry as plain text to one fixed package
                        // instead of showing a chooser.
                        case 2: //-- Whatsapp
                            Intent intentwhatsapp = new Intent(Intent.ACTION_SEND);
                            intentwhatsapp.setType("text/plain");
                            intentwhatsapp.setPackage("com.whatsapp");
                            intentwhatsapp.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(intentwhatsapp);
                            break;
                        case 3: //-- WeChat
                            Intent sendintentWeChat = new Intent(Intent.ACTION_SEND);
                            sendintentWeChat.setType("text/plain");
                            sendintentWeChat.setPackage("com.tencent.mm");
                            sendintentWeChat.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(sendintentWeChat);
                            break;
                        // Detail and Rebuy start requests that use mBid and mPlayer, which the
                        // card's button set before this menu opened.
                        case 4: //-- Detail
                            onDetailClick();
                            break;
                        case 5: //-- Rebuy
                            onRebuyClick();
                            break;
                        // Printing sends the card's full detail text to the printer helper.
                        case 6: //-- Print
                            onPrintClick(detailText);
                            break;
                        case 7: //-- Delete
                            onDeleteClick();
                            break;
                    }
                }else{

                    switch (which) {

                        case 1: //-- SMS
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            sendIntent.setData(Uri.parse("sms:"));
                            sendIntent.putExtra("sms_body", mBody);
                            startActivity(sendIntent);
                            break;
                        case 2: //-- Whatsapp
                            Intent intentwhatsapp = new Intent(Intent.ACTION_SEND);
                            intentwhatsapp.setType("text/plain");
                            intentwhatsapp.setPackage("com.whatsapp");
                            intentwhatsapp.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(intentwhatsapp);
                            break;
                        case 3: //-- WeChat
                            Intent sendintentWeChat = new Intent(Intent.ACTION_SEND);
                            sendintentWeChat.setType("text/plain");
                            sendintentWeChat.setPackage("com.tencent.mm");
                            sendintentWeChat.putExtra(Intent.EXTRA_TEXT, mBody);
                            startActivity(sendintentWeChat);
                            break;
                        case 4: //-- Detail
                            onDetailClick();
                            break;
                        case 5: //-- Rebuy
                            onRebuyClick();
                            break;
                        case 6: //-- Delete
                            onDeleteClick();
                            break;
                    }

                }
            }
        });

        AlertDialog alert = builder.create();
        // The list exists only after create(), so the gray 1-pixel dividers and the empty header
        // and footer views are set on it here, before show().
        ListView theListView = alert.getListView();
        theListView.setDivider(new ColorDrawable(Color.GRAY));
        theListView.setDividerHeight(1);

        View headerView = new View(context);
        View footerView = new View(context);
        theListView.addHeaderView(headerView, null, true);
        theListView.addFooterView(footerView, null, true);
        alert.show();

    }


    /**
     * Requests the detail for mBid and mPlayer. With no connection it only shows a toast.
     * Otherwise it shows the progress bar, builds the signed parameters, sends the call
     * asynchronously, and on HTTP 200 opens DetailDailyReportActivity with the body under
     * "response_body".
     */
    public void onDetailClick(){

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "";
            String format = "";
            String userID = "";
            String signature = "";
            String bid = "";
            String p = "";
            String type = "";
            String version = "";
            String t = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(DailyReportActivity.this));
                userID = Utility.getUserID(context);

                // The signature is the MD5 of the password's MD5, the Unix time t and the secret
                // key, joined by dots. t is also sent as its own parameter, so both come from this
                // single reading of the clock.
                t = Utility.getUnixTime();
                signature = MD5EncodeHelper.MD5(
                        MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." +
                                t + "." +
                                Utility.getSecretKey()
                );

                bid = mBid;
                p = mPlayer;
                // The type value is the main parameter that differs between the detail, rebuy and
                // delete requests.
                type = Utility.getTypeDetail();
                version = Utility.getVersionName( getApplicationContext() );

            } catch (NoSuchAlgorithmException e) {
                // If MD5 throws, the assignments after it are skipped and those parameters keep
                // their initial values; the request is still sent.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL is applied to ServiceGenerator before the service is fetched, the same
            // order the rebuy and delete requests use.
            ServiceGenerator.changeApiBaseUrl(baseUrl);
            detailService = ServiceGenerator.getDetailService(DetailService.class);

            Call<ResponseBody> call = detailService.onDetail(
                    format,
                    userID,
                    signature,
                    bid,
                    type,
                    version,
                    t,
                    p
            );

            // The callbacks hide the progress bar in every outcome. Any status other than 200
            // shows a toast with that code, and a transport failure shows the throwable.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);

                    if(response.code() == 200){
                        String body;

                        try {
                            // A response body can be read only once, so it is read into a string
                            // before being forwarded.
                            body = response.body().string();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", body);

                            Intent detailIntent = new Intent(activity, DetailDailyReportActivity.class);
                            detailIntent.putExtras(bundle);
                            startActivity(detailIntent);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(DailyReportActivity.this.context,
                                    getString(R.string.toast_fail_on_login_service) + e,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(DailyReportActivity.this.context,
                                getString(R.string.toast_diff_respond_code) +
                                        response.code(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DailyReportActivity.this.context,
                            getString(R.string.toast_fail_on_login_service) + t,
                            Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Follows the same flow as onDetailClick but with the rebuy type. On HTTP 200 it opens
     * MainActivity with the response body and the player under "rebuy_player"; if reading the body
     * fails, only the stack trace is printed.
     */
    public void onRebuyClick(){

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "";
            String format = "";
            String userID = "";
            String signature = "";
            String bid = "";
            String p = "";
            String type = "";
            String version = "";
            String t = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(DailyReportActivity.this));
                userID = Utility.getUserID(context);

                t = Utility.getUnixTime();
                signature = MD5EncodeHelper.MD5(
                        MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." +
                                t + "." +
                                Utility.getSecretKey()
                );

                bid = mBid;
                p = mPlayer;
                type = Utility.getTypeRebuy();
                version = Utility.getVersionName( getApplicationContext() );

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);
            rebuyService = ServiceGenerator.getRebuyService(RebuyService.class);
            Call<ResponseBody> call = rebuyService.onRebuy(
                    format,
                    userID,
                    signature,
                    bid,
                    type,
                    version,
                    t,
                    p
            );

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);

                    if(response.code() == 200){

                        try {
                            // The player is read from mPlayer when the reply arrives, not when the
                            // request was sent.
                            String body = response.body().string();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", body);
                            bundle.putString("rebuy_player", mPlayer);

                            Intent rebuyIntent = new Intent(activity, MainActivity.class);
                            rebuyIntent.putExtras(bundle);
                            startActivity(rebuyIntent);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(DailyReportActivity.this.context,
                                getString(R.string.toast_diff_respond_code) +
                                        response.code(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DailyReportActivity.this.context,
                            getString(R.string.toast_fail_on_login_service) + t,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting. Only the positive button calls onDeleteRequest; the
     * negative button and cancelling just close the dialog.
     */
    public void onDeleteClick(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(getString(R.string.delete_title));
        alertDialogBuilder.setMessage(R.string.delete_message);

        alertDialogBuilder.setPositiveButton(
                getString(R.string.confirmation_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onDeleteRequest();
                    }
                });

        alertDialogBuilder.setNegativeButton(
                getString(R.string.confirmation_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alertDialogBuilder.show();

    }

    /**
     * Creates a new BTPrinter for each print and passes the text to findBT.
     */
    public void onPrintClick(String detailText){
        BTPrinter btPrinter = new BTPrinter(activity, context);
        btPrinter.findBT(detailText);
    }


    /**
     * Sends the delete request for the last selected card. It first searches the raw response for
     * "(C)BID:" followed by mBid and "+"; for mBid "123" that is "(C)BID:123+". When the string is
     * found, it shows toast_delete_before and sends nothing.
     */
    private void onDeleteRequest() {

        if (!Utility.isOnline(DailyReportActivity.this)) {
            Toast.makeText(DailyReportActivity.this,
                    getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT).show();
        } else {
            if(mReceivedBundle.indexOf("(C)BID:" + mBid + "+")  != -1){
                Toast.makeText(DailyReportActivity.this,
                        getString(R.string.toast_delete_before),
                        Toast.LENGTH_SHORT).show();

            }else{
                progressBar.setVisibility(View.VISIBLE);

                String baseUrl = "";
                String format = "";
                String userID = "";
                String bid = "";
                String signature = "";
                String p = "";
                String type = "";
                String version = "";
                String t = "";

                try {
                    baseUrl = Utility.getBaseUrl(context);
                    format = String.valueOf(Utility.getFormat(DailyReportActivity.this));
                    userID = Utility.getUserID(context);

                    t = Utility.getUnixTime();
                    signature = MD5EncodeHelper.MD5(
                            MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." +
                                    t + "." +
                                    Utility.getSecretKey());

                    type = Utility.getTypeHelp();
                    // The bid parameter carries the prefix "D000," before the bid, giving
                    // "D000,123" in the example above. The type comes from getTypeHelp rather than
                    // from a type of its own.
                    bid = "D000," + mBid;
                    p = mPlayer;
                    version = Utility.getVersionName(getApplicationContext());

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ServiceGenerator.changeApiBaseUrl(baseUrl);
                deleteService = ServiceGenerator.getDeleteService(DeleteService.class);

                Call<ResponseBody> call = deleteService.onDelete(
                        format,
                        userID,
                        signature,
                        bid,
                        type,
                        version,
                        t,
                        p
                );

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);

                        if(response.code() == 200){
                            String body;

                            try {
                                body = response.body().string();

                                // A 200 reply counts as a deletion only when the body contains
                                // "(C)"; otherwise toast_delete_fail is shown.
                                if(body.indexOf("(C)")  != -1){
                                    String bodyContent = Utility.getContentFromHTML(body);
                                    // The HTML is stripped and the '+' separators become line
                                    // breaks, the same conversion mode 4 applies to the report.
                                    String content = bodyContent.replace("+", System.getProperty("line.separator"));

                                    LayoutInflater alertDialogInflater = activity.getLayoutInflater();
                                    View titleView = alertDialogInflater.inflate(R.layout.alert_dialog_title_delete_successful, null);

                                    // The dialog uses the custom title view from
                                    // alert_dialog_title_delete_successful, and its message is the
                                    // converted reply text.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DailyReportActivity.this)
                                            .setCustomTitle(titleView);
                                    alertDialogBuilder.setCancelable(true);
                                    alertDialogBuilder.setTitle(getString(R.string.delete_successful_title));
                                    alertDialogBuilder.setMessage(content);
                                    // This later call overrides the setCancelable(true) above, so
                                    // only the positive button closes the dialog.
                                    alertDialogBuilder.setCancelable(false);

                                    alertDialogBuilder.setPositiveButton(
                                            getString(R.string.confirmation_positive),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The positive button shows a confirmation toast,
                                                    // and the dialog closes on its own because this is a
                                                    // standard dialog button.
                                                    Toast.makeText(context, "Done Delete", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                    // The reply can arrive after the user has left the screen.
                                    // Showing a dialog for a finishing activity fails, so the
                                    // dialog is skipped in that case.
                                    if (!isFinishing()) {
                                        alertDialogBuilder.show();
                                    }

                                }else{
                                    Toast.makeText(context,
                                            getString(R.string.toast_delete_fail),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }else {
                            Toast.makeText(DailyReportActivity.this.context,
                                    getString(R.string.toast_diff_respond_code) +
                                            response.code(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure hides the progress bar and shows the throwable in a
                        // toast, the same as the other two requests.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DailyReportActivity.this.context,
                                getString(R.string.toast_fail_on_login_service) + t,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
}
