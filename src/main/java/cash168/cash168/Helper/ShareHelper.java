/*
 * Captures a layout as a bitmap, saves it through ScreenshotUtils as screenshot.jpg in the
 * directory ScreenshotUtils reports for the activity, and opens a share chooser for that file.
 * takeScreenshot drives the flow: loadBitmapFromView draws the view into an offscreen canvas, then
 * shareScreenshot turns the saved file into a content URI and launches the chooser.
 */
package cash168.cash168.Helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class ShareHelper {

    public enum ScreenshotType {
        FULL, CUSTOM
    }

    public static void takeScreenshot(Activity mActivity, RelativeLayout mShareLayout) {
        // create bitmap screen capture
        Log.d("kaka","Screenshot");
        Bitmap bitmap;
        View v1 = mShareLayout;
        // Width and height come from the current layout, so the view must already be measured and
        // laid out; Bitmap.createBitmap throws for a zero width or height.
        int width = mShareLayout.getWidth(), height = mShareLayout.getHeight();
        bitmap = loadBitmapFromView(v1, width, height);

        if (bitmap != null) {
            File imageFile = ScreenshotUtils.store(bitmap, "screenshot.jpg", ScreenshotUtils.getMainDirectoryName(mActivity));
            shareScreenshot(imageFile, mActivity);
        } else
            Toast.makeText(mActivity, "Screenshot failed", Toast.LENGTH_SHORT).show();
    }

    private static Bitmap loadBitmapFromView(View v, int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 layout needs 8,294,400 bytes.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Share an image file through a chooser, as a content URI that the chosen app may read.
     */
    private static void shareScreenshot(File file, Activity activity) {
        Log.d("kaka", "SHARING");
        // The authority string must match a FileProvider declared in the app manifest, and the
        // file must lie in a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "cash168.cash168.fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The grant lets the chosen app open the content URI without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "Share Title"));
    }

}
