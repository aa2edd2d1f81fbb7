/*
 * Shows a text body passed in through the launching intent and lets the user print it on a
 * Bluetooth printer. onCreate inflates the layout and calls init, which sets up the toolbar,
 * applies the stored font size, fills the text view from the "response_body" extra and shows the
 * print button only when the printer setting is on. onPrintClick hands whatever the text view
 * shows to BTPrinter, and onActivityResult reports the result of the Bluetooth enable request with
 * a toast.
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

public class PackageActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;

    /**
     * Holds the extra after HTML extraction and line splitting; it stays empty when the intent
     * carries no extras.
     */
    private String mResponseBody = "";

    TextView txtPackage;
    Button btnPrint;

    /**
     * The activity itself is kept for BTPrinter, while context is the application context used for
     * toasts, settings and resources.
     */
    Activity activity;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);

        init();
    }

    private void init()
    {
        myToolbar = findViewById(R.id.my_package_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = PackageActivity.this;
        context = getApplicationContext();

        txtPackage = findViewById(R.id.txtpackage);
        btnPrint = findViewById(R.id.btnprint);

        // Must run after txtPackage is looked up, because it changes that view's size.
        switchFontSize();

        Bundle bundle = this.getIntent().getExtras();

        if(bundle!=null)
        {
            mResponseBody=bundle.getString("response_body");
            mResponseBody=Utility.getContentFromHTML(bundle.getString("response_body"));
            // Each "+" in the body marks a line break, so "AB+CD" becomes two lines before the
            // whole text is uppercased.
            mResponseBody=mResponseBody.replace("+", System.getProperty("line.separator"));

            txtPackage.setText(mResponseBody.toUpperCase());
        }

        // GONE rather than INVISIBLE, so the button takes no room when no printer is set.
        if(Utility.getPrinter(context)==true)
        {
            btnPrint.setVisibility(View.VISIBLE);
        }else
        {
            btnPrint.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // These flags reuse the parent already in the task instead of stacking a new copy on
            // top; finish then removes this screen.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPrintClick(View v)
    {
        BTPrinter mPrinter = new BTPrinter(activity,context);
        // Prints the text as displayed, so the uppercased, line-split form is what reaches the
        // printer.
        mPrinter.findBT(txtPackage.getText().toString());
    }

    private void switchFontSize()
    {
        switch (Utility.getFontSizeForOthers(context))
        {
            case 1:
                // getDimension returns pixels, and dividing by density gives the dp number that
                // setTextSize reads as sp; for example, 24 px at density 2.0 gives 12. A setting
                // other than 1 to 4 keeps the size from the layout.
                txtPackage.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)/context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtPackage.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)/context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtPackage.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)/context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtPackage.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)/context.getResources().getDisplayMetrics().density);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 0: Bluetooth enable request
        if(requestCode== 0){
            // Other request codes fall through with no toast.
            if(resultCode== Activity.RESULT_OK){
                Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
