/*
 * Shows a text report passed in by the launching screen and lets the user send it by SMS, share it
 * with one of two messaging apps, or print it. On creation it sizes the report text from the saved
 * font setting, turns the "response_body" extra from HTML into plain text, and shows the print
 * button only when the printer setting is on. Sharing uses mResponseBody, which keeps its original
 * case. Printing reads the displayed text, which is upper-cased.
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

public class ReportActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;
    TextView txtReport;
    Button btnPrint;
    Context context;
    Activity activity;
    /**
     * Holds the cleaned report with line breaks restored but its case unchanged. It stays empty
     * when the activity is started without extras, so the share handlers would then send an empty
     * message.
     */
    private String mResponseBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        init();
    }

    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_report_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();
        txtReport = (TextView) findViewById(R.id.txtreport);
        btnPrint = (Button) findViewById(R.id.btnprint);

        // Must run after txtReport and context are assigned above, since it reads both.
        switchFontSize();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mResponseBody = Utility.getContentFromHTML(extras.getString("response_body"));
            // Every "+" becomes a line break, so "A+B" turns into two lines "A" and "B".
            mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));
            // The text is upper-cased only for display; mResponseBody keeps its original case for
            // sharing.
            txtReport.setText(mResponseBody.toUpperCase());
        }

        // The print button is visible only when the stored printer setting is true; otherwise GONE
        // removes it from the layout space.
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
                // Rather than stacking a new parent, the flags bring an existing parent instance
                // to the front. Finishing here removes this screen from the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens an SMS composer with the report prefilled as the message body and no recipient set.
     */
    public void onSMSClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", mResponseBody);
        startActivity(sendIntent);
    }

    /**
     * Targets the share intent at one app by package, so no chooser is shown.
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
     * Same as the handler above but aimed at a different package.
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
        // Sends the on-screen text, which is already upper-cased, to the printer helper.
        mBtPrinter.findBT(txtReport.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, showing a long toast on RESULT_OK and a short one
        // otherwise; other codes are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void switchFontSize() {
        int fontSize = Utility.getFontSizeForOthers(context);
        // The dimension is divided by screen density and passed to setTextSize, which treats the
        // value as sp. For example, 24 px at density 2.0 gives 12. Any value outside 1 to 4 keeps
        // the size from the layout.
        switch (fontSize) {
            case 1:
                txtReport.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtReport.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtReport.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtReport.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
            default:
                break;
        }
    }
}
