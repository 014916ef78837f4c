/*
 * Fetches the user's leave applications once, when the view is created, and shows each one as a
 * three-line text row in a plain list, with tvEmpty standing in when there are none.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melberio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's leave applications (get_leave_list), each with its dates, reason and status.
 */
public class FragmentLeaveList extends Fragment {

    ListView lvRows;
    TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_office_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.office_leave_list_title);
        lvRows = view.findViewById(R.id.lvRows);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // Called only here, so the list does not refresh until the view is created again.
        getLeaveList();
        return view;
    }

    private void getLeaveList() {
        OfficeRequest.post(this, "get_leave_list", new HashMap<String, String>(), new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject leave = data.getJSONObject(i);
                    // Row layout: "from to to" on the first line, the reason on the second, and
                    // "Status: " with the status on the third.
                    rows.add(leave.getString("fld_from_date") + " to " + leave.getString("fld_to_date")
                            + "\n" + leave.getString("fld_reason") + "\nStatus: " + leave.getString("fld_status"));
                }
                lvRows.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                // The empty view is tied in after the adapter, so it appears only for an empty
                // reply.
                lvRows.setEmptyView(tvEmpty);
            }
        });
    }
}
