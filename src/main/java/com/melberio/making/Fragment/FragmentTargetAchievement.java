/*
 * Shows target against achievement for one month, with a row per product. The first call sends an
 * empty month and year. Its reply fills monthList and the spinner once, and its data is drawn by
 * showTarget. Choosing a different spinner position requests that month. shownPosition stops the
 * spinner's automatic first selection from fetching again the month already on screen.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melberio.R;
import com.melberio.model.Months;
import com.melberio.model.TargetAchievement;
import com.melberio.model.TargetProductDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Target Achievement screen: for a month, the user's target, the sale achieved, what is pending
 * and the percentage, with one row per product (get_target_achievement). The months are those the
 * user has targets for, newest first; the newest is shown first and another is loaded when chosen.
 */
public class FragmentTargetAchievement extends Fragment {

    View rootview;
    Spinner spMonth;
    RecyclerView recyclerView;
    String strUserId;
    ArrayList<Months> monthList = new ArrayList<>();
    /**
     * Starts at 0 because the first reply is the month at spinner position 0, the newest. The
     * initial selection event is therefore skipped.
     */
    int shownPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_target_achievement, container, false);
        // Defaults to "0" when no user id is stored.
        strUserId = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", "0");
        spMonth = rootview.findViewById(R.id.spMonth);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == shownPosition) return;
                // Updated before the request, so picking the same month again while it loads does
                // not send a second one.
                shownPosition = position;
                Months month = monthList.get(position);
                getTargetAchievement(String.valueOf(month.getMonthNo()), month.getYear());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Empty month and year ask for the newest month, and fill the month list with it.
        getTargetAchievement("", "");
        return rootview;
    }

    /** An empty month asks for the newest month; the first reply also fills the month spinner. */
    private void getTargetAchievement(String month, String year) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", strUserId);
        params.put("month", month);
        params.put("year", year);
        Catalogue.post(this, "get_target_achievement", params, reply -> {
            // The months are taken from the first reply that finds the list empty. Later replies'
            // months are ignored; if the first reply lists none, the next reply fills it.
            if (monthList.isEmpty()) {
                // Replaces the list object. The selection listener reads the field, so it sees the
                // new list.
                monthList = new Gson().fromJson(reply.getJSONArray("months").toString(), new TypeToken<ArrayList<Months>>() {
                }.getType());
                // Setting the adapter makes the spinner report position 0, which the shownPosition
                // check skips.
                spMonth.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, monthList));
            }
            // optJSONObject gives null when "data" is missing or not an object.
            JSONObject data = reply.optJSONObject("data");
            // Only a "success" status with a data object yields a target; anything else shows the
            // empty state.
            showTarget(reply.getString("status").equals("success") && data != null
                    ? new Gson().fromJson(data.toString(), TargetAchievement.class) : null);
        });
    }

    private void showTarget(TargetAchievement target) {
        boolean empty = target == null;
        rootview.findViewById(R.id.tvEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
        rootview.findViewById(R.id.llTargetSummary).setVisibility(empty ? View.GONE : View.VISIBLE);
        // Hidden until some reply has supplied months, so an empty first reply shows no spinner.
        spMonth.setVisibility(monthList.isEmpty() ? View.GONE : View.VISIBLE);
        // Missing product details become an empty list, so the adapter always gets a list.
        ArrayList<TargetProductDetails> details = empty || target.getDetails() == null ? new ArrayList<>() : target.getDetails();
        // A new adapter on every call replaces the previous month's rows, even when the new month
        // is empty.
        recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_target_product, details, (row, product) -> {
            ((TextView) row.findViewById(R.id.tvTargetProductName)).setText(product.getFld_product_name());
            ((TextView) row.findViewById(R.id.tvProductTarget)).setText(getString(R.string.catalogue_target, product.getTarget()));
            ((TextView) row.findViewById(R.id.tvProductAchieved)).setText(getString(R.string.catalogue_achieved, product.getAchieved()));
            ((TextView) row.findViewById(R.id.tvProductPercentage)).setText(
                    getString(R.string.catalogue_percentage, product.getAchievedPercentage()));
        }));
        // When empty, the summary texts keep their old values but stay hidden with
        // llTargetSummary.
        if (empty) return;
        ((TextView) rootview.findViewById(R.id.tvTarget)).setText(getString(R.string.catalogue_target, target.getTarget()));
        ((TextView) rootview.findViewById(R.id.tvAchieved)).setText(getString(R.string.catalogue_achieved, target.getAchievedSale()));
        ((TextView) rootview.findViewById(R.id.tvPending)).setText(getString(R.string.catalogue_pending, target.getPendingTarget()));
        ((TextView) rootview.findViewById(R.id.tvPercentage)).setText(
                getString(R.string.catalogue_percentage, target.getTargetPercentage()));
    }
}
