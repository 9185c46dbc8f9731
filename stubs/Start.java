/*
 * Start: stands in for the Android host by running the app in Robolectric. It runs the picker named
 * by -Dactivity (the launcher by default) on a phone with mounted storage, lets the gallery stand-in
 * answer with the photo named by -Dimage, starts the activity that the picker started and prints
 * what happened. Run it alone: mvn -q test -Dtest=Start -Dimage=photo.png
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // External storage is always reported mounted in this run, whereas on a phone it can be
        // unmounted; in that case the pickers ask for no EXTRA_OUTPUT, and this run never takes
        // that path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = System.getProperty("activity", "lorveRel.ImagePickerFromGallery");
        Activity picker = Robolectric.setupActivity(Class.forName(name).asSubclass(Activity.class));
        Intent request = Gallery.answer(picker, System.getProperty("image", ""));
        System.out.println("picker: " + name);
        if (request != null) {
            String output = ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            System.out.println("asked: " + request.getIntExtra("outputX", 0) + "x" + request.getIntExtra("outputY", 0)
                    + " crop, " + request.getStringExtra("outputFormat") + ", into " + output);
            Bitmap saved = BitmapFactory.decodeFile(output);
            System.out.println("saved: " + (saved == null ? "nothing" : saved.getWidth() + "x" + saved.getHeight()));
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(picker).getNextStartedActivity();
        if (started != null) {
            Activity editor = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            ImageView shown = (ImageView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
            Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            System.out.println("editor: " + started.getComponent().getClassName()
                    + " showing " + image.getWidth() + "x" + image.getHeight());
        }
    }
}
