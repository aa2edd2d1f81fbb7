/*
 * Shows a result text passed in by the launching screen and lets the user send it by SMS, share it
 * with one of two messaging apps, or print it. Creation follows a fixed path. The view is found
 * first, then the font size is set and the "response_body" extra is turned from HTML into plain
 * text. Next, when the side setting is on, categories are removed one by one according to
 * per-letter settings. Finally "+" is turned into a line break and the upper-cased text is shown.
 * Sharing uses mResponseBody in its original case, while printing reads the displayed upper-case
 * text.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.R;
import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.BTPrinter;
import cash168.cash168.Utils.Utility;

public class ResultActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;
    TextView txtResult;
    Button btnPrint;
    Context context;
    Activity activity;
    /**
     * Holds the filtered result with line breaks restored but its case unchanged. It stays empty
     * when there are no extras.
     */
    private String mResponseBody = "";
    /**
     * Read once in init; when false, every per-letter filter is skipped and the full text is
     * shown.
     */
    private Boolean mIsSideSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        init();
    }

    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_result_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();
        // Must be read before the extras are processed, since it decides whether any filtering
        // happens.
        mIsSideSet = Utility.isResultSideChecked(context);
        txtResult = (TextView) findViewById(R.id.txtresult);
        btnPrint = (Button) findViewById(R.id.btnprint);

        // Must come after txtResult and context are set, since it uses both.
        switchFontSize();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mResponseBody = Utility.getContentFromHTML(extras.getString("response_body"));

            // Each filter below takes the output of the one before it, in the order M, P, T, S, B,
            // K, W, N, H, L, G. A letter is passed to getContentByFilter only when its own setting
            // is false. For example, with M and T turned off, the text is filtered by "M" and that
            // result is then filtered by "T".
            if (mIsSideSet) {
                if (!Utility.getM(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "M");
                }

                if (!Utility.getP(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "P");
                }

                if (!Utility.getT(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "T");
                }

                if (!Utility.getS(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "S");
                }

                if (!Utility.getB(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "B");
                }

                if (!Utility.getK(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "K");
                }

                if (!Utility.getW(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "W");
                }

                if (!Utility.getN(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "N");
                }

                if (!Utility.getH(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "H");
                }

                if (!Utility.getL(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "L");
                }

                if (!Utility.getG(context)) {
                    mResponseBody = Utility.getContentByFilter(mResponseBody, "G");
                }
            }
            // Runs after filtering, so the filters see the text with its "+" separators still in
            // place. For example, "A+B" shows as two lines.
            mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));
            // Only the display is upper-cased; mResponseBody keeps its case for the share
            // handlers.
            txtResult.setText(mResponseBody.toUpperCase());
        }

        // The print button is shown only when the printer setting is on.
        if (Utility.getPrinter(context)) {
            btnPrint.setVisibility(View.VISIBLE);
        } else {
            btnPrint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The flags reuse an existing parent instance instead of stacking a new one, and
                // finish drops this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens an SMS composer with the filtered result as the body and no recipient.
     */
    public void onSMSClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", mResponseBody);
        startActivity(sendIntent);
    }

    /**
     * The package is set explicitly, so the share skips the chooser and goes straight to that app.
     */
    public void onWeChatClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.tencent.mm");
        sendIntent.putExtra(Intent.EXTRA_TEXT, mResponseBody);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works the same way as the handler above, but for a different package.
     */
    public void onWhatsAppClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, mResponseBody);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    public void onPrintClick(View v) {
        BTPrinter mBtPrinter = new BTPrinter(activity, context);
        // Prints the displayed upper-case text, not mResponseBody.
        mBtPrinter.findBT(txtResult.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 gets a toast, long for RESULT_OK and short for anything else.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void switchFontSize() {
        int fontSize = Utility.getFontSizeForOthers(context);
        // The pixel dimension divided by density is applied as sp. For example, 30 px at density
        // 1.5 gives 20 sp. Unknown values leave the layout's size.
        switch (fontSize) {
            case 1:
                txtResult.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtResult.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtResult.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtResult.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
            default:
                break;
        }
    }

}
