/*
 * Drives the launcher activity under Robolectric to check what the single-result and
 * multiple-result screens show against the draws held by the stub store. Each test fixes the
 * stub's clock with at(), then builds the activity through results(), which keeps the controller
 * in app. Screen reads views by their id names, and shown() reaches the nested result fragment so
 * a test can widen its polling window. afterTheDraw runs before each test and leave after it:
 * leave tears the activity down, restores the system clock and clears the activity's static Date
 * and boolean fields, so no state carries from one test into the next.
 */
package cash168.cash168;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cash168.cash168.Fragments2.HitAnalyticPopup;
import cash168.cash168.Fragments2.MagnumFragment;
import cash168.host.Screen;
import cash168.stub.Draws;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live results of the launcher's Results and Multi Results tabs. */
public class ResultsTest extends AppTest {

    /** The stub's time: a Wednesday evening after the draw, so every company's latest draw is that day. */
    static final String WEDNESDAY = "2026-12-16", MONDAY = "2026-12-14";

    /** Per single-result tab: the company's code and the letters of the id names its fragment writes. */
    static final String[][] SINGLE = {{"M", "M", "m"}, {"P", "P", "p"}, {"T", "T", "t"}, {"S", "S", "s"},
            {"B", "B", "b"}, {"K", "K", "k"}, {"W", "W", "w"}, {"G", "G", "g"}, {"N", "M", "m"}, {"R", "P", "p"}};

    /**
     * Set by results() and read by shown() and leave(); it stays null when a test builds no
     * activity, and leave() checks for that before tearing down.
     */
    private ActivityController<MainBottomNavActivity> app;

    @Before
    public void afterTheDraw() {
        // Fixes the clock at 21:00 of the stub day, so a test that never calls at() sees every
        // draw finished; the polling test moves it back into the draw.
        at(WEDNESDAY, 21, 0);
    }

