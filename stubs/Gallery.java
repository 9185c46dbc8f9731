/*
 * Stand-in for the phone's gallery/crop app, which no machine here has. It answers a picker's
 * ACTION_GET_CONTENT crop request with the image file that the user picks: it scales that image to
 * the request's outputX x outputY, writes it in the request's outputFormat to the request's
 * EXTRA_OUTPUT file, if one was given, and answers RESULT_OK with a content URI that reads the crop,
 * as a phone's gallery does. A file that does not decode as an image is a pick of nothing:
 * RESULT_OK with no data.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Gallery {

    /** Answers the picker's pending request with the picked file; returns the request, or null if none was made. */
    public static Intent answer(Activity picker, String pickedFile) throws IOException {
        Intent request = shadowOf(picker).getNextStartedActivity();
        if (request == null) {
            return null;
        }
        // Robolectric's decodeFile makes a missing file, so only an existing one is read.
        Bitmap picked = new File(pickedFile).isFile() ? BitmapFactory.decodeFile(pickedFile) : null;
        Intent answer = null;
        if (picked != null) {
            Bitmap crop = Bitmap.createScaledBitmap(picked,
                    request.getIntExtra("outputX", picked.getWidth()), request.getIntExtra("outputY", picked.getHeight()), true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            crop.compress(Bitmap.CompressFormat.valueOf(request.getStringExtra("outputFormat")), 100, bytes);
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                    bytes.writeTo(out);
                }
            }
            Uri cropUri = Uri.parse("content://gallery/crop/" + new File(pickedFile).getName());
            shadowOf(picker.getContentResolver()).registerInputStreamSupplier(cropUri,
                    () -> new ByteArrayInputStream(bytes.toByteArray()));
            answer = new Intent().setData(cropUri)
                    .putExtra("rect", "0 0 " + picked.getWidth() + " " + picked.getHeight());
        }
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, answer);
        return request;
    }
}
