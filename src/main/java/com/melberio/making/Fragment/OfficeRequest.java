package com.melberio.making.Fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.utils.DateUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the office screens (expenses, leave, enquiry, location routes) share: their post (through
 * Catalogue.post) sends the params plus the logged-in user's id (unless given); a "success" reply
 * goes to the Reply, any other status shows the reply's message. Also their date fields.
 */
class OfficeRequest {

    interface Reply {
        void onSuccess(JSONObject jsonObject) throws Exception;
    }

    static void post(final Fragment fragment, String name, final Map<String, String> params, final Reply reply) {
        if (!params.containsKey("user_id")) {
            params.put("user_id", fragment.getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", ""));
        }
        Catalogue.post(fragment, name, params, jsonObject -> {
            if (jsonObject.getString("status").equals("success")) {
                reply.onSuccess(jsonObject);
            } else {
                Toast.makeText(fragment.getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A tap on the field opens a date picker whose date (dd-MM-yyyy) fills the field. */
    static void pickDateOnClick(final Fragment fragment, final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateUtils(fragment.getActivity(), fragment.getActivity(), new DateUtils.SetDateTime() {
                    @Override
                    public void setDate(String strDate) {
                        textView.setText(strDate);
                    }

                    @Override
                    public void setTime(String str) {
                    }
                }).getDate("dd-MM-yyyy");
            }
        });
    }
}
