/*
 * Seeds the stub's store with tickets of set players, days, phones and totals. It then drives the
 * reprint, daily report, cancelled, balance, downline, report and result screens and checks which
 * tickets and sums they show. Shared helpers build tickets, read the BIDs of the shown cards, work
 * a card's option list, and run the search and delete checks the same way on the reprint and daily
 * report screens. The print tests pair a Robolectric Bluetooth device and log in with the printer
 * box ticked. They then read back what was written to that device's socket.
 */
package cash168.cash168;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cash168.cash168.FragmentsActivity.BalanceActivity;
import cash168.cash168.FragmentsActivity.CancelledNewActivity;
import cash168.cash168.FragmentsActivity.DailyReportActivity;
import cash168.cash168.FragmentsActivity.ReportActivity;
import cash168.cash168.FragmentsActivity.ReprintActivity;
import cash168.cash168.FragmentsActivity.ResultActivity;
import cash168.host.Screen;
import cash168.stub.Ticket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tickets and reports: reprint, daily report, cancelled, balance, downline, report and results. */
public class ReportsTest extends AppTest {

    /**
     * Read once when the class loads. Every seeded day and every picked date is an offset from it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** A ticket of agent1's player (of user1 when the player is ""), placed on that day. */
    private Ticket ticket(String player, LocalDate day, String phone, double total, String... lines) {
        // A ticket with an empty player belongs to the USER account and any other to the AGENT
        // account. Each takes the store's next BID and 10:00 on its day, and is appended, so the
        // store keeps the seeding order.
        Ticket t = new Ticket(stub.store.newBid(), player.isEmpty() ? USER : AGENT, player, day.atTime(10, 0),
                Arrays.asList(lines), phone, total);
        stub.store.tickets.add(t);
        return t;
    }

    /**
     * Logs in through the launcher with checkBoxPrinter ticked. The print tests use it together
     * with pairPrinter.
     */
    private Screen loginWithPrinter(String user, String password) {
        Screen launcher = launcher().click("checkBoxPrinter").type("ed_login_username", user)
                .type("ed_login_password", password).click("btn_login");
        return launcher.next();
    }

