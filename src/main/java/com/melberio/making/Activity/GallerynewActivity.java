/*
 * Shows the device's images from the MediaStore in a three-column grid and lets the user pick some
 * through GalleryCategorynewAdapter, whose static finallist and countIs are reset on every
 * creation. onCreate fills imageselectorArrayList from the provider, then builds the adapter over
 * that same list. The static handler lets code outside this activity ask the screen to redraw its
 * counter. The OK button closes the screen with RESULT_OK. Storage read permission is requested
 * with code 11 only after the query has run.
 */
package com.melberio.making.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.making.Adapter.GalleryCategorynewAdapter;
import com.melberio.model.Imageselector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GallerynewActivity extends AppCompatActivity {
    RecyclerView recyclerview;
    GalleryCategorynewAdapter galleryCategoryAdapter;
    GridLayoutManager gridLayoutManager;
    Imageselector imageselector;
    ArrayList<Imageselector> imageselectorArrayList;
    AppCompatTextView tv_count;
    ArrayList<Imageselector> list=new ArrayList<>();
    AppCompatButton appCompatButton;
    public static Handler handlernew;
    int intImageselectioncount=0;
    Imageselector imageselectornew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The selection state lives in static fields of the adapter, so without this reset a new
        // gallery would start with the previous screen's picks and count.
        GalleryCategorynewAdapter.finallist.clear();
        GalleryCategorynewAdapter.countIs=0;
        Intent intent = getIntent();
        // A missing extra gives 0, which the counter then shows as a maximum of -1. The same count
        // is also passed to the adapter.
        intImageselectioncount =intent.getIntExtra("IMG_COUNT", 0);
        gridLayoutManager=new GridLayoutManager(this,3);
        recyclerview=findViewById(R.id.recyclerview);
        tv_count=findViewById(R.id.tv_count);
        appCompatButton=findViewById(R.id.btn_ok);
        imageselectorArrayList = new ArrayList<Imageselector>();
        getAllImageURIs(GallerynewActivity.this);
        // Reverses the order in which the provider returned the rows. The query passes no sort
        // order, so that order is the provider's default.
        Collections.reverse(imageselectorArrayList);

        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result intent carries no extras.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });

        // Static so it can be reached without a reference to this activity; cleared in onDestroy.
        // Message 0 refreshes the counter and the OK button.
        handlernew  = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 0)
                {
                    // The counter shows one less than IMG_COUNT as the maximum, with a literal "0"
                    // before the count. For example, IMG_COUNT 5 and countIs 2 give "( 02/4 )",
                    // and the OK button stays hidden until at least one image is picked.
                    int max=intImageselectioncount;
                    max=(max-1);
                    tv_count.setText(String.valueOf("( "+"0"+GalleryCategorynewAdapter.countIs+"/"+ max+" )"));
                    if(GalleryCategorynewAdapter.countIs>0){
                        appCompatButton.setVisibility(View.VISIBLE);
                    }else{
                        appCompatButton.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the Handler run its own handleMessage as well, which does
                // nothing by default.
                return false;
            }
        });


        galleryCategoryAdapter = new GalleryCategorynewAdapter(this,imageselectorArrayList,intImageselectioncount);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(galleryCategoryAdapter);
        recyclerview.setHasFixedSize(true);
        galleryCategoryAdapter.notifyDataSetChanged();
        // Code 11 here matches the request code checked in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler's callback captures tv_count and appCompatButton, so keeping it in a static
        // field would keep this destroyed activity's views reachable.
        handlernew = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Queries _ID and DATA for every external image, with no filter or sort. It appends one
     * unchecked Imageselector per row to imageselectorArrayList, so a second call would add each
     * image twice.
     */
    public List<Uri> getAllImageURIs(Context context) {
        List<Uri> imageUris = new ArrayList<Uri>();
        String[] columnArray = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnArray, null, null, null);
        // A null cursor leaves the list empty and the grid blank.
        if (cursor != null) {
            try {
                int columnIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(columnIdIndex);
                    // The content URI is built from the row ID; ID 42, for example, becomes
                    // EXTERNAL_CONTENT_URI with "/42" appended.
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    String path = cursor.getString(pathColumnIndex);
                    imageselector=new Imageselector();
                    imageselector.setStrImageUri(String.valueOf(contentUri));
                    imageselector.setStrImagepath(path);
                    // The check state is stored as the string "false", not as a boolean.
                    imageselector.setCheckstatus("false");
                    imageselector.setPosition(0);
                    imageselectorArrayList.add(imageselector);
                }
            } finally {
                // The cursor is closed in finally, so it is released even when
                // getColumnIndexOrThrow throws for a missing column.
                cursor.close();
            }
        }
        return imageUris;
    }
}
