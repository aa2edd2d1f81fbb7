/*
 * 4D dream book: the 3D book's screen over the four-digit book in assets (dream4d.txt).
 */
package cash168.cash168.ActivityAnalytic;

public class Dream4DActivity extends Dream3DActivity {

    @Override
    String bookFile() {
        return "dream4d.txt";
    }

    @Override
    int bookDigits() {
        return 4;
    }
}
