package com.melberio.utils;

/**
 * Reports a choice made in a picker list: which row was selected or unselected.
 */
public interface SelectionCallback {
    void onItemSelected(int subCategoryPosition, int selectedProductPosition);

    void onItemDeSelected(int subCategoryPosition, int selectedProductPosition);
}
