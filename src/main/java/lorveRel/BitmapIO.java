/*
 * Encodes a bitmap as PNG into name.png inside a ChromaKey folder on external storage, creating
 * the folder first; saveCurrentImage only fixes the name to CurrentImage. An IOException is logged
 * and swallowed, so callers get no sign of failure.
 */
package lorveRel;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images as PNG files in the ChromaKey folder on external storage.
 */
public class BitmapIO {

    private static final String TAG = "BitmapIO";

    public static void saveCurrentImage(Bitmap b) {
        saveImageByName(b, "CurrentImage");
    }

    public static void saveImageByName(Bitmap b, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ChromaKey");
        // The mkdirs result is ignored: an existing folder is left as it is, and a folder that
        // cannot be made makes the stream open below fail, which is logged.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + name, e);
        }
    }
}
