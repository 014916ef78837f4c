package com.melberio.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.utils.DateUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Volley post the office screens (expenses, leave, enquiry, location routes) share: the
 * params plus the logged-in user's id (unless given) go to Base_Url + name under a progress
 * dialog; a "success" reply goes to the Reply, any other status shows the reply's message. Also
 * their date fields.
 */
class OfficeRequest {

    interface Reply {
        void onSuccess(JSONObject jsonObject) throws Exception;
    }

    static void post(final Fragment fragment, String name, final Map<String, String> params, final Reply reply) {
        if (!params.containsKey("user_id")) {
            params.put("user_id", fragment.getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", ""));
        }
        final ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Please wait..!");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + name,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                reply.onSuccess(jsonObject);
                            } else {
                                Toast.makeText(fragment.getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(fragment.getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (fragment.getActivity() != null) {
                    Toast.makeText(fragment.getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        Volley.newRequestQueue(fragment.getActivity()).add(stringRequest);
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
