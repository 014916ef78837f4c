/*
 * Captures a finger-drawn signature and saves it as a PNG file. SignatureView collects the strokes
 * in one Path and redraws it on each touch. saveSignature refuses an untouched pad, writes the
 * pad's bitmap into a folder under the app's external Pictures directory, then stores the file
 * name in the static ClassGlobal field. It then notifies the caller through the optional
 * FragmentCalback and pops the back stack. Any exception along the way shows an error toast and
 * leaves the screen open with the global unchanged.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.utils.FragmentCalback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The user draws a signature with a finger. Save writes it as a PNG into the app's
 * Pictures/DIRECTORY_NAME folder, puts the file name in ClassGlobal.SIGNATURE_IMAGE_NAME, tells the
 * calling screen through FragmentCalback and closes. Clear wipes the pad; Cancel closes without
 * changing the signature.
 */
public class FragmentSignature extends Fragment {

    /**
     * Optional. When it is not set, saving still writes the file and the global, but no screen is
     * told.
     */
    private FragmentCalback fragmentCalback;
    private SignatureView signatureView;

    public void setFragmentCalback(FragmentCalback fragmentCalback) {
        this.fragmentCalback = fragmentCalback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xml_signature, container, false);

        // The pad is built in code and fills flSignaturePad on both axes.
        signatureView = new SignatureView(inflater.getContext());
        FrameLayout flSignaturePad = rootView.findViewById(R.id.flSignaturePad);
        flSignaturePad.addView(signatureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnClearSignature = rootView.findViewById(R.id.btnClearSignature);
        Button btnCancelSignature = rootView.findViewById(R.id.btnCancelSignature);
        Button btnSaveSignature = rootView.findViewById(R.id.btnSaveSignature);

        btnClearSignature.setOnClickListener(v -> signatureView.clear());
        btnCancelSignature.setOnClickListener(v -> close());
        btnSaveSignature.setOnClickListener(v -> saveSignature());

        return rootView;
    }

    private void saveSignature() {
        // Checks the touch flag, not the pixels, so one tap counts as a signature.
        if (signatureView.isEmpty()) {
            Toast.makeText(getActivity(), "Please sign before saving..!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // An app-specific external folder plus the ClassGlobal.DIRECTORY_NAME subfolder,
            // created on first save.
            File dir = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + ClassGlobal.DIRECTORY_NAME);
            // A failed mkdirs is turned into an exception so the catch below shows the error
            // toast.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("Cannot create " + dir);
            }
            // The name is "SIGN_" followed by the current time in milliseconds, so successive
            // saves make new files.
            String fileName = "SIGN_" + System.currentTimeMillis() + ".png";
            // Try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
                // PNG is lossless, so Android ignores the quality value of 100 for it.
                signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Set only after the file is written, so the callback below reads the new name.
            ClassGlobal.SIGNATURE_IMAGE_NAME = fileName;
            if (fragmentCalback != null) {
                fragmentCalback.sendMessageToParent(true);
            }
            close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    private void close() {
        // Closes by popping the top back-stack entry of the manager that holds this fragment.
        getParentFragmentManager().popBackStack();
    }

    /** A white pad that records finger strokes as black lines. */
    static class SignatureView extends View {
        /**
         * All strokes share this one path; each ACTION_DOWN starts a new subpath with moveTo.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // A 4 dp line width in pixels; at a density of 2 that is 8 px.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // keep the drawer and other parents from taking the stroke
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // a tap alone leaves a dot
                    path.lineTo(x + 0.1f, y + 0.1f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    break;
                // Any other action, such as a cancel, is not consumed and does not mark the pad as
                // used.
                default:
                    return false;
            }
            // Any handled down, move or up marks the pad as signed.
            empty = false;
            // Asks for onDraw to run again with the extended path.
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            // Resetting the path and the flag together means a cleared pad is refused again by
            // saveSignature.
            path.reset();
            empty = true;
            invalidate();
        }

        /** The pad as drawn: white background with the strokes. */
        Bitmap getBitmap() {
            // Bitmap.createBitmap throws on zero size, so an unmeasured view still yields a 1×1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not part of this canvas, so it is painted here.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
