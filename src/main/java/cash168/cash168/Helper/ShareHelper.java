package cash168.cash168.Helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.StrictMode;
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
        int width = mShareLayout.getWidth(), height = mShareLayout.getHeight();
        bitmap = loadBitmapFromView(v1, width, height);

        if (bitmap != null) {
            File imageFile = ScreenshotUtils.store(bitmap, "screenshot.jpg", ScreenshotUtils.getMainDirectoryName(mActivity));
            shareScreenshot(imageFile, mActivity);
        } else
            Toast.makeText(mActivity, "Screenshot failed", Toast.LENGTH_SHORT).show();
    }

    private static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Share an image file through a chooser.
     */
    private static void shareScreenshot(File file, Activity activity) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("kaka", "SHARING");
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "Share Title"));
    }

}
