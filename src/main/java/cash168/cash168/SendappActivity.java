/*
 * Lets the user send an app download link by text message or through one of two chat apps. Each
 * platform button stores its link in dlLink and then calls onSendClick, which builds a list dialog
 * of three send options. The chosen option reads dlLink when tapped and starts an intent that
 * carries it. The positive button only closes the dialog without sending anything.
 */
package cash168.cash168;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cash168.cash168.Theme.FontSizeActivity;

public class SendappActivity extends FontSizeActivity {

    Toolbar myToolbar;
    ActionBar ab;

    /**
     * Shared between the click handlers and the dialog listener; it is read at the moment an
     * option is tapped, so it must be set before onSendClick runs. init resets it to empty.
     */
    String dlLink;
    Context context;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendapp);

        init();
    }

    private void init()
    {
        myToolbar = findViewById(R.id.my_sendapp_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = SendappActivity.this;
        context = getApplicationContext();

        dlLink="";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three platform handlers differ only in the link they store before opening the same
     * dialog.
     */
    public void onIosClick(View v)
    {
        dlLink="http://downloads.example/dl/ios/app/";
        this.onSendClick();
    }

    public void onAndroidClick(View v)
    {
        dlLink="https://dl.downloads.example/app.apk";
        this.onSendClick();
    }

    public void onNokiaClickEn(View v)
    {
        dlLink="https://dl.downloads.example/app.jar";
        this.onSendClick();
    }

    public void onSendClick()
    {
        // The order of this array decides which case handles each choice: SMS first, then the two
        // chat apps.
        final CharSequence[] items = {getString(R.string.btn_sms), getString(R.string.btn_whatsapp), getString(R.string.btn_wechat)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.select_send_method_title));
        // Works as a cancel button that closes the dialog and sends nothing.
        builder.setPositiveButton(context.getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                // positions start at 1 because of the header view added below
                switch (item)
                {
                    case 1:
                        Intent sendSMS = new Intent(Intent.ACTION_VIEW);
                        // The bare "sms:" URI opens the messaging app with no recipient, and the
                        // sms_body extra prefills the message with the link.
                        sendSMS.setData(Uri.parse("sms:"));
                        sendSMS.putExtra("sms_body", dlLink);
                        startActivity(sendSMS);

                        break;
                    case 2:
                        Intent shareWhatsApp=new Intent(Intent.ACTION_SEND);
                        shareWhatsApp.setType("text/plain");
                        // Setting the package sends the plain-text share straight to that one app
                        // instead of showing a chooser.
                        shareWhatsApp.setPackage("com.whatsapp");
                        shareWhatsApp.putExtra(Intent.EXTRA_TEXT, dlLink);
                        try {
                            startActivity(shareWhatsApp);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3:
                        Intent shareWeChat=new Intent(Intent.ACTION_SEND);
                        shareWeChat.setType("text/plain");
                        shareWeChat.setPackage("com.tencent.mm");
                        shareWeChat.putExtra(Intent.EXTRA_TEXT, dlLink);
                        try {
                            startActivity(shareWeChat);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, getString(R.string.toast_app_not_installed), Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }

        });
        AlertDialog alert = builder.create();
        ListView WinList = alert.getListView();
        // Draws a gray 1-pixel line between rows.
        WinList.setDivider(new ColorDrawable(Color.GRAY));
        WinList.setDividerHeight(1);
        // The empty header and footer views add divider lines above the first option and below the
        // last; the header is also what shifts the option positions by one.
        WinList.addHeaderView(new View(context), null, true);
        WinList.addFooterView(new View(context), null, true);
        alert.show();
    }

}
