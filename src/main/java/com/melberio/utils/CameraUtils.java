package com.melberio.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    /** A new file in the app's pictures folder: an image (.jpg) for type 1, otherwise a video (.mp4). */
    public static File getOutputMediaFile(Context context, int type) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("No picture folder");
        }
        String name = (type == MEDIA_TYPE_IMAGE ? "IMG_" : "VID_") + System.currentTimeMillis()
                + (type == MEDIA_TYPE_IMAGE ? ".jpg" : ".mp4");
        return new File(dir, name);
    }

    /** A content URI for the file, through the app's FileProvider, that another app may write. */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static void refreshGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
