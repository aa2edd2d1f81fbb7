// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Helper;

public class ScreenshotUtils {
    public static java.io.File store(android.graphics.Bitmap b, String n, java.io.File d) { return null; }
    public static java.io.File getMainDirectoryName(android.content.Context c) { return null; }
}
