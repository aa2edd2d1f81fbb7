/*
 * Shows help text that arrives through the launching intent and can send that text to a Bluetooth
 * printer. init() converts the extra from HTML, turns each "+" into a line break and upper-cases
 * the result before showing it. A stored preference sizes the text and decides whether the print
 * button appears. The Bluetooth-enable result is reported back through onActivityResult.
 */
package cash168.cash168;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.BTPrinter;
import cash168.cash168.Utils.Utility;

public class HelpActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;
    Context context;
    Activity activity;
    TextView txtHelp;
    Button btnPrint;
    /**
     * Holds the text after conversion; it stays "" when the intent has no extras.
     */
    private String mResponseBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        init();
    }

    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.my_help_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();

        txtHelp = (TextView) findViewById(R.id.txthelp);
        btnPrint = (Button) findViewById(R.id.btnprint);

        // Runs after txtHelp is bound, because it sets that view's size.
        switchFontSize();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mResponseBody = extras.getString("response_body");
            mResponseBody = Utility.getContentFromHTML(mResponseBody);
            // "+" acts as a line delimiter in the incoming text. For example, "A+B" after HTML
            // stripping becomes "A", a line break, then "B", which is shown as upper case.
            mResponseBody = mResponseBody.replace("+", System.getProperty("line.separator"));

            txtHelp.setText(mResponseBody.toUpperCase());
        }

        // The printer preference is read on every creation, so the button follows the current
        // setting each time the screen opens.
        if (Utility.getPrinter(context))
            btnPrint.setVisibility(View.VISIBLE);
        else
            btnPrint.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onPrintClick(View v) {

        // The text is read back from the TextView, so what is printed is the upper-cased,
        // line-split form that is on screen.
        BTPrinter btPrinter = new BTPrinter(activity,context);
        btPrinter.findBT(txtHelp.getText().toString());
    }

    /**
     * getDimension returns pixels, and setTextSize(float) takes sp, so dividing by density turns
     * the resource back into its declared unit. For example, 24px at density 2 gives 12. Any value
     * outside 1 to 4 leaves the layout's size unchanged.
     */
    private void switchFontSize() {
        int size = Utility.getFontSizeForOthers(context);
        switch (size)
        {
            case 1:
                txtHelp.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)/ context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtHelp.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)/ context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtHelp.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)/ context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtHelp.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)/ context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            // Bluetooth enable request
            case 0:
                if (resultCode == Activity.RESULT_OK)
                    Toast.makeText(context,getString(R.string.toast__bt_enabled),Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context,getString(R.string.toast__bt_enabled_fail),Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
