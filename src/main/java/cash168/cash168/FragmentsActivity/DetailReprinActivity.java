/*
 * Shows the bet details passed in through the "response_body" intent extra as plain text, filtered
 * by bet type, and lets the user send that text to other apps. init sets up the toolbar and a
 * radio group listener. On each selection the listener runs the extra through Utility, parses the
 * result as JSON and calls the goND formatter for the chosen type or types, writing the text into
 * txtDetail. Each formatter reads one named array and builds one text block per record. txtDetail
 * is the shared state: the three send handlers send whatever it holds when tapped, and the font
 * size setting is applied to it once, after setup.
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

public class DetailReprinActivity extends AppCompatActivity {

    TextView txtDetail;

    RadioGroup radioGroupType;
    RadioButton rb2D, rb3D, rb4D, rb5D, rb6D, rbAll;
    RadioButton rbType;

    Toolbar myToolbar;
    ActionBar actionBar;
    private String mResponseBody = "";
    Activity activity;
    /**
     * Application context, used by switchFontSize to read the font preference and resources; it is
     * set in init, so switchFontSize must run after that.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reprin);

        // A JSONException thrown out of init is only printed, so the activity stays open with
        // whatever views init had wired before the failure.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void init() throws JSONException {

        myToolbar = (Toolbar) findViewById(R.id.my_reprin_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar has run, so
        // these two lines must stay in this order.
        actionBar = getSupportActionBar();

        //show back button at header
        actionBar.setDisplayHomeAsUpEnabled(true);

        activity = DetailReprinActivity.this;
        context = getApplicationContext();

        txtDetail = (TextView)findViewById(R.id.txtdetail);

        rb2D = (RadioButton)findViewById(R.id.radioButton_2D);
        rb3D = (RadioButton)findViewById(R.id.radioButton_3D);
        rb4D = (RadioButton)findViewById(R.id.radioButton_4D);
        rb5D = (RadioButton)findViewById(R.id.radioButton_5D);
        rb6D = (RadioButton)findViewById(R.id.radioButton_6D);
        rbAll = (RadioButton)findViewById(R.id.radioButton_all);

        // Kept final so the listener can read it. If the intent has no extras, bundle is null and
        // every branch below leaves the text unchanged.
        final Bundle bundle = getIntent().getExtras();

        radioGroupType = (RadioGroup) findViewById(R.id.radioGroupType);

        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // Looks up the checked button through the group rather than using checkedId; in
                // this callback both refer to the same button.
                rbType = (RadioButton) findViewById(radioGroupType.getCheckedRadioButtonId());

                // Each button's tag must be text that parses as an int. Tag 1 builds every
                // section, tags 2 to 6 show a single type, and any other value does nothing.
                switch(Integer.parseInt(rbType.getTag().toString())){

                    case 1:
                        if (bundle != null) {

                            String str = "";

                            // The content is extracted again from the extra on every selection;
                            // nothing is cached between selections.
                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            // A plain substring test on the whole content, so "2D" appearing
                            // anywhere enables this section. If the "2D" array itself is absent,
                            // go2D catches the JSONException and returns an empty or partial
                            // string.
                            if(content.indexOf("2D") != -1) {
                                // Each section is the type name, a blank line, the records, then a
                                // dashed divider; for example
                                // "2D\n\n<records>\n\n--------------------\n".
                                str += "2D" + "\n\n" + go2D(content) + "\n\n--------------------\n" ;
                            }

                            if(content.indexOf("3D") != -1) {
                                // go3D through go6D also write their own result into txtDetail,
                                // but setText(str) below replaces it with the combined sections.
                                str += "3D" + "\n\n" + go3D(content) + "\n\n--------------------\n";
                            }

                            if(content.indexOf("4D") != -1) {
                                str += "4D" + "\n\n" + go4D(content) + "\n\n--------------------\n" ;
                            }

                            if(content.indexOf("5D") != -1) {
                                str += "5D" + "\n\n" + go5D(content) + "\n\n--------------------\n";
                            }

                            if(content.indexOf("6D") != -1) {
                                str += "6D" + "\n\n" + go6D(content) + "\n\n--------------------\n";
                            }

                            txtDetail.setText(str );
                        }
                        break;
                    case 2:
                        if (bundle != null) {

                            String str = "";

                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            // Single-type branches clear the view when the type is not found, so
                            // text from an earlier selection does not stay on screen.
                            if(content.indexOf("2D") != -1) {
                                str += go2D(content);

                                txtDetail.setText(str );
                            }else{
                                txtDetail.setText("");
                            }

                        }
                        break;
                    case 3:
                        if (bundle != null) {

                            String str = "";

                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(content.indexOf("3D") != -1) {

                                str += go3D(content);

                                txtDetail.setText(str );
                            }else{
                                txtDetail.setText("");
                            }

                        }
                        break;
                    case 4:
                        if (bundle != null) {

                            String str = "";

                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(content.indexOf("4D") != -1) {

                                str += go4D(content);

                                txtDetail.setText(str );
                            }else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 5:
                        if (bundle != null) {

                            String str = "";

                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(content.indexOf("5D") != -1) {

                                str += go5D(content);

                                txtDetail.setText(str );
                            }else{
                                txtDetail.setText("");
                            }

                        }
                        break;
                    case 6:
                        if (bundle != null) {

                            String str = "";

                            String content = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(content.indexOf("6D") != -1) {

                                str += go6D(content);

                                txtDetail.setText(str );
                            }else{
                                txtDetail.setText("");
                            }

                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Done after the listener is registered so that, when this changes the check state, the
        // listener runs at once and fills txtDetail with every section.
        rbAll.setChecked(true);

        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back to the parent activity declared for this one. The flags reuse an
                // existing parent instance instead of creating a new one, and finish removes this
                // screen.
                Intent intent = NavUtils.getParentActivityIntent(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void switchFontSize(){

        switch(Utility.getFontSizeForOthers(context)){
            case 1:
                // getDimension returns pixels, and dividing by density turns them into the unit
                // setTextSize(float) expects; for example, 24 px at density 2.0 gives 12.
                // Preference values other than 1 to 4 leave the size unchanged.
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)/context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)/context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)/context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)/context.getResources().getDisplayMetrics().density);
                break;
        }

    }

    /**
     * Parses the content as a JSON object and formats each element of its "2D" array as date,
     * class and number lines, followed by a line of nonzero amounts. getString throws when a key
     * is missing, and records appended before the throw are kept. Unlike the other formatters, it
     * does not touch txtDetail.
     */
    private String go2D(String content){

        String str = "";

        try {

            JSONObject obj2D = new JSONObject(content);
            JSONArray array2D = obj2D.getJSONArray("2D");

            int size = array2D.length();

            for(int j=0;j<size;j++){

                String betDate = array2D.getJSONObject(j).getString("BetDate");
                String class2D = array2D.getJSONObject(j).getString("Class");
                String Number = array2D.getJSONObject(j).getString("Number");
                String A = array2D.getJSONObject(j).getString("A");
                String B = array2D.getJSONObject(j).getString("B");
                String C = array2D.getJSONObject(j).getString("C");
                String D = array2D.getJSONObject(j).getString("D");
                String E = array2D.getJSONObject(j).getString("E");
                String ABC = array2D.getJSONObject(j).getString("ABC");
                String AE = array2D.getJSONObject(j).getString("AE");

                String strA, strB, strC, strD, strE, strABC, strAE;

                strA = strB = strC = strD = strE = strABC = strAE = "";

                // An amount is left out only when its text is exactly "0.00". For example, A
                // "5.00", B "0.00" and ABC "1.50" give "A:5.00 ABC:1.50 ".
                if(!A.equals("0.00")) strA = "A:" + A + " ";
                if(!B.equals("0.00")) strB = "B:" + B + " ";
                if(!C.equals("0.00")) strC = "C:" + C + " ";
                if(!D.equals("0.00")) strD = "D:" + D + " ";
                if(!E.equals("0.00")) strE = "E:" + E + " ";
                if(!ABC.equals("0.00")) strABC = "ABC:" + ABC + " ";
                if(!AE.equals("0.00")) strAE = "AE:" + AE + " ";

                // Records are separated by a blank line, with no separator before the first record
                // or after the last.
                if(j != 0) str += "\n\n";

                // A record therefore reads "date\nclass\nnumber\n" followed by the amount line;
                // when every amount is "0.00", that last line is empty.
                str += betDate + "\n" + class2D + "\n" + Number + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Same parsing and record layout as go2D, but reads the "3D" array and also writes the
     * finished text into txtDetail when no JSONException occurs.
     */
    private String go3D(String content){

        String str = "";

        try {

            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("3D");

            int size = array.length();

            for(int j=0;j<size;j++){

                String betDate = array.getJSONObject(j).getString("BetDate");
                String class2D = array.getJSONObject(j).getString("Class");
                String Number = array.getJSONObject(j).getString("Number");
                String A = array.getJSONObject(j).getString("A");
                String B = array.getJSONObject(j).getString("B");
                String C = array.getJSONObject(j).getString("C");
                String D = array.getJSONObject(j).getString("D");
                String E = array.getJSONObject(j).getString("E");
                String ABC = array.getJSONObject(j).getString("ABC");
                String AE = array.getJSONObject(j).getString("AE");

                String strA, strB, strC, strD, strE, strABC, strAE;

                strA = strB = strC = strD = strE = strABC = strAE = "";

                if(!A.equals("0.00")) strA = "A:" + A + " ";
                if(!B.equals("0.00")) strB = "B:" + B + " ";
                if(!C.equals("0.00")) strC = "C:" + C + " ";
                if(!D.equals("0.00")) strD = "D:" + D + " ";
                if(!E.equals("0.00")) strE = "E:" + E + " ";
                if(!ABC.equals("0.00")) strABC = "ABC:" + ABC + " ";
                if(!AE.equals("0.00")) strAE = "AE:" + AE + " ";

                if(j != 0) str += "\n\n";

                str += betDate + "\n" + class2D + "\n" + Number + "\n" + strA + strB + strC + strD + strE + strABC + strAE;
            }
            // Runs only when every record parsed; after an exception the view keeps its previous
            // text while the partial string is still returned.
            txtDetail.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Reads the "4D" array. Its amount keys are B, S, SA, SB, SC, SD and SE instead of the A to AE
     * set, each left out when it is exactly "0.00".
     */
    private String go4D(String content){

        String str = "";

        try {

            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("4D");

            int size = array.length();

            for(int j=0;j<size;j++){

                String betDate = array.getJSONObject(j).getString("BetDate");
                String class2D = array.getJSONObject(j).getString("Class");
                String Number = array.getJSONObject(j).getString("Number");
                String B = array.getJSONObject(j).getString("B");
                String S = array.getJSONObject(j).getString("S");
                String SA = array.getJSONObject(j).getString("SA");
                String SB = array.getJSONObject(j).getString("SB");
                String SC = array.getJSONObject(j).getString("SC");
                String SD = array.getJSONObject(j).getString("SD");
                String SE = array.getJSONObject(j).getString("SE");

                String strB, strS, strSA, strSB, strSC, strSD, strSE;

                strB = strS = strSA = strSB = strSC = strSD = strSE = "";

                // Same omission rule as go2D; for example, B "0.00" and S "2.00" give "S:2.00 ".
                if(!B.equals("0.00")) strB = "B:" + B + " ";
                if(!S.equals("0.00")) strS = "S:" + S + " ";
                if(!SA.equals("0.00")) strSA = "SA:" + SA + " ";
                if(!SB.equals("0.00")) strSB = "SB:" + SB + " ";
                if(!SC.equals("0.00")) strSC = "SC:" + SC + " ";
                if(!SD.equals("0.00")) strSD = "SD:" + SD + " ";
                if(!SE.equals("0.00")) strSE = "SE:" + SE + " ";

                if(j != 0) str += "\n\n";

                str += betDate + "\n" + class2D + "\n" + Number + "\n" + strB + strS + strSA + strSB + strSC + strSD + strSE;
            }
            txtDetail.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Reads the "5D" array and keeps only the B amount. B is always printed, even when it is
     * "0.00", so each record ends with "B:<value> ".
     */
    private String go5D(String content){

        String str = "";

        try {

            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("5D");

            int size = array.length();

            for(int j=0;j<size;j++){

                String betDate = array.getJSONObject(j).getString("BetDate");
                String class2D = array.getJSONObject(j).getString("Class");
                String Number = array.getJSONObject(j).getString("Number");
                String B = array.getJSONObject(j).getString("B");

                if(j != 0) str += "\n\n";

                str += betDate + "\n" + class2D + "\n" + Number + "\nB:" + B + " ";
            }
            txtDetail.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Identical to go5D except that it reads the "6D" array.
     */
    private String go6D(String content){

        String str = "";

        try {

            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.getJSONArray("6D");

            int size = array.length();

            for(int j=0;j<size;j++){

                String betDate = array.getJSONObject(j).getString("BetDate");
                String class2D = array.getJSONObject(j).getString("Class");
                String Number = array.getJSONObject(j).getString("Number");
                String B = array.getJSONObject(j).getString("B");

                if(j != 0) str += "\n\n";

                str += betDate + "\n" + class2D + "\n" + Number + "\nB:" + B + " ";
            }
            txtDetail.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Opens an SMS composer through the "sms:" URI with no recipient, prefilled with the current
     * text of txtDetail.
     */
    public void onSMSClick(View view) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

        smsIntent.setData(Uri.parse("sms:"));
        // Sends the text as it is now, so the result depends on which type is checked at the
        // moment of the tap.
        smsIntent.putExtra("sms_body", txtDetail.getText());

        startActivity(smsIntent);
    }

    /**
     * Sends txtDetail's current text as plain text to the single app whose package is set below.
     * Because the package is fixed, no chooser is shown.
     */
    public void onWeChatClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mm");

        intent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());

        startActivity(intent);
    }

    /**
     * Same as onWeChatClick but aimed at a different package. Both build the intent the same way,
     * so a change to the shared text format affects both.
     */
    public void onWhatsAppClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");

        intent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());

        startActivity(intent);
    }
}
