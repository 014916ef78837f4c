/*
 * Lets a user record a remark about a dealer outlet, with cheque and follow-up details, and shows
 * the outlet's earlier remarks. onCreateView binds the form and, when online, starts three loads:
 * past remarks by Volley, remark options and bank names by Retrofit. Submitting is a two-step
 * chain. refreshLocation registers localBroadcastReceiver, shows a wait dialog with a timed
 * fallback and asks for a location; the receiver then calls submit_remark, which posts the form
 * with coordinates. The dialog field and the callSubmitFunction flag are shared across these
 * steps; onResume opens ActHome when the current fix lies over 300 m from the arguments' position.
 */
package com.melberio.making.Fragment;

import android.animation.ObjectAnimator;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anthonyfdev.dropdownview.DropDownView;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.location.UpdateBackgroundLocation;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.Bank;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MyLocationHelper.LocationUpdateListener only with the empty methods at the end of the
 * class; the helper is given the separate locationUpdateListener field, so location callbacks
 * arrive there instead.
 */
public class FragmentAddRemarkDealer extends Fragment implements MyLocationHelper.LocationUpdateListener {

    private View rootview;
    /**
     * outlet_id comes from the arguments and is sent with both remark_list and add_remark; user_id
     * is read from the "melbeRio" preferences, with an empty string when missing; status keeps the
     * last status parsed from the remark_list answer.
     */
    private String user_id,outlet_id,status;
    Utilities utilities;
    /**
     * One field is reused by get_remark_list, showDialog and submit_remark, each replacing it with
     * a new dialog, so the receiver and the fallback timer dismiss whichever of them was shown
     * last.
     */
    private ProgressDialog dialog;
    /**
     * Filled by getLocation; a value of exactly 0 in either coordinate is treated throughout as
     * having no location yet.
     */
    double latitude=0,longitude=0;
    /**
     * Set by showDialog together with pdCanceller; the receiver removes this runnable from the
     * handler so the fallback does not fire after a real location has arrived.
     */
    private Runnable progressRunnable;

    private Handler pdCanceller;
    /**
     * Position passed in the arguments, 0.0 when a key is absent; onResume measures the current
     * fix against it.
     */
    Double OldLatittude, OldLongittude;
    /**
     * Set from the part after the first '-' of a submit status and handed to
     * UpdateBackgroundLocation on success.
     */
    String dailyTranId;
    LinearLayout ll_logo,ll_back;
    /**
     * Past remark rows, each a map with the keys fld_adm_name, fld_outlet_name, fld_date, fld_time
     * and fld_remark, shared by reference with Remark_List_Adapter.
     */
    ArrayList<HashMap<String, Object>> MyArrList_Remark;
    /**
     * Stays null until getRemarks succeeds; the remark spinner's selection listener reads items
     * through it.
     */
    ArrayAdapter<ModelRemark> modelRemarkArrayAdapter;
    Spinner spRemarks, spFollowType;
    EditText etOtherRemark;
    private ArrayAdapter<String> arrayAdapterFollowUp;
    /**
     * The three follow-up choices, added to the follow-up spinner in this order, so Visit is the
     * default selection.
     */
    public static class FOLLOWUP_TYPE {
        public static String Visit = "Visit";
        public static String Phone = "Phone";
        public static String Mail = "Mail";
    }
    TextView tvFollowUpDate, tvChequeDate,tvHeaderText;

    /**
     * True from refreshLocation until the receiver handles the next broadcast, so one submit tap
     * leads to at most one submit_remark call from the receiver.
     */
    private boolean callSubmitFunction = false;
    /**
     * Shared by both date pickers, so each picker opens at the date last picked in either one, or
     * at today before any pick.
     */
    Calendar calendar = Calendar.getInstance();
    ImageView ivFragmentHeader;
    private EditText et_remark;
    /**
     * Read from preferences and scaled by 100 into the fallback delay in milliseconds.
     */
    int locationTryTimeout;
    private Button btn_submit;

