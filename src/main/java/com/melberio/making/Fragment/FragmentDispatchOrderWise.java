/*
 * Posts the user id to get_dispatch_list and shows each returned dispatch in a list_item_dispatch
 * row through Catalogue.RowsAdapter. bindDispatch fills each row. It writes order, outlet,
 * transport, LR number and total quantity into text views through format strings. It then rebuilds
 * the row's nested list of dispatched product lines.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.melberio.R;
import com.melberio.model.DispatchList;
import com.melberio.model.OrderWiseDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Dispatch List screen: the dispatches of the user's orders (get_dispatch_list), each with its
 * order, outlet, transport, LR number, quantity and dispatched lines.
 */
public class FragmentDispatchOrderWise extends Fragment {

    View rootview;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_dispatch_list);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Map<String, String> params = new HashMap<>();
        // Falls back to "0" when no user id is stored.
        params.put("user_id", getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", "0"));
        Catalogue.post(this, "get_dispatch_list", params, reply -> {
            ArrayList<OrderWiseDispatch> dispatches = Catalogue.rows(reply, new TypeToken<ArrayList<OrderWiseDispatch>>() {
            });
            // bindDispatch is handed over as the Binder, so it runs for each row as it is bound.
            recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_dispatch, dispatches, this::bindDispatch));
            Catalogue.showEmpty(rootview, dispatches.isEmpty());
        });
        return rootview;
    }

    private void bindDispatch(View row, OrderWiseDispatch d) {
        ((TextView) row.findViewById(R.id.tvDispatchOrder)).setText(getString(R.string.catalogue_order, d.getFld_order_no(), d.getFld_order_date()));
        ((TextView) row.findViewById(R.id.tvDispatchOutlet)).setText(d.getFld_outlet_name());
        ((TextView) row.findViewById(R.id.tvDispatchTransport)).setText(getString(R.string.catalogue_transport,
                d.getFld_transportation_name(), d.getFld_dispatch_mode(), d.getFld_transportation_date()));
        ((TextView) row.findViewById(R.id.tvDispatchLrNo)).setText(getString(R.string.catalogue_lr_no, d.getFld_lr_no()));
        ((TextView) row.findViewById(R.id.tvDispatchTotalQty)).setText(getString(R.string.catalogue_total_qty, d.getFld_total_qty()));
        LinearLayout llLines = row.findViewById(R.id.llDispatchLines);
        // Rows are recycled, so lines added for an earlier dispatch are cleared first; without
        // this they would pile up.
        llLines.removeAllViews();
        // A dispatch with no line list is shown with its header only.
        if (d.getDispatch() == null) return;
        for (DispatchList line : d.getDispatch()) {
            // Inflated without attaching, so llLines supplies the layout params, and then added
            // explicitly.
            TextView tvLine = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_dispatch_line, llLines, false);
            // Product name, packing, unit and quantity fill one format string per line.
            tvLine.setText(getString(R.string.catalogue_dispatch_line, line.getFld_product_name(), line.getFld_packing(),
                    line.getFld_unit(), line.getFld_product_qty()));
            llLines.addView(tvLine);
        }
    }
}
