/*
 * Part of the stand-in host: Robolectric runs the app here, and this class acts as the user's
 * hands and eyes on one screen. It finds views by their id names, lets the main thread and the
 * network answers settle, follows the activity the screen starts, and prints what is shown.
 */
package cash168.host;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Screen {

    public final Activity activity;
    /** Drives the activity's life cycle; null for a screen made from an activity alone. */
    public final ActivityController<? extends Activity> controller;

    public Screen(Activity activity) {
        this(activity, null);
    }

    private Screen(Activity activity, ActivityController<? extends Activity> controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /** The port of the app's servers setting, where the stub backend must listen. */
    public static int serverPort() {
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(cash168.cash168.R.array.servers)[0];
        return android.net.Uri.parse(server).getPort();
    }

    /** Starts an activity as the system would, through its whole start-up. */
    public static Screen start(Class<? extends Activity> cls, Intent intent) {
        accelerometer();
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        Screen screen = new Screen(controller.setup().get(), controller);
        screen.settle();
        return screen;
    }

    public static Screen start(Class<? extends Activity> cls) {
        return start(cls, null);
    }

    /** Runs the main thread until it is idle and no answer is awaited for a while. */
    public Screen settle() {
        return settle(600);
    }

    public Screen settle(long quietMillis) {
        long end = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return this;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public int id(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idName) {
        View view = activity.findViewById(id(idName));
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return (V) view;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public Screen type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return this;
    }

    public Screen click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** Clicks the first shown view whose text is this. */
    public Screen clickText(String text) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return settle();
            }
        }
        throw new IllegalStateException("no view shows " + text);
    }

    /** Picks the item at this position of the shown list dialog, or of the list view or spinner given. */
    public Screen pickItem(int position) {
        AlertDialog dialog = latestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return settle();
    }

    public Screen pickListItem(String idName, int position) {
        AdapterView<?> list = view(idName);
        if (list instanceof AbsSpinner) {
            // A spinner takes no item clicks: choosing in its drop-down selects the item.
            list.setSelection(position);
            return settle();
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** Sets the shown date picker to this date (yyyy-MM-dd) and presses its OK button. */
    public Screen pickDate(String date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settle();
    }

    /** Presses a button of the shown dialog: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public Screen dialogButton(int which) {
        latestDialog().getButton(which).performClick();
        return settle();
    }

    /** Taps the tab at this position (from 0) of the tab row with this id. */
    public Screen tab(String idName, int position) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(idName)).getChildAt(0);
        strip.getChildAt(position).performClick();
        return settle();
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("no dialog is shown");
        }
        return (AlertDialog) dialog;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device's accelerometer, which the sensor manager lacks until one is added. */
    private static SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return sensors;
    }

    /** Shakes the device (a 3 g reading of the accelerometer), then lets the next seconds pass. */
    public Screen shake(long seconds) {
        SensorManager sensors = accelerometer();
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0f, 0f, 30f}).build());
        for (long ms = 0; ms < seconds * 1000; ms += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return settle();
    }

    public Screen back() {
        activity.onBackPressed();
        return settle();
    }

    /** The activity this screen started last, started in turn; null when it started none. */
    public Screen next() {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the activity this screen started last, without starting it. */
    public Intent nextIntent() {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.addAll(views(group.getChildAt(i)));
            }
        }
        return all;
    }

    /** Every shown text of the screen, one "name: text" line each, then its dialog and toast. */
    public String describe() {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n");
        appendTexts(sb, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("-- dialog\n");
            appendTexts(sb, dialog.getWindow().getDecorView());
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                ListView list = ((AlertDialog) dialog).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item != null) {
                        sb.append("  item ").append(i).append(": ").append(item).append('\n');
                    }
                }
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private void appendTexts(StringBuilder sb, View root) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown()) {
                TextView tv = (TextView) v;
                String shown = tv.getText().length() > 0 ? tv.getText().toString()
                        : tv.getHint() != null ? "[" + tv.getHint() + "]" : "";
                if (shown.isEmpty()) {
                    continue;
                }
                String name = v.getId() > 0 && v.getId() >>> 24 == 0x7f
                        ? activity.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
                sb.append("  ").append(name).append(": ").append(shown.replace("\n", " | ")).append('\n');
            }
        }
    }
}
