/*
 * Shows the testimonial list. It inflates the shared catalogue list layout, retitles it and posts
 * get_testimonials with an empty parameter map. Only in the reply callback does it parse the rows
 * as string maps, bind each one to a name, place and message row, and show the empty state when no
 * rows came back.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.melberio.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Testimonial screen: the testimonials of get_testimonials, each with who gave it, where, and
 * what they said.
 */
public class FragmentTestimonial extends Fragment {

    /**
     * Kept as a field so the reply callback, which runs after onCreateView has returned, can still
     * reach it for showEmpty.
     */
    View rootview;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_testimonial);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Catalogue.post(this, "get_testimonials", new HashMap<>(), reply -> {
            // The anonymous TypeToken subclass keeps the full generic type, so the rows come back
            // as string maps.
            ArrayList<HashMap<String, String>> testimonials = Catalogue.rows(reply, new TypeToken<ArrayList<HashMap<String, String>>>() {
            });
            recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_testimonial, testimonials, (row, t) -> {
                ((TextView) row.findViewById(R.id.tvTestimonialName)).setText(t.get("fld_name"));
                ((TextView) row.findViewById(R.id.tvTestimonialPlace)).setText(t.get("fld_place"));
                ((TextView) row.findViewById(R.id.tvTestimonialMessage)).setText(t.get("fld_message"));
            }));
            Catalogue.showEmpty(rootview, testimonials.isEmpty());
        });
        return rootview;
    }
}
