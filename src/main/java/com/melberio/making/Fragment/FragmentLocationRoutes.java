/*
 * Fills an employee spinner from the server, then, when Show is tapped, fetches the picked
 * employee's route for the chosen date and lists its points in numbered rows. userIds and
 * userNames are parallel lists filled together in one loop, so a spinner position indexes both.
 * The date view starts on today and is converted before it is sent.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.utils.DateTimeUtils;
import com.melberio.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Admin only: the route an employee (from get_employees) travelled on a date, from
 * get_location_routes: punch IN, stored locations, pins and punch OUT in time order.
 */
public class FragmentLocationRoutes extends Fragment {

    Spinner spUser;
    TextView tvDate, tvEmpty;
    ListView lvRoute;
    /**
     * Same order and length as userNames; index i in both lists refers to one employee.
     */
    ArrayList<String> userIds = new ArrayList<>();
    ArrayList<String> userNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_location_routes, container, false);
        spUser = view.findViewById(R.id.spUser);
        tvDate = view.findViewById(R.id.tvDate);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        lvRoute = view.findViewById(R.id.lvRoute);
        tvDate.setText(DateTimeUtils.getCurrentDate("dd-MM-yyyy"));
        OfficeRequest.pickDateOnClick(this, tvDate);
        // The adapter wraps userNames itself, so names added later appear after
        // notifyDataSetChanged.
        spUser.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, userNames));
        OfficeRequest.post(this, "get_employees", new HashMap<String, String>(), new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    userIds.add(data.getJSONObject(i).getString("user_id"));
                    userNames.add(data.getJSONObject(i).getString("user_name"));
                }
                ((ArrayAdapter<?>) spUser.getAdapter()).notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.btnShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before employees arrive, the spinner has no selection, its position is outside
                // the range of userIds, and the toast is shown instead of a request.
                if (spUser.getSelectedItemPosition() >= 0 && spUser.getSelectedItemPosition() < userIds.size()) {
                    showRoute(userIds.get(spUser.getSelectedItemPosition()));
                } else {
                    Toast.makeText(getActivity(), "Please select user", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void showRoute(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // Unlike the leave and expense forms, this screen sends the date converted by
        // DateUtils.getDatabaseDateFormat instead of the displayed dd-MM-yyyy text.
        params.put("date", DateUtils.getDatabaseDateFormat(tvDate.getText().toString()));
        OfficeRequest.post(this, "get_location_routes", params, new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject point = data.getJSONObject(i);
                    String remark = point.getString("remark");
                    // Rows are numbered from 1 in reply order: "1. time  type", then "latitude,
                    // longitude", then the remark on a third line only when it is not empty.
                    rows.add((i + 1) + ". " + point.getString("time") + "  " + point.getString("type")
                            + "\n" + point.getString("latitude") + ", " + point.getString("longitude")
                            + (remark.isEmpty() ? "" : "\n" + remark));
                }
                lvRoute.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                lvRoute.setEmptyView(tvEmpty);
            }
        });
    }
}
