/*
 * Asks the server for the logged-in user's notifications and shows them in a vertical list,
 * splitting each date-time into separate date and time fields. Rows are parsed only when the reply
 * status is "success", but the adapter and empty state are set either way, so any other status
 * shows an empty screen.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.model.Notifications;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Notifications screen: the user's notifications of get_notifications, newest first, with the
 * server's "fld_date" ("yyyy-MM-dd HH:mm:ss") split into its date and its time.
 */
public class FragmentNotifications extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    /**
     * Filled inside the reply callback and then passed to the adapter.
     */
    ArrayList<Notifications> notificationList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_catalogue_list, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText(R.string.menu_notifications);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Map<String, String> params = new HashMap<>();
        // If no user_id was saved at login, "0" is sent.
        params.put("user_id", getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", "0"));
        Catalogue.post(this, "get_notifications", params, reply -> {
            if (reply.getString("status").equals("success")) {
                JSONArray jArray = reply.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject e = jArray.getJSONObject(i);
                    Notifications notification = new Notifications();
                    notification.setFld_notification_id(e.getString("fld_notification_id"));
                    notification.setFld_title(e.getString("fld_title"));
                    notification.setFld_message(e.getString("fld_message"));
                    // Splits on a single space. A value with no space keeps the whole string as
                    // the date and gets an empty time.
                    String[] dateTime = e.getString("fld_date").split(" ");
                    notification.setNotificationDate(dateTime[0]);
                    notification.setNotificationTime(dateTime.length > 1 ? dateTime[1] : "");
                    notificationList.add(notification);
                }
            }
            // Runs whatever the status was, so a failed reply still gets an empty adapter.
            recyclerView.setAdapter(new Catalogue.RowsAdapter<>(R.layout.list_item_notification, notificationList, (row, n) -> {
                ((TextView) row.findViewById(R.id.tvNotificationTitle)).setText(n.getFld_title());
                ((TextView) row.findViewById(R.id.tvNotificationMessage)).setText(n.getFld_message());
                ((TextView) row.findViewById(R.id.tvNotificationDate)).setText(n.getNotificationDate());
                ((TextView) row.findViewById(R.id.tvNotificationTime)).setText(n.getNotificationTime());
            }));
            // Shows the empty state when no notification was parsed.
            Catalogue.showEmpty(rootview, notificationList.isEmpty());
        });
        return rootview;
    }
}
