/*
 * Robolectric tests of the analytics tab and its six screens, run through the Screen helper
 * against the stub backend that AppTest starts before each test. menu() and open() reach each
 * screen from a new launcher, so every test begins from the same starting point. The hit-analysis
 * tests take a winning number from the stub's draw store and read both result lists through their
 * row views. The shake tests compare what is shown with the values stored through Utility.
 */
package cash168.cash168;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cash168.cash168.ActivityAnalytic.BoxAnalyticActivity;
import cash168.cash168.ActivityAnalytic.DaBoGongActivity;
import cash168.cash168.ActivityAnalytic.DrawAnalyticActivity;
import cash168.cash168.ActivityAnalytic.Dream3DActivity;
import cash168.cash168.ActivityAnalytic.Dream4DActivity;
import cash168.cash168.ActivityAnalytic.NumberRangeActivity;
import cash168.cash168.ActivityAnalytic.ShowDrawAnalyticActivity;
import cash168.cash168.Fragments2.HitAnalyticPopup;
import cash168.cash168.Utils.Utility;
import cash168.host.Screen;
import cash168.stub.Draws;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticTest extends AppTest {

    /** The launcher's analytics tab, showing the menu. */
    private Screen menu() {
        return launcher().click("nav_analytic");
    }

    /** Taps a menu row and follows the screen it opens. */
    private Screen open(int row) {
        // next() follows the screen that the tap opens, and the test uses that screen from then on
        // instead of the menu.
        return menu().pickListItem("listview_analytic", row).next();
    }

    @Test
    public void menuListsSixRowsThatOpenTheirScreens() {
        Screen menu = menu();
        ListView list = menu.view("listview_analytic");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Null items are skipped, so only real rows are compared, and their order must match
            // the activities below index by index.
            if (list.getAdapter().getItem(i) != null) {
                rows.add((String) list.getAdapter().getItem(i));
            }
        }
        assertEquals(Arrays.asList("Da Bo Gong", "Number Range", "Box Analysis", "Hit Analysis", "3D Dream Book", "4D Dream Book"), rows);
        Class<?>[] screens = {DaBoGongActivity.class, NumberRangeActivity.class, BoxAnalyticActivity.class,
                DrawAnalyticActivity.class, Dream3DActivity.class, Dream4DActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Every row is picked on the same menu screen, and the class of each screen it opens
            // must match.
            assertEquals(screens[i], menu.pickListItem("listview_analytic", i).next().activity.getClass());
        }
    }

    @Test
    public void daBoGongShakeDrawsThreeNumbersOnlyOnceADay() {
        Screen box = open(0);
        assertEquals(View.VISIBLE, box.view("layout_press_to_continue").getVisibility());
        // After the prompt is tapped and the device shaken ten times, each number must be four
        // digits, one per line.
        box.click("layout_press_to_continue").shake(10);
        String[] drawn = luckyNumbers(box);
        for (String number : drawn) {
            assertTrue(number, number.matches("\\d\n\\d\n\\d\n\\d"));
        }
        // The three numbers shown must equal the three stored shake numbers, in order.
        assertEquals(Arrays.asList(drawn), Arrays.asList(Utility.getShakeNumber1(box.activity),
                Utility.getShakeNumber2(box.activity), Utility.getShakeNumber3(box.activity)));

        box.shake(10);
        // A second shake on the same screen must leave the numbers unchanged.
        assertEquals(Arrays.asList(drawn), Arrays.asList(luckyNumbers(box)));

        // Reopening the screen on the same day hides the prompt and still shows the same numbers,
        // even after another shake.
        Screen again = open(0).shake(10);
        assertEquals(View.GONE, again.view("layout_press_to_continue").getVisibility());
        assertEquals(Arrays.asList(drawn), Arrays.asList(luckyNumbers(again)));
    }

    @Test
    public void daBoGongResumedAfterMidnightKeepsShowingTheNumbers() {
        // The stored date is today and the count 0 when the activity is set up. The date is then
        // moved to yesterday while the activity runs, and a pause and resume must still show the
        // first number.
        Utility.setShakeDate(RuntimeEnvironment.getApplication(), LocalDate.now().toString());
        Utility.setShakeCount(RuntimeEnvironment.getApplication(), 0);
        ActivityController<DaBoGongActivity> controller = Robolectric.buildActivity(DaBoGongActivity.class).setup();
        Utility.setShakeDate(RuntimeEnvironment.getApplication(), LocalDate.now().minusDays(1).toString());
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.txtLuckyNum1).getVisibility());
    }

    private static String[] luckyNumbers(Screen s) {
        return new String[] {s.text("txtLuckyNum1"), s.text("txtLuckyNum2"), s.text("txtLuckyNum3")};
    }

    @Test
    public void numberRangeListsTheNumbersOfEachOption() {
        Screen range = open(1);
        // Each row holds the minimum, the maximum, the expected count and the expected text for
        // the spinner option of its index. Numbers are padded to four digits and each one is
        // followed by three spaces; for example, option 1 over 8 to 12 gives "0009   0011   " with
        // count 2.
        String[][] cases = {
                {"8", "12", "5", "0008   0009   0010   0011   0012   "},
                {"8", "12", "2", "0009   0011   "},
                {"8", "12", "3", "0008   0010   0012   "},
                {"1000", "1015", "2", "1000   1011   "},
                {"1100", "1140", "3", "1100   1122   1133   "},
                {"1120", "1125", "4", "1120   1123   1124   1125   "},
                {"1230", "1236", "4", "1230   1234   1235   1236   "}};
        for (int option = 0; option < cases.length; option++) {
            range.pickListItem("spinner_options", option).type("ed_minNumber", cases[option][0]).type("ed_maxNumber", cases[option][1])
                    .click("btn_submit_number_range");
            assertEquals("option " + option, cases[option][2], range.text("txt_totalCount"));
            assertEquals("option " + option, cases[option][3], range.text("txt_result"));
        }
        // The fields keep their last values, a minimum of 1230, so only the maximum changes: first
        // empty, then with a non-digit, then 999, which is below the minimum.
        range.type("ed_maxNumber", "").click("btn_submit_number_range");
        assertEquals("Please enter the minimum and the maximum", Screen.latestToast());
        range.type("ed_maxNumber", "1x").click("btn_submit_number_range");
        assertEquals("Digits only, please", Screen.latestToast());
        range.type("ed_maxNumber", "999").click("btn_submit_number_range");
        assertEquals("The minimum is larger than the maximum", Screen.latestToast());
    }

    @Test
    public void boxAnalysisGivesThePermutations() {
        // 1123 repeats the digit 1, so it has 4! / 2! = 12 orderings. They are compared as sets
        // because their order is not checked.
        Screen box = open(2).type("ed_search_number", "1123").click("btn_submit_box");
        assertEquals("12", box.text("txt_totalCount"));
        assertEquals(new HashSet<>(Arrays.asList("1123", "1132", "1213", "1231", "1312", "1321", "2113", "2131", "2311", "3112", "3121", "3211")),
                new HashSet<>(Arrays.asList(box.text("txt_result").trim().split("\\s+"))));
        box.type("ed_search_number", "12").click("btn_submit_box");
        assertEquals("Please enter 3 or 4 digits", Screen.latestToast());
        // After a number that is too short, the result text goes back to "-".
        assertEquals("-", box.text("txt_result"));
        box.type("ed_search_number", "1a3").click("btn_submit_box");
        assertEquals("Digits only, please", Screen.latestToast());
    }

    /** A number with four different digits that won Magnum's latest draw, and that draw's date. */
    private String[] latestMagnumWin() {
        LocalDate date = Draws.today();
        // Steps back one day at a time from the stub's current day until operator "M" has a draw.
        while (stub.store.draws.get("M", date) == null) {
            date = date.minusDays(1);
        }
        Map<String, List<String>> draw = stub.store.draws.get("M", date);
        // Prize keys are searched in this order, and the first number whose characters are all
        // different is taken: split("") gives one string per digit, so a set of size 4 means four
        // different digits. The date is formatted dd-MM-yyyy because the list rows are compared
        // with it as text.
        for (String key : new String[] {"_1", "_2", "_3", "_P", "C"}) {
            for (String number : draw.get(key)) {
                if (new HashSet<>(Arrays.asList(number.split(""))).size() == 4) {
                    return new String[] {number, date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))};
                }
            }
        }
        throw new AssertionError("no such number");
    }

    /** Checks the two lists of a hit analysis of this win. */
    private static void assertHitLists(Screen shown, String[] win) {
        List<String[]> exact = rows(shown, "listview_zhengzi");
        List<String[]> others = rows(shown, "listview_dazi");
        boolean found = false;
        // Every exact-match row must carry the number itself, and at least one row must carry the
        // date of the draw.
        for (String[] row : exact) {
            assertEquals(win[0], row[0]);
            found |= row[1].equals(win[1]);
        }
        assertTrue("no row of " + win[1], found);
        assertFalse(others.isEmpty());
        // Every other row must be a different ordering of the same digits; sorting the digits of
        // both numbers makes the orderings comparable.
        for (String[] row : others) {
            assertNotEquals(win[0], row[0]);
            assertEquals(sorted(win[0]), sorted(row[0]));
        }
    }

    private static List<String[]> rows(Screen s, String listId) {
        ListView list = s.view(listId);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row, so the rows can be read
            // without the list laying out or scrolling.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(new String[] {text(row, R.id.theNumber), text(row, R.id.theDate), text(row, R.id.thePrize)});
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String sorted(String number) {
        char[] digits = number.toCharArray();
        Arrays.sort(digits);
        return new String(digits);
    }

    @Test
    public void hitAnalysisShowsWhereTheNumberAndItsOrderingsWon() {
        String[] win = latestMagnumWin();
        // Submitting with an empty field must only show the toast before a number is typed.
        Screen draw = open(3).click("btn_submit_draw");
        assertEquals("Please enter a number", Screen.latestToast());
        Screen shown = draw.type("ed_search_number", win[0]).click("btn_submit_draw").next();
        assertEquals(ShowDrawAnalyticActivity.class, shown.activity.getClass());
        assertHitLists(shown, win);
    }

    @Test
    public void hitPopupOfAResultNumberShowsTheSameLists() {
        String[] win = latestMagnumWin();
        // A result screen of the launcher opens the popup with this intent.
        launcher();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HitAnalyticPopup.class).putExtra("nNumber", win[0]);
        // The number reaches the popup through the "nNumber" extra and must appear already filled
        // in. The next screen then shows the same lists as the hit-analysis screen.
        Screen popup = Screen.start(HitAnalyticPopup.class, intent);
        assertEquals(win[0], popup.text("ed_search_number"));
        assertHitLists(popup.next(), win);
    }

    @Test
    public void dreamBooksLookTheNumberUp() {
        Screen book3 = open(4).type("ed_search_number", "123").click("btn_submit_dream");
        // The 3D book takes exactly three digits. A number missing from the book shows a message
        // in the result text instead of a toast.
        assertEquals("123  Fish / 鱼", book3.text("txt_result"));
        book3.type("ed_search_number", "999").click("btn_submit_dream");
        assertEquals("999 is not in this dream book", book3.text("txt_result"));
        book3.type("ed_search_number", "1234").click("btn_submit_dream");
        assertEquals("Please enter 3 digits", Screen.latestToast());
        book3.type("ed_search_number", "").click("btn_submit_dream");
        assertEquals("Please enter a number", Screen.latestToast());

        // The 4D book takes exactly four digits, and a wrong length also resets the result to "-".
        Screen book4 = open(5).type("ed_search_number", "6789").click("btn_submit_dream");
        assertEquals("6789  Dragon / 龙", book4.text("txt_result"));
        book4.type("ed_search_number", "123").click("btn_submit_dream");
        assertEquals("Please enter 4 digits", Screen.latestToast());
        assertEquals("-", book4.text("txt_result"));
    }
}
