/*
 * Requests the gallery rows through the Catalogue helpers and shows them in a two-column grid,
 * each cell holding a title and an image. The reply is read as a list of string maps, and each map
 * fills one cell.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.melberio.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Gallery screen: the organisation's images of get_gallery (IMAGE_URL + "gallery/"), each with
 * its title.
 */
public class FragmentGallery extends Fragment {

    View rootview;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_gallery);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        Catalogue.post(this, "get_gallery", new HashMap<>(), reply -> {
            // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can read
            // each row as a string-to-string map.
            ArrayList<HashMap<String, String>> images = Catalogue.rows(reply, new TypeToken<ArrayList<HashMap<String, String>>>() {
            });
            recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_gallery, images, (row, image) -> {
                ((TextView) row.findViewById(R.id.tvGalleryTitle)).setText(image.get("fld_title"));
                // Only the file name comes from the row; the "gallery/" folder is added here
                // before Catalogue.image loads it.
                Catalogue.image(row.findViewById(R.id.ivGallery), "gallery/" + image.get("fld_image"));
            }));
            // The empty-state flag is set from the parsed list, so a reply with no images shows
            // the empty view.
            Catalogue.showEmpty(rootview, images.isEmpty());
        });
        return rootview;
    }
}
