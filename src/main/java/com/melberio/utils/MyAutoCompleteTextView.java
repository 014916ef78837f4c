package com.melberio.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The app's own AutoCompleteTextView, declared by class name in layouts (the farmer search box).
 * The (Context, AttributeSet) constructor is the one layout inflation calls.
 */
public class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
