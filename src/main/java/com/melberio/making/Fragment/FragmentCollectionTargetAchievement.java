/*
 * Builds a month spinner and, when a month is chosen while online, posts the user id, the month
 * number and the year to collection_target_achievement. The reply's target and achieved amounts
 * fill three text views, and the third shows achieved as a share of target. The header image opens
 * or closes the home drawer, and resume and pause call ClassGlobal's hooks.
 */
package com.melberio.making.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.Months;
import com.melberio.utils.ClassConnectionDetector;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's collection target for a month (this month and the eleven before it) against the
 * amount collected in that month, with the share achieved.
 */
public class FragmentCollectionTargetAchievement extends Fragment {
    View rootview;
    ImageView ivFragmentHeader;
    TextView tvHeaderText, tvTarget, tvAchieved, tvAchievedPercentage;
    Spinner spinnerMonth;
    ClassConnectionDetector cd;
    String strUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_collection_target_achievement, container, false);
        cd = new ClassConnectionDetector(getActivity());
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvTarget = rootview.findViewById(R.id.tvTarget);
        tvAchieved = rootview.findViewById(R.id.tvAchieved);
        tvAchievedPercentage = rootview.findViewById(R.id.tvAchievedPercentage);
        spinnerMonth = rootview.findViewById(R.id.spinnerMonth);
        tvHeaderText.setText("Collection Target / Achievement");
        // Toggles the drawer held statically by ActHome, so this assumes ActHome hosts the
        // fragment.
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
        // An empty id is used when none is stored.
        strUserId = shared.getString("user_id", "");

        ArrayList<Months> monthsList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Walks back one month per pass from today, so entry 0 is the current month; Calendar
        // carries the year over, so starting in February gives February, January, then December of
        // the previous year.
        for (int i = 0; i < 12; i++) {
            Months months = new Months();
            // Locale.ENGLISH keeps the month names in English whatever the device language is.
            months.setMonthName(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime()));
            // Calendar.MONTH counts from 0, so 1 is added to send 1 for January and 12 for
            // December.
            months.setMonthNo(calendar.get(Calendar.MONTH) + 1);
            months.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
            monthsList.add(months);
            calendar.add(Calendar.MONTH, -1);
        }
        ArrayAdapter<Months> monthsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, monthsList);
        monthsAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinnerMonth.setAdapter(monthsAdapter);
        // A Spinner reports its first selection once it is laid out, so the current month is
        // loaded without a tap.
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When offline the choice is ignored and the old figures stay.
                if (cd.isConnectingToInternet()) {
                    getTargetAchievement((Months) spinnerMonth.getSelectedItem());
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return rootview;
    }

    private void getTargetAchievement(final Months months) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", strUserId);
        map.put("month", String.valueOf(months.getMonthNo()));
        map.put("year", months.getYear());
        Catalogue.post(this, "collection_target_achievement", map, jsonObject -> {
            if (jsonObject.getString("status").equals("success")) {
                double target = jsonObject.getDouble("target");
                double achieved = jsonObject.getDouble("achieved");
                tvTarget.setText(ClassGlobal.roundTarget(target, 2));
                tvAchieved.setText(ClassGlobal.roundTarget(achieved, 2));
                // The share is achieved times 100 over target, e.g. 500 of 2000 gives 25 %; a
                // target of 0 or less shows 0 instead of dividing by it.
                tvAchievedPercentage.setText(ClassGlobal.roundTarget(target > 0 ? achieved * 100 / target : 0, 2) + " %");
            } else {
                // Any other status leaves the previous figures and shows the error text.
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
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
