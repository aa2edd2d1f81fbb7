/*
 * Logs in as the agent through the launcher, opens the settings list and checks each settings
 * screen against the stub backend and Robolectric's shadows of the device. settings() clicks
 * launcher options before login, so option-driven behaviour such as the printer switch and the
 * font size holds for every screen built afterwards. open() picks a list row and follows the
 * activity that row starts. Other tests write to the notification table directly, set up Bluetooth
 * adapters and sockets through shadows, and run the push-token service by hand.
 */
package cash168.cash168;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cash168.cash168.Data.NotificationDBHelper;
import cash168.cash168.Services.FirebaseIntentService;
import cash168.host.Screen;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** Logs in from a launcher whose options were set by these clicks, and shows the settings list. */
    private Screen settings(String user, String password, String... optionClicks) {
        // Options are clicked before login; the font-size test shows they take effect on the
        // screens built after it.
        Screen launcher = launcher();
        for (String click : optionClicks) {
            launcher.click(click);
        }
        // next() follows the activity that the login click started.
        Screen main = launcher.type("ed_login_username", user).type("ed_login_password", password).click("btn_login").next();
        return navigate(main, R.id.nav_setting);
    }

    private static Screen open(Screen settings, int position) {
        // Position 0 is an empty header, so setting rows start at position 1.
        return settings.pickListItem("listview_setting", position).next();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsListShowsItsRowsAndEachOpensItsScreen() {
        Screen settings = settings(AGENT, AGENT_PASSWORD);
        ListView list = settings.view("listview_setting");
        ListAdapter adapter = list.getAdapter();
        int[][] rows = {{R.string.action_notification, R.string.action_notificationDesc},
                {R.string.action_change_password, R.string.action_change_passwordDesc},
                {R.string.action_language, R.string.action_languageDesc},
                {R.string.action_send_app, R.string.action_send_appDesc},
                {R.string.action_help, R.string.action_helpDesc},
                {R.string.action_package, R.string.action_packageDesc},
                {R.string.action_packageH, R.string.action_packageHDesc}};
        assertEquals(rows.length + 2, adapter.getCount()); // with the empty header and footer
        Class<?>[] screens = {NotificationActivity.class, ChangePasswordActivity.class, LanguageActivity.class,
                SendappActivity.class, HelpActivity.class, PackageActivity.class, PackageHActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Position i + 1 skips the header; passing a null convertView builds a fresh row for
            // each call.
            View row = adapter.getView(i + 1, null, list);
            assertEquals(settings.activity.getString(rows[i][0]), rowText(row, R.id.txt_setting_title));
            assertEquals(settings.activity.getString(rows[i][1]), rowText(row, R.id.txt_setting_desc));
            // The row layout carries a language tick, and on settings rows it stays GONE.
            assertEquals(View.GONE, row.findViewById(R.id.img_language_selected).getVisibility());
            // Every row is opened from the same settings screen, so the order of screens must
            // match the order of rows.
            assertEquals(screens[i], open(settings, i + 1).activity.getClass());
        }
    }

    @Test
    public void helpAndPackagesShowTheServerTextLineByLineWithPrintButtonWhenPrinterIsOn() {
        // Position 5 is help; with the printer option off, the print button stays GONE.
        Screen help = open(settings(AGENT, AGENT_PASSWORD), 5);
        assertEquals(View.GONE, help.view("btnprint").getVisibility());

        // A fresh login with the printer option on; positions 5, 6 and 7 must then show the print
        // button.
        Screen settings = settings(AGENT, AGENT_PASSWORD, "checkBoxPrinter");
        String[][] screens = {{"5", "txthelp", "HELP FOR AGENT1"}, {"6", "txtpackage", "PACKAGE AGENT1 (AGENT)"},
                {"7", "txtpackageH", "PACKAGE H AGENT1 (AGENT)"}};
        for (String[] s : screens) {
            Screen screen = open(settings, Integer.parseInt(s[0]));
            String text = screen.text(s[1]);
            assertEquals(s[2], text.split("\n")[0]);
            // The text must have a line starting with PLAYER, no "+" left over from the answer's
            // line separators, and only upper-case letters.
            assertTrue(text, text.contains("\nPLAYER") && !text.contains("+") && text.equals(text.toUpperCase()));
            assertEquals(View.VISIBLE, screen.view("btnprint").getVisibility());
        }
    }

    @Test
    public void notificationsListTheRowsOfTheNotificationTable() throws Exception {
        // Timestamps are written in UTC in the table's stored form; the first two rows are now and
        // one day earlier, so the list labels them Today and Yesterday, while the last two are
        // older fixed days.
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        stored.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        String[][] rows = {{stored.format(new Date(now)), "draw results are out"},
                {stored.format(new Date(now - 24 * 3600 * 1000L)), "balance updated"},
                {"2024-09-03 08:05:00", "new package"},
                {"2024-05-01 12:30:00", "welcome"}};
        android.database.sqlite.SQLiteDatabase db = new NotificationDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Inserting in reverse means the first expected row is the last one inserted.
        for (int i = rows.length - 1; i >= 0; i--) {
            ContentValues values = new ContentValues();
            values.put("timestamp", rows[i][0]);
            values.put("message", rows[i][1]);
            db.insert("notification", null, values);
        }
        db.close();

        Screen screen = open(settings(AGENT, AGENT_PASSWORD), 1);
        RecyclerView list = screen.view("recyclerview_notification");
        assertEquals(rows.length, list.getAdapter().getItemCount());
        // Parsing from UTC and formatting in the default zone gives the local times the list
        // shows; Today and Yesterday rows show two spaces and the time, and older rows show the
        // date and time.
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateTime = new SimpleDateFormat("yyy-MM-dd hh:mm a");
        String[] titles = {"Today  " + time.format(stored.parse(rows[0][0])),
                "Yesterday  " + time.format(stored.parse(rows[1][0])),
                dateTime.format(stored.parse(rows[2][0])),
                dateTime.format(stored.parse(rows[3][0]))}; // 12:30 is not read as 00:30
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], rowText(row, R.id.title_text_view));
            assertEquals(rows[i][1], rowText(row, R.id.message_text_view));
        }
        // Month labels are checked only for the two older rows.
        assertEquals("Sept", rowText(list.getChildAt(2), R.id.month_text_view));
        assertEquals("May", rowText(list.getChildAt(3), R.id.month_text_view));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheNewPasswordLogsIn() {
        Screen screen = open(settings(AGENT, AGENT_PASSWORD), 2);
        // Each case is submitted and confirmed in the dialog, and must show the named toast and
        // start nothing: a wrong current password, new and confirm passwords that differ, and
        // empty new fields.
        String[][] cases = {{"wrong", "new1pass", "new1pass", "toast_current_password_wrong"},
                {AGENT_PASSWORD, "new1pass", "new2pass", "toast_diff_new_confirm_password"},
                {AGENT_PASSWORD, "", "", "toast_edittext_empty"}};
        for (String[] c : cases) {
            screen.type("ed_current_password", c[0]).type("ed_new_password", c[1]).type("ed_confirm_password", c[2])
                    .click("btnsubmit").dialogButton(AlertDialog.BUTTON_POSITIVE);
            // The toast's string id is looked up by its name at run time, so the cases can name it
            // as text.
            int id = screen.activity.getResources().getIdentifier(c[3], "string", screen.activity.getPackageName());
            assertEquals(screen.activity.getString(id), Screen.latestToast());
            assertNull(screen.nextIntent());
        }

        // A valid change shows the accept toast and returns to the launcher; after that the old
        // password fails and the new one logs in.
        screen.type("ed_current_password", AGENT_PASSWORD).type("ed_new_password", "new1pass").type("ed_confirm_password", "new1pass")
                .click("btnsubmit").dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.activity.getString(R.string.toast_change_password_accept), Screen.latestToast());
        Screen launcher = screen.next();
        assertTrue(launcher.activity instanceof MainBottomNavActivity);

        launcher.type("ed_login_username", AGENT).type("ed_login_password", AGENT_PASSWORD).click("btn_login");
        assertEquals(launcher.activity.getString(R.string.toast_login_fail), Screen.latestToast());
        assertTrue(login(AGENT, "new1pass").activity instanceof MainActivity);
    }

    @Test
    public void languageSwitchesToChineseAndBack() {
        Screen language = open(settings(AGENT, AGENT_PASSWORD), 3);
        // Item 2 of the language list is Chinese; confirming returns to the launcher, and its
        // login button then shows the Chinese label.
        Screen launcher = language.pickListItem("listview_language", 2).dialogButton(AlertDialog.BUTTON_POSITIVE).next();
        assertTrue(launcher.activity instanceof MainBottomNavActivity);
        assertEquals("登录", launcher.text("btn_login"));

        Screen settings = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_setting);
        assertEquals("设置", settings.activity.getTitle().toString());
        language = open(settings, 3);
        ListView list = language.view("listview_language");
        // In the language list the tick shows on the chosen item 2 and is INVISIBLE on item 1.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.img_language_selected).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_language_selected).getVisibility());

        // Item 1 switches back to English.
        launcher = language.pickListItem("listview_language", 1).dialogButton(AlertDialog.BUTTON_POSITIVE).next();
        assertEquals("Login", launcher.text("btn_login"));
    }

    @Test
    public void sendAppOffersSmsWhatsAppAndWeChatForEachLink() {
        Screen screen = open(settings(AGENT, AGENT_PASSWORD), 4);
        // Each link with another way to send it: iOS by SMS, Android by WhatsApp, Nokia by WeChat.
        String[] buttons = {"btn_sendapp_ios", "btn_sendapp_android", "btn_sendapp_nokia"};
        String[] links = {"http://downloads.example/dl/ios/app/", "https://dl.downloads.example/app.apk",
                "https://dl.downloads.example/app.jar"};
        String[] packages = {null, "com.whatsapp", "com.tencent.mm"};
        for (int i = 0; i < buttons.length; i++) {
            screen.click(buttons[i]);
            // Items 1 to 3 of the dialog are the three channels; item 0 is not checked.
            ListAdapter items = Screen.latestDialog().getListView().getAdapter();
            assertEquals("SMS", items.getItem(1));
            assertEquals("WhatsApp", items.getItem(2));
            assertEquals("WeChat", items.getItem(3));
            // Picks channel i + 1 for link i: SMS for the first link and the two messaging apps
            // for the others.
            Intent sent = screen.pickItem(i + 1).nextIntent();
            if (i == 0) {
                // SMS goes out as ACTION_VIEW on "sms:" with the link in sms_body; the others go
                // out as ACTION_SEND aimed at the app's package, with the link in EXTRA_TEXT.
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals("sms:", sent.getDataString());
                assertEquals(links[i], sent.getStringExtra("sms_body"));
            } else {
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertEquals(packages[i], sent.getPackage());
                assertEquals(links[i], sent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        // With checkActivities on, starting an activity that nothing resolves fails, so sending to
        // the app's package ends in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WhatsApp on this device
        screen.click("btn_sendapp_android").pickItem(2);
        assertEquals(screen.activity.getString(R.string.toast_app_not_installed), Screen.latestToast());
    }

    @Test
    public void printSendsTheModeOfTheFontSizeAndTheShownTextToThePairedPrinter() throws Exception {
        // Runs with the printer option and the radio_fontSize_4 option on.
        Screen help = open(settings(AGENT, AGENT_PASSWORD, "checkBoxPrinter", "radio_fontSize_4"), 5);
        // The permission is granted and the adapter enabled before printing, and a single bonded
        // device named PRINTER is set up for the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("PRINTER");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        help.click("btnprint");
        // Item 1 of the chooser lists the bonded device by name.
        assertEquals("PRINTER", Screen.latestDialog().getListView().getAdapter().getItem(1));
        help.pickItem(1);

        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The expected output is three mode bytes, then the shown text with three newlines added,
        // encoded as UTF-8.
        byte[] text = (help.text("txthelp") + "\n\n\n").getBytes(StandardCharsets.UTF_8);
        byte[] sent = new byte[3 + text.length];
        // readFully reads exactly the expected length from the socket shadow's output sink.
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(sent);
        assertArrayEquals(new byte[]{27, 33, 16}, java.util.Arrays.copyOf(sent, 3)); // font size 20: double height
        assertArrayEquals(text, java.util.Arrays.copyOfRange(sent, 3, sent.length));
    }

    @Test
    public void printAsksToTurnBluetoothOnAndNeedsAPairedDevice() {
        // With Bluetooth off, print must ask for it with ACTION_REQUEST_ENABLE; returning
        // RESULT_OK shows the enabled toast.
        Screen help = open(settings(AGENT, AGENT_PASSWORD, "checkBoxPrinter"), 5);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        help.click("btnprint");
        Intent ask = help.nextIntent();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(help.activity).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(help.activity.getString(R.string.toast__bt_enabled), Screen.latestToast());

        // With Bluetooth on but no bonded device, print shows the no-pair toast and starts
        // nothing.
        shadowOf(adapter).setEnabled(true);
        help.click("btnprint");
        assertEquals(help.activity.getString(R.string.toast__bt_no_pair_device), Screen.latestToast());
        assertNull(help.nextIntent());
    }

    @Test
    public void fontSizeSettingSizesTheScreensBuiltAfterIt() {
        // Font option 3 is chosen before login; the expected size is the text_size_B3 dimension in
        // pixels, checked on a settings row, the help text and a column label of the order grid.
        Screen settings = settings(AGENT, AGENT_PASSWORD, "radio_fontSize_3");
        float sp18 = settings.activity.getResources().getDimension(R.dimen.text_size_B3);
        ListView list = settings.view("listview_setting");
        assertEquals(sp18, ((TextView) list.getChildAt(1).findViewById(R.id.txt_setting_title)).getTextSize(), 0.01);
        assertEquals(sp18, ((TextView) open(settings, 5).view("txthelp")).getTextSize(), 0.01);
        Screen grid = navigate(settings, R.id.nav_order_simple).click("imgbtn3d").next();
        ArrayList<View> label = new ArrayList<>();
        // The grid label is found by its text and not by an id.
        grid.activity.getWindow().getDecorView().findViewsWithText(label, grid.activity.getString(R.string.orders_col_number), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(sp18, ((TextView) label.get(0)).getTextSize(), 0.01);
    }

    @Test
    public void launcherStoresThePushToken() {
        Screen launcher = launcher();
        // Robolectric records the service the launcher starts without running it, so the test
        // builds the service and handles the intent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FirebaseIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(FirebaseIntentService.class, started).create().handleIntent();
        // The stored token must equal the one Firebase's instance id returns, and must not be
        // empty.
        String token = launcher.activity.getSharedPreferences("firebase_pref", 0).getString("firebase_token", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        assertFalse(token.isEmpty());
    }
}
