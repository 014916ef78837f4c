/*
 * Shows one farmer's remark history and lets the user submit a new remark chosen from a spinner,
 * together with a fresh location fix. When the view is created and the device is online, it loads
 * the history rows over Volley into a RecyclerView and the remark choices over Retrofit into the
 * spinner. Tapping submit registers a broadcast receiver, shows a progress dialog, asks
 * MyLocationHelper for an update and arms a timeout that falls back to the last known fix through
 * utilities.broadcastLocation. The receiver turns the coordinates it gets into one call to
 * submit_remark_farmer, which posts the remark with location, network and battery details and
 * closes the screen on success.
 */
package com.melberio.making.Fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.location.UpdateBackgroundLocation;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.ModelRemark;
import com.melberio.utils.App;
import com.melberio.utils.BatteryUtils;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.GPSTracker;
import com.melberio.utils.GetLocationUsingGoogleApi;
import com.melberio.utils.MyLocationHelper;
import com.melberio.utils.MyRetrofit;
import com.melberio.utils.NetworkUtils;
import com.melberio.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment's own LocationUpdateListener callbacks are all empty; the helper is built with the
 * separate locationUpdateListener field, which holds the behaviour.
 */
public class FragmentAddRemarkFarmer extends Fragment implements MyLocationHelper.LocationUpdateListener {

