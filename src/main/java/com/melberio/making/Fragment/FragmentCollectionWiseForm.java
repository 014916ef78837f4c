/*
 * When the screen opens while online, posts the stored user id to collection_list. A successful
 * reply puts the JSON "data" array straight into CollectionAdapter, which reads each row's fields
 * when it is bound, without model objects. The no-records text is switched by the array's length.
 * The header image opens or closes the home drawer, and resume and pause call ClassGlobal's hooks.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The collections the user has recorded, dealer by dealer: dealer, date, payment mode with its
 * cheque or transaction number, and amount.
 */
public class FragmentCollectionWiseForm extends Fragment {
    View rootview;
    ImageView ivFragmentHeader;
    TextView tvHeaderText, tvNoRecords;
    RecyclerView recyclerView;
    ClassConnectionDetector cd;
    String strUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_collection_wise_form, container, false);
        cd = new ClassConnectionDetector(getActivity());
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvNoRecords = rootview.findViewById(R.id.tvNoRecords);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvHeaderText.setText("Collection Wise Form");
        // Toggles the drawer held statically by ActHome.
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        SharedPreferences shared = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        strUserId = shared.getString("user_id", "");
        // Offline, nothing is requested, so the list stays empty and tvNoRecords keeps the
        // visibility set in the layout.
        if (cd.isConnectingToInternet()) {
            getCollectionList();
        }
        return rootview;
    }

    private void getCollectionList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", strUserId);
        Catalogue.post(this, "collection_list", map, jsonObject -> {
            if (jsonObject.getString("status").equals("success")) {
                JSONArray data = jsonObject.getJSONArray("data");
                // An empty array shows the no-records text, and the recycler still gets an adapter
                // with zero rows.
                tvNoRecords.setVisibility(data.length() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new CollectionAdapter(data));
            } else {
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the reply's JSONArray itself; position n shows element n.
     */
    class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.MyViewHolder> {
        JSONArray rows;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvDealerName, tvDate, tvPaymentMode, tvAmount;

            MyViewHolder(View view) {
                super(view);
                tvDealerName = view.findViewById(R.id.tvDealerName);
                tvDate = view.findViewById(R.id.tvDate);
                tvPaymentMode = view.findViewById(R.id.tvPaymentMode);
                tvAmount = view.findViewById(R.id.tvAmount);
            }
        }

        CollectionAdapter(JSONArray rows) {
            this.rows = rows;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_collection, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The opt getters give an empty string for a missing key, so an absent field shows
            // blank instead of throwing.
            JSONObject row = rows.optJSONObject(position);
            String strNumber = row.optString("fld_transaction_no");
            holder.tvDealerName.setText(row.optString("fld_outlet_name"));
            // The raw fld_date string is reformatted by DateUtils.getNormalDateFormat before it is
            // shown.
            holder.tvDate.setText(DateUtils.getNormalDateFormat(row.optString("fld_date")));
            // The number follows the mode only when present, e.g. "Cheque : 123456", while a row
            // with no number shows just "Cash".
            holder.tvPaymentMode.setText(row.optString("fld_payment_mode")
                    + (strNumber.isEmpty() ? "" : " : " + strNumber));
            holder.tvAmount.setText(row.optString("fld_amount"));
        }

        @Override
        public int getItemCount() {
            return rows.length();
        }
    }

    @Override
    public void onResume() {
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }
}
