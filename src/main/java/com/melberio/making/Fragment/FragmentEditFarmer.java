/*
 * Shows a paged, searchable list of farmers and sends row taps to the registration and remark
 * screens. onCreateView reads the preference values and takes a location fix, then init wires the
 * views and loads the first page through getFarmerList. The debounced search box and the
 * end-of-list scroll listener call getFarmerList again, using the shared startLimit offset. A
 * first page (startLimit 0) replaces the shared farmerDetailsList that RecycleFarmerAdapter
 * renders, and later pages append to it. Editing, adding a remark and adding a farmer go ahead
 * only when the attendance flag is set; adding a farmer first loads the visit purposes and asks
 * for one.
 */
package com.melberio.making.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Adapter.AdapterPurposeOfVisit;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.FarmerDetails;
import com.melberio.model.ModelCount;
import com.melberio.model.ModelPurposeOfVisit;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.DateUtils;
import com.melberio.utils.GetLocationUsingGoogleApi;
import com.melberio.utils.MyAutoCompleteTextView;
import com.melberio.utils.MyRetrofit;
import com.melberio.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the logged-in user's farmers with search, paging, edit and add-remark actions, plus a
 * dialog that fetches visit counts for a date range. The user id and attendance flag come from the
 * "melbeRio" preferences.
 */
public class FragmentEditFarmer extends Fragment {

    public static final int REQUEST_ID = 222;
    private  View myview;
    TextView tvHeaderText;
    ImageView ivFragmentHeader;
    TextView tvHeaderTextDialog;
    TextInputLayout tiFarmerVisitCount, tiOrderCount, tiOrderPercentage;

