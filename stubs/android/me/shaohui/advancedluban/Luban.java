/*
 * Stand-in for the advancedluban image compressor (not served by any registry), written from its
 * one caller: it re-encodes the image as JPEG in the cache folder, lowering the quality until the
 * file is within the maximum size (in KB), and reports through the listener.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {

    private final Context context;
    private final File file;
    private int maxSizeKb = 100;

    private Luban(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban setMaxSize(int maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
        return this;
    }

    /** The library's compression modes; here every gear keeps to the maximum size. */
    public Luban putGear(int gear) {
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + file);
            }
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
            int quality = 90;
            do {
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
                quality -= 10;
            } while (out.length() > maxSizeKb * 1024L && quality > 10);
            listener.onSuccess(out);
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
