/*
 * Stand-in for the multiple-images-selector library's picker screen (com.zfdang
 * multiple-images-selector, not served by any registry), written from its one caller
 * (FragmentPlaceOrderConfirmOrder): it shows no gallery, but "picks" the newest image files in the
 * app's own pictures folder, up to the count asked for under "selector_max_image_number", and
 * returns RESULT_OK with their paths under "selector_results". With no image there it returns
 * RESULT_CANCELED, as when the user backs out of a picker.
 */
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImagesSelectorActivity extends Activity {

    private static final String MAX_IMAGE_NUMBER = "selector_max_image_number";
    private static final String RESULTS = "selector_results";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(MAX_IMAGE_NUMBER, 9);

        ArrayList<String> results = new ArrayList<>();
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir != null ? dir.listFiles(ImagesSelectorActivity::isImage) : null;
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (int i = 0; i < files.length && results.size() < max; i++) {
                results.add(files[i].getAbsolutePath());
            }
        }

        if (results.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULTS, results));
        }
        finish();
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".webp"));
    }
}
