package cash168.cash168.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where ShareHelper keeps the screenshot it shares.
 */
public class ScreenshotUtils {

    /**
     * The app's own pictures folder on external storage, which needs no storage permission.
     */
    public static File getMainDirectoryName(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Writes the bitmap as a JPEG named fileName into dir, replacing an older one, and returns
     * the file.
     */
    public static File store(Bitmap bm, String fileName, File dir) {
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
