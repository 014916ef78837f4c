/*
 * Builds a month spinner and, each time a month is picked, fetches that month's expenses and lists
 * one text row per expense day. The spinner entries and the request parameters come from the same
 * Months objects, so the month number and year sent always match the picked entry. Each reply
 * replaces the list's adapter instead of adding to it.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.model.Months;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The expenses the user submitted in the month chosen (the last 12 months, this one first), from
 * get_expense_list: each day's date, total and amount per head.
 */
public class FragmentExpenseList extends Fragment {

    Spinner spMonth;
    ListView lvRows;
    TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_office_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.office_expense_list_title);
        lvRows = view.findViewById(R.id.lvRows);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        spMonth = view.findViewById(R.id.spFilter);
        spMonth.setVisibility(View.VISIBLE);

        // Built newest first: the calendar starts at the current moment and steps back one month
        // per pass. If the current month is February, the entries are February (2), January (1),
        // then December (12) of the previous year, and so on for 12 entries.
        final ArrayList<Months> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            Months month = new Months();
            // Locale.ENGLISH keeps month names in English whatever the device language is.
            month.setMonthName(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime()));
            month.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
            // Calendar.MONTH counts from 0, so 1 is added to send 1 for January through 12 for
            // December.
            month.setMonthNo(calendar.get(Calendar.MONTH) + 1);
            months.add(month);
            calendar.add(Calendar.MONTH, -1);
        }
        // The spinner shows each Months entry through its toString.
        ArrayAdapter<Months> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, months);
        spMonth.setAdapter(adapter);
        // A Spinner reports its first selection (position 0) once it is laid out, so the current
        // month loads without a tap.
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getExpenseList(months.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    private void getExpenseList(Months month) {
        Map<String, String> params = new HashMap<>();
        // The month is sent as a bare number without zero padding, for example "3" for March.
        params.put("month", String.valueOf(month.getMonthNo()));
        params.put("year", month.getYear());
        OfficeRequest.post(this, "get_expense_list", params, new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject expense = data.getJSONObject(i);
                    // Each row starts with the date and total on one line, followed by one line
                    // per expense head.
                    StringBuilder row = new StringBuilder(expense.getString("fld_expense_date")
                            + "    Total: " + expense.getString("fld_total_amount"));
                    JSONArray details = expense.getJSONArray("details");
                    for (int j = 0; j < details.length(); j++) {
                        JSONObject head = details.getJSONObject(j);
                        // Amounts are rounded to two decimals, so a head "Fuel" with 120.5 becomes
                        // "Fuel: 120.50".
                        row.append("\n").append(head.getString("fld_exp_name")).append(": ").append(String.format("%.2f", head.getDouble("amount")));
                    }
                    rows.add(row.toString());
                }
                lvRows.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                // tvEmpty takes the list's place when the reply has no rows.
                lvRows.setEmptyView(tvEmpty);
            }
        });
    }
}
