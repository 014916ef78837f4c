/*
 * Lists the schemes returned by the "get_schemes" request. Catalogue.post sends the request with
 * no parameters. Its reply is turned into Scheme objects with Catalogue.rows and bound to rows by
 * a Catalogue.RowsAdapter. The empty view is then switched on or off.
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
import com.melberio.model.Scheme;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Schemes screen: the schemes of get_schemes, each with its image (IMAGE_URL + "schemes/"),
 * remark, outlet and dates.
 */
public class FragmentSchemes extends Fragment {

    View rootview;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_schemes);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An empty map, so the request carries no parameters of its own.
        Catalogue.post(this, "get_schemes", new HashMap<>(), reply -> {
            // The anonymous TypeToken subclass keeps the generic ArrayList<Scheme> type for
            // parsing.
            ArrayList<Scheme> schemes = Catalogue.rows(reply, new TypeToken<ArrayList<Scheme>>() {
            });
            // The adapter is only created when the reply arrives, so the RecyclerView shows
            // nothing until then.
            recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_scheme, schemes, (row, scheme) -> {
                ((TextView) row.findViewById(R.id.tvSchemeRemark)).setText(scheme.getFldRemark());
                ((TextView) row.findViewById(R.id.tvSchemeOutlet)).setText(scheme.getFldOutletName());
                ((TextView) row.findViewById(R.id.tvSchemeDates)).setText(
                        getString(R.string.catalogue_scheme_dates, scheme.getFldFromDate(), scheme.getFldToDate()));
                // The image name is given with the "schemes/" folder prefix, e.g. "a.png" becomes
                // "schemes/a.png".
                Catalogue.image(row.findViewById(R.id.ivScheme), "schemes/" + scheme.getFldImage());
            }));
            Catalogue.showEmpty(rootview, schemes.isEmpty());
        });
        return rootview;
    }
}
