/*
 * Checks the leave form field by field and, only when all checks pass, posts the dates and reason,
 * then closes the screen on success. Validation stops at the first failing field, so exactly one
 * toast is shown per tap.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.utils.DateUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Apply for leave: from and to dates (dd-MM-yyyy, picked) and a reason, posted to apply_leave. A
 * missing date, a To date before the From date or an empty reason is refused with a toast.
 */
public class FragmentLeave extends Fragment {

    TextView tvFromDate, tvToDate;
    EditText etReason;
    Button btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_leave, container, false);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        etReason = view.findViewById(R.id.etReason);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // The two date views hold the text that is both validated and sent.
        OfficeRequest.pickDateOnClick(this, tvFromDate);
        OfficeRequest.pickDateOnClick(this, tvToDate);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from = tvFromDate.getText().toString(), to = tvToDate.getText().toString();
                // Trimmed, so a reason of only spaces counts as empty and is sent without
                // surrounding spaces.
                String reason = etReason.getText().toString().trim();
                // The checks run in this order (From, To, date order, reason), and only the first
                // failure is reported.
                if (from.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select From date", Toast.LENGTH_SHORT).show();
                } else if (to.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select To date", Toast.LENGTH_SHORT).show();
                } else if (DateUtils.getDatabaseDateFormat(to).compareTo(DateUtils.getDatabaseDateFormat(from)) < 0) {
                    Toast.makeText(getActivity(), "To date cannot be before From date", Toast.LENGTH_SHORT).show();
                } else if (reason.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter reason", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    // The dates are sent as displayed, not in the converted form used for the
                    // comparison.
                    params.put("from_date", from);
                    params.put("to_date", to);
                    params.put("reason", reason);
                    OfficeRequest.post(FragmentLeave.this, "apply_leave", params, new OfficeRequest.Reply() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) throws Exception {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Success closes the form by popping the back stack.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
        return view;
    }
}
