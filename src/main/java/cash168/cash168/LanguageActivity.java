/*
 * Lets the user pick English or Chinese from a two-row list and restarts the app in that language.
 * A confirmation dialog guards each choice. On confirm, a check mark is moved to the tapped row,
 * the choice is saved through LocaleHelper, the default locale and resource configuration are
 * updated, and the main screen is relaunched on a fresh task. Row positions are offset by one
 * because of an empty header view.
 */
package cash168.cash168;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.LocaleHelper;
import cash168.cash168.Utils.SettingListAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends FontSizeActivity {

    /**
     * The insertion order fixes the mapping: English sits at adapter position 1 and Chinese at
     * position 2, once the header takes position 0.
     */
    ArrayList<String> LANGUAGE_LIST = new ArrayList<>();
    SettingListAdapter adapter;

    Activity activity;
    Context context;

    ListView listView;
    ImageView imgView;
    /**
     * Tracks which row shows the check mark; -1 means none has been marked in this session.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setupToolbar();

        activity = this;
        context = getApplicationContext();

        LANGUAGE_LIST.add(getString(R.string.lang_en_title));
        LANGUAGE_LIST.add(getString(R.string.lang_zh_title));

        imgView = (ImageView) findViewById(R.id.img_language_selected);

        listView = (ListView) findViewById(R.id.listview_language);
        // Empty header and footer views pad the list. Because the header takes position 0, every
        // later position is shifted by one.
        listView.addFooterView(new View(context), null, true);
        listView.addHeaderView(new View(context), null, true);
        adapter = new SettingListAdapter(activity,LANGUAGE_LIST);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long id) {

                // Positions 0 and 3 are the padding views and fall through without any action.
                if (position == 1)
                {
                    //popup dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(LanguageActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.confirmation_title));
                    builder.setMessage(R.string.confirmation_message);
                    builder.setPositiveButton(getString(R.string.confirmation_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Toast.makeText(context,"Language have change to English",Toast.LENGTH_SHORT).show();
                                    onListItemClick(adapterView,view,position);
                                    // Converts the list position back to the index in
                                    // LANGUAGE_LIST (1 becomes 0), which is what LocaleHelper
                                    // stores.
                                    int langSetPos = position-1;
                                    // Called after onListItemClick, because this call finishes the
                                    // activity.
                                    onLanguageChange(getApplicationContext(),"en",langSetPos);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.confirmation_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
                else if (position == 2)
                {
                    //popup dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(LanguageActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.confirmation_title));
                    builder.setMessage(R.string.confirmation_message);
                    builder.setPositiveButton(getString(R.string.confirmation_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The two branches differ only in this message, the language
                                    // code and the position they pass on.
                                    Toast.makeText(context,"语言已设置为中文",Toast.LENGTH_SHORT).show();
                                    onListItemClick(adapterView,view,position);
                                    int langSetPos = position-1;
                                    onLanguageChange(getApplicationContext(),"zh",langSetPos);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.confirmation_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back here, returning to whatever screen opened this one instead
                // of a manifest parent.
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.language_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Hides the check mark on the previously marked row and shows it on the tapped one. When a
     * language was saved earlier, the previous row is taken from the saved index plus one, for
     * example saved 1 gives row 2. getChildAt indexes the rows currently shown, which is read here
     * as the adapter position.
     */
    public void onListItemClick(AdapterView<?> l, View v, int position) {

        LocaleHelper localeHelper = new LocaleHelper();
        if (localeHelper.checkIsLanguageSet(getApplicationContext()))
        {
            int langSetPos = localeHelper.getLanguageSetPosition(getApplicationContext());

            current = langSetPos+1;
            if (current != -1) {
                l.getChildAt(current).findViewById(R.id.img_language_selected).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.img_language_selected).setVisibility(View.VISIBLE);
                current = position;
            } else {
                v.findViewById(R.id.img_language_selected).setVisibility(View.VISIBLE);
                current = position;
            }
        }
        else
        {
            if (current != -1) {
                l.getChildAt(current).findViewById(R.id.img_language_selected).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.img_language_selected).setVisibility(View.VISIBLE);
                current = position;
            } else {
                v.findViewById(R.id.img_language_selected).setVisibility(View.VISIBLE);
                current = position;
            }
        }
    }

    /**
     * Saves first, then applies the locale to the default and to the given context's resources.
     * Relaunching with CLEAR_TASK rebuilds every screen so they load their strings in the new
     * language.
     */
    public void onLanguageChange(Context context, String language, int langSetPos) {

        new LocaleHelper().saveLocale(context,language,langSetPos);

        // A code of "en" or "zh" carries only the language, with no country, so resources are
        // resolved by language alone.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        Intent i = new Intent(LanguageActivity.this, MainBottomNavActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }


}
