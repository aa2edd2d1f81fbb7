/*
 * Displays the "response_body" extra from the launching intent as uppercase text and can send it
 * to a Bluetooth printer. init runs once from onCreate: it sets the toolbar with an up arrow,
 * sizes the text from the font setting, fills the text view and shows or hides the print button
 * from the printer setting. Printing reads the text view, and onActivityResult only toasts the
 * outcome of the Bluetooth enable request.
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

public class PackageHActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;

    /**
     * Empty until init finds extras, then holds the extracted and line-split body.
     */
    private String mResponseBody = "";

    TextView txtPackageH;
    Button btnPrint;

    /**
     * context is the application context for toasts, resources and settings; activity is this
     * screen, handed to BTPrinter.
     */
    Context context;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_h);

        init();
    }

    private void init()
    {
        myToolbar = findViewById(R.id.my_packageH_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = PackageHActivity.this;
        context = getApplicationContext();
        txtPackageH = findViewById(R.id.txtpackageH);
        btnPrint=findViewById(R.id.btnprint);

        // Called after txtPackageH is assigned, since it sets that view's text size.
        switchFontSize();

        Bundle bundle = this.getIntent().getExtras();

        if(bundle!=null)
        {
            mResponseBody=Utility.getContentFromHTML(bundle.getString("response_body"));
            // "+" separates lines in the body: "X1+Y2" shows as "X1" above "Y2".
            mResponseBody=mResponseBody.replace("+", System.getProperty("line.separator"));

            txtPackageH.setText(mResponseBody.toUpperCase());
        }

        // Without the printer setting, the button is removed from the layout so it cannot be
        // tapped.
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
            // Brings an existing parent to the front instead of creating another one, and finish
            // drops this screen from the back stack.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPrintClick(View v) {
        BTPrinter mPrinter = new BTPrinter(activity, context);
        // Sends the displayed, uppercased text rather than the raw extra.
        mPrinter.findBT(txtPackageH.getText().toString());
    }

    private void switchFontSize()
    {
        switch (Utility.getFontSizeForOthers(context))
        {
            case 1:
                // Pixels divided by density give dp, which setTextSize takes as sp; 36 px at
                // density 3.0 becomes 12. A setting outside 1 to 4 leaves the layout's size.
                txtPackageH.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)/context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtPackageH.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)/context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtPackageH.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)/context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtPackageH.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)/context.getResources().getDisplayMetrics().density);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 0: Bluetooth enable request
        if(requestCode== 0){
            // Any other request code is ignored.
            if(resultCode== Activity.RESULT_OK){
                Toast.makeText(context, getString(R.string.toast__bt_enabled), Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(context, getString(R.string.toast__bt_enabled_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