    EditText etOtherRemark;
    Spinner spRemarks;
    /**
     * One field shared by get_farmer_remark_list, showDialog and submit_remark_farmer; each
     * replaces it, so a dismiss in one flow acts on whichever dialog was stored last.
     */
    private ProgressDialog dialog;
    /**
     * status is written by Parse_Remark_list_farmer; farmer_id stays null when the fragment has no
     * arguments, and is then sent as-is in both requests.
     */
    private String status, farmer_id;
    private View rootview;
    ImageView ivFragmentHeader;
    TextView tvHeaderText;
    RecyclerView  rv_remark;
    /**
     * A new list is made on each onCreateView; parsing appends to it and the history adapter keeps
     * the same list.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Remark;
    DatePickerDialog picker;
    private String user_id;
    LinearLayout ll_back, ll_logo;
    String dailyTranId;
    private EditText et_remark;
    GPSTracker gps;
    double latitude;
    double longitude;
    /**
     * Read from preferences with a default of 30, then multiplied by 10 in showDialog to give the
     * timeout in milliseconds.
     */
    int locationTryTimeout;
    ClassConnectionDetector cd;
    private Button btn_submit;
    Utilities utilities;
    private Handler pdCanceller;
    private Runnable progressRunnable;
    TextView tvChequeDate;
    /**
     * Built only when getRemarks succeeds; the spinner cannot fire a selection before it has this
     * adapter, so the listener's getItem call finds it set.
     */
    ArrayAdapter<ModelRemark> modelRemarkArrayAdapter;
    private MyLocationHelper locationHelper;
    /**
     * Set by refreshLocation and cleared by the receiver on every broadcast, so one tap leads to
     * at most one submit through the receiver.
     */
    private boolean callSubmitFunction = false;
    /**
     * Gates locationUpdateListener.onUpdateLoc, which clears it before submitting so one update
     * submits once.
     */
    boolean submitForm = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_remark, container, false);
        ivFragmentHeader=rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText=rootview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Farmer Remark");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer held statically by ActHome; the header image acts as a menu
                // button.
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);

                }
            }
        });
        utilities = new Utilities(getActivity());
        cd = new ClassConnectionDetector(getActivity());
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without a farmer_id argument the field stays null.
            farmer_id = bundle.getString("farmer_id");
        }


        // Seeds the latitude and longitude fields from the shared location source before the
        // helper is made, so the timeout fallback has a value to use.
        getLocation();
        locationHelp();
        SharedPreferences prefs = getActivity().getSharedPreferences("melbeRio",
                Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        // With the default of 30 the fallback timeout comes to 300 ms.
        locationTryTimeout = prefs.getInt("locationTryTimeout", 30);
        rv_remark = rootview.findViewById(R.id.rv_remark);
        et_remark = rootview.findViewById(R.id.et_remark);
        tvChequeDate = rootview.findViewById(R.id.tvChequeDate);
        spRemarks = rootview.findViewById(R.id.spRemarks);
        etOtherRemark = rootview.findViewById(R.id.etOtherRemark);

        spRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the label exactly equal to "Other" reveals the free-text field.
                ModelRemark modelRemark = modelRemarkArrayAdapter.getItem(position);
                if (modelRemark!=null) {
                    if (modelRemark.getFld_remark_name().equals("Other")) {
                        etOtherRemark.setVisibility(View.VISIBLE);
                    } else {
                        // The hidden field is emptied so that text typed for "Other" is not sent
                        // as otherRemark with a different remark.
                        etOtherRemark.setText("");
                        etOtherRemark.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        MyArrList_Remark = new ArrayList<HashMap<String, Object>>();

        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        final String formattedDateTimeString = sdf.format(c.getTime());

        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the placeholder entry of the server-supplied list rendering as exactly
                // this text; any other selection counts as a real remark. No list loaded (opened
                // offline) means no remark either.
                if (spRemarks.getSelectedItem() == null || spRemarks.getSelectedItem().toString().equals("SELECT REMARK *")) {
                    Toast.makeText(getActivity(), "Please Select Remark..!", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline the tap does nothing and shows no message.
                    if (cd.isConnectingToInternet())
                        refreshLocation();
                }
            }
        });

        // Both loads run only when connected; offline the spinner has no items, so the submit
        // check rejects every tap.
        if (cd.isConnectingToInternet()) {
            get_farmer_remark_list();
            getRemarks();
        }
        return rootview;

    }
    private void refreshLocation() {
        try {

            // The overload taking a flag is used from Android O onwards; the receiver listens for
            // ClassGlobal.BROADCAST_NAME.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().registerReceiver(localBroadcastReceiver,
                        new IntentFilter(ClassGlobal.BROADCAST_NAME), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(ClassGlobal.BROADCAST_NAME));
            }

        } catch(Exception e) {
            // A failed registration is only printed; the flow still shows the dialog and requests
            // a location.
            e.printStackTrace();
        }

        // The dialog and its timeout are armed before the location request so the wait always has
        // a fallback.
        showDialog();
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        locationHelper.requestLocationUpdate();
        // The receiver runs on the main thread, as this click handler does, so the flag is set
        // before any resulting onReceive can run.
        callSubmitFunction = true;
    }

    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver()  {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Cancelling the pending timeout stops it from also firing the fallback after a
                // real fix has arrived.
                if(progressRunnable!=null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A missing extra reads as 0, which submit_remark_farmer treats as no fix and
                    // answers with an alert.
                    double latitude = intent.getDoubleExtra("latitude", 0);
                    double longitude = intent.getDoubleExtra("longitude", 0);
                    submit_remark_farmer(latitude, longitude);
                    callSubmitFunction = false;
                } else {
                    // A broadcast not started by a tap is ignored, but the flag is still cleared.
                    callSubmitFunction = false;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getRemarks() {
        // Uses its own local dialog rather than the shared field, so it does not clash with the
        // history load started just before it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        // Asks only for the remark choices of type "farmer".
        params.put("type","farmer");
        try {
            MyRetrofit.getRetrofitAPI().getRemarks(params)
                    .enqueue(new Callback<BaseRetroResponse<ArrayList<ModelRemark>>>() {
                        @Override
                        public void onResponse(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Response<BaseRetroResponse<ArrayList<ModelRemark>>> response) {
                            progressDialog.dismiss();
                            if (response.body() != null && response.body().getStatus()) {
                                ArrayList<ModelRemark> result = response.body().getResult();
                                // ArrayAdapter shows each ModelRemark by its toString(); the
                                // submit check and the "remark" parameter both use that same text.
                                modelRemarkArrayAdapter = new ArrayAdapter<ModelRemark>(getActivity(), R.layout.spinner_dropdown, result);
                                modelRemarkArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                spRemarks.setAdapter(modelRemarkArrayAdapter);
                                modelRemarkArrayAdapter.notifyDataSetChanged();
                            } else {
                                // Falls back to a fixed message when the body is missing or
                                // carries no message.
                                String message = (response.body()!=null &&
                                        response.body().getMessage()!=null && !response.body().getMessage().isEmpty())
                                        ? response.body().getMessage() : "Unable to get bank details";
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch(Exception e) {
            // Catches exceptions raised while building or queuing the call; network failures
            // arrive in onFailure instead.
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void get_farmer_remark_list() {
        // Replaces the shared dialog field; the response and error listeners dismiss whatever that
        // field holds when they run.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ClassGlobal.Base_Url + "farmer_remark_list", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    Parse_Remark_list_farmer(response);
                } catch (Exception e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("farmer_id", farmer_id);
                return params;
            }
        };
        // A 60000 ms socket timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application's one request queue.
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    private void Parse_Remark_list_farmer(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // "success" fills the list, "no_records" shows a toast, and any other status does
            // nothing visible.
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A success with an empty data array is reported the same way as no records.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("fld_adm_name", jsonObject1.getString("fld_adm_name"));
                        data.put("fld_farmer_name", jsonObject1.getString("fld_farmer_name"));
                        data.put("fld_date", jsonObject1.getString("fld_date"));
                        data.put("fld_time", jsonObject1.getString("fld_time"));
                        data.put("fld_remark", jsonObject1.getString("fld_remark"));
                        // Each field is read with getString, so a row missing any of the five keys
                        // throws and stops the parse, leaving the list unbound.
                        MyArrList_Remark.add(data);
                    }
                    // A fresh adapter is bound over the shared list each time a successful
                    // response is parsed.
                    Remark_List_Adapter adapter1 = new Remark_List_Adapter(MyArrList_Remark);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(layoutManager);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            }
            else if (status.equals("no_records")){
                Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including malformed JSON, is reported with this connection
            // message.
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the history rows built in Parse_Remark_list_farmer; each row is a map keyed by the
     * server field names.
     */
    class Remark_List_Adapter extends RecyclerView.Adapter<Remark_List_Adapter.MyViewHolder> {
        ArrayList<HashMap<String, Object>> remarkRows;

        Remark_List_Adapter(ArrayList<HashMap<String, Object>> AL) {
            remarkRows = AL;
        }

        @Override
        public Remark_List_Adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_remark, viewGroup, false);
            return new Remark_List_Adapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Remark_List_Adapter.MyViewHolder holder, final int position) {
            // Values are expected non-null, as Parse_Remark_list_farmer stores every key for each
            // row.
            String emp_name = remarkRows.get(position).get("fld_adm_name").toString();
            String date = remarkRows.get(position).get("fld_date").toString();
            String time = remarkRows.get(position).get("fld_time").toString();
            String remark = remarkRows.get(position).get("fld_remark").toString();

            // Convert yyyy-MM-dd to dd-MM-yyyy
            String DateNew = "-";
            // A value "a-b-c" becomes "c-b-a"; the all-zero date, or a value with fewer than three
            // parts, leaves "-" because the catch skips the assignment.
            if (!date.equals("0000-00-00")) {
                try {
                    String[] parts = date.split("-");
                    String part1 = parts[0];
                    String part2 = parts[1];
                    String part3 = parts[2];
                    DateNew = part3 + "-" + part2 + "-" + part1;
                } catch (Exception e) {

                }
            }

            holder.tv_emp_name.setText(emp_name);
            holder.tv_date.setText(DateNew + "\n" + time);
            holder.tv_remark.setText(remark);

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type means holders are never shared between
            // positions, so each row inflates its own view.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            int count = 0;
            if (remarkRows != null) {
                count = remarkRows.size();
            }

            return count;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date, tv_emp_name, tv_remark;

            public MyViewHolder(View view) {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_emp_name = view.findViewById(R.id.tv_emp_name);
                tv_remark = view.findViewById(R.id.tv_remark);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is also unregistered after each submit response; the catch covers the case
        // where it is no longer registered.
        unregisterReceiver();
    }

    public void unregisterReceiver() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered; it is
            // caught and printed here.
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit_remark_farmer(double latitude, double longitude) {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        // Either coordinate equal to exactly 0 is treated as no fix: the alert is shown and no
        // request is sent.
        if (latitude==0 || longitude==0) {
            dialog.dismiss();

            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ClassGlobal.Base_Url + "add_remark_farmer", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Unregistering after each response lets the next tap register the receiver
                // afresh.
                unregisterReceiver();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status is expected as "<word>-<id>" on success; for example, "success-42"
                    // gives dailyTranId "42". A failure may be a plain "error".
                    String passedData[] = status.split("-");
                    // Only the part before the first dash decides the outcome; "success-42" takes
                    // this branch and sets dailyTranId to "42".
                    if (passedData[0].equals("success")) {
                        dailyTranId = passedData[1];

                        // The id returned by the server is handed on for background location
                        // updates tied to this record.
                        UpdateBackgroundLocation.updateBackgroundLocation(getActivity(), dailyTranId);

                        // Runs only after the server has accepted the record.
                        utilities.truncateDatabase();
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).edit();
                        // Stored as floats for the distance computed by the next submit's
                        // getParams.
                        editor.putFloat("lastLatitude", (float) latitude);
                        editor.putFloat("lastLongitude", (float) longitude);
                        editor.commit();

                        Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Returns to the previous screen only while the activity is still
                            // alive.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus() may be null when nothing has focus; the resulting
                            // exception is caught.
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else if (passedData[0].equals("error")){
                        // The same message is used here as for a network failure.
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                unregisterReceiver();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Both points are built from bare coordinates; the provider name is not used.
                Location previousPoint = new Location("");
                Location currentPoint = new Location("");

                currentPoint.setLatitude(latitude);
                currentPoint.setLongitude(longitude);

                SharedPreferences ptrefs = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);

                previousPoint.setLatitude(ptrefs.getFloat("lastLatitude", 0));
                previousPoint.setLongitude(ptrefs.getFloat("lastLongitude", 0));

                // Distance from the last submitted point, if any
                double differenceByAndroid = 0;

                // distanceTo gives metres; with no stored latitude (the default 0) the first
                // submit sends 0.
                if (previousPoint.getLatitude() != 0) {
                    differenceByAndroid = previousPoint.distanceTo(currentPoint);
                }

                // The route history and geo address are read when Volley builds the request body,
                // off the main thread.
                String locationHistoryString = utilities.getLocationRouteHistory();

                String geoAddress = ClassGlobal.getGeoAddress(getActivity(), latitude, longitude);

                Map<String, String> params = new HashMap<String, String>();
                params.put("locationHistoryString", locationHistoryString);
                params.put("differenceByAndroid", String.valueOf(differenceByAndroid));
                params.put("user_id", user_id);
                params.put("farmer_id", farmer_id);
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                // Raw network and GPS readings come from ActHome's static tracker and are sent
                // alongside the chosen fix.
                params.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                params.put("geoAddress", geoAddress);
                params.put("strNetworkInfo", NetworkUtils.getNetworkInfo(getActivity()));
                params.put("strBatteryInfo", String.valueOf(BatteryUtils.getBatteryPercentage(getActivity())));
                // The selection and other-remark text are read when the request is sent, not when
                // it was queued.
                params.put("remark", spRemarks.getSelectedItem().toString());
                params.put("otherRemark", etOtherRemark.getText().toString());
                return params;
            }
        };
        // The same 60000 ms timeout and default retry settings as the history request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }

    public void getLocation() {
        // Copies the fix from ActHome's shared GetLocationUsingGoogleApi when it can supply one;
        // otherwise replaces it with a new instance, leaving the fields unchanged.
        if (ActHome.getLocationUsingGoogleApi!=null && ActHome.getLocationUsingGoogleApi.canGetLocation()
                && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(),getActivity());
        }
        // A second attempt, made only while a coordinate is still 0, so a freshly created instance
        // gets one more chance to supply a fix.
        if (latitude == 0 || longitude == 0) {
            if (ActHome.getLocationUsingGoogleApi!=null && ActHome.getLocationUsingGoogleApi.canGetLocation()
                    && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(),getActivity());
            }
        }
    }

    private void showDialog() {
        final Context mContext = getActivity();
        // Replaces the shared dialog field, which the receiver and the timeout both dismiss.
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();

        // If no location broadcast arrives in time, broadcast the last known location
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The fallback runs only while this dialog is still showing; once the receiver
                    // has dismissed it, nothing more happens.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // Refreshes the fields first, so the fallback uses the newest fix the
                        // shared source has.
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A Handler made without a looper binds to the calling thread, here the main thread.
        pdCanceller = new Handler();
        // With the default setting: 30 × 10 = 300 ms before the fallback runs.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 10);
    }

    @Override
    public void onStartLoc() {
    }

    @Override
    public void onUpdateLoc(@NonNull Location location) {
    }


    @Override
    public void onCompleteLoc() {
    }

    @Override
    public void onFailure(@NonNull Exception e) {
    }

    /**
     * Passed to MyLocationHelper in locationHelp; submission through this path happens only when
     * submitForm is set.
     */
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {


        @Override
        public void onStartLoc() {
            Log.i("onStartLoc", "onStartLoc: ");
        }

        @Override
        public void onUpdateLoc(@NonNull final Location location) {
            if (submitForm) {
                submitForm = false;
                // The fix is stored in the background before the remark is submitted with the same
                // coordinates.
                saveLocation(location);
                submit_remark_farmer(location.getLatitude(), location.getLongitude());
            }

        }

        @Override
        public void onCompleteLoc() {
            Log.i("onCompleteLoc", "onCompleteLoc: ");
        }

        @Override
        public void onFailure(@NonNull Exception e) {
            // Location failures are handed to CommonUtil with the current activity.
            CommonUtil.handleOnLocationFailure(getActivity(), e);
        }
    };

    private void saveLocation(final Location location) {
        // The database write runs on the application's executor so it stays off the main thread.
        Runnable runnable = () ->
        {
            CommonUtil.saveLocationInDb(getContext(), location);
        };
        App.getExecutorService().execute(runnable);
    }

    private void locationHelp() {
        // Created once per onCreateView; refreshLocation calls requestLocationUpdate on it for
        // every submit tap.
        locationHelper = new MyLocationHelper(getContext(), locationUpdateListener, false);
    }


    @Override
    public void onResume() {
        // ClassGlobal's resume hook runs before the fragment's own onResume.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // ClassGlobal's pause hook runs before the fragment's own onPause.
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }
}
