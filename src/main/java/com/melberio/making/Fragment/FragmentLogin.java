/*
 * Validates the two fields, posts them with Volley behind a blocking progress dialog, and on a
 * "success" status saves the session and restarts home. Any other status shows the server's
 * message and stays on the login screen. Parse errors and network errors each end in a toast, and
 * the dialog is dismissed on both paths.
 */
package com.melberio.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.utils.App;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login. The server checks the user name and password; on success the user's id, name, type and
 * location timeout are stored in "melbeRio" and home is relaunched, which builds the menu for
 * the user's role.
 */
public class FragmentLogin extends Fragment {

    EditText etUserName, etPassword;
    Button btnLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_login, container, false);
        etUserName = view.findViewById(R.id.etUserName);
        etPassword = view.findViewById(R.id.etPassword);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so spaces in a password are
                // sent as typed.
                String userName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString();
                // setError marks the first empty field; the request is sent only when both fields
                // have text.
                if (userName.isEmpty()) {
                    etUserName.setError("Please enter user name");
                } else if (password.isEmpty()) {
                    etPassword.setError("Please enter password");
                } else {
                    ClassGlobal.hideKeyboard(getActivity());
                    login(userName, password);
                }
            }
        });
        return view;
    }

    private void login(final String userName, final String password) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Please wait..!");
        // Not cancelable, so the user waits until the response or error listener dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "login",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the exact status "success" logs in; any other value shows the
                            // server's message.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                SharedPreferences.Editor ed = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).edit();
                                ed.putString("user_id", data.getString("user_id"));
                                ed.putString("user_name", data.getString("user_name"));
                                ed.putString("user_type", data.getString("user_type"));
                                // getInt fails if locationTryTimeout is missing or not a number,
                                // and that failure ends in the catch toast.
                                ed.putInt("locationTryTimeout", data.getInt("locationTryTimeout"));
                                ed.putBoolean("is_login", true);
                                // commit writes synchronously, so the saved session is on disk
                                // before ActHome starts and reads it.
                                ed.commit();
                                Toast.makeText(getActivity(), "Login Successfully", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), ActHome.class));
                                // Finishing this activity means Back from home does not return to
                                // the login screen.
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A malformed reply or a missing field lands here.
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", userName);
                params.put("password", password);
                return params;
            }
        };
        // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getRequestQueue(getActivity()).add(stringRequest);
    }
}
