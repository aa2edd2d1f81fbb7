/*
 * Robolectric tests of the launcher's login tab against the stub backend. They cover wrong or
 * missing credentials, what a successful login stores through Utility, the format dialog, and the
 * options kept in preferences from one start to the next. AppTest's login() types and submits like
 * a user and fails the test when no screen follows. The checks read the stored values back through
 * Utility getters or from the widgets of a new launcher.
 */
package cash168.cash168;

import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cash168.cash168.FragmentsActivity.SpecialLoginActivity;
import cash168.cash168.Utils.Utility;
import cash168.host.Screen;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensOnTheLoginScreen() {
        Screen launcher = launcher();
        // Tab 0 is the login tab. The default format 1 and font size 14 (setting 1) must check the
        // first radio button of each group.
        assertEquals(0, MainBottomNavActivity.selectedBottomTab);
        assertTrue(launcher.view("btn_login").isShown());
        assertTrue(((RadioButton) launcher.view("radio_format_1")).isChecked());
        assertTrue(((RadioButton) launcher.view("radio_fontSize_1")).isChecked());
    }

    @Test
    public void agentLogsInAndIsStored() {
        Screen main = login(AGENT, AGENT_PASSWORD);
        assertTrue(main.activity instanceof MainActivity);
        assertEquals(main.activity.getString(R.string.toast_login_success), Screen.latestToast());
        assertEquals(AGENT, Utility.getUserID(main.activity));
        assertEquals(AGENT_PASSWORD, Utility.getUserPassword(main.activity));
        // The agent's reply has a p element, so the agent flag is true and the stored player list
        // is its comma-separated content.
        assertTrue(Utility.getIsAgent(main.activity));
        assertEquals("P001,P002,P003", Utility.getPlayerList(main.activity));
    }

    @Test
    public void loginAnsweredAfterLeavingTheLoginTabStillOpensTheMainScreen() {
        Screen launcher = launcher().type("ed_login_username", AGENT).type("ed_login_password", AGENT_PASSWORD);
        // The tab is changed right after the tap, before next() follows the result, and the main
        // screen must still open.
        launcher.view("btn_login").performClick();
        launcher.click("nav_single_result");
        assertTrue(launcher.next().activity instanceof MainActivity);
    }

    @Test
    public void plainUserIsNoAgent() {
        Screen main = login(USER, USER_PASSWORD);
        // A reply without a p element stores false and an empty player list.
        assertFalse(Utility.getIsAgent(main.activity));
        assertEquals("", Utility.getPlayerList(main.activity));
    }

    @Test
    public void wrongOrMissingCredentialsStayOnLogin() {
        Screen launcher = launcher();
        launcher.type("ed_login_username", AGENT).type("ed_login_password", "wrong").click("btn_login");
        assertEquals(launcher.activity.getString(R.string.toast_login_fail), Screen.latestToast());
        // nextIntent() is null when the failed login starts no screen.
        assertNull(launcher.nextIntent());

        // The password "wrong" is still in its field, so the empty user name is the only fault
        // reported.
        launcher.type("ed_login_username", "").click("btn_login");
        assertEquals(launcher.activity.getString(R.string.toast_username_empty), Screen.latestToast());

        launcher.type("ed_login_username", AGENT).type("ed_login_password", "").click("btn_login");
        assertEquals(launcher.activity.getString(R.string.toast_password_empty), Screen.latestToast());
        assertNull(launcher.nextIntent());
    }

    @Test
    public void cancellingAFormatChangeRestoresThePreviousFormat() {
        // Choosing format 3 stores it as soon as it is tapped, and cancelling the dialog must put
        // back 1 and check the first button again.
        Screen launcher = launcher().click("radio_format_3");
        assertEquals(3, Utility.getFormat(launcher.activity));
        launcher.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Utility.getFormat(launcher.activity));
        assertTrue(((RadioButton) launcher.view("radio_format_1")).isChecked());

        launcher.click("radio_format_4").dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, Utility.getFormat(launcher.activity));
        // Tapping the chosen format again and cancelling keeps it.
        launcher.click("radio_format_4").dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, Utility.getFormat(launcher.activity));
    }

    @Test
    public void optionsAreStoredAndShownOnTheNextStart() {
        // Each click stores its option at once, and no login happens before the next launcher
        // reads them.
        launcher().type("ed_login_username", AGENT)
                .click("radio_fontSize_3").click("checkBoxRemId").click("checkBoxAutoSms")
                .click("checkBoxPrinter").click("checkBox123");

        Screen next = launcher();
        assertEquals(18, Utility.getFontSize(next.activity));
        assertTrue(((RadioButton) next.view("radio_fontSize_3")).isChecked());
        for (String box : new String[]{"checkBoxRemId", "checkBoxAutoSms", "checkBoxPrinter", "checkBox123"}) {
            assertTrue(box, ((CheckBox) next.view(box)).isChecked());
        }
        // Remember me fills in the user of the last login.
        assertEquals("", next.text("ed_login_username"));
        // Only a login stores the user id that the remember-me option then fills in.
        login(AGENT, AGENT_PASSWORD);
        assertEquals(AGENT, launcher().text("ed_login_username"));
    }

    @Test
    public void specialPasswordOpensTheSpecialPage() throws Exception {
        // The password "1234567890" opens the special page instead of MainActivity. The page must
        // load the bundled asset, and the asset must exist.
        Screen launcher = launcher().type("ed_login_username", AGENT).type("ed_login_password", "1234567890").click("btn_login");
        Screen special = launcher.next();
        assertTrue(special.activity instanceof SpecialLoginActivity);
        WebView web = special.view("webView_news");
        assertEquals("file:///android_asset/spin3/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertNotNull(special.activity.getAssets().open("spin3/index.html"));
    }
}
