/*
 * Stand-in for the camera screen (a device): it takes no picture, but writes a plain image where
 * it is asked to (the Uri in MediaStore.EXTRA_OUTPUT, else a new file in the app's pictures
 * folder) and returns RESULT_OK with that file's Uri under "com.melberio.IMAGE_URI".
 */
package com.agrocrm.gorurabiotech.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melberio.utils.CameraUtils;

import java.io.File;
import java.io.OutputStream;

public class PhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (uri == null) {
                File file = CameraUtils.getOutputMediaFile(this, CameraUtils.MEDIA_TYPE_IMAGE);
                uri = Uri.fromFile(file);
            }
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x3F, 0x7F, 0xBF));
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("com.melberio.IMAGE_URI", uri));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
