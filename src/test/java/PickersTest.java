import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.montysmagic.ChromaKey.ChromaEditor;
import com.montysmagic.ChromaKey.MainEditor;
import com.montysmagic.ChromaKey.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lorveRel.ImagePickerFromGallery;
import lorveRel.PickChromaImageFromGallery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * The error test loops over both pickers, so each one must handle every mistake the same way.
     */
    private static final List<Class<? extends Activity>> PICKERS =
            List.of(ImagePickerFromGallery.class, PickChromaImageFromGallery.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String photo;

    @Before
    public void phoneWithStorageAndPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo is 40x30, so an 800x600 result proves the picker asked for outputX 800 and
        // outputY 600; without those extras Gallery keeps the picked size and the saved file would
        // be 40x30.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        photo = folder.newFile("photo.png").getPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherSavesPngCropAndOpensMainEditorOnIt() throws Exception {
        Activity picker = Robolectric.setupActivity(ImagePickerFromGallery.class);
        // Gallery passes outputFormat to CompressFormat.valueOf, so the picker must send an enum
        // name such as PNG.
        assertEquals("PNG", Gallery.answer(picker, photo).getStringExtra("outputFormat"));

        assertSavedAndShown(picker, "CurrentImage.png", MainEditor.class);
    }

    @Test
    public void chromaPickerSavesJpegCropAsPngAndOpensChromaEditorOnIt() throws Exception {
        Activity picker = Robolectric.setupActivity(PickChromaImageFromGallery.class);
        // The chroma picker asks for a JPEG crop, yet the saved file below must decode as
        // image/png, so the picker has to re-encode the crop rather than keep the gallery's bytes.
        assertEquals("JPEG", Gallery.answer(picker, photo).getStringExtra("outputFormat"));

        assertSavedAndShown(picker, "ChromaKeyImage.png", ChromaEditor.class);
        // The first broadcast must be a media-scanner scan.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // After handing off to ChromaEditor, the picker must finish itself.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void mistakesAndUnmountedStorageAreHandled() throws Exception {
        for (Class<? extends Activity> pickerClass : PICKERS) {
            Activity picker = Robolectric.setupActivity(pickerClass);
            // No such file exists, so Gallery answers RESULT_OK with null data; the picker must
            // show no_photo_picked and start nothing.
            Gallery.answer(picker, "no-such-photo");
            assertEquals(picker.getString(R.string.no_photo_picked), ShadowToast.getTextOfLatestToast());
            // Gallery.answer already took the crop request off the queue, so anything still
            // started here would be an editor.
            assertNull(shadowOf(picker).getNextStartedActivity());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Class<? extends Activity> pickerClass : PICKERS) {
            // This request is never answered; reading it shows what the picker asks for when
            // storage is unmounted, and a picker that started nothing makes the next line throw.
            Intent request = shadowOf(Robolectric.setupActivity(pickerClass)).getNextStartedActivity();
            assertNull(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        }
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which is the case for the crop request here, so the picker must
        // catch it and show photoPickerNotFoundText.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> pickerClass : PICKERS) {
            // The toast is cleared so the latest toast comes from this picker alone.
            ShadowToast.reset();
            Activity picker = Robolectric.setupActivity(pickerClass);
            assertEquals(picker.getString(R.string.photoPickerNotFoundText), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Decodes the saved file with Options so outMimeType shows its real encoding, then starts the
     * editor from the intent the picker fired. The editor reads the path from preferences, not
     * from the intent, so the picker must also have stored spPath.
     */
    private static void assertSavedAndShown(Activity picker, String file, Class<? extends Activity> editorClass) {
        BitmapFactory.Options saved = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), "ChromaKey/" + file).getPath(), saved);
        assertEquals("image/png", saved.outMimeType);
        assertEquals(800, image.getWidth());
        assertEquals(600, image.getHeight());

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(editorClass.getName(), started.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(editorClass, started).setup().get();
        // The editor's only view is its ImageView, set as the content view, so it is child 0 of
        // the android.R.id.content root.
        ImageView view = (ImageView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
        // The photo is uniformly grey, so the centre pixel of the 800x600 image must still be grey
        // after scaling; another colour there would mean a different file was shown.
        assertEquals(Color.GRAY, shown.getPixel(400, 300));
    }
}