    EditText etFromDate, etCount, etOrderCount, etOrderPercentage;
    EditText etToDate;
    Button btnSubmitDialog;
    Button btnDismissDialog;
    String strFromDate, strToDate;
    TextView btnAddFarmer;
    MyAutoCompleteTextView atv_farmer_name;
    ClassConnectionDetector cd;
    RecycleFarmerAdapter farmerAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private List<FarmerDetails> farmerDetailsList;
    ImageView imgRefresh;
    SharedPreferences prefs;
    public AdapterPurposeOfVisit adapterPurposeOfVisit;
    String user_id, user_name;
    public AlertDialog alertDialog;
    boolean is_login;
    ImageView ivCount;
    /**
     * Last known coordinates, filled by getLocation; 0 in either one is treated as having no fix,
     * and the add-remark action refuses to open while that holds.
     */
    double latitude, longitude;
    RecyclerView rvPurposeOfVisit;
    ImageView ivClose;
    TextView btnProceedFurther;
    /**
     * Purpose-of-visit dialog built by showPurposeOfVisitDialog; it is kept in a field so the
     * close and proceed listeners can dismiss it.
     */
    Dialog popup_dialog;
    String strPurposeId = "", strPurposeName = "";
    /**
     * isAttend is read from preferences once, in onCreateView, so a change to the stored flag
     * takes effect only when the view is created again. callAddInOutFunction only records the
     * choice made in an IN punch prompt.
     */
    boolean isAttend, callAddInOutFunction = false;
    /**
     * Row offset sent as startLimit for the next page. 0 marks a first page, which shows the
     * progress dialog and replaces the list instead of appending to it.
     */
    private long startLimit = 0;
    /**
     * True while the list shows a search result, so that emptying the search box still triggers a
     * reload of all farmers.
     */
    boolean isAutoCompleteTextSearched = false;
    /**
     * The search text of the rows shown ("" for all farmers), sent again for their next pages.
     */
    String strListSearchText = "";
    /**
     * Holds the one pending search, so a later keystroke's search replaces it.
     */
    Handler searchHandler = new Handler();
    /**
     * Shared by every date picker: each picker opens on the date picked last, or on now if none
     * has been picked, and onDateSet writes the new date back into it.
     */
    Calendar calendar = Calendar.getInstance();
    Date toDateSelection = null;
    Date fromDateSelection = null;
    /**
     * Time in millis of the last From date picked, used as the earliest date the To picker allows.
     */
    long longFromDate;
    /**
     * Replaced by each successful getPurposeOfVisit response and handed to the purpose dialog's
     * adapter.
     */
    ArrayList<ModelPurposeOfVisit> modelPurposeOfVisitArrayList = new ArrayList<>();
    boolean isRadioButtonClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preference values are read before init, because init's first getFarmerList call sends
        // user_id and the row listeners check isAttend.
        myview = inflater.inflate(R.layout.xml_edti_farmer, container, false);
        prefs = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "");
        user_name = prefs.getString("user_name", "");
        is_login = prefs.getBoolean("is_login", false);
        isAttend = prefs.getBoolean("isAttend", false);
        // Taken before init so coordinates may already be set when the rows become tappable. init
        // asks again before the first load.
        getLocation();
        init();
        // ActHome.Flag is set to 0 whenever this view is built and to 1 when the add-farmer button
        // is tapped.
        ActHome.Flag = 0;
        return myview;
    }
    public void init() {
        ivFragmentHeader = myview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = myview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Farmer");

        // The header icon toggles ActHome's navigation drawer from the left edge.
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT))
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                else
                    ActHome.drawer.openDrawer(Gravity.LEFT);
            }
        });
        cd = new ClassConnectionDetector(getActivity());
        btnAddFarmer = myview.findViewById(R.id.btnAddFarmer);
        atv_farmer_name = myview.findViewById(R.id.atv_dealer_name);
        // This list instance is handed to RecycleFarmerAdapter below. getFarmerList changes it in
        // place, so it must never be reassigned, or the adapter would keep rendering the old list.
        farmerDetailsList = new ArrayList<>();
        imgRefresh = myview.findViewById(R.id.imgRefresh);
        recyclerView = myview.findViewById(R.id.recycleFarmer);
        ivCount = myview.findViewById(R.id.ivCount);
        ivCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inflateDialog();
            }
        });

        // Rows load in pages, so the list can grow while the RecyclerView keeps its size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        farmerAdapter = new RecycleFarmerAdapter(getActivity(), farmerDetailsList);
        recyclerView.setAdapter(farmerAdapter);
        btnAddFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActHome.Flag = 1;
                // With attendance marked and a connection, the purposes are loaded first;
                // showPurposeOfVisitDialog then opens registration with the chosen purpose.
                // Offline, the tap does nothing further.
                if (isAttend) {
                    callAddInOutFunction = false;
                    if (cd.isConnectingToInternet()) {
                        getPurposeOfVisit();
                    }
                } else {
                    // Without attendance, the prompt only records the choice in
                    // callAddInOutFunction. Neither button opens another screen.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    callAddInOutFunction = true;
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                            .setNegativeButton("Later", dialogClickListener).setCancelable(true).setTitle("Exit").show();
                }
            }
        });
        atv_farmer_name.addTextChangedListener(new TextWatcher() {
            // Keystrokes closer together than this delay collapse into one scheduled check. The
            // network search itself waits for the searchHandler delay below.
            private final long DELAY = 50; // milliseconds
            private Timer timer = new Timer();

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Runs for non-empty text, or for empty text while a search result is shown.
                // Clearing the box when no search is active, as the navigation code does with
                // setText(""), therefore reloads nothing.
                if ((s != null && s.length() > 0) || isAutoCompleteTextSearched) {
                    try {
                         // The text is captured now, so the delayed tasks search for what the box
                         // held at this keystroke, even if the box changes before they run.
                         final String strSearchText = atv_farmer_name.getText().toString().trim();
                        // Cancelling and replacing the Timer drops a check that has not yet run
                        // for an earlier keystroke. Only the latest one within 50 ms goes on.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                        // TimerTask runs on the Timer's own thread, so view and
                                        // handler work is moved to the UI thread. If getActivity()
                                        // returns null, the call throws and the catch below logs
                                        // it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                imgRefresh.setVisibility(View.GONE);
                                                // Any search still waiting is dropped first. Typing
                                                // one or two characters therefore cancels a pending
                                                // search and schedules nothing, and only hides the
                                                // refresh icon.
                                                searchHandler.removeCallbacksAndMessages(null);
                                                // A search starts only from three characters, and
                                                // only while the list holds rows. For example "ab"
                                                // starts nothing, "abc" starts a search for "abc",
                                                // and an empty list blocks all searches until it is
                                                // reloaded.
                                                if (strSearchText.length() > 2 && farmerDetailsList.size() != 0) {
                                                    // Resetting the offset makes the search result a
                                                    // first page, so it replaces the rows shown instead
                                                    // of being appended to them.
                                                    startLimit = 0;
                                                    isAutoCompleteTextSearched = true;
                                                    // Waits another 2000 ms before the request, so a
                                                    // search fires about 2050 ms after the last
                                                    // keystroke. The 50 ms timer merges keystrokes that
                                                    // come within 50 ms of each other, and a later
                                                    // keystroke's search replaces one still waiting.
                                                    searchHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Utilities.dismissProgressDialog();
                                                            getFarmerList(strSearchText);

                                                        }
                                                    }, 2000);
                                                } else if (strSearchText.length() == 0) {
                                                    // An emptied box brings back the refresh icon and,
                                                    // after the same delay, reloads every farmer from
                                                    // the first page with search text "".
                                                    imgRefresh.setVisibility(View.VISIBLE);
                                                    startLimit = 0;
                                                    isAutoCompleteTextSearched = false;
                                                    searchHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Utilities.dismissProgressDialog();
                                                            getFarmerList(strSearchText);

                                                        }
                                                    }, 2000);
                                                }
                                            }
                                        });
                                    }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                DELAY
                        );
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing the coordinates makes getLocation run its second read, so a fresh fix
                // replaces the old one.
                latitude = 0.0;
                longitude = 0.0;
                getLocation();
                if (cd.isConnectingToInternet()) {
                    // A manual refresh drops any search and reloads the first page of all farmers.
                    // Offline, only the location is refreshed.
                    startLimit = 0;
                    getFarmerList("");
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isDragging = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count is the number of rows laid out on screen; item count is the number
                // of rows in the adapter.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The sum reaches the total only when the last row is visible. firstVisibleItem is
                // -1 when no row is visible, and that case is excluded.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0) {
                    // Load more items here: only once the page asked for last has arrived with
                    // 20 rows or more, so scroll events while it is on its way ask for no other
                    // page. Later pages keep the search of the rows shown.
                    if (farmerDetailsList.size() >= startLimit + 20) {
                        // Worked case: after a first page of 25 rows, 25 >= 0 + 20, so the offset
                        // becomes 25 and the second page is requested. While it is pending the
                        // list stays at 25, which is below 45, so no other request goes out. Once
                        // 25 more rows arrive, 50 >= 45 and the next scroll to the end asks for
                        // offset 50.
                        startLimit += 25;
                        getFarmerList(strListSearchText);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isDragging = false;
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isDragging = true;
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    isDragging = false;
                }
            }
        });
        // First load of all farmers. Offline the list stays empty until refresh or search is used.
        if (cd.isConnectingToInternet()) {
            getLocation();
            getFarmerList("");
        }
    }

    public void getFarmerList(final String strSearchText) {
        try {
            // Only a first page shows the blocking progress dialog; later pages load without it.
            if (startLimit == 0) {
                Utilities.showProgressDialog(getActivity());
            }
            // Stored before the request, so the scroll listener's later pages send the same search
            // text as this one.
            strListSearchText = strSearchText;
            HashMap<String,String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("startLimit", String.valueOf(startLimit));
        params.put("searchText", strSearchText);
            MyRetrofit.getRetrofitAPI().getFramerList(params).enqueue(new Callback<BaseRetroResponse<List<FarmerDetails>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<List<FarmerDetails>>> call, Response<BaseRetroResponse<List<FarmerDetails>>> response) {
                    // The shared startLimit is read when the response arrives. At 0, the old rows
                    // are cleared here, so a first page replaces them, even when the body has no
                    // status.
                    if (startLimit == 0) {
                        Utilities.dismissProgressDialog();
                        farmerDetailsList.clear();
                    }
                    if (response.code() == 200) {
                        // A status of false leaves the list as it stands after the clear above,
                        // which is empty for a first page, and shows a no-match message.
                        if (response.body() != null && response.body().getStatus()) {
                            ClassGlobal.hideKeyboard(getActivity());
                            Utilities.dismissProgressDialog();
                            // Both branches append the result. An empty result leaves the list
                            // unchanged and shows "No Record Found" instead.
                            if (response.body().getResult().size() > 0) {
                                farmerDetailsList.addAll(response.body().getResult());
                            } else {
                                farmerDetailsList.addAll(response.body().getResult());
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For later pages a non-200 response is silent, and the rows already
                        // loaded stay.
                        if (startLimit == 0) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Called for every response, including errors, so a list cleared above is also
                    // shown as empty.
                    farmerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<List<FarmerDetails>>> call, Throwable t) {
                    // A failed call never clears the list. Only a first page dismisses its dialog
                    // and reports the error; a failed later page is silent.
                    if (startLimit == 0) {
                        Utilities.dismissProgressDialog();
                        Toast.makeText(getActivity(), "Internal Server Error.!Please Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            if (startLimit == 0) {
                Utilities.dismissProgressDialog();
            }
            e.printStackTrace();
        }
    }


    /**
     * Holds the row views that onBindViewHolder fills and attaches listeners to.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView  imgPinLocation;
        TextView tvFarmerName;
        LinearLayout llFarmerEdit,ll_add_remark;
        ViewHolder(View itemView) {
            super(itemView);

            imgPinLocation = itemView.findViewById(R.id.imgPinLocation);
            tvFarmerName = itemView.findViewById(R.id.tv_name);
            llFarmerEdit = itemView.findViewById(R.id.ll_edit);
            ll_add_remark=itemView.findViewById(R.id.ll_add_remark);

        }
    }

    /**
     * Renders the fragment's farmerDetailsList. The constructor receives the same list instance,
     * so the changes made in getFarmerList show after notifyDataSetChanged.
     */
    private class RecycleFarmerAdapter extends RecyclerView.Adapter<ViewHolder> {

        Context context;
        List<FarmerDetails> farmerDetailsList;

        public RecycleFarmerAdapter(Context context, List<FarmerDetails> farmerDetailsArrayList) {
            this.context = context;
            this.farmerDetailsList = farmerDetailsArrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup grp = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.xml_edit_farmer_row, parent, false);
            return new ViewHolder(grp);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each row shows the farmer's name, and its edit and remark areas get listeners that
            // capture this position at bind time.
            final FarmerDetails farmerDetails = farmerDetailsList.get(position);
            holder.tvFarmerName.setText(farmerDetails.getFld_farmer_name());
            holder.llFarmerEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing opens FragmentFarmerRegistration in update mode with the farmer
                    // parcelled under "list" and "is_update" set to "yes". It replaces this
                    // fragment and can be undone with Back.
                    if (isAttend) {
                        Bundle b = new Bundle();
                        FarmerDetails list = farmerDetailsList.get(position);
                        b.putParcelable("list", list);
                        b.putString("is_update", "yes");
                        // The offset is reset and the search box emptied before leaving. If a
                        // search was shown, the emptied box still schedules a full reload through
                        // the text watcher.
                        startLimit = 0;
                        FragmentFarmerRegistration fragobj = new FragmentFarmerRegistration();
                        fragobj.setArguments(b);
                        atv_farmer_name.setText("");
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragobj);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callAddInOutFunction = true;
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        // The prompt shown here cannot be dismissed by Back or an outside tap,
                        // unlike the add-farmer prompt, so the user must press IN or Later.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Currently You don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                                .setNegativeButton("Later", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                    }
                }
            });

            holder.ll_add_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAttend) {
                        // The remark screen needs the coordinates taken in getLocation. With
                        // either one at 0, only a GPS message is shown.
                        if (latitude != 0 && longitude != 0) {
                            String farmer_id = farmerDetailsList.get(position).getFarmerId();
                            Bundle b = new Bundle();
                            b.putString("farmer_id", farmer_id);
                            b.putDouble("latitude",latitude );
                            b.putDouble("longitude",longitude);
                            FragmentAddRemarkFarmer fragobj = new FragmentAddRemarkFarmer();
                            fragobj.setArguments(b);
                            atv_farmer_name.setText("");
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // add, unlike replace in the other navigations, keeps this fragment
                            // and its view below the remark screen until Back pops it.
                            fragmentTransaction.add(R.id.content_frame, fragobj);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            Toast.makeText(getActivity(), "Please check your GPS connection and try again..!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callAddInOutFunction = true;
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Currently You don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialogClickListener)
                                .setNegativeButton("Later", dialogClickListener).setCancelable(false).setTitle("Exit").show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return farmerDetailsList.size();
        }
    }

    /**
     * Navigates to the given fragment only when the GPS provider is on and fine or coarse location
     * is granted. The request code goes to the location helper's enableGps.
     */
    public void openPinLocationFragment(final Fragment fragment, int id_Request) {
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The settings dialog is shown only when enableGps returns false.
                if (!ActHome.getLocationUsingGoogleApi.enableGps(getActivity(), id_Request)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // Both permissions must be missing to block navigation; either one granted is
                // enough to go on.
                if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    // The OK button only closes the message; it neither requests the permission
                    // nor opens settings.
                    new AlertDialog.Builder(getActivity()).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
                } else {
                    // Resetting the offset means that if this list is shown again its next load
                    // counts as a first page.
                    startLimit = 0;
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads coordinates from the location helper shared through ActHome, creating a new helper
     * when none exists, when it cannot locate, or when it has no location yet.
     */
    public void getLocation() {

        if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation() && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }
        // A second read runs only if a coordinate is still 0, against whatever helper ActHome now
        // holds, which may be the one just created. If that also fails, the coordinates keep their
        // earlier values.
        if (latitude == 0 || longitude == 0) {
            if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation() && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();

            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }


        }

    }

    /**
     * Builds the visit-count dialog each time it opens. The dialog views are saved in fields so
     * that selectDate and getEmployeeFarmerVisitCount write into the dialog most recently shown.
     */
    public void inflateDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.custom_count_dialog, null);

        try {
            tvHeaderTextDialog = view.findViewById(R.id.tvHeaderTextDialog);
            tvHeaderTextDialog.setText("Farmer Visit Count");

            etFromDate = view.findViewById(R.id.etFromDate);
            etToDate = view.findViewById(R.id.etToDate);
            etCount = view.findViewById(R.id.etCount);

            etOrderCount = view.findViewById(R.id.etOrderCount);
            etOrderPercentage = view.findViewById(R.id.etOrderPercentage);

            tiFarmerVisitCount = view.findViewById(R.id.tiFarmerVisitCount);
            tiOrderCount = view.findViewById(R.id.tiOrderCount);
            tiOrderPercentage = view.findViewById(R.id.tiOrderPercentage);


            btnSubmitDialog = view.findViewById(R.id.btnSubmitDialog);
            btnDismissDialog = view.findViewById(R.id.btnDismissDialog);

            // TYPE_NULL keeps the soft keyboard away from the date fields, so the dates are only
            // set through the pickers.
            etFromDate.setInputType(InputType.TYPE_NULL);
            etToDate.setInputType(InputType.TYPE_NULL);


            etFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar mcurrentDate = Calendar.getInstance();
                    // Passes tomorrow's time as min_date; selectDate applies that value only
                    // inside onDateSet.
                    mcurrentDate.add(Calendar.DAY_OF_YEAR, +1);
                    selectDate(etFromDate, mcurrentDate.getTimeInMillis());
                    // To is cleared as soon as From is tapped, so a To date earlier than a newly
                    // picked From cannot remain.
                    etToDate.setText("");
                }
            });

            btnDismissDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            etToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The To picker needs a From date. Its text is parsed back with the same
                    // dd-MM-yyyy pattern that selectDate writes, and a parse failure is only
                    // logged, with no picker shown.
                    if (!etFromDate.getText().toString().trim().isEmpty()) {
                        try {

                            Date beginDate1 = new SimpleDateFormat("dd-MM-yyyy").parse(etFromDate.getText().toString());
                            selectDate(etToDate, beginDate1.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Enter From Date.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSubmitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strFromDate = etFromDate.getText().toString();
                strToDate = etToDate.getText().toString();
                // Checks run in order: From present, To present, then the range order. Only then,
                // with a connection, is the count requested; offline the tap does nothing.
                if (strFromDate.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter From Date.!", Toast.LENGTH_SHORT).show();
                    etFromDate.requestFocus();
                } else if (strToDate.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter To Date.!", Toast.LENGTH_SHORT).show();
                    etToDate.requestFocus();
                } else if (DateUtils.getDatabaseDateFormat(strFromDate).compareTo(DateUtils.getDatabaseDateFormat(strToDate)) > 0) {
                    Toast.makeText(getActivity(), "From Date must be Less than To Date.!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    getEmployeeFarmerVisitCount();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Can be closed by Back or an outside tap, as well as by the dismiss button.
        builder.setCancelable(true);
        builder.setView(view);
        alertDialog = builder.create();
        // The transparent window background lets the custom layout's own background show as the
        // dialog's shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the dialog's EditTexts take focus and show the soft keyboard
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.show();
    }


    /**
     * Opens a date picker starting at the shared calendar, with today as the latest date. Once
     * From has text, longFromDate is the minimum of the To picker; a re-pick of From has none.
     */
    public void selectDate(final EditText etText, final long min_date) {

        // The picker starts at the shared calendar's date; the SuppressLint annotation only
        // silences a lint resource warning on this declaration.
        @SuppressLint("ResourceType") DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,

                                  int dayOfMonth) {

                // Only year, month and day are set, so the shared calendar keeps its time of day
                // from when it was created.
                calendar.set(Calendar.YEAR, year);

                calendar.set(Calendar.MONTH, monthOfYear);

                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII, so the text can be parsed back with the
                // dd-MM-yyyy pattern.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                view.setMinDate(min_date);
                etText.setText(dateFormat.format(calendar.getTime()));

                // Only a From pick updates longFromDate; a To pick leaves it as it was.
                if (etText.equals(etFromDate)) {
                    longFromDate = calendar.getTimeInMillis();
                }

                try {
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    // Both dates are parsed into fields only when both fields have text.
                    if (!etToDate.getText().toString().equals("") && !etFromDate.getText().toString().equals("")) {
                        toDateSelection = format.parse(etToDate.getText().toString());
                        fromDateSelection = format.parse(etFromDate.getText().toString());
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle("Select Date");

        // Only a To picker opened with a From date set gets the minimum. For example, after a From
        // pick, days before that date are disabled in the To picker, and every picker disables
        // days after now.
        if (!etText.equals(etFromDate) && etFromDate.getText().toString().trim().length() > 0) {

            datePickerDialog.getDatePicker().setMinDate(longFromDate);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        } else {

            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        }
    }


    /**
     * Sends the employee id and both dates as typed, in dd-MM-yyyy, and fills the count fields of
     * the open dialog from the response. A non-cancelable progress dialog blocks the screen until
     * the call ends.
     */
    private void getEmployeeFarmerVisitCount() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("empId", user_id);
        params.put("fromDate", etFromDate.getText().toString());
        params.put("toDate", etToDate.getText().toString());

        try {
            MyRetrofit.getRetrofitAPI().getEmployeeFarmerVisitCount(params).enqueue(new Callback<BaseRetroResponse<ModelCount>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ModelCount>> call, Response<BaseRetroResponse<ModelCount>> response) {
                    progressDialog.dismiss();
                    // A success status with a null result leaves the fields as they are and shows
                    // no message.
                    if (response.body() != null && response.body().getStatus()) {
                        ModelCount modelCount = response.body().getResult();
                        if (modelCount != null) {
                            // The three fields are made visible only once numbers arrive.
                            tiFarmerVisitCount.setVisibility(View.VISIBLE);
                            tiOrderCount.setVisibility(View.VISIBLE);
                            tiOrderPercentage.setVisibility(View.VISIBLE);
                            etCount.setText(modelCount.getFarmerCount());
                            etOrderCount.setText(modelCount.getOrderCount());
                            // The percentage is shown with " %" after it, so a value of 40 reads
                            // "40 %".
                            etOrderPercentage.setText(modelCount.getPercentage() + " %");
                        }
                    } else {
                        // Uses the server's message when the body has a non-empty one, and
                        // otherwise the fixed fallback text.
                        String strMessage = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty() ? response.body().getMessage() : "Unable to get bank details";
                        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ModelCount>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            // A failure while building the call shows the exception's text in the toast.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a non-cancelable purpose picker whose proceed button opens registration for a new
     * farmer with the chosen purpose. Only the close icon or a valid choice dismisses it.
     */
    private void showPurposeOfVisitDialog(final ArrayList<ModelPurposeOfVisit> modelPurposeOfVisitArrayList) {
        popup_dialog = new Dialog(getActivity());
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.custom_farmer_purpose_visit);
        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.setCancelable(false);
        // The transparent inset of 40 pixels leaves a margin around the layout, and the width is
        // then set to full screen.
        popup_dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 40));
        popup_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rvPurposeOfVisit = popup_dialog.findViewById(R.id.rvPurposeOfVisit);
        ivClose = popup_dialog.findViewById(R.id.ivClose);
        btnProceedFurther = popup_dialog.findViewById(R.id.btnProceedFurther);
        adapterPurposeOfVisit = new AdapterPurposeOfVisit(getActivity(), modelPurposeOfVisitArrayList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvPurposeOfVisit.setLayoutManager(layoutManager);
        rvPurposeOfVisit.setAdapter(adapterPurposeOfVisit);
        adapterPurposeOfVisit.notifyDataSetChanged();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup_dialog.dismiss();
            }
        });

        btnProceedFurther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(R.string.app_name);
                progressDialog.setMessage("Wait while loading..!!");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Reset on each tap, so a choice from an earlier tap never carries over.
                isRadioButtonClicked = false;
                if (modelPurposeOfVisitArrayList != null && modelPurposeOfVisitArrayList.size() > 0) {

                    // The first item whose isButtonClicked is true wins; items after it are not
                    // checked.
                    for (int i = 0; i < modelPurposeOfVisitArrayList.size(); i++) {
                        if (modelPurposeOfVisitArrayList.get(i).isButtonClicked()) {
                            strPurposeId = modelPurposeOfVisitArrayList.get(i).getFld_purpose_of_visit_id();
                            strPurposeName = modelPurposeOfVisitArrayList.get(i).getFld_purpose_of_visit();
                            isRadioButtonClicked = true;
                            break;
                        }
                    }
                }
                if (isRadioButtonClicked) {
                    progressDialog.dismiss();
                    popup_dialog.dismiss();
                    // Unlike the edit path, no "is_update" is put here, and the bundle carries
                    // only the purpose id and name.
                    Bundle bundle = new Bundle();
                    bundle.putString("strPurposeId", strPurposeId);
                    bundle.putString("strPurposeName", strPurposeName);
                    startLimit = 0;
                    FragmentFarmerRegistration fragobj = new FragmentFarmerRegistration();
                    fragobj.setArguments(bundle);
                    atv_farmer_name.setText("");
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragobj);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Please select atLeast one purpose type..!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        popup_dialog.show();
    }


    /**
     * Loads the visit purposes and opens showPurposeOfVisitDialog with them. An empty or null list
     * shows neither the dialog nor any message.
     */
    private void getPurposeOfVisit() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            MyRetrofit.getRetrofitAPI().getPurposeOfVisit().enqueue(new Callback<BaseRetroResponse<ArrayList<ModelPurposeOfVisit>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ModelPurposeOfVisit>>> call, Response<BaseRetroResponse<ArrayList<ModelPurposeOfVisit>>> response) {
                    progressDialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        // Replaces the field with the response's list, and the dialog's adapter is
                        // given this same list.
                        modelPurposeOfVisitArrayList = response.body().getResult();
                        if (modelPurposeOfVisitArrayList != null && modelPurposeOfVisitArrayList.size() > 0) {
                            showPurposeOfVisitDialog(modelPurposeOfVisitArrayList);
                        }
                    } else {
                        String strMessage = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty() ? response.body().getMessage() : "Unable to get bank details";
                        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ModelPurposeOfVisit>>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the ClassGlobal resume hook before the framework's own onResume.
     */
    @Override
    public void onResume() {
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    /**
     * Runs the ClassGlobal pause hook before the framework's own onPause.
     */
    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }

}
