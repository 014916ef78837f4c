// Stand-in for DropDownView of the com.anthonyfdev.dropdownview library (not served by any
// registry), written from its caller FragmentAddRemarkDealer: only the members it uses. A header
// view that is always shown, and an expanded view below it that is shown only while expanded.
package com.anthonyfdev.dropdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DropDownView extends LinearLayout {

    /**
     * Told after the drop-down has expanded or collapsed.
     */
    public interface DropDownListener {
        void onExpandDropDown();

        void onCollapseDropDown();
    }

    private View headerView;
    private View expandedView;
    private boolean expanded;
    private DropDownListener dropDownListener;

    public DropDownView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the header, which stays at the top and is always visible.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces the expanded view, shown below the header only while the drop-down is expanded.
     */
    public void setExpandedView(View view) {
        if (expandedView != null) {
            removeView(expandedView);
        }
        expandedView = view;
        if (view != null) {
            view.setVisibility(expanded ? VISIBLE : GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDropDownListener(DropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expandDropDown() {
        if (expanded) {
            return;
        }
        expanded = true;
        if (expandedView != null) {
            expandedView.setVisibility(VISIBLE);
        }
        if (dropDownListener != null) {
            dropDownListener.onExpandDropDown();
        }
    }

    public void collapseDropDown() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (expandedView != null) {
            expandedView.setVisibility(GONE);
        }
        if (dropDownListener != null) {
            dropDownListener.onCollapseDropDown();
        }
    }
}