    //Variable From Xml File
    private FrameLayout xml_add_remark;
    RecyclerView rv_remark;
    ClassConnectionDetector cd;
    private EditText etDepositedBankBranch, etBankName, etChequeNo, etChequeAmt;
    GPSTracker gps;

    /**
     * Created in locationHelp from onCreateView and used by refreshLocation to ask for a fresh
     * location.
     */
    private MyLocationHelper locationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before any lookup; the cheque fields are not looked up in it but
        // in the drop-down views inflated further down.
        rootview = inflater.inflate(R.layout.xml_add_remark_dealer, container, false);
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvFollowUpDate = rootview.findViewById(R.id.tvFollowUpDate);
        spFollowType = rootview.findViewById(R.id.spFollowType);
        spRemarks = rootview.findViewById(R.id.spRemarks);
        etOtherRemark = rootview.findViewById(R.id.etOtherRemark);
        tvHeaderText.setText("Dealer Remark");
        // The drawer is reached through a static of ActHome; a tap opens it when closed and closes
        // it when open.
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT))
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                else
                    ActHome.drawer.openDrawer(Gravity.LEFT);
            }
        });

        // Selecting the entry named exactly "Other" reveals the free-text field; any other entry
        // clears and hides it, so text typed for "Other" is not sent as otherRemark after the user
        // picks something else.
        spRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ModelRemark selectedItemFromList = modelRemarkArrayAdapter.getItem(position);
                // A null entry in the server list is skipped by this check before its name is
                // read.
                if (selectedItemFromList != null) {
                    if (selectedItemFromList.getFld_remark_name().equals("Other")) {
                        etOtherRemark.setVisibility(View.VISIBLE);
                    } else {
                        etOtherRemark.setText("");
                        etOtherRemark.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Utilities and the connection detector are built on the host activity and kept for later
        // use by submit_remark, showDialog, the submit button and the initial loads.
        utilities=new Utilities(getActivity());
        cd = new ClassConnectionDetector(getActivity());
        // The same layout serves as item and drop-down view; after setAdapter the spinner selects
        // position 0, which is Visit.
        arrayAdapterFollowUp = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFollowUp.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Visit);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Phone);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Mail);
        spFollowType.setAdapter(arrayAdapterFollowUp);

        // With no arguments all three fields stay unset; with arguments lacking a coordinate, the
        // default 0.0 is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            outlet_id = bundle.getString("outlet_id");
            OldLatittude = bundle.getDouble("latitude", 0.0);
            OldLongittude = bundle.getDouble("longitude", 0.0);
        }


        // getLocation fills latitude and longitude early; locationHelp must run before any submit
        // tap, because refreshLocation uses locationHelper.
        getLocation();
        locationHelp();
        // The same "melbeRio" preference file holds user_id, the timeout, the last submit position
        // and the cached current position read by getLocation.
        SharedPreferences save = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        user_id =save.getString("user_id","");
        // Defaults to 30 and is multiplied by 100 in showDialog to give milliseconds.
        locationTryTimeout = save.getInt("locationTryTimeout",30);

        xml_add_remark = rootview.findViewById(R.id.xml_add_remark);
        rv_remark =  rootview.findViewById(R.id.rv_remark);
        // Turns off the list's own nested scrolling so it moves together with the enclosing layout
        // rather than on its own.
        rv_remark.setNestedScrollingEnabled(false);

        et_remark = rootview.findViewById(R.id.et_remark);
        dropDownView = rootview.findViewById(R.id.dropDownView);

        // Both views are inflated with no parent and handed to DropDownView as its header and its
        // expanded content.
        collapsedView =
                LayoutInflater.from(getActivity()).inflate(R.layout.view_my_drop_down_header, null, false);
        expandedView =
                LayoutInflater.from(getActivity()).inflate(R.layout.view_my_drop_down_expanded, null, false);

        dropDownView.setHeaderView(collapsedView);
        dropDownView.setExpandedView(expandedView);

        // Each transition rotates a view through a full turn, 0 to 360 degrees or -360 to 0, so it
        // ends at its starting angle.
        dropDownView.setDropDownListener(new DropDownView.DropDownListener() {
            @Override
            public void onExpandDropDown() {
                ObjectAnimator.ofFloat(expandedView, View.ROTATION.getName(), 0, 360).start();
            }

            @Override
            public void onCollapseDropDown() {
                ObjectAnimator.ofFloat(collapsedView, View.ROTATION.getName(), -360, 0)
                        .start();
            }
        });

        // The cheque fields and the bank spinner live in expandedView, so they are looked up there
        // and not in rootview; submit_remark reads all of them even while the panel is collapsed.
        tvChequeDate = expandedView.findViewById(R.id.tvChequeDate);
        etChequeAmt = expandedView.findViewById(R.id.etChequeAmt);
        etBankName = expandedView.findViewById(R.id.etBankName);
        spinnerChequeDepositBank = expandedView.findViewById(R.id.spinnerChequeDepositBank);
        etChequeNo = expandedView.findViewById(R.id.etChequeNo);
        etDepositedBankBranch = expandedView.findViewById(R.id.etDepositedBankBranch);

        // The check box sits in the header view, not in the main layout.
        checkBox = collapsedView.findViewById(R.id.checkBox);

        Calendar mCurrentDate = Calendar.getInstance();

        // The follow-up date starts at today, in the same day-month-year pattern with hyphens that
        // selectDate writes, so the field looks alike before and after a pick.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        tvFollowUpDate.setText(df.format(mCurrentDate.getTime()));

        tvFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(tvFollowUpDate);
            }
        });

        // Both branches toggle the panel, so every change of the box, on or off, flips the panel
        // between collapsed and expanded.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    if (dropDownView.isExpanded()) {
                        dropDownView.collapseDropDown();
                    } else {
                        dropDownView.expandDropDown();
                    }
                } else {
                    if (dropDownView.isExpanded()) {
                        dropDownView.collapseDropDown();
                    } else {
                        dropDownView.expandDropDown();
                    }
                }
            }
        });

        // Tapping the header toggles the panel too, without changing the check box.
        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropDownView.isExpanded()) {
                    dropDownView.collapseDropDown();
                } else {
                    dropDownView.expandDropDown();
                }
            }
        });

        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(tvChequeDate);
            }
        });

        // Created before get_remark_list is started, since Parse_Remark_list appends to it.
        MyArrList_Remark = new ArrayList<>();

        Calendar c2 = Calendar.getInstance();
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");

        String formattedDate2 = df2.format(c2.getTime());

        btn_submit =  rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares the exact placeholder text "SELECT REMARK *", and refuses too
                // when the remarks never loaded. A submission starts only when the device reports
                // a connection.
                if (spRemarks.getSelectedItem() == null || spRemarks.getSelectedItem().toString().equals("SELECT REMARK *")) {
                    Toast.makeText(getActivity(), "Please Select Remark..!", Toast.LENGTH_SHORT).show();
                } else {
                    if (cd.isConnectingToInternet()){
                        // Only starts the location round trip; the remark itself is posted later,
                        // from the receiver or from locationUpdateListener.
                        refreshLocation();
                    }
                }
            }
        });
        // All three loads start together, each with its own non-cancelable progress dialog;
        // get_remark_list stores its dialog in the shared field while the other two keep theirs
        // local. When offline, none starts and the remark and bank spinners get no adapter.
        if (cd.isConnectingToInternet()){
            get_remark_list();
            getBankNames();
            getRemarks();
        }

        return rootview;
    }

    /**
     * Fetches remark options with type=dealer through Retrofit and, on success, makes the server
     * list the remark spinner's adapter.
     */
    private void getRemarks() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        Map<String, String> lstMyMap = new HashMap<>();
        lstMyMap.put("type", "dealer");
        try {
            // The try covers building and enqueueing the call; exceptions thrown there dismiss the
            // dialog and show the exception text, while network errors arrive in onFailure
            // instead.
            Call<BaseRetroResponse<ArrayList<ModelRemark>>> getRemarks = MyRetrofit.getRetrofitAPI().getRemarks(lstMyMap);

            getRemarks.enqueue(new Callback<BaseRetroResponse<ArrayList<ModelRemark>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Response<BaseRetroResponse<ArrayList<ModelRemark>>> response) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Success needs a body whose status is true; otherwise the server's message is
                    // shown when present and non-empty, or the fixed text in its place.
                    if (response.body() != null && response.body().getStatus()) {

                        ArrayList<ModelRemark> remarks = response.body().getResult();


                        // ArrayAdapter shows each ModelRemark by its toString, and submit_remark
                        // sends the same toString as remark, so the text shown is the text sent.
                        // The first server entry becomes the selected item.
                        modelRemarkArrayAdapter = new ArrayAdapter<ModelRemark>(getActivity(), R.layout.spinner_dropdown, remarks);
                        modelRemarkArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                        spRemarks.setAdapter(modelRemarkArrayAdapter);
                        modelRemarkArrayAdapter.notifyDataSetChanged();

                    } else {
                        String message = "Unable to get bank details";
                        if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                            message = response.body().getMessage();
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Throwable t) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Any failure, including no response at all, shows the generic error string
                    // resource.
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    ArrayAdapter<Bank> bankArrayAdapter;
    Spinner spinnerChequeDepositBank;
    CheckBox checkBox;
    View collapsedView;
    View expandedView;
    DropDownView dropDownView;


    /**
     * Follows the same pattern as getRemarks, without request parameters; success fills the
     * deposit bank spinner in the expanded cheque panel.
     */
    private void getBankNames() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            Call<BaseRetroResponse<ArrayList<Bank>>> getBankDetails = MyRetrofit.getRetrofitAPI().getBankDetails();

            getBankDetails.enqueue(new Callback<BaseRetroResponse<ArrayList<Bank>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<Bank>>> call, Response<BaseRetroResponse<ArrayList<Bank>>> response) {

                    dialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {

                        ArrayList<Bank> banks = response.body().getResult();


                        // Each Bank is shown by its toString; submit_remark sends that text as
                        // chequeDepoBankName unless it is the placeholder entry.
                        bankArrayAdapter = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_dropdown, banks);
                        bankArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                        spinnerChequeDepositBank.setAdapter(bankArrayAdapter);
                        bankArrayAdapter.notifyDataSetChanged();

                    } else {
                        String message = "Unable to get bank details";
                        if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                            message = response.body().getMessage();
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<Bank>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the receiver is registered before the request so no broadcast is missed, and
     * the wait dialog with its fallback timer starts before the location request so the timer also
     * covers a request that never answers.
     */
    private void refreshLocation() {
        try {
            // binding part of Broadcast receiver to filter the data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver;
                // the older overload takes no such flag. A failure to register is only logged, and
                // the dialog and request still start.
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(ClassGlobal.BROADCAST_NAME), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(ClassGlobal.BROADCAST_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();

        // Resets static counters and a flag shared through GetLocationUsingGoogleApi before each
        // new request.
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        locationHelper.requestLocationUpdate();
        // Arms the receiver, which posts the remark on the next broadcast it gets and then
        // disarms.
        callSubmitFunction = true;
    }

    /**
     * Opens a date picker at the shared calendar's date. On confirm, it stores the pick in that
     * calendar and writes it to the given text view as two-digit day, two-digit month and
     * four-digit year separated by hyphens, formatted with Locale.US so the digits do not depend
     * on the device locale.
     */
    public void selectDate(final TextView textView) {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                        // without adjustment.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


                        view.setMinDate(System.currentTimeMillis());
                        textView.setText(sdf.format(calendar.getTime()));

                        SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy");
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    /**
     * Posts outlet_id to remark_list with Volley and passes the raw answer to Parse_Remark_list;
     * its progress dialog goes in the shared field.
     */
    private void get_remark_list() {

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading.. !");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "remark_list",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // answer cannot be parsed.
                        dialog.dismiss();
                        try {
                            Parse_Remark_list(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after all retries, shows the retry toast
                // and leaves the list empty.
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> lstMyMap = new HashMap<>();
                lstMyMap.put("outlet_id", outlet_id);
                return lstMyMap;
            }
        };
        // Each attempt may take up to 60 s, with Volley's default retry count and backoff. The
        // application's one request queue sends it.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    /**
     * Reads "status". "success" with a non-empty "data" array fills and shows the list, "success"
     * with an empty array and "no_records" each show a toast, and any other status does nothing.
     * Every row must hold all five fields; any JSON error, such as a missing field, lands in the
     * catch and its toast.
     */
    private void Parse_Remark_list(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.getString("status");
            if (status.equals("success")) {
                JSONArray jArray = jsonObject.getJSONArray("data");
                if (jArray.length() > 0) {
                    int featureCount = jArray.length();
                    for (int i = 0; i < featureCount; i++) {
                        JSONObject e = jArray.getJSONObject(i);
                        HashMap<String, Object> tmpHashMap1 = new HashMap<>();

                        tmpHashMap1.put("fld_adm_name", e.getString("fld_adm_name"));
                        tmpHashMap1.put("fld_outlet_name", e.getString("fld_outlet_name"));
                        tmpHashMap1.put("fld_date", e.getString("fld_date"));
                        tmpHashMap1.put("fld_time", e.getString("fld_time"));
                        tmpHashMap1.put("fld_remark", e.getString("fld_remark"));

                        // Rows are appended to the field list from onCreateView, which is not
                        // cleared here.
                        MyArrList_Remark.add(tmpHashMap1);
                    }
                    // The adapter keeps a reference to the same list, not a copy, and the layout
                    // manager and animator are set up again each time a list arrives.
                    Remark_List_Adapter Adpt = new Remark_List_Adapter(MyArrList_Remark);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    rv_remark.setLayoutManager(layoutManager);
                    rv_remark.setItemAnimator(new DefaultItemAnimator());
                    rv_remark.setAdapter(Adpt);
                    Adpt.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No records found..!", Toast.LENGTH_SHORT).show();
                }
            } else if (status.equals("no_records")) {
                Toast.makeText(getActivity(), "No record found..!", Toast.LENGTH_SHORT).show();
            } else {
                //  Error in server
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No internet connection..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one past remark per row: the admin name, the date above the time, and the remark text.
     */
    class Remark_List_Adapter extends RecyclerView.Adapter<Remark_List_Adapter.MyViewHolder> {
        ArrayList<HashMap<String, Object>> remarkRows;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date, tv_emp_name, tv_remark;

            MyViewHolder(View view) {
                super(view);
                tv_date = view.findViewById(R.id.tv_date);
                tv_emp_name = view.findViewById(R.id.tv_emp_name);
                tv_remark = view.findViewById(R.id.tv_remark);
            }
        }

        Remark_List_Adapter(ArrayList<HashMap<String, Object>> MyArr) {
            remarkRows = MyArr;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_remark, parent, false);
            return new MyViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Each key must hold a non-null value, since toString is called on it directly;
            // Parse_Remark_list puts all of them.
            String fld_adm_name = remarkRows.get(position).get("fld_adm_name").toString();
            String fld_date = remarkRows.get(position).get("fld_date").toString();
            String fld_time = remarkRows.get(position).get("fld_time").toString();
            String fld_remark = remarkRows.get(position).get("fld_remark").toString();

            String myDate = "-";
            // "0000-00-00" stands for no date and keeps "-". Any other value has its
            // hyphen-separated parts reversed, so year-month-day becomes day-month-year; a value
            // with fewer than three parts throws on the index and also keeps "-".
            boolean date_flag = fld_date.equals("0000-00-00");
            if (!date_flag) {
                try {
                    String[] Dt_Split = fld_date.split("-");
                    myDate = Dt_Split[2] + "-" + Dt_Split[1] + "-" + Dt_Split[0];
                } catch (Exception e) {
                    // malformed date keeps the "-" placeholder
                }
            }

            holder.tv_emp_name.setText(fld_adm_name);
            holder.tv_date.setText(myDate + "\n" + fld_time);
            holder.tv_remark.setText(fld_remark);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            if (remarkRows != null)
                return (remarkRows.size());
            else
                return 0;
        }

        /**
         * Returning the position makes each row its own view type, so a holder is reused only for
         * the same position and never for another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
    /**
     * Unregisters the location receiver when the fragment is destroyed, in case a submit never got
     * its answer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Also called after every submit answer, so it can run when the receiver is not registered;
     * the resulting exception, like one from a null activity, is caught and only logged.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the remark with the given coordinates, unless either is exactly 0, in which case it
     * shows a location alert and sends nothing. Its own dialog replaces the wait dialog in the
     * shared field.
     */
    private void submit_remark(final double lat, final double longitd) {
        // The answer can come after the fragment has left its activity, so it is handled with the
        // activity this submission started from.
        final Context mContext = getActivity();
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading..!");
        dialog.setCancelable(false);
        dialog.show();

        // Either coordinate at exactly 0, as the receiver passes when an extra is absent, counts
        // as no location; the alert closes only through its Ok button.
        if ((lat == 0) || (longitd == 0)) {
            dialog.dismiss();
            new AlertDialog.Builder(getActivity())
                .setTitle("Unable to get Current Location.!")
                .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                        "Allow all permissions then restart application and Try Again..!")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                .show();
        } else {
            StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "add_remark",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismisses and unregisters before parsing, so later location
                            // broadcasts no longer reach this fragment, whatever the status.
                            dialog.dismiss();
                            unregisterReceiver();
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // The status is expected in the form "word-id", for example
                                // "success-<id>". The part after the first '-' is kept as the
                                // daily transaction id; a plain status such as "error" has none.
                                String status = jsonObject.getString("status");
                                String[] str_status = status.split("-");
                                dailyTranId = str_status.length > 1 ? str_status[1] : "";

                                // On success it updates the background location with the id, calls
                                // utilities.truncateDatabase, keeps this position as the last
                                // submit position, then leaves the screen and hides the keyboard.
                                if (str_status[0].equals("success")) {

                                    UpdateBackgroundLocation.updateBackgroundLocation(mContext, dailyTranId);
                                    utilities.truncateDatabase();

                                    SharedPreferences status_save = mContext.getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = status_save.edit();
                                    // Stored as float, so precision drops: between 16 and 32
                                    // degrees a float steps by 2^-19, about 0.0000019 degree,
                                    // roughly 0.2 m of latitude.
                                    editor.putFloat("lastLatitude",(float)lat);
                                    editor.putFloat("lastLongitude",(float)longitd);
                                    editor.commit();
                                    Toast.makeText(mContext, "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                                    try {
                                        // Popping the back stack returns to the previous screen
                                        // only while the activity is present and not finishing.
                                        if(getActivity() == null || getActivity().isFinishing()) {
                                            //  skip here
                                        } else {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "" + e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        // getCurrentFocus can return null when no view has focus;
                                        // the resulting exception is caught and logged.
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (str_status[0].equals("error")) {
                                    Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                // A network error also unregisters the receiver, so the next tap registers it
                // afresh.
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    unregisterReceiver();
                    Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> lstMyMap = new HashMap<>();

                    Location prevLocation = new Location("");
                    Location currentLocation = new Location("");
                    currentLocation.setLatitude(lat);
                    currentLocation.setLongitude(longitd);

                    SharedPreferences status_save = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                    prevLocation.setLatitude(status_save.getFloat("lastLatitude",0));
                    prevLocation.setLongitude(status_save.getFloat("lastLongitude",0));
                    // distanceTo gives the metres between the last successful submit and this one;
                    // no saved latitude leaves 0. For example, 12.000,77.000 saved and
                    // 12.001,77.000 now give about 111 m, sent as its String.valueOf text.
                    double distance = 0.0d;
                    if(prevLocation.getLatitude() != 0.0d) {
                        distance = prevLocation.distanceTo(currentLocation);
                    }

                    // Route history and the geocoded address come from helpers evaluated here,
                    // once per request body.
                    String locationRouteHistory = utilities.getLocationRouteHistory();
                    String geoAddress = ClassGlobal.getGeoAddress(getActivity(), lat, longitd);
                    // The placeholder bank entry, or none when the banks never loaded, is sent as an
                    // empty string, and any other selection is sent as its text.
                    String chequeDepoBankName = (spinnerChequeDepositBank.getSelectedItem() == null || spinnerChequeDepositBank.getSelectedItem().toString().equalsIgnoreCase("SELECT DEPOSIT BANK NAME")) ? "" : spinnerChequeDepositBank.getSelectedItem().toString();

                    lstMyMap.put("locationHistoryString", locationRouteHistory);
                    lstMyMap.put("differenceByAndroid",String.valueOf(distance));
                    lstMyMap.put("user_id", user_id);
                    lstMyMap.put("outlet_id", outlet_id);
                    lstMyMap.put("latitude", String.valueOf(lat));
                    lstMyMap.put("longitude", String.valueOf(longitd));
                    // Network and GPS positions are read from the static gpsTracker held by
                    // ActHome and sent next to the chosen coordinates.
                    lstMyMap.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                    lstMyMap.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                    lstMyMap.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                    lstMyMap.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                    lstMyMap.put("chequeNo", etChequeNo.getText().toString());
                    lstMyMap.put("chequeAmt", etChequeAmt.getText().toString());
                    lstMyMap.put("bankName", etBankName.getText().toString());
                    lstMyMap.put("chequeDepoBankName", chequeDepoBankName);
                    lstMyMap.put("chequeDate", tvChequeDate.getText().toString());
                    lstMyMap.put("geoAddress", geoAddress);
                    lstMyMap.put("chequeDepoBankBranchName", etDepositedBankBranch.getText().toString());
                    lstMyMap.put("strNetworkInfo", NetworkUtils.getNetworkInfo(getActivity()));
                    lstMyMap.put("strBatteryInfo", String.valueOf(BatteryUtils.getBatteryPercentage(getActivity())));
                    // Both spinners need a selection here. The follow-up spinner always has one
                    // from its fixed adapter, and the remark was checked on submit.
                    lstMyMap.put("followUpType", spFollowType.getSelectedItem().toString());
                    lstMyMap.put("followUpDate", tvFollowUpDate.getText().toString());
                    lstMyMap.put("remark", spRemarks.getSelectedItem().toString());
                    lstMyMap.put("otherRemark", etOtherRemark.getText().toString());
                    return lstMyMap;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = App.getRequestQueue(getActivity());
            requestQueue.add(strReq);
        }
    }

    /**
     * Tries the shared GetLocationUsingGoogleApi in ActHome; when it is missing, cannot get a
     * location or has none, it is replaced by a new instance. The same check runs once more if a
     * coordinate is still 0, and finally the cached currentLatitude and currentLongitude
     * preference strings are used.
     */
    public void getLocation() {
        if (ActHome.getLocationUsingGoogleApi != null) {
            if (ActHome.getLocationUsingGoogleApi.canGetLocation()) {
                if (ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                    latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                    longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
                } else {
                    ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
                }
            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        } else {
            ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        // The second pass lets an instance created in the first pass answer at once, if it can.
        if ((latitude == 0) || (longitude == 0)) {
            if (ActHome.getLocationUsingGoogleApi != null) {
                if (ActHome.getLocationUsingGoogleApi.canGetLocation()) {
                    if (ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                        latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                        longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
                    } else {
                        ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
                    }
                } else {
                    ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
                }
            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }

        if ((latitude == 0) || (longitude == 0)) {
            SharedPreferences status = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
            // A missing key reads "0" and parses to 0.0, a blank or space-only string gives 0
            // without parsing, and a value such as "12.97" parses to 12.97.
            latitude = (status.getString("currentLatitude", "0").trim().length() > 0) ? Double.parseDouble(status.getString("currentLatitude", "0")) : 0;
            longitude = (status.getString("currentLongitude", "0").trim().length() > 0) ? Double.parseDouble(status.getString("currentLongitude", "0")) : 0;
        }
    }

    /**
     * Receives location broadcasts. It always cancels the pending fallback first; while armed, it
     * dismisses the wait dialog, posts the remark with the broadcast's coordinates and disarms,
     * and otherwise it only keeps the flag false.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // An absent extra defaults to 0.0, which submit_remark turns into the location
                    // alert.
                    double latitude = intent.getDoubleExtra("latitude", 0.0);
                    double longitude = intent.getDoubleExtra("longitude", 0.0);

                    submit_remark(latitude, longitude);

                    callSubmitFunction = false;
                }
                else {
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the location wait dialog and arms a fallback. If no location broadcast arrives within
     * locationTryTimeout * 100 ms, the fallback posts the last known position instead. With the
     * default of 30 the delay is 3000 ms.
     */
    private void showDialog() {
        // The activity is captured at call time, and the delayed runnable broadcasts with this
        // captured context rather than calling getActivity again.
        final Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();

        // Acts only while the dialog is still showing, that is when no broadcast came first; it
        // refreshes latitude and longitude through getLocation and hands them to
        // utilities.broadcastLocation.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getLocation();
                        utilities.broadcastLocation(mContext, latitude, longitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A new Handler is made on each call and tied to the calling thread's looper, which is the
        // main thread when called from the submit tap.
        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 100);
    }

    @Override
    public void onResume() {
        // Refreshes the position before comparing it with the one from the arguments.
        getLocation();
        Location oldLocation = new Location("locationA");
        oldLocation.setLatitude(OldLatittude);
        oldLocation.setLongitude(OldLongittude);

        Location newLocation = new Location("locationA");
        newLocation.setLatitude(latitude);
        newLocation.setLongitude(longitude);

        // A distance over 300 m starts ActHome. For example, arguments with 0.0, 0.0 and any real
        // fix lie thousands of kilometres apart, so ActHome starts; a current position still at 0,
        // 0 gives 0 m.
        double distance = oldLocation.distanceTo(newLocation);
        if (distance > 300) {
            Intent I = new Intent(getActivity(), ActHome.class);
            getActivity().startActivity(I);
        }
        // ClassGlobal's resume hook runs before super.onResume, and its pause counterpart runs
        // before super.onPause.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }


    /**
     * Passes the locationUpdateListener field, not the fragment, so updates reach that field's
     * callbacks.
     */
    private void locationHelp() {
        locationHelper = new MyLocationHelper(getContext(), locationUpdateListener, false);
    }

    /**
     * Gate for locationUpdateListener.onUpdateLoc; it is cleared as soon as one update is used.
     */
    boolean submitForm = false;

    /**
     * Saving runs on the app's executor so the main thread is not blocked; getContext is read when
     * the task runs, not when it is queued.
     */
    private void saveLocation(Location location) {
        Runnable saveLiveLocation = () -> {
            CommonUtil.saveLocationInDb(getContext(), location);
        };
        App.getExecutorService().execute(saveLiveLocation);
    }
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i("onStartLoc", "onStartLoc: ");
        }

        @Override
        public void onUpdateLoc(Location location) {
            // The flag is cleared before anything else so a later update cannot post again; the
            // location is queued for saving and then posted.
            if (submitForm) {
                submitForm = false;
                saveLocation(location);

                submit_remark(location.getLatitude(),location.getLongitude());
            }
        }

        @Override
        public void onCompleteLoc() {
            Log.i("onCompleteLoc", "onCompleteLoc: ");
        }

        // Failures are handed to CommonUtil together with the current activity.
        @Override
        public void onFailure(Exception e) {
            CommonUtil.handleOnLocationFailure(getActivity(), e);
        }
    };

    /**
     * These four methods only satisfy the interface the fragment declares; all location events go
     * to locationUpdateListener.
     */
    @Override
    public void onStartLoc() {
    }

    @Override
    public void onUpdateLoc(Location location) {
    }

    @Override
    public void onCompleteLoc() {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