    /** The BIDs of the shown cards, from each card's header line. */
    private static List<String> cards(Screen list) {
        ViewGroup container = list.view("llContainer");
        List<String> bids = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Child 0 of each card is its header. Stripping (C) and BID: leaves the bare BID for
            // voided and live cards alike, while a header without those prefixes, such as the
            // not-found text, stays whole.
            String header = ((TextView) ((ViewGroup) container.getChildAt(i)).getChildAt(0)).getText().toString();
            bids.add(header.replace("(C)", "").replace("BID:", ""));
        }
        return bids;
    }

    /** Presses a card's Option button, then picks the item at that position of the option list. */
    private static Screen option(Screen list, int card, int item) {
        ViewGroup container = list.view("llContainer");
        ((ViewGroup) container.getChildAt(card)).getChildAt(2).performClick();
        return list.settle().pickItem(item);
    }

    private static String day(LocalDate date) {
        // ISO yyyy-MM-dd, the form pickDate is given throughout.
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Searches the six modes on a reprint or daily report screen for player P001: latest, a date
     * range from yesterday, the ticket ID b, the BID c (of yesterday), the number 1234 and the phone.
     */
    private void searchesEveryMode(Screen main, int nav, String playerList) {
        // Three P001 tickets: a and b today, c yesterday. Both a and c hold 1234, and a P002
        // ticket shares a's phone and number, so the player filter must leave it out.
        Ticket a = ticket("P001", TODAY, "0123456789", 2, "D", "#123", "1234#1#1");
        Ticket b = ticket("P001", TODAY, "", 4, "D", "#1", "5678#2#2");
        Ticket c = ticket("P001", TODAY.minusDays(1), "", 1, "D", "#1", "1234#1");
        ticket("P002", TODAY, "0123456789", 1, "D", "#1", "1234#1");
        // Position 1 of the player list is P001.
        navigate(main, nav).pickListItem(playerList, 1);

        // Before any mode is picked, the list shows only today's P001 tickets, a then b. Their
        // totals of 2 and 4 give SALES: 6.00.
        Screen list = main.click("btnreprint").next();
        assertEquals(Arrays.asList(a.bid, b.bid), cards(list));
        assertTrue(list.text("txt_total"), list.text("txt_total").contains("TICKETS: 2\nSALES: 6.00"));

        // Mode 1 with the from date set to yesterday brings in c as well.
        main.pickListItem("spinner_choice", 1).click("btn_date_picker_from").pickDate(day(TODAY.minusDays(1)));
        assertEquals(Arrays.asList(a.bid, b.bid, c.bid), cards(main.click("btnreprint").next()));
        main.pickListItem("spinner_choice", 2).type("ed_id_1", b.bid);
        assertEquals(Collections.singletonList(b.bid), cards(main.click("btnreprint").next()));
        // Mode 3 finds c by its BID even though it is a day old.
        main.pickListItem("spinner_choice", 3).type("txt_selected_bid", c.bid);
        assertEquals(Collections.singletonList(c.bid), cards(main.click("btnreprint").next()));
        // Number 1234 matches a only: c, from yesterday, and the P002 ticket are not listed.
        main.pickListItem("spinner_choice", 4).type("txt_selected_number", "1234");
        assertEquals(Collections.singletonList(a.bid), cards(main.click("btnreprint").next()));
        main.pickListItem("spinner_choice", 5).type("txt_selected_phone", "0123456789");
        assertEquals(Collections.singletonList(a.bid), cards(main.click("btnreprint").next()));
    }

    @Test
    public void reprintFindsTheTicketsOfEachMode() {
        searchesEveryMode(login(AGENT, AGENT_PASSWORD), R.id.nav_reprint, "reprint_player_list");
    }

    @Test
    public void dailyReportFindsTheTicketsOfEachMode() {
        searchesEveryMode(login(AGENT, AGENT_PASSWORD), R.id.nav_daily_report, "dailyreprint_player_list");
    }

    @Test
    public void reprintBidNotFoundShowsTheServersMessage() {
        Screen main = navigate(login(USER, USER_PASSWORD), R.id.nav_reprint);
        Screen list = main.pickListItem("spinner_choice", 3).type("txt_selected_bid", "9999").click("btnreprint").next();
        // An unknown BID gives a single card whose header is the reply's not-found text, which
        // cards() keeps whole.
        assertEquals(Collections.singletonList("BID 9999 NOT FOUND"), cards(list));
    }

    /** Deleting voids the chosen ticket; a ticket shown voided is refused, without blocking the others. */
    private void deletesOneTicket(int nav, String playerList) {
        // The voided ticket is seeded first, so card 0 is shown voided and card 1 is the live one.
        Ticket voided = ticket("P001", TODAY, "", 2, "D", "#1", "1111#1");
        voided.voided = true;
        Ticket kept = ticket("P001", TODAY, "", 2, "D", "#1", "2222#1");
        Screen main = navigate(login(AGENT, AGENT_PASSWORD), nav).pickListItem(playerList, 1);
        Screen list = main.click("btnreprint").next();

        // Item 6 is delete here, since no printer is on. Confirming on the voided card gives the
        // delete-before toast, yet card 1 can still be deleted, and its message then shows (C)
        // before its BID.
        option(list, 0, 6).dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_delete_before), Screen.latestToast());
        option(list, 1, 6).dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(kept.voided);
        TextView message = Screen.latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("(C)BID:" + kept.bid + "\n"));
    }

    @Test
    public void reprintDeleteVoidsTheChosenTicket() {
        deletesOneTicket(R.id.nav_reprint, "reprint_player_list");
    }

    @Test
    public void dailyReportDeleteVoidsTheChosenTicket() {
        deletesOneTicket(R.id.nav_daily_report, "dailyreprint_player_list");
    }

    /** Rebuy opens the order screen filled with the ticket's lines, contact and player. */
    private static void rebuyFillsTheOrder(Screen order) {
        // The phone goes to edorder0 and the lines to edorder1, each line followed by a newline.
        assertEquals("D\n#123\n1234#1#1\n", order.text("edorder1"));
        assertEquals("0123456789", order.text("edorder0"));
        assertEquals("P002", ((Spinner) order.view("player_list")).getSelectedItem());
    }

    @Test
    public void reprintRebuyFillsTheOrderScreen() {
        ticket("P002", TODAY, "0123456789", 2, "D", "#123", "1234#1#1");
        // Position 2 is P002, the seeded ticket's player. Card 0 is that ticket, and item 5 is
        // rebuy.
        Screen main = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_reprint).pickListItem("reprint_player_list", 2);
        rebuyFillsTheOrder(option(main.click("btnreprint").next(), 0, 5).next());
    }

    @Test
    public void dailyReportRebuyFillsTheOrderScreen() {
        ticket("P002", TODAY, "0123456789", 2, "D", "#123", "1234#1#1");
        Screen main = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_daily_report).pickListItem("dailyreprint_player_list", 2);
        rebuyFillsTheOrder(option(main.click("btnreprint").next(), 0, 5).next());
    }

    /** Detail opens the bets of the card's ticket, from the stub's detail answer (t=11, JSON keyed 2D..6D). */
    @Test
    public void reprintAndDailyReportDetailShowTheBets() {
        ticket("P001", TODAY, "", 2, "D", "#1", "1234#1#1");
        Screen main = login(AGENT, AGENT_PASSWORD);
        // One seeded P001 ticket serves both screens. main is reused and navigated to each screen
        // in turn, and item 4 opens the detail.
        for (int nav : new int[]{R.id.nav_reprint, R.id.nav_daily_report}) {
            navigate(main, nav).pickListItem(nav == R.id.nav_reprint ? "reprint_player_list" : "dailyreprint_player_list", 1);
            String detail = option(main.click("btnreprint").next(), 0, 4).next().text("txtdetail");
            assertTrue(detail, detail.startsWith("4D") && detail.contains("1234"));
        }
    }

    /** A card's Option list with the printer on: the first item shares the card by SMS, the sixth prints it. */
    private void cardSharesAndPrints(int nav) throws Exception {
        // The printer is paired and its socket kept so that printed() can read what was written to
        // it.
        BluetoothSocket socket = pairPrinter();
        // The empty player makes this a USER ticket, shown as card 0 of the user's list.
        Ticket t = ticket("", TODAY, "", 2, "D", "#1", "1234#1");
        Screen list = navigate(loginWithPrinter(USER, USER_PASSWORD), nav).click("btnreprint").next();
        Intent sms = option(list, 0, 1).nextIntent();
        // The SMS body is the ticket text with each '+' turned into a newline, and the printed
        // bytes must contain the same text.
        assertEquals(t.text().replace("+", "\n"), sms.getStringExtra("sms_body"));
        // With the printer on, item 6 opens a second list whose first item prints.
        option(list, 0, 6).pickItem(1);
        assertTrue(printed(socket).contains(t.text().replace("+", "\n")));
    }

    @Test
    public void reprintCardSharesAndPrints() throws Exception {
        cardSharesAndPrints(R.id.nav_reprint);
    }

    @Test
    public void dailyReportCardSharesAndPrints() throws Exception {
        cardSharesAndPrints(R.id.nav_daily_report);
    }

    @Test
    public void cancelledShowsTheVoidedTicketsOfTheDayAndRebuys() {
        // Only today's voided P002 ticket may be listed: the live one and the voided one from
        // yesterday are left out.
        Ticket voided = ticket("P002", TODAY, "0123456789", 2, "D", "#123", "1234#1#1");
        voided.voided = true;
        ticket("P002", TODAY, "", 2, "D", "#1", "5678#1");
        ticket("P002", TODAY.minusDays(1), "", 2, "D", "#1", "5678#1").voided = true;
        Screen main = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_cancelled).pickListItem("cancelled_player_list", 2);
        Screen list = main.click("btncancelled").next();
        assertEquals(Collections.singletonList(voided.bid), cards(list));
        // On the cancelled list, item 1 of the option list is rebuy.
        rebuyFillsTheOrder(option(list, 0, 1).next());
    }

    /** A paired printer (Robolectric's Bluetooth) and the socket the app prints on. */
    private static BluetoothSocket pairPrinter() throws Exception {
        // Grants the Bluetooth connect permission, enables the adapter and makes it report one
        // bonded device. The socket is then created from that device with a random UUID.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("PRINTER");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
    }

    private static String printed(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Polls the sink every 20 ms, up to 100 times or about two seconds, in case the write
        // lands after the click returns.
        for (int i = 0; i < 100 && sink.available() == 0; i++) {
            Thread.sleep(20);
        }
        // Reads only what is available at that moment, decoded as UTF-8. An empty sink yields an
        // empty string.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void balanceSumsTheRangeSharesAndPrints() throws Exception {
        BluetoothSocket socket = pairPrinter();
        // Totals are 2 today, 3 yesterday (voided) and 5 two days ago. From yesterday, the range
        // counts 2 tickets: SALES 2+3=5.00, VOID 3.00, NET 5-3=2.00, and the 5 is left out.
        ticket("P001", TODAY, "", 2, "D", "#1", "1234#1");
        ticket("P002", TODAY.minusDays(1), "", 3, "D", "#1", "1234#1").voided = true;
        ticket("P003", TODAY.minusDays(2), "", 5, "D", "#1", "1234#1");
        Screen main = navigate(loginWithPrinter(AGENT, AGENT_PASSWORD), R.id.nav_balance);
        // A from date after today is refused with the date-wrong toast. Pressing balance
        // afterwards opens nothing.
        main.click("btn_date_picker_from").pickDate(day(TODAY.plusDays(1)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_date_wrong), Screen.latestToast());
        main.click("btnbalance");
        assertNull(main.nextIntent());

        main.click("btn_date_picker_from").pickDate(day(TODAY.minusDays(1)));
        Screen balance = main.click("btnbalance").next();
        String text = balance.text("txtbalance");
        assertTrue(text, text.endsWith("TICKETS: 2\nSALES: 5.00\nVOID: 3.00\nNET: 2.00"));
        balance.clickText(RuntimeEnvironment.getApplication().getString(R.string.btn_whatsapp));
        Intent share = balance.nextIntent();
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is compared after upper-casing, so it may differ from the shown text
        // only in letter case.
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT).toUpperCase());
        // Print opens a list whose first item prints, and the printed bytes must contain the shown
        // text.
        balance.click("btnprint").pickItem(1);
        assertTrue(printed(socket).contains(text));
    }

    @Test
    public void downlineListsTheAgentsPlayersOnly() {
        ticket("P002", TODAY, "", 2, "D", "#1", "1234#1");
        // With mode 1 picked, the agent's downline lists each player, including P001 with no
        // tickets and P002 with one ticket of 2.00.
        Screen agent = navigate(login(AGENT, AGENT_PASSWORD), R.id.nav_balance).pickListItem("spinner_choice", 1);
        String text = agent.click("btn_downline").next().text("txtbalance");
        assertTrue(text, text.contains("P001 TICKETS: 0") && text.contains("P002 TICKETS: 1 SALES: 2.00"));

        Screen user = navigate(login(USER, USER_PASSWORD), R.id.nav_balance).pickListItem("spinner_choice", 1);
        // A user pressing downline gets the agent-privilege toast, and no screen opens.
        user.click("btn_downline");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_agent_privilege), Screen.latestToast());
        assertNull(user.nextIntent());
    }

    @Test
    public void reportShowsTheMonthOfTheDate() {
        // One ticket falls on the first of this month and one on the last day of the month before.
        // Only the first counts in the month line: SALES 2.00 with nothing voided.
        LocalDate first = TODAY.withDayOfMonth(1);
        ticket("", first, "", 2, "D", "#1", "1234#1");
        ticket("", first.minusDays(1), "", 3, "D", "#1", "1234#1");
        Screen report = navigate(login(USER, USER_PASSWORD), R.id.nav_report).click("btnreport").next();
        String text = report.text("txtreport");
        // Days in the report are shown as dd.MM.yyyy.
        assertTrue(text, text.contains(first.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " TICKETS: 1")
                && text.endsWith("MONTH TICKETS: 1 SALES: 2.00 VOID: 0.00 NET: 2.00"));
    }

    @Test
    public void searchesAnsweredAfterLeavingTheirScreenStillOpen() {
        // A voided USER ticket gives the cancelled search a ticket to find.
        ticket("", TODAY, "", 2, "D", "#1", "1234#1").voided = true;
        int[] navs = {R.id.nav_report, R.id.nav_balance, R.id.nav_cancelled, R.id.nav_daily_report, R.id.nav_reprint, R.id.nav_result};
        String[] buttons = {"btnreport", "btnbalance", "btncancelled", "btnreprint", "btnreprint", "btnresult"};
        Class<?>[] opened = {ReportActivity.class, BalanceActivity.class, CancelledNewActivity.class,
                DailyReportActivity.class, ReprintActivity.class, ResultActivity.class};
        Screen main = login(USER, USER_PASSWORD);
        for (int i = 0; i < navs.length; i++) {
            // Each search is started and the settings screen is navigated to at once. The intent
            // still expected is the one for that search's screen, checked by class name.
            navigate(main, navs[i]).view(buttons[i]).performClick();
            navigate(main, R.id.nav_setting);
            assertEquals(opened[i].getName(), main.nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void resultShowsTheTickedCompanies() {
        // Starting from yesterday means that when TODAY is a Sunday, the previous Sunday is used,
        // not today.
        LocalDate sunday = TODAY.minusDays(1);
        while (sunday.getDayOfWeek() != DayOfWeek.SUNDAY) {
            sunday = sunday.minusDays(1);
        }
        Screen main = navigate(login(USER, USER_PASSWORD), R.id.nav_result);
        main.click("btn_date_picker").pickDate(day(sunday));
        String text = main.click("btnresult").next().text("txtresult");
        // By default the results show M, P and T but not S or L. Unticking P and ticking L swaps
        // them, and select-all brings P back together with G and W.
        assertTrue(text, text.contains("[M] MAGNUM") && text.contains("[P]") && text.contains("[T] TOTO"));
        assertFalse(text, text.contains("[S]") || text.contains("[L]"));

        main.click("chbox_P").click("chbox_L");
        text = main.click("btnresult").next().text("txtresult");
        assertTrue(text, text.contains("[L] LUCKY HARIHARI") && !text.contains("[P]"));
        main.click("chbox_select_all");
        text = main.click("btnresult").next().text("txtresult");
        assertTrue(text, text.contains("[P]") && text.contains("[G] GOOD4D") && text.contains("[W] SARAWAK"));
    }
}
