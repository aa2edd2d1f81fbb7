/*
 * Drives the order screens through the Screen helper against the stubbed store. Each test logs in,
 * types or keys an order, and checks both the ticket text shown and the Ticket the stub stored.
 * order() and ticket() chain the login, the typing, the player pick and the order button, so most
 * tests start from a placed ORDER ticket. The assertions read stub.store.tickets by index and
 * expect BIDs from 1001, so they rely on each test starting with an empty store. Toast and dialog
 * checks read the latest one shown, so each must follow the action that raised it.
 */
package cash168.cash168;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cash168.cash168.FragmentsActivity.DetailActivity;
import cash168.cash168.FragmentsActivity.DetailSimpleOrderActivity;
import cash168.cash168.FragmentsActivity.OrderActivity;
import cash168.cash168.FragmentsActivity.OrderSimpleActivity;
import cash168.host.Screen;
import cash168.stub.Ticket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The order screens: free-text and grid orders, the ticket screens and what they do with a ticket. */
public class OrderTest extends AppTest {

    /**
     * Four lines joined by newlines. The stub is expected to store them as four separate lines in
     * this order, and the ticket is expected to end with them and then TOTAL:12.00.
     */
    static final String ORDER = "D\n#123\n1234#1#1\n123#2";

    /**
     * Resolves a string resource through the Robolectric application, so expected toasts and
     * dialog texts follow the app's resources rather than copied text.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads android.R.id.message of Screen.latestDialog(), so call it right after the action that
     * raises the dialog being checked.
     */
    static String message() {
        return ((TextView) Screen.latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The agent's order screen with ORDER typed for player P002, ordered; returns the order screen. */
    Screen order(Screen main) {
        // Position 2 of player_list is P002 because position 0 is the please-select prompt, as
        // playerIsChosenByAgentsOnly asserts.
        return main.type("edorder1", ORDER).pickListItem("player_list", 2).click("btnorder");
    }

    /** The ticket screen of ORDER, placed by the agent for P002. */
    Screen ticket() {
        // next() moves to the screen of the intent that btnorder started, which here is the ticket
        // screen.
        return order(login(AGENT, AGENT_PASSWORD)).next();
    }

    @Test
    public void freeTextOrderShowsItsTicketAndRefusesShortOrRepeatedOrders() {
        Screen main = login(AGENT, AGENT_PASSWORD);
        // Only two lines: the order is refused with the input-wrong toast and no screen is
        // started. The final size of 1 also shows that this attempt stored nothing.
        main.type("edorder1", "D\n#123").pickListItem("player_list", 2).click("btnorder");
        assertEquals(string(R.string.toast_order_input_wrong), Screen.latestToast());
        assertNull(main.nextIntent());

        Screen ticket = order(main).next();
        assertTrue(ticket.activity instanceof OrderActivity);
        String shown = ticket.text("txtorder");
        // The header starts with the first BID, 1001, and the player. The lines in between aren't
        // pinned, but the tail repeats ORDER line for line before the total.
        assertTrue(shown, shown.startsWith("BID:1001\nM:P002\n") && shown.endsWith("\nD\n#123\n1234#1#1\n123#2\nTOTAL:12.00"));
        Ticket stored = stub.store.tickets.get(0);
        assertEquals(Arrays.asList("D", "#123", "1234#1#1", "123#2"), stored.lines);
        assertEquals("P002", stored.player);

        // Placing the same ORDER again raises the repeat dialog instead of a second ticket, and
        // the store still holds one.
        order(main);
        assertEquals(string(R.string.order_alert_message_repeat), message());
        assertNull(main.nextIntent());
        assertEquals(1, stub.store.tickets.size());
    }

    @Test
    public void playerIsChosenByAgentsOnly() {
        Screen main = login(AGENT, AGENT_PASSWORD);
        Spinner players = main.view("player_list");
        // Four entries, the please-select prompt at 0 and then the three players, which is why
        // P002 sits at position 2.
        assertEquals(4, players.getCount());
        assertEquals(Arrays.asList(string(R.string.please_select), "P001", "P002", "P003"),
                Arrays.asList(players.getItemAtPosition(0), players.getItemAtPosition(1), players.getItemAtPosition(2), players.getItemAtPosition(3)));
        // With the prompt still selected, an agent's order is refused with the select-player
        // toast.
        main.type("edorder1", ORDER).click("btnorder");
        assertEquals(string(R.string.toast_select_player), Screen.latestToast());
        assertNull(main.nextIntent());

        Screen user = login(USER, USER_PASSWORD);
        // A user sees no player list, and their ticket is stored with an empty player.
        assertFalse(user.view("player_list").isShown());
        assertEquals("BID:1001", user.type("edorder1", ORDER).click("btnorder").next().text("txtorder").split("\n")[0]);
        assertEquals("", stub.store.tickets.get(0).player);
    }

    @Test
    public void detailShowsEachGameOnItsOwnTab() {
        // The all-games view lists 3D before 4D. Each radio button narrows the text to one game,
        // and 2D, which ORDER has no number for, shows an empty string.
        Screen detail = ticket().click("btndetail").next();
        assertTrue(detail.activity instanceof DetailActivity);
        String all = detail.text("txtdetail");
        assertTrue(all, all.startsWith("3D\n\n") && all.contains("\nMPT\n123\nA:2.00 \n") && all.contains("4D\n\n"));
        assertTrue(detail.click("radioButton_4D").text("txtdetail").endsWith("\nMPT\n1234\nB:1.00 S:1.00 "));
        assertTrue(detail.click("radioButton_3D").text("txtdetail").endsWith("\nMPT\n123\nA:2.00 "));
        assertEquals("", detail.click("radioButton_2D").text("txtdetail"));
    }

    @Test
    public void sendOffersSmsWhatsAppAndWeChat() {
        Screen ticket = ticket();
        String text = ticket.text("txtorder");
        // Expected package per menu item: SMS leaves the package unset (null), and the other two
        // apps are named by package.
        String[] apps = {null, "com.whatsapp", "com.tencent.mm"};
        // Items 1 to 3 of the send dialog's list. The send button is clicked by its label, and the
        // dialog is reopened on each pass before an item is picked.
        for (int item = 1; item <= 3; item++) {
            ticket.clickText(string(R.string.orders_btn_send));
            assertEquals(string(new int[]{R.string.btn_sms, R.string.btn_whatsapp, R.string.btn_wechat}[item - 1]),
                    Screen.latestDialog().getListView().getAdapter().getItem(item).toString());
            Intent sent = ticket.pickItem(item).nextIntent();
            assertEquals(apps[item - 1], sent.getPackage());
            // SMS carries the text in the sms_body extra and the others in EXTRA_TEXT.
            // String.valueOf turns a missing extra into the text "null", so a mismatch shows in
            // the failure.
            assertEquals(text, String.valueOf(item == 1 ? sent.getStringExtra("sms_body") : sent.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    @Test
    public void rebuyRefillsTheOrderScreenWithTheLastOrder() {
        Screen ticket = ticket();
        // Rebuy returns to MainActivity with ORDER refilled plus a trailing newline, and with P002
        // selected again.
        Screen again = ticket.click("btnrebuy").next();
        assertTrue(again.activity instanceof MainActivity);
        assertEquals(ORDER + "\n", again.text("edorder1"));
        assertEquals("P002", ((Spinner) again.view("player_list")).getSelectedItem());
        // The ticket screen behind it is usable again.
        assertTrue(ticket.view("btnrebuy").isEnabled());
        assertEquals(string(R.string.btn_rebuy), ticket.text("btnrebuy"));
    }

    @Test
    public void rebuyFromAStoredTicketChoosesItsPlayer() {
        // An agent's order is placed first. Screen.start then opens MainActivity directly with the
        // reply and player extras the test supplies.
        order(login(AGENT, AGENT_PASSWORD));
        // The reply body joins the order lines with '+'. The order screen is expected to turn each
        // '+' into a newline, add a trailing one, and select the player named in rebuy_player.
        String reply = "<html><body><meta name='reprint' content='4d'/>D+#13+1234#5##2</body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("response_body", reply).putExtra("rebuy_player", "P003");
        Screen main = Screen.start(MainActivity.class, intent);
        assertEquals("D\n#13\n1234#5##2\n", main.text("edorder1"));
        assertEquals("P003", ((Spinner) main.view("player_list")).getSelectedItem());
    }

    @Test
    public void deleteVoidsTheTicketOnceOnly() {
        Screen ticket = ticket();
        // Delete asks first. Confirming voids the ticket and shows it again with (C) before its
        // BID.
        ticket.click("btndelete");
        assertEquals(string(R.string.delete_message), message());
        ticket.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(message(), message().startsWith("(C)BID:1001\n"));
        assertTrue(stub.store.tickets.get(0).voided);

        // A second delete of the same ticket, now voided, is refused with the delete-fail toast.
        ticket.click("btndelete").dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.toast_delete_fail), Screen.latestToast());
    }

    @Test
    public void deleteAnsweredAfterLeavingTheTicketShowsNoDialog() {
        Screen ticket = ticket().click("btndelete");
        // The confirm button is pressed on the dialog itself and the ticket screen is left
        // straight after. The void must still be stored, and no result dialog may be left showing.
        Screen.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ticket.back();
        assertTrue(stub.store.tickets.get(0).voided);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rebuiltGridScreenOrdersForTheChosenDay() {
        // Day 3 is picked on the 3D grid and the activity is recreated. An order placed on the
        // rebuilt screen must still carry that day, stored as the first line D3.
        Screen grid = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_order_simple).click("imgbtn3d").next();
        grid.click("radio_orderday_3");
        grid.controller.recreate();
        // The recreated activity is wrapped in a new Screen, since grid still refers to the
        // activity that was destroyed.
        new Screen(grid.controller.get()).settle().click("chbox_M").type("ed1", "123").type("ed11", "1").click("btnorder");
        assertEquals("D3", stub.store.tickets.get(0).lines.get(0));
    }

    /** Types into a grid field on the screen's own keyboard, key by key, as a finger would. */
    static void keys(Screen grid, String field, String labels) throws Exception {
        // Focusing the field is expected to bring up the screen's keyboard, which must be visible
        // before keys are sent.
        grid.view(field).requestFocus();
        KeyboardView keyboard = grid.view("keyboardview");
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The listener is read by reflection from the activity's field keyboardActionListener.
        // getField only finds public fields, so this throws if the field isn't public.
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener)
                grid.activity.getClass().getField("keyboardActionListener").get(grid.activity);
        // For each character, every key whose label matches gets its first code sent together with
        // its codes array, as a press would. A character that no key shows is skipped without
        // error.
        for (char c : labels.toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (String.valueOf(c).equals(String.valueOf(key.label))) {
                    listener.onKey(key.codes[0], key.codes);
                }
            }
        }
    }

    /** Each grid screen, from its menu: a short number is refused, two rows are ordered. */
    @Test
    public void gridOrdersFromEachMenu() throws Exception {
        // Each row holds the menu item, the grid button, the digits per number, the column count
        // the test expects, and the toast for a number that is too short.
        Object[][] screens = {
                {R.id.nav_order_simple, "imgbtn2d", 2, 3, R.string.toast_order_simple_length_2d},
                {R.id.nav_order_simple, "imgbtn3d", 3, 3, R.string.toast_order_simple_length_3d},
                {R.id.nav_order_simple, "imgbtn4d", 4, 3, R.string.toast_order_simple_length_4d},
                {R.id.nav_order_simple, "imgbtn5d", 5, 1, R.string.toast_order_simple_length_5d},
                {R.id.nav_order_simple, "imgbtn6d", 6, 1, R.string.toast_order_simple_length_6d},
                {R.id.nav_order_simple_spr, "imgbtn3d", 3, 3, R.string.toast_order_simple_length_3d},
                {R.id.nav_order_simple_spr, "imgbtn4d", 4, 3, R.string.toast_order_simple_length_4d}};
        Screen main = login(AGENT, AGENT_PASSWORD);
        for (int k = 0; k < screens.length; k++) {
            Object[] s = screens[k];
            int digits = (Integer) s[2], columns = (Integer) s[3];
            // The row index is prefixed so that each grid orders different numbers. For k=3 with 5
            // digits, first is 39876 and second is 31234.
            String first = (k + "98765").substring(0, digits), second = (k + "12345").substring(0, digits);
            Screen grid = navigate(main, (Integer) s[0]).click((String) s[1]).next();
            // Only the three-column grids get chbox_M ticked. The one-column 5- and 6-digit grids
            // are used without it.
            if (columns == 3) {
                grid.click("chbox_M");
            }
            // Dropping the leading digit makes the number one digit short, for example 9876 on the
            // 5-digit grid. It must be refused with that grid's length toast.
            grid.type("ed1", first.substring(1)).type("ed11", "1").click("btnorder");
            assertEquals(string((Integer) s[4]), Screen.latestToast());
            assertNull(grid.nextIntent());

            // The second row's last column, ed23 for three columns or ed21 for one, is keyed as
            // 2.5 on the screen's keyboard. It must come out as #2.5 at the end of the stored
            // line.
            keys(grid.type("ed1", first).type("ed2", second), "ed2" + columns, "2.5");
            Screen ticket = grid.click("btnorder").next();
            assertTrue(ticket.activity instanceof OrderSimpleActivity);
            // Ticket k is this row's order because refused attempts store nothing, so the BIDs run
            // 1001 plus k.
            Ticket stored = stub.store.tickets.get(k);
            String bid = String.valueOf(1001 + k);
            assertTrue(ticket.text("txtorder").startsWith("BID:" + bid + "\n"));
            // Line two is #1 for three-column grids and #3 for one-column grids. The two number
            // lines follow it.
            assertEquals(columns == 3 ? "#1" : "#3", stored.lines.get(1));
            assertTrue(stored.lines.get(2).startsWith(first + "#1") && stored.lines.get(3).startsWith(second + "#"));
            assertTrue(stored.lines.get(3).endsWith("#2.5"));
            // Only the 4D grid of the first menu (k=2) also has its detail screen checked.
            if (k == 2) {
                Screen detail = ticket.click("btndetail").next();
                assertTrue(detail.activity instanceof DetailSimpleOrderActivity);
                assertTrue(detail.text("txtdetail").startsWith("4D\n\n"));
            }
        }
    }
}
