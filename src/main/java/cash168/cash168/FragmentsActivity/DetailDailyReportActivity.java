/*
 * Shows a daily report that arrives in the launching intent's "response_body" extra, lets the user
 * filter it by bet type with a radio group, and shares the text currently shown. init sets up the
 * toolbar and views, registers the radio listener, then checks rbAll, which fires the listener
 * once so the view is filled on launch. The listener strips HTML from the extra with
 * Utility.getContentFromHTML and passes the JSON text to the go2D to go6D formatters, each of
 * which turns one array into readable blocks. The SMS and share handlers send whatever txtDetail
 * then holds, and switchFontSize sizes that text from a stored preference.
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

public class DetailDailyReportActivity extends AppCompatActivity {
    private String mResponseBody = "";
    /**
     * Holds the only visible report text; the share handlers read it, so what they send is
     * whatever the last radio selection produced.
     */
    TextView txtDetail;
    ActionBar ab;
    Context context;
    Activity activity;
    RadioGroup radioGroupType;
    /**
     * Reassigned on every selection change to the checked button, whose tag picks the report
     * section.
     */
    RadioButton rbType;
    RadioButton rb2D;
    RadioButton rb3D;
    RadioButton rb4D;
    RadioButton rb5D;
    RadioButton rb6D;
    RadioButton rbAll;
    Toolbar myToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_daily_report);

        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        myToolbar = (Toolbar)findViewById(R.id.my_reprin_toolbar);
        // The toolbar must be registered as the action bar before getSupportActionBar is called,
        // so that ab refers to it and the Up arrow enabled here, handled in onOptionsItemSelected,
        // appears on it.
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        context = getApplicationContext();
        txtDetail = (TextView) findViewById(R.id.txtdetail);
        //RadioGroup
        rb2D = (RadioButton)findViewById(R.id.radioButton_2D);
        rb3D = (RadioButton)findViewById(R.id.radioButton_3D);
        rb4D = (RadioButton)findViewById(R.id.radioButton_4D);
        rb5D = (RadioButton)findViewById(R.id.radioButton_5D);
        rb6D = (RadioButton)findViewById(R.id.radioButton_6D);
        rbAll = (RadioButton)findViewById(R.id.radioButton_all);
        // Extras are read once and captured by the listener; every selection re-reads and
        // re-parses the raw "response_body" string from them, and when the intent carries no
        // extras the listener changes nothing.
        final Bundle bundle = getIntent().getExtras();
        radioGroupType = (RadioGroup) findViewById(R.id.radioGroupType);
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The checked button's tag is parsed as an integer; a tag outside 1–6 matches no
                // case and leaves txtDetail as it was, while a non-numeric tag makes parseInt
                // throw NumberFormatException.
                rbType = (RadioButton) findViewById(radioGroupType.getCheckedRadioButtonId());
                switch (Integer.parseInt(rbType.getTag().toString())){
                    // Combined report: each type whose label appears in the response gets a
                    // header, its formatted records and a dashed separator, in 2D-to-6D order;
                    // e.g. a response with only 2D and 5D gives "2D\n\n<2D
                    // blocks>\n\n----...\n5D\n\n<5D blocks>\n\n----...\n".
                    case 1:
                        String complete_str = "";
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            // indexOf is a plain substring test on the whole text, so it can match
                            // inside other keys or values; if the "2D" key is then absent, go2D
                            // catches the JSONException and the section comes out empty under its
                            // header.
                            if (response.indexOf("2D") != -1) {
                                complete_str  = "2D" + "\n\n"  + go2D(response) + "\n\n--------------------\n";
                            }
                            if (response.indexOf("3D") != -1) {
                                complete_str  += "3D" + "\n\n" + go3D(response) + "\n\n--------------------\n";
                            }
                            if (response.indexOf("4D") != -1) {
                                complete_str  += "4D" + "\n\n" + go4D(response) + "\n\n--------------------\n";
                            }
                            if (response.indexOf("5D") != -1) {
                                complete_str  += "5D" + "\n\n" + go5D(response) + "\n\n--------------------\n";
                            }
                            if (response.indexOf("6D") != -1) {
                                complete_str  += "6D" + "\n\n"  + go6D(response) + "\n\n--------------------\n";
                            }
                            txtDetail.setText(complete_str);
                        }
                        break;
                    // Single-type cases show only that type's blocks, with no header or separator,
                    // and clear the view when the type's label is missing from the response.
                    case 2:
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (response.indexOf("2D") != -1) {
                                txtDetail.setText(go2D(response));
                            } else {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 3:
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (response.indexOf("3D") != -1) {
                                txtDetail.setText(go3D(response));
                            } else {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 4:
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (response.indexOf("4D") != -1) {
                                txtDetail.setText(go4D(response));
                            } else {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 5:
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (response.indexOf("5D") != -1) {
                                txtDetail.setText(go5D(response));
                            } else {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 6:
                        if (bundle != null) {
                            String response = Utility.getContentFromHTML(bundle.getString("response_body"));
                            if (response.indexOf("6D") != -1) {
                                txtDetail.setText(go6D(response));
                            } else {
                                txtDetail.setText("");
                            }
                        }
                        break;
                }
            }
        });
        // Checking the default button after the listener is registered fires onCheckedChanged,
        // which fills txtDetail with the section chosen by rbAll's tag.
        rbAll.setChecked(true);

        //font size
        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The flags bring an existing parent instance to the front instead of stacking a
                // new one, and finish removes this report from the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getDimension returns pixels, so dividing by density turns the value back into dp before
     * setTextSize, which takes scaled pixels; e.g. a 16dp dimension on a density-2.0 screen gives
     * 32px / 2 = 16. A preference outside 1–4 keeps the layout's own size.
     */
    private void switchFontSize() {
        switch (Utility.getFontSizeForOthers(context)) {
            case 1:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
        }
    }

    /**
     * Parses the response as a JSON object and turns each element of its "2D" array into a block
     * of date, class and number lines followed by one line of non-zero amounts. getString throws
     * on any missing key, and any JSON error ends the loop and returns the blocks built so far,
     * possibly an empty string.
     */
    private String go2D(String response){
        String str2D = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array2D = jsonObject.getJSONArray("2D");

            for (int i=0;i<array2D.length();i++){
                String date = array2D.getJSONObject(i).getString("BetDate");
                String class1 = array2D.getJSONObject(i).getString("Class");
                String number2D = array2D.getJSONObject(i).getString("Number");
                String strA = array2D.getJSONObject(i).getString("A");
                String strB = array2D.getJSONObject(i).getString("B");
                String strC = array2D.getJSONObject(i).getString("C");
                String strD = array2D.getJSONObject(i).getString("D");
                String strE = array2D.getJSONObject(i).getString("E");
                String strABC = array2D.getJSONObject(i).getString("ABC");
                String strAE = array2D.getJSONObject(i).getString("AE");
                // Amounts equal to the exact string "0.00" are dropped, others get a label and a
                // trailing space; e.g. A "5.00", B "0.00", C "2.50" gives "A:5.00 C:2.50 ". The
                // test is textual, so "0" or "0.0" would still be shown.
                if (strA.equals("0.00")) strA = "";
                else strA = "A:" + strA + " ";
                if (strB.equals("0.00")) strB = "";
                else strB = "B:" + strB + " ";
                if (strC.equals("0.00")) strC = "";
                else strC = "C:" + strC + " ";
                if (strD.equals("0.00")) strD = "";
                else strD = "D:" + strD + " ";
                if (strE.equals("0.00")) strE = "";
                else strE = "E:" + strE + " ";
                if (strABC.equals("0.00")) strABC = "";
                else strABC = "ABC:" + strABC + " ";
                if (strAE.equals("0.00")) strAE = "";
                else strAE = "AE:" + strAE + " ";
                // The first block has no leading separator and later ones start with a blank line,
                // so blocks are split by one empty line with none at the end.
                if (i ==0) {
                    str2D += date + "\n" + class1 + "\n" + number2D + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
                } else {
                    str2D += "\n\n" + date + "\n" + class1 + "\n" + number2D + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str2D;
    }

    /**
     * Same block layout and amount keys as go2D, read from the "3D" array.
     */
    private String go3D(String response){
        String str3D = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array3D = jsonObject.getJSONArray("3D");

            for (int i=0;i<array3D.length();i++){
                String date = array3D.getJSONObject(i).getString("BetDate");
                String class1 = array3D.getJSONObject(i).getString("Class");
                String number3D = array3D.getJSONObject(i).getString("Number");
                String strA = array3D.getJSONObject(i).getString("A");
                String strB = array3D.getJSONObject(i).getString("B");
                String strC = array3D.getJSONObject(i).getString("C");
                String strD = array3D.getJSONObject(i).getString("D");
                String strE = array3D.getJSONObject(i).getString("E");
                String strABC = array3D.getJSONObject(i).getString("ABC");
                String strAE = array3D.getJSONObject(i).getString("AE");
                if (strA.equals("0.00")) strA = "";
                else strA = "A:" + strA + " ";
                if (strB.equals("0.00")) strB = "";
                else strB = "B:" + strB + " ";
                if (strC.equals("0.00")) strC = "";
                else strC = "C:" + strC + " ";
                if (strD.equals("0.00")) strD = "";
                else strD = "D:" + strD + " ";
                if (strE.equals("0.00")) strE = "";
                else strE = "E:" + strE + " ";
                if (strABC.equals("0.00")) strABC = "";
                else strABC = "ABC:" + strABC + " ";
                if (strAE.equals("0.00")) strAE = "";
                else strAE = "AE:" + strAE + " ";
                if (i ==0) {
                    str3D += date + "\n" + class1 + "\n" + number3D + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
                } else {
                    str3D += "\n\n" + date + "\n" + class1 + "\n" + number3D + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
                }

            }
            // This direct write is replaced by the caller's own setText in every listener case, so
            // the visible text is always what the caller sets.
            txtDetail.setText(str3D);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str3D;
    }

    /**
     * Reads the "4D" array with a different amount set, B, S and SA to SE, using the same
     * zero-dropping and block layout as go2D, and also writes its result to txtDetail before
     * returning.
     */
    private String go4D(String response){
        String str4D = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array4D = jsonObject.getJSONArray("4D");

            for (int i=0;i<array4D.length();i++){
                String date = array4D.getJSONObject(i).getString("BetDate");
                String class1 = array4D.getJSONObject(i).getString("Class");
                String number4D = array4D.getJSONObject(i).getString("Number");
                String strB = array4D.getJSONObject(i).getString("B");
                String strS = array4D.getJSONObject(i).getString("S");
                String strSA = array4D.getJSONObject(i).getString("SA");
                String strSB = array4D.getJSONObject(i).getString("SB");
                String strSC = array4D.getJSONObject(i).getString("SC");
                String strSD = array4D.getJSONObject(i).getString("SD");
                String strSE = array4D.getJSONObject(i).getString("SE");
                if (strB.equals("0.00")) strB = "";
                else strB = "B:" + strB + " ";
                if (strS.equals("0.00")) strS = "";
                else strS = "S:" + strS + " ";
                if (strSA.equals("0.00")) strSA = "";
                else strSA = "SA:" + strSA + " ";
                if (strSB.equals("0.00")) strSB = "";
                else strSB = "SB:" + strSB + " ";
                if (strSC.equals("0.00")) strSC = "";
                else strSC = "SC:" + strSC + " ";
                if (strSD.equals("0.00")) strSD = "";
                else strSD = "SD:" + strSD + " ";
                if (strSE.equals("0.00")) strSE = "";
                else strSE = "SE:" + strSE + " ";
                if (i ==0) {
                    str4D += date + "\n" + class1 + "\n" + number4D + "\n" + strB + strS + strSA + strSB + strSC + strSD + strSE;
                } else {
                    str4D += "\n\n" + date + "\n" + class1 + "\n" + number4D + "\n" + strB + strS + strSA + strSB + strSC + strSD + strSE;
                }
            }
            txtDetail.setText(str4D);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str4D;
    }

    /**
     * Reads only the B amount and always prints it with its label, even when it is "0.00", since
     * no zero test is applied here; an empty "5D" array yields an empty string.
     */
    private String go5D(String response){
        String str5D = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array5D = jsonObject.getJSONArray("5D");

            for (int i=0;i<array5D.length();i++){
                String date = array5D.getJSONObject(i).getString("BetDate");
                String class1 = array5D.getJSONObject(i).getString("Class");
                String number5D = array5D.getJSONObject(i).getString("Number");
                String strB = array5D.getJSONObject(i).getString("B");
                if (i ==0) {
                    str5D += date + "\n" + class1 + "\n" + number5D + "\n" + "B:" + strB + " ";
                } else {
                    str5D += "\n\n" + date + "\n" + class1 + "\n" + number5D + "\n" + "B:" + strB + " ";
                }
            }
            txtDetail.setText(str5D);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str5D;
    }

    /**
     * Mirrors go5D for the "6D" array, with B always shown.
     */
    private String go6D(String response){
        String str6D = "";
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array6D = jsonObject.getJSONArray("6D");

            for (int i=0;i<array6D.length();i++){
                String date = array6D.getJSONObject(i).getString("BetDate");
                String class1 = array6D.getJSONObject(i).getString("Class");
                String number6D = array6D.getJSONObject(i).getString("Number");
                String strB = array6D.getJSONObject(i).getString("B");
                if (i ==0) {
                    str6D += date + "\n" + class1 + "\n" + number6D + "\n" + "B:" + strB + " ";
                } else {
                    str6D += "\n\n" + date + "\n" + class1 + "\n" + number6D + "\n" + "B:" + strB + " ";
                }
            }
            txtDetail.setText(str6D);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str6D;
    }

    /**
     * Opens a messaging app through an sms: URI with no recipient and prefills the body with
     * txtDetail's current text, so the message follows the active type filter.
     */
    public void onSMSClick(View view){
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", txtDetail.getText());
        startActivity(smsIntent);
    }

    /**
     * Sends the current report as plain text through ACTION_SEND, with setPackage limiting the
     * intent to activities of that single app package.
     */
    public void onWeChatClick(View view){
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.tencent.mm");
        i.putExtra(android.content.Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(i);
    }

    /**
     * Same plain-text share as the handler above, aimed at a different app package.
     */
    public void onWhatsAppClick(View view){
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.whatsapp");
        i.putExtra(android.content.Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(i);
    }
}
