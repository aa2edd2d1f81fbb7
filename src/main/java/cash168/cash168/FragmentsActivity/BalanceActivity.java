/*
 * Displays a text passed to this screen in the response_body extra and lets the user send it by
 * SMS, WeChat or WhatsApp, or print it over Bluetooth when printing is enabled. init runs the text
 * through Utility.getContentFromHTML, turns every plus sign into a line break and shows it
 * upper-cased. mResponseBody keeps the version that is not upper-cased, and the share handlers
 * send that, while printing sends the upper-cased text from the view. The click handlers take a
 * single View argument, the signature that layout onClick attributes call.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.R;
import cash168.cash168.Utils.BTPrinter;
import cash168.cash168.Utils.Utility;

public class BalanceActivity extends AppCompatActivity {
    Toolbar myToolbar;
    ActionBar ab;
    TextView txtBalance;
    /**
     * Starts empty, so if the activity is opened without extras the share handlers send an empty
     * message.
     */
    private String mResponseBody = "";
    Button btnPrint;
    Activity activity;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        init();
    }

    private void init()
    {
        myToolbar = (Toolbar)findViewById(R.id.my_balance_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        context = this.getApplicationContext();
        txtBalance = (TextView)findViewById(R.id.txtbalance);
        btnPrint = (Button)findViewById(R.id.btnprint);
        switchFontSize();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mResponseBody = Utility.getContentFromHTML(extras.getString("response_body"));
            // For example a body of "A+B" becomes "A" and "B" on two lines, since the line
            // separator on Android is a newline.
            mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));
            txtBalance.setText(mResponseBody.toUpperCase());
        }

        // GONE removes the button from the layout, so no blank space is left when the printer
        // setting is off.
        if (Utility.getPrinter(context))
            btnPrint.setVisibility(View.VISIBLE);
        else
            btnPrint.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The flags let the system bring an existing instance of the parent forward
                // instead of stacking a new one, and finish then removes this screen so Back does
                // not return to it.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onSMSClick(View view)
    {
        // An sms: URI with no number opens a messaging app without a recipient; the body is
        // prefilled through the sms_body extra.
        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.setData(Uri.parse("sms:"));
        sms.putExtra("sms_body", mResponseBody);
        startActivity(sms);
    }

    public void onWeChatClick(View view)
    {
        // setPackage limits the share to that one app; if it is not installed, startActivity
        // throws ActivityNotFoundException, which this method does not catch.
        Intent wechat = new Intent(Intent.ACTION_SEND);
        wechat.setType("text/plain");
        wechat.setPackage("com.tencent.mm");
        wechat.putExtra(Intent.EXTRA_TEXT, mResponseBody);
        startActivity(wechat);
    }

    public void onWhatsAppClick(View view)
    {
        Intent whatsapp = new Intent(Intent.ACTION_SEND);
        whatsapp.setType("text/plain");
        whatsapp.setPackage("com.whatsapp");
        whatsapp.putExtra(Intent.EXTRA_TEXT, mResponseBody);
        startActivity(whatsapp);
    }

    public void onPrintClick(View view)
    {
        new BTPrinter(activity, context).findBT(txtBalance.getText().toString());
    }

    /**
     * setTextSize treats its argument as sp, while getDimension returns pixels, so dividing by
     * density turns the dimension back into its dp number: 18dp on a density of 2.0 is 36px, and
     * 36 / 2.0 passes 18. Any stored size other than 1 to 4 keeps the size set in the layout.
     */
    private void switchFontSize()
    {
        int fontSize = Utility.getFontSizeForOthers(context);
        switch (fontSize)
        {
            case 1:
                txtBalance.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtBalance.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtBalance.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtBalance.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 0 is handled; RESULT_OK shows a long success toast and any other
        // result a short failure toast.
        if (requestCode == 0)
        {
            if (resultCode == RESULT_OK)
            {
                Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