    @After
    public void leave() throws IllegalAccessException {
        if (app != null) {
            // Follows the lifecycle order the controller expects, so the activity's polling ends
            // here rather than running on into the next test.
            app.pause().stop().destroy();
        }
        // Puts back a running clock in the stub's zone, so the fixed instant from at() does not
        // leak into other test classes.
        Draws.clock = Clock.system(Draws.ZONE);
        for (Field f : MainBottomNavActivity.class.getDeclaredFields()) {
            // These statics outlive the activity instance (the sound switches asserted below are
            // among them), so each test resets every static Date to null and every static boolean
            // to false before the next one starts.
            if (Modifier.isStatic(f.getModifiers()) && (f.getType() == Date.class || f.getType() == boolean.class)) {
                // Field.set unboxes the value for a boolean field and stores null into a Date
                // field.
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    private static void at(String day, int hour, int minute) {
        // Builds the instant from a local date and time in Draws.ZONE, so at(WEDNESDAY, 19, 5)
        // means 19:05 in the stub's zone whatever the machine's zone is; the clock stays frozen
        // there until the next at() call.
        Draws.clock = Clock.fixed(ZonedDateTime.of(LocalDate.parse(day).atTime(hour, minute), Draws.ZONE).toInstant(), Draws.ZONE);
    }

    /** The launcher with this bottom item chosen. */
    private Screen results(String item) {
        // setup() takes the activity through creation to a resumed, visible state; settle then
        // lets pending work finish before the bottom item is clicked.
        app = Robolectric.buildActivity(MainBottomNavActivity.class).setup();
        return new Screen(app.get()).settle().click(item);
    }

    /** The result fragment shown under the tabs. */
    private Fragment shown() {
        // Result fragments sit in the child fragment manager of the fragment in the bottom
        // container, not in the activity's own manager, so the lookup goes two levels down.
        Fragment tabs = app.get().getSupportFragmentManager().findFragmentById(R.id.main_bottom_container);
        return tabs.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The company's draw of that day, or the "...." fillers when it has none, in the cells named
     * top + 1..3 and rest + p_1..13, c_1..10; and the day on the date label.
     */
    private void assertDraw(Screen screen, String company, String day, String top, String rest, String dateLabel) {
        // A null map means the company has no draw that day, and that is when every cell is
        // expected to show the "...." filler.
        Map<String, List<String>> draw = stub.store.draws.get(company, LocalDate.parse(day));
        assertEquals(day, screen.text(dateLabel));
        for (int k = 1; k <= 3; k++) {
            // The message joins the company code and the day, so a failure names the tab and the
            // date; each top prize list holds one number, read at index 0.
            assertEquals(company + day, draw == null ? "...." : draw.get("_" + k).get(0), screen.text(top + k));
        }
        for (int i = 1; i <= 13; i++) {
            // Cells p_1..p_13 map onto indexes 0..12 of the "_P" list, and c_1..c_10 below map
            // onto indexes 0..9 of "C".
            assertEquals(draw == null ? "...." : draw.get("_P").get(i - 1), screen.text(rest + "p_" + i));
        }
        for (int i = 1; i <= 10; i++) {
            assertEquals(draw == null ? "...." : draw.get("C").get(i - 1), screen.text(rest + "c_" + i));
        }
    }

    /** A Monday has only Lucky HariHari's draw: the other tabs show their fillers. */
    @Test
    public void eachSingleTabShowsItsCompanysDrawOfTheChosenDate() {
        // The assertions require every newly chosen tab to open on the latest draw day again, not
        // on the Monday picked on the tab before it.
        Screen screen = results("nav_single_result");
        for (int tab = 0; tab < SINGLE.length; tab++) {
            String[] c = SINGLE[tab];
            screen.tab("tab_layout", tab);
            // The last two rows of SINGLE reuse the id letters of the first two rows while reading
            // a different company's draw, which is why company codes and id letters are kept
            // apart.
            assertDraw(screen, c[0], WEDNESDAY, "txt_" + c[1] + "_", "txt_" + c[2] + "_", "txt_date_selected");
            screen.click("btn_calendar").pickDate(MONDAY);
            assertDraw(screen, c[0], MONDAY, "txt_" + c[1] + "_", "txt_" + c[2] + "_", "txt_date_selected");
        }
    }

    /** Per multiple-result tab, per block: the company's code, the letter of its id names, the suffix of its header's. */
    static final String[][][] MULTI = {{{"M", "M", "_m"}, {"P", "P", "_p"}, {"T", "T", "_t"}},
            {{"B", "B", "_b"}, {"K", "K", "_k"}, {"W", "W", "_w"}},
            {{"G", "H", "_s"}, {"N", "P", "_p"}, {"R", "T", "_t"}}, {{"S", "S", "_s"}}};

    /**
     * The first four tabs are checked block by block against MULTI; the fifth tab holds the 5D and
     * 6D results and is checked on its own, because prizes 2 to 5 of 6D each span two cells.
     */
    @Test
    public void multipleTabsShowTheirCompaniesTogetherAnd5DWith6D() {
        Screen screen = results("nav_multiple_result");
        for (int tab = 0; tab < MULTI.length; tab++) {
            screen.tab("tab_layout", tab);
            for (String[] c : MULTI[tab]) {
                // In a multi block the top and other cells share one prefix, so the same string is
                // passed as both top and rest; for {"G", "H", "_s"} the cells are txt_H_multi_1..3
                // and txt_H_multi_p_1.., and the date label is txt_date_selected_s.
                String cells = "txt_" + c[1] + "_multi_";
                assertDraw(screen, c[0], WEDNESDAY, cells, cells, "txt_date_selected" + c[2]);
            }
        }
        // Index 4 is the tab after the four that MULTI lists.
        screen.tab("tab_layout", 4);
        Map<String, List<String>> five = stub.store.draws.get("5", LocalDate.parse(WEDNESDAY));
        Map<String, List<String>> six = stub.store.draws.get("6", LocalDate.parse(WEDNESDAY));
        for (int k = 1; k <= 6; k++) {
            // Each 5D prize from _1 to _6 holds a single number, shown in txt_5D_1 to txt_5D_6.
            assertEquals(five.get("_" + k).get(0), screen.text("txt_5D_" + k));
        }
        assertEquals(six.get("_1").get(0), screen.text("txt_6D_1"));
        for (int k = 2; k <= 5; k++) {
            // Each 6D prize from 2 to 5 is a list of two numbers, compared whole against the pair
            // of cells _k_1 and _k_2.
            assertEquals(six.get("_" + k), Arrays.asList(screen.text("txt_6D_" + k + "_1"), screen.text("txt_6D_" + k + "_2")));
        }
        assertEquals(WEDNESDAY, screen.text("txt_date_selected_5d"));
        assertEquals(WEDNESDAY, screen.text("txt_date_selected_6d"));
    }

    private static void assertIcon(Screen screen, String button, int icon) {
        // Compares the resource id that Robolectric's shadow recorded when the drawable was
        // created, because the drawable object itself cannot be compared with a resource.
        assertEquals(icon, shadowOf(((ImageButton) screen.view(button)).getDrawable()).getCreatedFromResId());
    }

    /** SH's Good4D and Lucky HariHari blocks switch those companies' sounds, which their own tabs show. */
    @Test
    public void soundButtonsSwitchTheirCompanysSoundEverywhere() {
        // Tab 2 holds the blocks whose header suffixes are _s and _t, so their sound buttons are
        // imgBtnSound_s and imgBtnSound_t.
        Screen screen = results("nav_multiple_result").tab("tab_layout", 2);
        screen.click("imgBtnSound_s");
        assertIcon(screen, "imgBtnSound_s", R.drawable.icon_sound);
        // Two clicks leave the _t sound off, so the flags checked next show one company switched
        // on and one switched off.
        screen.click("imgBtnSound_t").click("imgBtnSound_t");
        assertIcon(screen, "imgBtnSound_t", R.drawable.icon_nosound);
        assertTrue(MainBottomNavActivity.isGSoundOn && !MainBottomNavActivity.isLHHSoundOn && !MainBottomNavActivity.isSSoundOn);
        // A third click turns _t back on before moving to the single tabs; tab 3 then shows no
        // sound, while tabs 7 and 9 show the switches made in the multi blocks, because both
        // screens read the same static flags.
        screen.click("imgBtnSound_t");
        screen.click("nav_single_result");
        screen.tab("tab_layout", 3);
        assertIcon(screen, "imgBtnSound", R.drawable.icon_nosound);
        screen.tab("tab_layout", 7);
        assertIcon(screen, "imgBtnSound", R.drawable.icon_sound);
        screen.tab("tab_layout", 9);
        assertIcon(screen, "imgBtnSound", R.drawable.icon_sound);
        // Turning the sound off on tab 9 clears only its own flag; the flag switched on from the
        // _s block stays on.
        screen.click("imgBtnSound");
        assertIcon(screen, "imgBtnSound", R.drawable.icon_nosound);
        assertTrue(!MainBottomNavActivity.isLHHSoundOn && MainBottomNavActivity.isGSoundOn);
    }

    /** A cell's background that keeps every colour it is given (the flash sets them one frame after another). */
    static class ColorsShown extends ColorDrawable {
        /**
         * Colours are appended in call order, so colors.get(0) is the first colour set after the
         * wrapper was installed.
         */
        final List<Integer> colors = new ArrayList<>();

        ColorsShown(View cell) {
            // Sets the cell's current colour through super so that installing the wrapper is not
            // recorded; the cast expects the cell's background to be a ColorDrawable.
            super.setColor(((ColorDrawable) cell.getBackground()).getColor());
            cell.setBackground(this);
        }

        @Override
        public void setColor(int color) {
            // Records before delegating, so every frame is kept, including a colour set twice in a
            // row.
            colors.add(color);
            super.setColor(color);
        }
    }

    /**
     * Magnum during its draw: the device's clock is not the stub's, so the fragment's window is put
     * around now and the screen comes back from the background, which restarts the polling.
     */
    @Test
    public void duringTheDrawPollingFlashesAndSoundsNewNumbersUntilTheTabIsLeft() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the default notification sound with the shadow as a 500 ms clip with no
        // preparation delay, so a player created for that sound can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every MediaPlayer created from here on is captured through its shadow, so the plays can
        // be counted at the end.
        final List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sounds.add(shadow);
            }
        });
        // At 19:05 on the stub day, cell c_6 of the first tab still shows "####" rather than a
        // number.
        at(WEDNESDAY, 19, 5);
        Screen screen = results("nav_single_result").click("imgBtnSound");
        assertEquals("####", screen.text("txt_m_c_6"));
        MagnumFragment magnum = (MagnumFragment) shown();
        // An hour window of 0 to 48 covers every hour of the device's day, so polling runs
        // whatever the device clock reads.
        magnum.startTimerHour = 0;
        magnum.endTimerHour = 48;
        List<ColorsShown> cells = new ArrayList<>();
        // Wraps cells c_5 to c_9 before polling restarts, so the first colour any flash sets is
        // caught.
        for (int i = 5; i <= 9; i++) {
            cells.add(new ColorsShown(screen.view("view_m_c_" + i)));
        }
        // The pause and resume restart polling with the widened window; the clock is then moved to
        // 19:08 so the stub serves more numbers.
        app.pause().resume();
        at(WEDNESDAY, 19, 8);
        // Settles in 500 ms steps at most 30 times, which is 15 s of looper time, and stops as
        // soon as c_8 shows a number.
        for (int i = 0; i < 30 && screen.text("txt_m_c_8").equals("####"); i++) {
            screen.settle(500);
        }
        // Cell c_8 maps to index 7 of the "C" list.
        assertEquals(stub.store.draws.get("M", LocalDate.parse(WEDNESDAY)).get("C").get(7), screen.text("txt_m_c_8"));
        assertEquals(View.VISIBLE, screen.view("layout_auto_update").getVisibility());
        int flash = ContextCompat.getColor(context, R.color.colorBgNewResult);
        for (int i = 0; i < cells.size(); i++) {
            // List indexes 1 to 3 are cells c_6 to c_8, which must start with the flash colour;
            // c_5 and c_9 must not.
            assertEquals("view_m_c_" + (i + 5), i >= 1 && i <= 3, !cells.get(i).colors.isEmpty() && cells.get(i).colors.get(0) == flash);
        }
        int played = 0;
        for (ShadowMediaPlayer sound : sounds) {
            // A player counts when it has started or has already finished its 500 ms clip; the
            // expected three matches the three flashed cells.
            played += sound.getState() == ShadowMediaPlayer.State.STARTED || sound.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED ? 1 : 0;
        }
        assertEquals(3, played);
        // Leaving for the multiple-result screen must clear the fragment's static timer, so
        // polling ends when its tab is left.
        screen.click("nav_multiple_result");
        assertNull(MagnumFragment.timerStart);
    }

