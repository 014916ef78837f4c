/*
 * Inflates the tab and pager layout, then asks get_product_categories for the categories with no
 * parameters. When the reply arrives, the pager gets a CategoriesPagerAdapter over those
 * categories and the tabs are built from it.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.melberio.R;
import com.melberio.making.Adapter.CategoriesPagerAdapter;
import com.melberio.model.ProductCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Products screen: the product categories of get_product_categories as tabs, each page listing
 * the category's products (CategoriesPagerAdapter).
 */
public class FragmentCategoryProduct extends Fragment {

    View rootview;
    TabLayout tabCategories;
    ViewPager vpCategories;
    ArrayList<ProductCategory> categoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_category_product, container, false);
        tabCategories = rootview.findViewById(R.id.tabCategories);
        vpCategories = rootview.findViewById(R.id.vpCategories);
        Catalogue.post(this, "get_product_categories", new HashMap<>(), reply -> {
            // rows gives an empty list for any status other than "success", so the pager then has
            // no pages and only the empty text shows.
            categoryList = Catalogue.rows(reply, new TypeToken<ArrayList<ProductCategory>>() {
            });
            vpCategories.setAdapter(new CategoriesPagerAdapter(getActivity(), categoryList));
            // Called after setAdapter, so the tabs are made from the pages the adapter now holds.
            tabCategories.setupWithViewPager(vpCategories);
            // This screen has no separate list view to hide, so it sets tvEmpty directly instead
            // of calling Catalogue.showEmpty.
            rootview.findViewById(R.id.tvEmpty).setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return rootview;
    }
}
