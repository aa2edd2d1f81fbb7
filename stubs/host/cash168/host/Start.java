/*
 * The app's start under its stand-in host: starts the stub backend on loopback, then the launcher
 * activity under Robolectric, and prints what the screen shows. Optional steps act as the user,
 * separated by ";", each followed by a print of the screen then shown:
 *   type <id> <text>   click <id>   text <shown text>   nav <menu item id>   item <n> (list dialog)
 *   list <list or spinner id> <n>   ok | cancel (dialog buttons)   back   wait <ms>
 *   shake [<s>] (shakes the device, then lets s seconds, default 10, pass)
 *   tab <n> (the n-th tab of the shown tab_layout, from 0)   date <yyyy-MM-dd> (in the shown date picker, then OK)
 * Run: mvn -q test -Dtest=Start -Dsteps="type ed_login_username agent1; type ed_login_password agent123; click btn_login"
 */
package cash168.host;

import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import cash168.cash168.MainBottomNavActivity;
import cash168.stub.StubServer;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer stub = new StubServer(Screen.serverPort()).start();
        try {
            // The screens still open, the shown one last: a finished screen gives way to the one below.
            Deque<Screen> open = new ArrayDeque<>();
            open.push(Screen.start(MainBottomNavActivity.class));
            System.out.println(open.peek().describe());
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                Screen screen = act(open.peek(), step.split("\\s+", 3));
                Screen next = screen.next();
                boolean uncovered = false;
                while (!open.isEmpty() && open.peek().activity.isFinishing()) {
                    open.pop();
                    uncovered = true;
                }
                if (next != null) {
                    if (!open.isEmpty()) {
                        open.peek().controller.pause().stop();
                    }
                    open.push(next);
                } else if (uncovered && !open.isEmpty()) {
                    open.peek().controller.restart().resume();
                    open.peek().settle();
                }
                if (open.isEmpty()) {
                    System.out.println("(the app is closed)");
                    return;
                }
                System.out.println(open.peek().describe());
            }
        } finally {
            stub.stop();
        }
    }

    static Screen act(Screen screen, String[] w) {
        switch (w[0]) {
            case "type": return screen.type(w[1], w.length > 2 ? w[2] : "");
            case "click": return screen.click(w[1]);
            case "text": return screen.clickText(w.length > 2 ? w[1] + " " + w[2] : w[1]);
            case "nav":
                NavigationView nav = screen.activity.findViewById(cash168.cash168.R.id.nav_view);
                if (nav != null) {
                    nav.getMenu().performIdentifierAction(screen.id(w[1]), 0);
                    return screen.settle();
                }
                return screen.click(w[1]);
            case "item": return screen.pickItem(Integer.parseInt(w[1]));
            case "list": return screen.pickListItem(w[1], Integer.parseInt(w[2]));
            case "date": return screen.pickDate(w[1]);
            case "ok": return screen.dialogButton(AlertDialog.BUTTON_POSITIVE);
            case "cancel": return screen.dialogButton(AlertDialog.BUTTON_NEGATIVE);
            case "back": return screen.back();
            case "shake": return screen.shake(w.length > 1 ? Long.parseLong(w[1]) : 10);
            case "wait": return screen.settle(Long.parseLong(w[1]));
            case "tab": return screen.tab("tab_layout", Integer.parseInt(w[1]));
            default: throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }
}