    /** SH's jackpot image (Perdana, Good4D and HariHari fetch theirs the same way) comes from the jackpot server. */
    @Test
    public void theJackpotImageIsFetchedFromTheJackpotServer() {
        Screen screen = results("nav_multiple_result").tab("tab_layout", 2);
        ImageView jackpot = screen.view("ImageView01");
        // Waits at most 20 steps of 200 ms for the download to set a drawable, then checks that a
        // decoded bitmap 160 pixels wide arrived.
        for (int i = 0; i < 20 && jackpot.getDrawable() == null; i++) {
            screen.settle(200);
        }
        assertEquals(160, ((BitmapDrawable) jackpot.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shareWritesTheScreenshotAndOffersItToAChooser() throws Exception {
        Screen screen = results("nav_single_result").click("btn_share");
        File file = new File(app.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.jpg");
        FileInputStream in = new FileInputStream(file);
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        Intent chooser = screen.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://cash168.cash168.fileprovider/screenshots/screenshot.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // After sharing, the banner is left INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.view("banner_layout").getVisibility());
    }

    /** Only a drawn 4-digit number opens it: not a filler, nor HariHari's 3-digit 2nd prize. */
    @Test
    public void tappingADrawnNumberOpensItsHitAnalysis() {
        // On the first tab, clicking a drawn number starts the popup activity with that number in
        // the "nNumber" extra.
        Screen screen = results("nav_single_result").click("txt_m_p_4");
        Intent popup = screen.nextIntent();
        assertEquals(HitAnalyticPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals(screen.text("txt_m_p_4"), popup.getStringExtra("nNumber"));
        // After Monday is picked the same cell holds the filler, so clicking it starts nothing;
        // txt_P_2 on tab 9 holds a 3-digit prize and must start nothing either.
        screen.click("btn_calendar").pickDate(MONDAY).click("txt_m_p_4");
        assertNull(screen.nextIntent());
        screen.tab("tab_layout", 9).click("txt_P_2");
        assertNull(screen.nextIntent());
    }

    /** Each result screen polls while shown: it stops when the app goes to the background and starts again when it comes back. */
    @Test
    public void everyResultTabPollsAgainWhenTheScreenComesBack() throws Exception {
        // Runs once per bottom item on a fresh activity; the single screen has 10 tabs and the
        // multiple screen has 5.
        for (String item : new String[]{"nav_single_result", "nav_multiple_result"}) {
            Screen screen = results(item);
            for (int tab = 0; tab < (item.equals("nav_single_result") ? 10 : 5); tab++) {
                screen.tab("tab_layout", tab);
                Fragment fragment = shown();
                // The fields are set by reflection because each tab uses a different fragment
                // class and they share only these public field names; getField finds public fields
                // only.
                fragment.getClass().getField("startTimerHour").setInt(fragment, 0);
                fragment.getClass().getField("endTimerHour").setInt(fragment, 48);
                app.pause();
                screen.settle(100);
                // 100 ms after pausing, the auto-update bar must be GONE; 300 ms after resuming,
                // it must be VISIBLE again.
                assertEquals(fragment.getClass().getSimpleName(), View.GONE, screen.view("layout_auto_update").getVisibility());
                app.resume();
                screen.settle(300);
                assertEquals(fragment.getClass().getSimpleName(), View.VISIBLE, screen.view("layout_auto_update").getVisibility());
            }
            // Tearing down here and clearing app stops leave() from destroying the same controller
            // twice, and lets the next item build its own activity.
            app.pause().stop().destroy();
            app = null;
        }
    }
}
