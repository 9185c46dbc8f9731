/*
 * Reads the image path stored under "spPath" in the private "myPreferences" store, decodes that
 * file and makes a single ImageView showing it the whole content view. ChromaEditor inherits this
 * unchanged, so both editors show whatever path a picker saved last.
 */
package com.montysmagic.ChromaKey;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows, filling the screen, the image whose path the last picker stored as "spPath".
 */
public class MainEditor extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getString("spPath", null);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        setContentView(image);
    }
}
