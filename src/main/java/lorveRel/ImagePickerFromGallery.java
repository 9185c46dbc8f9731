/*
 * Lets the user pick an image from the gallery as soon as the activity is created, and asks the
 * picker to crop it to the workspace size and write it to a fixed file on external storage.
 * onCreate builds the ACTION_GET_CONTENT intent. getNewImgUri and getNewImgFile prepare the output
 * file and store its path under "spPath" in the "myPreferences" preferences. onActivityResult then
 * decodes the returned image, hands it to BitmapIO.saveCurrentImage and opens MainEditor.
 */
package lorveRel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.montysmagic.ChromaKey.GV;
import com.montysmagic.ChromaKey.MainEditor;
import com.montysmagic.ChromaKey.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImagePickerFromGallery extends Activity {

	/**
	 * Request code that onCreate passes to startActivityForResult and that onActivityResult
	 * matches in its switch.
	 */
	protected static final int PHOTO_PICKED = 0;

    /**
     * These four values are read when the activity object is constructed, before onCreate runs.
     * Aspect and output use the same numbers, so an 800 by 600 workspace asks for a 4:3 crop
     * scaled to 800 by 600.
     */
    protected int outputX = GV.getWorkspaceSizeX();  
    protected int outputY = GV.getWorkspaceSizeY();
    protected int aspectX = GV.getWorkspaceSizeX();
    protected int aspectY = GV.getWorkspaceSizeY();
    /**
     * With return_data false the picker is asked not to put the bitmap in the result extras, so
     * the image is read through the result's data URI instead.
     */
    protected boolean return_data = false;           
    protected boolean scale = true;                 
    protected boolean faceDetection = false;
    protected boolean circleCrop = false;
    protected ImageView photo;
    long tm;

    private static final String TAG = "MyTag";


    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
    		try{
    			Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
    			i.setType("image/*"); 
    			
    			
    			// Defaults to false, so this extra is only sent when the value is changed before
    			// onCreate, for example by a subclass.
    			if(circleCrop){
    				i.putExtra("circleCrop", true);	
    			}
    			
    			// Set crop to true to allow user to pick a
    			// crop region       
    			i.putExtra("crop", "true");
    			i.putExtra("aspectX", aspectX);
    			i.putExtra("aspectY", aspectY);
    			i.putExtra("outputX", outputX);
    			i.putExtra("outputY", outputY);
    			i.putExtra("scale", scale);
    		
    			// put image in 'output'
    			i.putExtra(MediaStore.EXTRA_OUTPUT, ImagePickerFromGallery.this.getNewImgUri());			
    			i.putExtra("return-data", return_data);
    			i.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
    			// The picker's flag is the inverse of faceDetection, so the default false sends
    			// noFaceDetection as true.
    			i.putExtra("noFaceDetection", !faceDetection);

    			startActivityForResult(i, PHOTO_PICKED);   											
    		}

    		catch(ActivityNotFoundException e){
    			// No activity can handle the pick intent, so the user sees a toast and no result
    			// will arrive.
    			Toast.makeText(ImagePickerFromGallery.this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
    		}
            

    }

    private Uri getNewImgUri()
    {           
    	File newImgFile = getNewImgFile();
    	// No output file when storage is not mounted: the picker is asked without one.
    	return newImgFile == null ? null : Uri.fromFile(newImgFile);
    }

    /**
     * Returns null unless storage is mounted. The path is committed to preferences before
     * createNewFile, so it is stored even if creation fails. createNewFile does nothing when
     * CurrentImage.png already exists, so the same file is reused on each pick.
     */
    @SuppressLint("SdCardPath")
	private File getNewImgFile()
    {
    		/* 
    		 * Get the external storage directory, 
    		 * create the needed directory subtree, and specify the new filename.
    		 */
            File newImgFile = null;
            
            if(isSDCARDMounted()){
         		File sdcard = Environment.getExternalStorageDirectory();
         		
         		File newDir = new File(sdcard.getAbsolutePath()+"/" + "ChromaKey");
         		// The result of mkdirs is not checked: an existing directory and a failed creation
         		// look the same here.
         		newDir.mkdirs();
                newImgFile = new File(Environment.getExternalStorageDirectory()+"/ChromaKey","CurrentImage.png");
                SharedPreferences sp = getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        		Editor spEditor = sp.edit();
        		
    			spEditor.putString("spPath", newImgFile.toString());
    			
                // commit writes the preference synchronously, so the path is saved before the
                // picker is launched.
                spEditor.commit();
            	
                try{
                    newImgFile.createNewFile();
                }
                catch(IOException e){
                    Toast.makeText(ImagePickerFromGallery.this, R.string.fileIOIssue, Toast.LENGTH_LONG).show();                	
                }
            }

            return newImgFile;
    }



    /**
     * Only MEDIA_MOUNTED counts; a read-only mount makes this false.
     */
    private boolean isSDCARDMounted(){
        return Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

                case PHOTO_PICKED:
                	
                	// A cancelled pick does nothing, and the activity stays on screen.
                	if (resultCode == RESULT_OK) { 
                		
                		if(data == null){
                    		Toast.makeText(ImagePickerFromGallery.this, R.string.no_photo_picked, Toast.LENGTH_SHORT).show();
                    		break;
                		}
                		Bundle extras = data.getExtras();
                		
                		// When the result has no extras, nothing is saved and the editor is not
                		// opened.
                		if (extras != null) {
                			// The picked image comes as a content or file URI, which the content resolver opens.
                			Bitmap b = null;
                			if (data.getData() != null) {
                				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                					b = BitmapFactory.decodeStream(in);
                				} catch (IOException e) {
                					// Unreadable, like an image that does not decode: b stays null.
                				}
                			}

                			if (b != null) {                
                				BitmapIO.saveCurrentImage(b);
                			}
                			// The editor opens even when no bitmap could be decoded, in which case
                			// saveCurrentImage is not called.
                			startActivity(new Intent(getApplicationContext(), MainEditor.class));                    
                			data.getAction();
                		}
                		}
					break;									
				}
	}				

}
