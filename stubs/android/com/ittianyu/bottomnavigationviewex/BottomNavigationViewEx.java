// Stand-in for the com.ittianyu BottomNavigationViewEx library (not served by any registry),
// written from its callers (ActHome): only the members they use, on top of Material 1.4.0's
// BottomNavigationView and its public API.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No-op: Material 1.4 has no public switch for the item selection animation.
     */
    public void enableAnimation(boolean enable) {
    }

    /**
     * Shifting mode shows the label of the selected item only; without it every label shows.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /**
     * Item shifting moves the selected item sideways; Material calls this horizontal translation.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LABEL_VISIBILITY_LABELED : LABEL_VISIBILITY_UNLABELED);
    }

    /**
     * @param dp icon size in dp
     */
    public void setIconSize(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        setItemIconSize(Math.round(px));
    }
}
