package cash168.cash168;

import cash168.host.Screen;
import cash168.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Every test runs the app against a fresh stub backend on the port of the servers setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String AGENT = "agent1", AGENT_PASSWORD = "agent123";
    public static final String USER = "user1", USER_PASSWORD = "user123";

    protected StubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = new StubServer(Screen.serverPort()).start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** The launcher, showing the login screen. */
    protected Screen launcher() {
        return Screen.start(MainBottomNavActivity.class);
    }

    /** Logs in from the launcher as a user would; returns the screen that opens (MainActivity). */
    protected Screen login(String user, String password) {
        Screen launcher = launcher().type("ed_login_username", user).type("ed_login_password", password).click("btn_login");
        Screen main = launcher.next();
        if (main == null) {
            throw new AssertionError("login failed: " + Screen.latestToast());
        }
        return main;
    }

    /** Shows a navigation item of MainActivity's drawer, as choosing it in the menu does. */
    protected Screen navigate(Screen main, int itemId) {
        android.support.design.widget.NavigationView nav = main.activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return main.settle();
    }
}
