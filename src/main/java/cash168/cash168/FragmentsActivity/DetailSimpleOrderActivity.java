/*
 * Shows the details of one order, passed in the launching intent's extras under "response_body",
 * and lets the user share the text on screen. The body goes through Utility.getContentFromHTML and
 * is parsed as a JSON object, and the array under each key "2D" to "6D" is turned into text by the
 * matching go method. A radio group picks what is shown: tag 1 joins every section that is
 * present, and tags 2 to 6 each show one section. init registers the listener before it checks the
 * all button, so the first render happens at once, and the three click handlers send whatever
 * txtDetail holds at that moment.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cash168.cash168.R;
import cash168.cash168.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * txtDetail is the one output that all the code here shares: the radio listener and the go methods
 * write it, switchFontSize sizes it, and the share handlers read it.
 */
public class DetailSimpleOrderActivity extends AppCompatActivity {

    /**
     * Holds the application context from init, and only switchFontSize reads it.
     */
    Context context;
    Activity activity;
    TextView txtDetail;
    RadioButton rb2D, rb3D,rb4D,rb5D,rb6D,rbAll,rbType;
    RadioGroup radioGroupType;
    ActionBar ab;
    Toolbar myToolbar;

    private String mResponseBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_simple_order);

        // init declares JSONException, but the catch only logs the trace, so the screen stays open
        // with whatever views init managed to set up.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        myToolbar = (Toolbar) findViewById(R.id.my_simple_order_detail_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();
        txtDetail = (TextView) findViewById(R.id.txtdetail);
        rb2D = (RadioButton)findViewById(R.id.radioButton_2D);
        rb3D = (RadioButton)findViewById(R.id.radioButton_3D);
        rb4D = (RadioButton)findViewById(R.id.radioButton_4D);
        rb5D = (RadioButton)findViewById(R.id.radioButton_5D);
        rb6D = (RadioButton)findViewById(R.id.radioButton_6D);
        rbAll = (RadioButton)findViewById(R.id.radioButton_all);

        // Extras are null when the activity starts without any, so each case checks bundle before
        // reading it; the anonymous listener captures this local, so it must stay effectively
        // final.
        Bundle bundle = getIntent().getExtras();

        radioGroupType = (RadioGroup)findViewById(R.id.radioGroupType);
        //---------------------- Start - Radio button listener
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup myRadioButton, @IdRes int id) {
                // Looks up the checked button through the group instead of using the id parameter;
                // both name the same button.
                rbType = (RadioButton) findViewById(
                        radioGroupType.getCheckedRadioButtonId());

                // The tag's string form must parse as an integer. A tag outside 1 to 6 matches no
                // case and leaves the text unchanged, while a null or non-numeric tag throws here.
                switch (Integer.parseInt(rbType.getTag().toString())) {
                    case 1:
                        if (bundle != null) {
                            // The body is read from the extras and extracted again on every change
                            // of selection; nothing is cached between selections.
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            String groupRawString2 = "";
                            // Each presence test is a substring search over the whole extracted
                            // text. For example, if only "3D" and "5D" occur, the result is
                            // "3D\n\n" plus the 3D entries, a dashed line, then "5D\n\n" plus the
                            // 5D entries and another dashed line. If the substring shows up but
                            // the key is absent, the go method returns an empty string and only
                            // the heading is added.
                            if (groupRawString.indexOf("2D") != -1) {
                                groupRawString2 = groupRawString2 + "2D\n\n" + go2D(groupRawString) + "\n\n--------------------\n";
                            }
                            if (groupRawString.indexOf("3D") != -1) {
                                groupRawString2 = groupRawString2 + "3D\n\n" + go3D(groupRawString) + "\n\n--------------------\n";
                            }
                            if (groupRawString.indexOf("4D") != -1) {
                                groupRawString2 = groupRawString2 + "4D\n\n" + go4D(groupRawString) + "\n\n--------------------\n";
                            }
                            if (groupRawString.indexOf("5D") != -1) {
                                groupRawString2 = groupRawString2 + "5D\n\n" + go5D(groupRawString) + "\n\n--------------------\n";
                            }
                            if (groupRawString.indexOf("6D") != -1) {
                                groupRawString2 = groupRawString2 + "6D\n\n" + go6D(groupRawString) + "\n\n--------------------\n";
                            }
                            // The combined text replaces anything the go methods below wrote into
                            // txtDetail while it was being built.
                            txtDetail.setText(groupRawString2);
                        }
                        break;
                    case 2:
                        if (bundle != null) {
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (groupRawString.indexOf("2D") != -1) {
                                txtDetail.setText(go2D(groupRawString));
                            }
                            else{
                                // Clears the view when the section is absent, so text from the
                                // previous selection does not remain.
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 3:
                        if (bundle != null) {
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (groupRawString.indexOf("3D") != -1) {
                                txtDetail.setText(go3D(groupRawString));
                            }
                            else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 4:
                        if (bundle != null) {
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (groupRawString.indexOf("4D") != -1) {
                                txtDetail.setText(go4D(groupRawString));
                            }
                            else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 5:
                        if (bundle != null) {
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (groupRawString.indexOf("5D") != -1) {
                                txtDetail.setText(go5D(groupRawString));
                            }
                            else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 6:
                        if (bundle != null) {
                            String groupRawString = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (groupRawString.indexOf("6D") != -1) {
                                txtDetail.setText(go6D(groupRawString));
                            }
                            else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                }
            }
        });
        // Checking this button fires the listener registered just above, which renders the first
        // view. If this line ran before the listener was set, the screen would start empty.
        rbAll.setChecked(true);
        // Must run after init has assigned context and txtDetail, because it reads both.
        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // NavUtils builds this intent from the parent activity declared for this activity
                // in the manifest.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(541196288);
                startActivity(upIntent);
                // Finishing this activity removes it from the back stack, so Back from the parent
                // does not return here.
                finish();

                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks one of four dimension resources from the stored font setting and applies it to
     * txtDetail. getDimension returns pixels, and dividing by density turns them back into the
     * value that setTextSize(float) reads as sp. For example, 24 px at density 2.0 gives 12. A
     * setting other than 1 to 4 leaves the current size unchanged.
     */
    private void switchFontSize(){
        switch (Utility.getFontSizeForOthers(context)){
            case 1:
                txtDetail.setTextSize((context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density));
                break;
            case 2:
                txtDetail.setTextSize((context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density));
                break;
            case 3:
                txtDetail.setTextSize((context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density));
                break;
            case 4:
                txtDetail.setTextSize((context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density));
                break;
        }
    }

    /**
     * Builds the "2D" array as one block per entry: date, class and number on their own lines,
     * then a single line of non-zero amounts. For example, A "5.00", B "0.00" and C "2.50" give
     * "A:5.00 C:2.50 " on that line.
     */
    private String go2D(String groupRawString){

        String jsonString = "";
        try {
            JSONObject jsonObjectResult = new JSONObject(groupRawString);
            JSONArray jsonArrayBills = jsonObjectResult.getJSONArray("2D");
            for (int x = 0; x < jsonArrayBills.length(); x++) {
                String betDate = jsonArrayBills.getJSONObject(x).getString("BetDate");
                String betClass = jsonArrayBills.getJSONObject(x).getString("Class");
                String betNo = jsonArrayBills.getJSONObject(x).getString("Number");
                String betA = jsonArrayBills.getJSONObject(x).getString("A");
                String betB = jsonArrayBills.getJSONObject(x).getString("B");
                String betC = jsonArrayBills.getJSONObject(x).getString("C");
                String betD = jsonArrayBills.getJSONObject(x).getString("D");
                String betE = jsonArrayBills.getJSONObject(x).getString("E");
                String betABC = jsonArrayBills.getJSONObject(x).getString("ABC");
                String betAE = jsonArrayBills.getJSONObject(x).getString("AE");

                // The zero test compares the exact string "0.00", so an amount such as "0" or
                // "0.0" would still be printed.
                String reportA = (betA.equals("0.00")?"":"A:"+betA+" ");
                String reportB = (betB.equals("0.00")?"":"B:"+betB+" ");
                String reportC = (betC.equals("0.00")?"":"C:"+betC+" ");
                String reportD = (betD.equals("0.00")?"":"D:"+betD+" ");
                String reportE = (betE.equals("0.00")?"":"E:"+betE+" ");
                String reportABC = (betABC.equals("0.00")?"":"ABC:"+betABC+" ");
                String reportAE = (betAE.equals("0.00")?"":"AE:"+betAE+" ");

                // The blank-line separator is added only before the second and later entries, so
                // the text has no leading or trailing gap.
                if (x != 0) { jsonString = jsonString + "\n\n"; }
                jsonString = jsonString + betDate+"\n" + betClass+"\n" + betNo+"\n" + reportA + reportB + reportC + reportD + reportE + reportABC + reportAE;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Uses the same layout and zero filter as go2D over the "3D" array, and also writes its result
     * into txtDetail before returning. In the combined view, that write is later replaced by the
     * full text.
     */
    private String go3D(String groupRawString){
        String jsonString = "";
        try {
            JSONObject jsonObjectResult = new JSONObject(groupRawString);
            JSONArray jsonArrayBills = jsonObjectResult.getJSONArray("3D");
            for (int x = 0; x < jsonArrayBills.length(); x++) {
                String betDate = jsonArrayBills.getJSONObject(x).getString("BetDate");
                String betClass = jsonArrayBills.getJSONObject(x).getString("Class");
                String betNo = jsonArrayBills.getJSONObject(x).getString("Number");
                String betA = jsonArrayBills.getJSONObject(x).getString("A");
                String betB = jsonArrayBills.getJSONObject(x).getString("B");
                String betC = jsonArrayBills.getJSONObject(x).getString("C");
                String betD = jsonArrayBills.getJSONObject(x).getString("D");
                String betE = jsonArrayBills.getJSONObject(x).getString("E");
                String betABC = jsonArrayBills.getJSONObject(x).getString("ABC");
                String betAE = jsonArrayBills.getJSONObject(x).getString("AE");

                String reportA = (betA.equals("0.00")?"":"A:"+betA+" ");
                String reportB = (betB.equals("0.00")?"":"B:"+betB+" ");
                String reportC = (betC.equals("0.00")?"":"C:"+betC+" ");
                String reportD = (betD.equals("0.00")?"":"D:"+betD+" ");
                String reportE = (betE.equals("0.00")?"":"E:"+betE+" ");
                String reportABC = (betABC.equals("0.00")?"":"ABC:"+betABC+" ");
                String reportAE = (betAE.equals("0.00")?"":"AE:"+betAE+" ");

                if (x != 0) { jsonString = jsonString + "\n\n"; }
                jsonString = jsonString + betDate+"\n" + betClass+"\n" + betNo+"\n" + reportA + reportB + reportC + reportD + reportE + reportABC + reportAE;
            }
            // Runs only when the whole array parsed; after an exception txtDetail keeps its
            // earlier text, while the partial string is still returned.
            txtDetail.setText(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Formats the "4D" array with the columns B, S and SA to SE in place of A to E, applying the
     * same "0.00" filter and entry layout.
     */
    private String go4D(String groupRawString){
        String jsonString = "";
        try {
            JSONObject jsonObjectResult = new JSONObject(groupRawString);
            JSONArray jsonArrayBills = jsonObjectResult.getJSONArray("4D");
            for (int x = 0; x < jsonArrayBills.length(); x++) {
                String betDate = jsonArrayBills.getJSONObject(x).getString("BetDate");
                String betClass = jsonArrayBills.getJSONObject(x).getString("Class");
                String betNo = jsonArrayBills.getJSONObject(x).getString("Number");
                String betB = jsonArrayBills.getJSONObject(x).getString("B");
                String betS = jsonArrayBills.getJSONObject(x).getString("S");

                String betSA = jsonArrayBills.getJSONObject(x).getString("SA");
                String betSB = jsonArrayBills.getJSONObject(x).getString("SB");
                String betSC = jsonArrayBills.getJSONObject(x).getString("SC");
                String betSD = jsonArrayBills.getJSONObject(x).getString("SD");
                String betSE = jsonArrayBills.getJSONObject(x).getString("SE");

                String reportB = (betB.equals("0.00")?"":"B:"+betB+" ");
                String reportS = (betS.equals("0.00")?"":"S:"+betS+" ");
                String reportSA = (betSA.equals("0.00")?"":"SA:"+betSA+" ");
                String reportSB = (betSB.equals("0.00")?"":"SB:"+betSB+" ");
                String reportSC = (betSC.equals("0.00")?"":"SC:"+betSC+" ");
                String reportSD = (betSD.equals("0.00")?"":"SD:"+betSD+" ");
                String reportSE = (betSE.equals("0.00")?"":"SE:"+betSE+" ");

                if (x != 0) { jsonString = jsonString + "\n\n"; }
                jsonString = jsonString + betDate+"\n" + betClass+"\n" + betNo+"\n" + reportB + reportS + reportSA + reportSB + reportSC + reportSD + reportSE;
            }
            txtDetail.setText(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Each "5D" entry has just one amount, B, and it is printed even when it is "0.00", because
     * this method has no zero filter.
     */
    private String go5D(String groupRawString){
        String jsonString = "";

        try {
            JSONObject jsonObjectResult = new JSONObject(groupRawString);
            JSONArray jsonArrayBills = jsonObjectResult.getJSONArray("5D");
            for (int x = 0; x < jsonArrayBills.length(); x++) {
                String betDate = jsonArrayBills.getJSONObject(x).getString("BetDate");
                String betClass = jsonArrayBills.getJSONObject(x).getString("Class");
                String betNo = jsonArrayBills.getJSONObject(x).getString("Number");
                String betB = jsonArrayBills.getJSONObject(x).getString("B");
                // The separator rule matches go2D: a blank line only between entries.
                if (x != 0) { jsonString = jsonString + "\n\n"; }
                jsonString = jsonString + betDate+"\n" + betClass+"\n" + betNo+"\nB:" + betB + " ";
            }
            txtDetail.setText(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Same layout as go5D over the "6D" array, with B always printed.
     */
    private String go6D(String groupRawString){
        String jsonString = "";
        try {
            JSONObject jsonObjectResult = new JSONObject(groupRawString);
            JSONArray jsonArrayBills = jsonObjectResult.getJSONArray("6D");
            for (int x = 0; x < jsonArrayBills.length(); x++) {
                String betDate = jsonArrayBills.getJSONObject(x).getString("BetDate");
                String betClass = jsonArrayBills.getJSONObject(x).getString("Class");
                String betNo = jsonArrayBills.getJSONObject(x).getString("Number");
                String betB = jsonArrayBills.getJSONObject(x).getString("B");
                if (x != 0) { jsonString = jsonString + "\n\n"; }
                jsonString = jsonString + betDate+"\n" + betClass+"\n" + betNo+"\nB:" + betB + " ";
            }
            txtDetail.setText(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Has the public (View) form that an android:onClick attribute needs. ACTION_VIEW on a bare
     * "sms:" URI opens a messaging app with no recipient, and the "sms_body" extra fills in the
     * currently shown text.
     */
    public void onSMSClick(View view){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", txtDetail.getText());
        startActivity(sendIntent);
    }

    /**
     * ACTION_SEND with setPackage sends the plain text to the single app package named here, so no
     * chooser is shown and only that app can receive it.
     */
    public void onWeChatClick(View view){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.tencent.mm");
        sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(sendIntent);
    }

    /**
     * Same sharing path as onWeChatClick, aimed at a different app package, and it sends whichever
     * section is selected at the moment.
     */
    public void onWhatsAppClick(View view){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(sendIntent);
    }
}
