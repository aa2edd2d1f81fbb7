/*
 * Shows the betting records carried in the launching intent's "response_body" extra as readable
 * text, filtered by a radio group, and lets the user share that text. init wires up the toolbar
 * and views, registers a checked-change listener on the radio group, then checks the All button so
 * the listener runs once and fills txtDetail. The listener reads the checked button's tag (1 for
 * all, 2 to 6 for one section) and extracts JSON through Utility.getContentFromHTML. It then calls
 * go2D to go6D, each of which parses that JSON again and formats one array of records. txtDetail
 * is the shared state: every share handler sends whatever it currently holds, and switchFontSize
 * sets its size from the stored preference.
 */
package cash168.cash168.FragmentsActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import cash168.cash168.R;
import cash168.cash168.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    Toolbar myToolbar;
    ActionBar ab;
    Activity activity;
    /**
     * Application context, used for resource lookups in switchFontSize and for the toasts shown by
     * the share handlers.
     */
    Context context;
    /**
     * Holds the formatted records; it is both the display and the source for every share action,
     * so what the user sees is exactly what gets sent.
     */
    TextView txtDetail;
    RadioButton rb2D, rb3D, rb4D, rb5D, rb6D, rbAll;
    RadioGroup radioGroupType;
    /**
     * Reassigned on every selection change to the checked button, whose tag decides which section
     * is rendered.
     */
    RadioButton rbType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because init resolves every view with
        // findViewById.
        setContentView(R.layout.activity_detail);

        try {
            // Sets up the views and triggers the first rendering through the radio listener.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        //To setup the Toolbar
        myToolbar = (Toolbar) findViewById(R.id.my_detail_toolbar);
        // Making the toolbar the support action bar is what lets getSupportActionBar return it and
        // show the Up arrow on it.
        setSupportActionBar(myToolbar);
        //To display back button
        ab = getSupportActionBar();
        // Taps on the Up arrow arrive in onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        activity = this;
        context = getApplicationContext();
        txtDetail = (TextView) findViewById(R.id.txtdetail);
        rb2D = (RadioButton) findViewById(R.id.radioButton_2D);
        rb3D = (RadioButton) findViewById(R.id.radioButton_3D);
        rb4D = (RadioButton) findViewById(R.id.radioButton_4D);
        rb5D = (RadioButton) findViewById(R.id.radioButton_5D);
        rb6D = (RadioButton) findViewById(R.id.radioButton_6D);
        rbAll = (RadioButton) findViewById(R.id.radioButton_all);


        // Read once here; the listener keeps this reference and reads "response_body" from it on
        // every change. When the activity was started without extras it is null, and selections
        // then leave the text as it is.
        Bundle bundle = getIntent().getExtras();

        radioGroupType = (RadioGroup) findViewById(R.id.radioGroupType);

        // The listener is registered before rbAll is checked at the end of init; with the order
        // reversed, the initial check would not fill txtDetail.
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rbType = (RadioButton) findViewById(radioGroupType.getCheckedRadioButtonId());
                String tag = rbType.getTag().toString();
                // The tag set in the layout is parsed as an int: 1 selects the combined view and 2
                // to 6 select a single section. Any other number matches no case and leaves the
                // text unchanged.
                switch (Integer.parseInt(tag)) {
                    case 1:
                        //1: All
                        if(bundle !=null){
                            // Each selection re-reads and re-extracts the extra rather than
                            // caching it, and each helper called below parses the JSON again on
                            // its own.
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);
                            String result ="";

                            // indexOf is a plain substring test on the whole text, not a key
                            // lookup. If "2D" occurs but not as a key, getJSONArray in go2D
                            // throws, the exception is caught there, and an empty string is
                            // appended under the header.
                            if(innerjson.indexOf("2D")!=-1){
                                // Each present section adds its header, a blank line, its records,
                                // a blank line, a dash rule and a newline. For example, only 2D
                                // with one record gives "2D\n\n" + record +
                                // "\n\n--------------------\n". Sections always follow the fixed
                                // order 2D to 6D.
                                result+="2D"
                                        +"\n\n"
                                        +go2D(innerjson)
                                        +"\n\n"+"--------------------"
                                        +"\n";
                            }

                            if(innerjson.indexOf("3D")!=-1){
                                result+="3D"
                                        +"\n\n"
                                        +go3D(innerjson)
                                        +"\n\n"+"--------------------"
                                        +"\n";
                            }

                            if(innerjson.indexOf("4D")!=-1){
                                result+="4D"
                                        +"\n\n"
                                        +go4D(innerjson)
                                        +"\n\n"+"--------------------"
                                        +"\n";
                            }

                            if(innerjson.indexOf("5D")!=-1){
                                result+="5D"
                                        +"\n\n"
                                        +go5D(innerjson)
                                        +"\n\n"+"--------------------"
                                        +"\n";
                            }

                            if(innerjson.indexOf("6D")!=-1){
                                result+="6D"
                                        +"\n\n"
                                        +go6D(innerjson)
                                        +"\n\n"+"--------------------"
                                        +"\n";
                            }
                            // This runs after every helper has finished, so it replaces the
                            // partial text that go3D to go6D write into txtDetail themselves.
                            txtDetail.setText(result);
                        }
                        break;
                    case 2:
                        //2: 2D
                        if(bundle !=null){
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);

                            // When the section is absent the view is cleared, so the text from a
                            // previous selection does not stay behind.
                            if(innerjson.indexOf("2D")!=-1){
                                String result = go2D(innerjson);
                                txtDetail.setText(result);
                            } else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 3:
                        //3: 3D
                        if(bundle !=null){
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);

                            if(innerjson.indexOf("3D")!=-1){
                                // go3D has already written this same string into txtDetail; this
                                // call sets it again.
                                String result = go3D(innerjson);
                                txtDetail.setText(result);
                            } else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 4:
                        //4: 4D
                        if(bundle !=null){
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);

                            if(innerjson.indexOf("4D")!=-1){
                                // Same pattern as the 3D case, for the "4D" key.
                                String result = go4D(innerjson);
                                txtDetail.setText(result);
                            } else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 5:
                        //5: 5D
                        if(bundle !=null){
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);

                            if(innerjson.indexOf("5D")!=-1){
                                // Same pattern again, for the "5D" key; go5D prints its B amount
                                // for every record.
                                String result = go5D(innerjson);
                                txtDetail.setText(result);
                            } else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 6:
                        //6: 6D
                        if(bundle !=null){
                            String json = bundle.getString("response_body");
                            String innerjson = Utility.getContentFromHTML(json);

                            if(innerjson.indexOf("6D")!=-1){
                                String result = go6D(innerjson);
                                txtDetail.setText(result);
                            } else{
                                txtDetail.setText("");
                            }
                        }
                        break;
                }

            }
        });

        // Runs after the listener is registered, so checking All fires it and fills txtDetail with
        // the combined view on first display.
        rbAll.setChecked(true);

        // Size is applied independently of content, so later selections keep it.
        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Builds an intent for the parent activity declared for this one.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // SINGLE_TOP and REORDER_TO_FRONT let an existing parent instance be reused and
                // moved forward instead of stacking a new copy. finish then removes this screen,
                // so Back does not return to it.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        // Every other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void switchFontSize() {
        // The stored preference is expected to be 1 to 4; any other value matches no case and
        // keeps the size set in the layout.
        int fontSize = Utility.getFontSizeForOthers(context);

        switch (fontSize) {
            case 1:
                // getDimension returns pixels, and dividing by density turns that back into the dp
                // number, which setTextSize(float) applies as sp. For example, a 16dp dimen at
                // density 2.0 gives 32 / 2 = 16, shown as 16sp.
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
     * Parses innerjson, reads the "2D" array and renders each record as date, class and number
     * lines followed by its nonzero amounts. A missing key or field throws JSONException, which is
     * only logged; text then holds the records finished before the failure, or is empty.
     */
    private String go2D(String innerjson) {
        String text = "";
        try {
            JSONObject jsonobject = new JSONObject(innerjson);
            JSONArray jsonarray = jsonobject.getJSONArray("2D");
            for (int i = 0; i < jsonarray.length(); i++) {
                // Every field is read with getString. The zero test below is a text comparison
                // with "0.00", so an amount written any other way, such as "0", is still shown.
                String BetDate = jsonarray.getJSONObject(i).getString("BetDate");
                String Class = jsonarray.getJSONObject(i).getString("Class");
                String Number = jsonarray.getJSONObject(i).getString("Number");
                String betA = jsonarray.getJSONObject(i).getString("A");
                String betB = jsonarray.getJSONObject(i).getString("B");
                String betC = jsonarray.getJSONObject(i).getString("C");
                String betD = jsonarray.getJSONObject(i).getString("D");
                String betE = jsonarray.getJSONObject(i).getString("E");
                String betABC = jsonarray.getJSONObject(i).getString("ABC");
                String betAE = jsonarray.getJSONObject(i).getString("AE");

                String A = "";
                String B = "";
                String C = "";
                String D = "";
                String E = "";
                String ABC = "";
                String AE = "";

                // Example: with A "5.00" and every other amount "0.00", the amounts line is
                // "A:5.00 ". Each kept amount carries a trailing space, and amounts appear in the
                // fixed order A, B, C, D, E, ABC, AE.
                if (!betA.equals("0.00")) {
                    A = "A:" + betA + " ";
                }

                if (!betB.equals("0.00")) {
                    B = "B:" + betB + " ";
                }

                if (!betC.equals("0.00")) {
                    C = "C:" + betC + " ";
                }

                if (!betD.equals("0.00")) {
                    D = "D:" + betD + " ";
                }

                if (!betE.equals("0.00")) {
                    E = "E:" + betE + " ";
                }

                if (!betABC.equals("0.00")) {
                    ABC = "ABC:" + betABC + " ";
                }

                if (!betAE.equals("0.00")) {
                    AE = "AE:" + betAE + " ";
                }


                // The separator goes before every record except the first, so records are split by
                // one blank line with none at the start or end.
                if (i != 0) {
                    text += "\n\n";
                }

                // Produces four lines per record: date, class, number, then the amounts, which may
                // be an empty line when all are "0.00".
                text += BetDate + "\n" + Class + "\n" + Number + "\n" + A + B + C + D + E + ABC + AE;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;

    }

    /**
     * Same layout and "0.00" filtering as go2D, over the "3D" array with the same A to AE fields.
     * Unlike go2D, it also writes the finished text into txtDetail before returning it.
     */
    private String go3D(String innerjson) {
        String text = "";
        try {
            JSONObject jsonobject = new JSONObject(innerjson);
            JSONArray jsonarray = jsonobject.getJSONArray("3D");

            for (int i = 0; i < jsonarray.length(); i++) {
                String BetDate = jsonarray.getJSONObject(i).getString("BetDate");
                String Class = jsonarray.getJSONObject(i).getString("Class");
                String Number = jsonarray.getJSONObject(i).getString("Number");
                String betA = jsonarray.getJSONObject(i).getString("A");
                String betB = jsonarray.getJSONObject(i).getString("B");
                String betC = jsonarray.getJSONObject(i).getString("C");
                String betD = jsonarray.getJSONObject(i).getString("D");
                String betE = jsonarray.getJSONObject(i).getString("E");
                String betABC = jsonarray.getJSONObject(i).getString("ABC");
                String betAE = jsonarray.getJSONObject(i).getString("AE");

                String A = "";
                String B = "";
                String C = "";
                String D = "";
                String E = "";
                String ABC = "";
                String AE = "";

                if (!betA.equals("0.00")) {
                    A = "A:" + betA + " ";
                }

                if (!betB.equals("0.00")) {
                    B = "B:" + betB + " ";
                }

                if (!betC.equals("0.00")) {
                    C = "C:" + betC + " ";
                }

                if (!betD.equals("0.00")) {
                    D = "D:" + betD + " ";
                }

                if (!betE.equals("0.00")) {
                    E = "E:" + betE + " ";
                }

                if (!betABC.equals("0.00")) {
                    ABC = "ABC:" + betABC + " ";
                }

                if (!betAE.equals("0.00")) {
                    AE = "AE:" + betAE + " ";
                }

                if (i != 0) {
                    text += "\n\n";
                }

                text += BetDate + "\n" + Class + "\n" + Number + "\n" + A + B + C + D + E + ABC + AE;

            }
            // Reached only when the whole array parsed. On an exception txtDetail keeps its
            // previous text, while the partial text is still returned.
            txtDetail.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;

    }

    /**
     * Reads the "4D" array, whose amounts are B, S and SA to SE instead of the 2D/3D set. Zero
     * filtering, record separation and the txtDetail write work as in go3D.
     */
    private String go4D(String innerjson) {
        String text = "";
        try {
            JSONObject jsonobject = new JSONObject(innerjson);
            JSONArray jsonarray = jsonobject.getJSONArray("4D");
            for (int i = 0; i < jsonarray.length(); i++) {
                String BetDate = jsonarray.getJSONObject(i).getString("BetDate");
                String Class = jsonarray.getJSONObject(i).getString("Class");
                String Number = jsonarray.getJSONObject(i).getString("Number");
                String betB = jsonarray.getJSONObject(i).getString("B");
                String betS = jsonarray.getJSONObject(i).getString("S");
                String betSA = jsonarray.getJSONObject(i).getString("SA");
                String betSB = jsonarray.getJSONObject(i).getString("SB");
                String betSC = jsonarray.getJSONObject(i).getString("SC");
                String betSD = jsonarray.getJSONObject(i).getString("SD");
                String betSE = jsonarray.getJSONObject(i).getString("SE");
                String B = "";
                String S = "";
                String SA = "";
                String SB = "";
                String SC = "";
                String SD = "";
                String SE = "";

                if (!betB.equals("0.00")) {
                    B = "B:" + betB + " ";
                }

                if (!betS.equals("0.00")) {
                    S = "S:" + betS + " ";
                }

                if (!betSA.equals("0.00")) {
                    SA = "SA:" + betSA + " ";
                }

                if (!betSB.equals("0.00")) {
                    SB = "SB:" + betSB + " ";
                }

                if (!betSC.equals("0.00")) {
                    SC = "SC:" + betSC + " ";
                }

                if (!betSD.equals("0.00")) {
                    SD = "SD:" + betSD + " ";
                }

                if (!betSE.equals("0.00")) {
                    SE = "SE:" + betSE + " ";
                }


                if (i != 0) {
                    text += "\n\n";
                }
                // Example: B "0.00" and S "3.00", with the rest zero, give the amounts line
                // "S:3.00 ".
                text += BetDate + "\n" + Class + "\n" + Number + "\n" + B + S + SA + SB + SC + SD + SE;

            }
            txtDetail.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;

    }

    /**
     * For the "5D" array only the B amount is read, and it is printed even when it is "0.00". A
     * record renders as date, class and number lines, then "B:" + amount + " ".
     */
    private String go5D(String innerjson) {
        String text = "";
        try {
            JSONObject jsonobject = new JSONObject(innerjson);
            JSONArray jsonarray = jsonobject.getJSONArray("5D");

            for (int i = 0; i < jsonarray.length(); i++) {
                String BetDate = jsonarray.getJSONObject(i).getString("BetDate");
                String Class = jsonarray.getJSONObject(i).getString("Class");
                String Number = jsonarray.getJSONObject(i).getString("Number");
                String betB = jsonarray.getJSONObject(i).getString("B");
                if (i != 0) {
                    text += "\n\n";
                }
                text += BetDate + "\n" + Class + "\n" + Number + "\n" + "B:" + betB + " ";

            }
            txtDetail.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Identical to go5D except that it reads the "6D" array.
     */
    private String go6D(String innerjson) {
        String text = "";
        try {
            JSONObject jsonobject = new JSONObject(innerjson);
            JSONArray jsonarray = jsonobject.getJSONArray("6D");
            for (int i = 0; i < jsonarray.length(); i++) {
                String BetDate = jsonarray.getJSONObject(i).getString("BetDate");
                String Class = jsonarray.getJSONObject(i).getString("Class");
                String Number = jsonarray.getJSONObject(i).getString("Number");
                String betB = jsonarray.getJSONObject(i).getString("B");

                if (i != 0) {
                    text += "\n\n";
                }
                text += BetDate + "\n" + Class + "\n" + Number + "\n" + "B:" + betB + " ";

            }

            txtDetail.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    //Specific event for share button
    public void onSMSClick(View view) {
        // An sms: URI with no recipient opens a messaging app with no number filled in, and the
        // sms_body extra supplies the current text as the draft.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        // Sends whatever the current radio selection rendered, as a CharSequence.
        smsIntent.putExtra("sms_body", txtDetail.getText());
        startActivity(smsIntent);
    }

    //Specific event for share button
    public void onWeChatClick(View view) {
        // A plain-text share intent that carries the displayed text in EXTRA_TEXT.
        Intent weChatIntent = new Intent(Intent.ACTION_SEND);
        weChatIntent.setType("text/plain");
        // setPackage restricts the share to this one app. If it is not installed, a toast says so.
        weChatIntent.setPackage("com.tencent.mm");
        weChatIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        try {
            // startActivity throws ActivityNotFoundException when nothing in that package accepts
            // the intent; catching it shows a toast instead of crashing.
            startActivity(weChatIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    //Specific event for share button
    public void onWhatsAppClick(View view) {
        // Same plain-text share as onWeChatClick, aimed at the package set below; a missing app
        // likewise ends in the toast rather than an exception.
        Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
        whatsAppIntent.setType("text/plain");
        whatsAppIntent.setPackage("com.whatsapp");
        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        try {
            startActivity(whatsAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
        }
    }
}
