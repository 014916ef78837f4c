/*
 * Loads one image from an argument-supplied path into a full-screen view with a progress spinner,
 * falling back to the noimage placeholder.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen: ClassGlobal.IMAGE_URL + the "imagePath" argument (a path relative
 * to the uploads folder, e.g. "products/p1.jpg"). Close, like Back, returns to the screen beneath.
 */
public class FragmentFullScreenViewImage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xml_full_screen_view_image, container, false);

        ImageView ivFullScreenImage = rootView.findViewById(R.id.ivFullScreenImage);
        ProgressBar progressFullScreen = rootView.findViewById(R.id.progressFullScreen);
        ImageView ivCloseFullScreen = rootView.findViewById(R.id.ivCloseFullScreen);

        // Pops the parent fragment manager's back stack, which is the stack this fragment was
        // added to.
        ivCloseFullScreen.setOnClickListener(v -> getParentFragmentManager().popBackStack());

        // A missing arguments bundle and a missing key are both treated as no image.
        String imagePath = getArguments() != null ? getArguments().getString("imagePath") : null;
        // A blank or whitespace-only path skips the network load and goes straight to the
        // placeholder.
        if (imagePath != null && imagePath.trim().length() > 0) {
            progressFullScreen.setVisibility(View.VISIBLE);
            // The spinner stays visible until Picasso reports the result; both callbacks hide it.
            Picasso.get().load(ClassGlobal.IMAGE_URL + imagePath).into(ivFullScreenImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressFullScreen.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressFullScreen.setVisibility(View.GONE);
                    // A failed load shows the same placeholder as a missing path.
                    ivFullScreenImage.setImageResource(R.mipmap.noimage);
                }
            });
        } else {
            progressFullScreen.setVisibility(View.GONE);
            ivFullScreenImage.setImageResource(R.mipmap.noimage);
        }
        return rootView;
    }
}
