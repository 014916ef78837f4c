/*
 * Shows a dealer form that registers a new outlet or, when the arguments carry an outlet under
 * "list", edits it, then posts it with the device's location. State, district and taluka spinners
 * load in a cascade through Volley POSTs, while remarks, dealer types and depots come through
 * Retrofit. A valid submit registers a broadcast receiver, shows a progress dialog with a timed
 * fallback and requests a location update. The coordinates then reach submit_new_outlet_details or
 * update_outlet_details, chosen by is_update. The str_* fields carry form values into the request,
 * and the fld_* fields hold the edited outlet's values used to preselect spinners.
 */
package com.melberio.making.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.location.UpdateBackgroundLocation;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.ModelDealerType;
import com.melberio.model.ModelRemark;
import com.melberio.model.ModelSpinnerDistrict;
import com.melberio.model.ModelSpinnerRemark;
import com.melberio.model.ModelSpinnerState;
import com.melberio.model.ModelSpinnerTaluka;
import com.melberio.model.OutletDetails;
import com.melberio.model.Region;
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

public class FragmentDealerRegistration extends Fragment implements MyLocationHelper.LocationUpdateListener {
    /**
     * Both fields are optional: the submit checks look at them only when they are not empty.
     */
    EditText et_mobile_no2, et_email;
    /**
     * The submit button passes this to openPinLocationFragment as the request code.
     */
    public static final int REQUEST_ID = 222;
    View rootview;
    DatePickerDialog picker;
    EditText etOtherRemark, etFollowUpDate, et_outlet_name, et_contact_person, et_mobile_no;
    Button btn_submit;
    EditText et_address, et_remark, etGstNo;
    Spinner spinner_dist_name, spinner_taluka_name, spinner_state_name, spinnerRemark;
    ArrayAdapter<ModelSpinnerState> arrayadapter_state;
    ArrayAdapter<ModelSpinnerDistrict> arrayadapter_district;
    ArrayAdapter<ModelSpinnerTaluka> arrayadapter_taluka;
    ArrayAdapter<String> arrayAdapterFollowUp;
    private ArrayList<ModelSpinnerDistrict> districtList = new ArrayList<ModelSpinnerDistrict>();
    private ArrayList<ModelSpinnerTaluka> talukaList = new ArrayList<ModelSpinnerTaluka>();
    private ArrayList<ModelSpinnerState> stateList = new ArrayList<ModelSpinnerState>();
    private ArrayList<ModelSpinnerRemark> remarkList = new ArrayList<ModelSpinnerRemark>();
    /**
     * Set true in openPinLocationFragment once the location request has started.
     * localBroadcastReceiver submits only while it is true and sets it false after every
     * broadcast, so one button press leads to at most one submission along that path.
     */
    private boolean callSubmitFunction = false;
    String remarkTypeName, remarkTypeId = "";
    /**
     * Filled from the text views on each submit click and read later by the request's getParams.
     * str_state, str_district and str_taluka are set by the spinner listeners instead, and in edit
     * mode they start from the outlet's stored ids.
     */
    String str_outlet_name = "", str_contact_person = "", str_mobile_no = "", str_gst_no = "";
    String str_mobile_no2 = "", str_address = "", str_district = "", str_taluka = "";
    String str_remark = "", str_email = "", str_state = "", strReportId = "";
    /**
     * Values of the outlet being edited, with each null or empty getter result turned into "".
     * They fill the text fields and pick the stored state, district, taluka and depot once those
     * lists arrive.
     */
    String fld_outlet_id = "", fld_outlet_name = "", fld_outlet_person = "", fld_outletper_mobile = "", fld_gst_no = "";
    String fld_outlet_address = "", fld_outlet_district = "", fld_outlet_taluka = "", fld_latitude = "", fld_longitude = "";
    /**
     * Holds "yes" only in edit mode. Each branch between a new and an edited outlet compares it
     * with "yes", so any other value, including the default empty string, means a new dealer.
     */
    String is_update = "", fld_outlet_state = "", fldReportDepo = "", fld_outlet_mobile = "", fld_outletper_email = "";
    OutletDetails outletDetails;
    TelephonyManager telephonyManager;
    Utilities utilities;
    /**
     * Stays "0" when the preferences say the user is not logged in. It is sent as user_id with
     * each Volley request.
     */
    String user_id = "0", user_name;
    /**
     * Last coordinates read by getLocation. The showDialog fallback broadcasts these, so they are
     * still 0.0 if no location was ever obtained.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Empty until openPinLocationFragment sets it to "NEW". Only the new-dealer request posts it,
     * as registrationType.
     */
    String strRegistrationType = "";
    /**
     * Shared between showDialog and the two submit methods, each of which replaces it. The
     * receiver and the fallback runnable dismiss whichever dialog is current at that moment.
     */
    ProgressDialog dialog;
    ClassConnectionDetector cd;
    int flag = 0, locationTryTimeout;
    /**
     * String.matches needs the whole trimmed input to fit this pattern, and the check runs only
     * when an email was typed.
     */
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Calendar calendar = Calendar.getInstance();
    ArrayAdapter<ModelRemark> modelRemarkArrayAdapter;
    ArrayAdapter<ModelSpinnerRemark> remarkArrayAdapter;
    ArrayAdapter<ModelDealerType> modelDealerTypeArrayAdapter;
    ArrayAdapter<Region> modelRepoTypeArrayAdapter;
    /**
     * Created together in showDialog. The receiver removes the pending runnable from pdCanceller,
     * so the fallback cannot broadcast again after a real location has arrived.
     */
    private Runnable progressRunnable;
    private Handler pdCanceller;
    Spinner spDealerType, spRepoType, spFollowType;
    /**
     * Replaced by the part after the dash in a successful new-dealer status, then passed to
     * UpdateBackgroundLocation.
     */
    String dailyTranId = "0";
    Calendar myCalendar;
    /**
     * Starts false. locationUpdateListener submits from a location update only while it is true,
     * and resets it first so that at most one submission follows each time it is set.
     */
    boolean submitForm = false;
    /**
     * The follow-up rows are hidden in edit mode. trDealerType is hidden whenever the arguments
     * carry "list", and its visibility decides whether submit checks the dealer type.
     */
    TableRow tbFollowUpDate, tbFollowUpType, trDealerType, trRepoType, trRemarks;
    private MyLocationHelper locationHelper;
    ImageView ivFragmentHeader;
    TextView tvHeaderText;

    /**
     * The three follow-up choices, added in this order to spFollowType, so Visit is selected at
     * first. The chosen text is posted as followUpType for a new dealer.
     */
    public static class FOLLOWUP_TYPE {
        public static String Visit = "Visit";
        public static String Phone = "Phone";
        public static String Mail = "Mail";
    }

    /**
     * Passed to MyLocationHelper in locationHelp, so location callbacks arrive here and not at the
     * fragment's own empty listener methods at the end of the class.
     */
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {

        @Override
        public void onStartLoc() {
            Log.i("onStartLoc", "onStartLoc: ");
        }

        @Override
        public void onUpdateLoc(Location location) {
            // submitForm is cleared before anything else, so a burst of updates sends one request.
            // saveLocation is queued on its own, apart from the request that follows.
            if (submitForm) {
                submitForm = false;
                saveLocation(location);
                if (is_update.equals("yes")) {
                    update_outlet_details(location.getLatitude(), location.getLongitude());
                } else {
                    submit_new_outlet_details(location.getLatitude(), location.getLongitude());
                }

            }
        }

        @Override
        public void onCompleteLoc() {
            Log.i("onCompleteLoc", "onCompleteLoc: ");
        }

        @Override
        public void onFailure(Exception e) {
            // Location errors are handed to CommonUtil together with the current activity.
            CommonUtil.handleOnLocationFailure(getActivity(), e);
        }
    };

    /**
     * Inflates the form, reads login data and starts location and remark loading, then wires the
     * spinner cascade and the submit button. It then picks the mode: with an outlet in the
     * arguments it prefills the fields and loads states and depots for preselection; otherwise it
     * loads dealer types, depots and states when online. Network answers arrive on the main thread
     * after this method returns, so views assigned further down are ready by the time the
     * callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.xml_outlet_details, container, false);
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Dealer Registration");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the shared ActHome.drawer from the left edge: closes it if it is open,
                // otherwise opens it.
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        ActHome.Flag = 1;
        cd = new ClassConnectionDetector(getActivity());
        Bundle bundle = getArguments();
        // Opens the "melbeRio" preferences in private mode (0). The submit code later stores
        // lastLatitude and lastLongitude in the same file.
        SharedPreferences pref = getActivity().getSharedPreferences("melbeRio", 0);
        boolean is_login = pref.getBoolean("is_login", false);
        // This falls back to 30 when unset. showDialog multiplies it by 100 for the fallback delay.
        locationTryTimeout = pref.getInt("locationTryTimeout", 30);
        utilities = new Utilities(getActivity());
        // If the user is logged in but an entry is missing, the id becomes the empty string rather
        // than "0".
        if (is_login) {
            user_id = pref.getString("user_id", "");
            user_name = pref.getString("user_name", "");
        }
        // locationHelper must exist before any submit click, because openPinLocationFragment calls
        // requestLocationUpdate on it.
        locationHelp();

        // This early call seeds latitude, longitude and ActHome.gpsTracker before the user
        // submits.
        getLocation();
        // When offline, the remark spinner never gets an adapter. Its selected item is then null,
        // so validation refuses every submit with the remark message.
        if (cd.isConnectingToInternet()) {
            getRemarks();
        }

        et_outlet_name = rootview.findViewById(R.id.et_outlet_name);
        et_contact_person = rootview.findViewById(R.id.et_contact_person);
        trRemarks = rootview.findViewById(R.id.trRemarks);
        et_mobile_no = rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = rootview.findViewById(R.id.et_mobile_no2);
        et_email = rootview.findViewById(R.id.et_email);
        etGstNo = rootview.findViewById(R.id.etGstNo);
        et_address = rootview.findViewById(R.id.et_address);
        spinner_dist_name = rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = rootview.findViewById(R.id.spinner_state_name);
        spinnerRemark = rootview.findViewById(R.id.spRemarks);
        spDealerType = rootview.findViewById(R.id.spDealerType);
        spRepoType = rootview.findViewById(R.id.spRepoType);
        trDealerType = rootview.findViewById(R.id.trDealerType);
        trRepoType = rootview.findViewById(R.id.trRepoType);
        et_remark = rootview.findViewById(R.id.et_remark);
        // The free-text remark stays hidden and the remark spinner row is shown in its place. Edit
        // mode repeats this further down.
        et_remark.setVisibility(View.GONE);
        trRemarks.setVisibility(View.VISIBLE);

        etFollowUpDate = rootview.findViewById(R.id.etFollowUpDate);
        etOtherRemark = rootview.findViewById(R.id.etOtherRemark);
        spFollowType = rootview.findViewById(R.id.spFollowType);
        tbFollowUpDate = rootview.findViewById(R.id.tbFollowUpDate);
        tbFollowUpType = rootview.findViewById(R.id.tbFollowUpType);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // The follow-up date starts as today, as day, month and four-digit year, with day and
        // month padded to two digits.
        etFollowUpDate.setText(dateFormat.format(cal.getTime()));
        etFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current date, not at the date already in the field.
                selectDate(etFollowUpDate);
            }
        });

        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The adapters wrap the field lists directly. Clearing or adding to districtList,
        // stateList or talukaList, then notifying or rebinding an adapter, is how these spinners
        // change.
        arrayadapter_district = new ArrayAdapter<ModelSpinnerDistrict>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayadapter_state = new ArrayAdapter<ModelSpinnerState>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);

        //Set Default Value For all Spinner
        ArrayList<ModelSpinnerTaluka> talukaDefaultList = new ArrayList<>();
        // Each placeholder has id "0", which submit validation rejects. The district placeholder
        // carries its own one-item taluka list, so selecting it resets the taluka spinner to
        // "Select Taluka *".
        talukaDefaultList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
        districtList.clear();
        districtList.add(new ModelSpinnerDistrict("0", "Select District *", talukaDefaultList));

        stateList.clear();
        stateList.add(new ModelSpinnerState("0", "Select State *"));

        // talukaList starts empty. It is filled when the district listener runs for the spinner's
        // first selection.
        arrayadapter_taluka = new ArrayAdapter<ModelSpinnerTaluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);

        spinner_state_name.setAdapter(arrayadapter_state);

        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);

        //Add adapter
        arrayadapter_district = new ArrayAdapter<ModelSpinnerDistrict>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<ModelSpinnerTaluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_state = new ArrayAdapter<ModelSpinnerState>(getActivity(), R.layout.spinner_dropdown, stateList);

        arrayAdapterFollowUp = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFollowUp.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Visit);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Phone);
        arrayAdapterFollowUp.add(FOLLOWUP_TYPE.Mail);
        spFollowType.setAdapter(arrayAdapterFollowUp);

        // A bundle holding an outlet ("list") marks an edit of it. In that case dealer types are
        // not loaded and their row is hidden.
        if (bundle != null && bundle.containsKey("list")) {
            // Each optional text becomes "" when its getter returns null or empty, so later equals
            // and setText calls on these fields never see null.
            outletDetails = bundle.getParcelable("list");
            if (outletDetails != null) {
                this.fld_outlet_id = outletDetails.getFldOutletId() != null && !outletDetails.getFldOutletId().isEmpty() ? outletDetails.getFldOutletId() : "";
                this.fld_outlet_name = outletDetails.getFldOutletName() != null && !outletDetails.getFldOutletName().isEmpty() ? outletDetails.getFldOutletName() : "";
                this.fld_outlet_person = outletDetails.getFldOutletPerson() != null && !outletDetails.getFldOutletPerson().isEmpty() ? outletDetails.getFldOutletPerson() : "";
                this.fld_outletper_mobile = outletDetails.getFldOutletperMobile() != null && !outletDetails.getFldOutletperMobile().isEmpty() ? outletDetails.getFldOutletperMobile() : "";
                this.fld_outlet_mobile = outletDetails.getFldOutletMobile() != null && !outletDetails.getFldOutletMobile().isEmpty() ? outletDetails.getFldOutletMobile() : "";
                this.fld_outletper_email = outletDetails.getFldOutletperEmail() != null && !outletDetails.getFldOutletperEmail().isEmpty() ? outletDetails.getFldOutletperEmail() : "";
                this.fld_gst_no = outletDetails.getFldGstNo() != null && !outletDetails.getFldGstNo().isEmpty() ? outletDetails.getFldGstNo() : "";
                this.fld_outlet_address = outletDetails.getFldOutletAddress() != null && !outletDetails.getFldOutletAddress().isEmpty() ? outletDetails.getFldOutletAddress() : "";
                this.fldReportDepo = outletDetails.getFldReportingRepoId() != null && !outletDetails.getFldReportingRepoId().isEmpty() ? outletDetails.getFldReportingRepoId() : "";
                // The stored depot, state, district and taluka ids are copied into the values that
                // get posted. They are sent even if the user never touches those spinners, until a
                // spinner listener replaces them.
                this.strReportId = fldReportDepo;
                this.fld_outlet_state = outletDetails.getFldOutletState() != null && !outletDetails.getFldOutletState().isEmpty() ? outletDetails.getFldOutletState() : "";
                this.str_state = fld_outlet_state;
                this.fld_outlet_district = outletDetails.getFldOutletDistrict() != null && !outletDetails.getFldOutletDistrict().isEmpty() ? outletDetails.getFldOutletDistrict() : "";
                this.str_district = fld_outlet_district;
                this.fld_outlet_taluka = outletDetails.getFldOutletTaluka() != null && !outletDetails.getFldOutletTaluka().isEmpty() ? outletDetails.getFldOutletTaluka() : "";
                this.str_taluka = fld_outlet_taluka;
                this.fld_latitude = outletDetails.getFldLatitude() != null && !outletDetails.getFldLatitude().isEmpty() ? outletDetails.getFldLatitude() : "";
                this.fld_longitude = outletDetails.getFldLongitude() != null && !outletDetails.getFldLongitude().isEmpty() ? outletDetails.getFldLongitude() : "";
                this.is_update = bundle.getString("is_update");
            }

            trDealerType.setVisibility(View.GONE);
        } else {
            // For a new dealer, dealer types and depots load only when online. Otherwise their
            // spinners stay unset.
            if (cd.isConnectingToInternet()) {
                // Both loads go through Retrofit, each with its own non-cancelable progress
                // dialog.
                getDealerTypes();
                getReportingDepo();
            }
        }
        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the text fields again on every click. The checks below run in this order
                // and stop at the first failure, which focuses the field and shows a toast. Only a
                // form that passes all of them goes on to fetch a location.
                str_outlet_name = et_outlet_name.getText().toString().trim();
                str_contact_person = et_contact_person.getText().toString().trim();
                str_gst_no = etGstNo.getText().toString().trim();
                str_mobile_no = et_mobile_no.getText().toString().trim();
                str_mobile_no2 = et_mobile_no2.getText().toString().trim();
                str_email = et_email.getText().toString().trim();
                str_address = et_address.getText().toString().trim();

                ModelSpinnerState vstate = (ModelSpinnerState) spinner_state_name.getSelectedItem();
                // An empty spinner returns null here, which is treated as id "0" and so fails the
                // check below. The district and taluka lookups work the same way.
                String state_id = vstate != null ? vstate.getState_id() : "0";

                ModelSpinnerDistrict vdist = (ModelSpinnerDistrict) spinner_dist_name.getSelectedItem();
                String district_id = vdist != null ? vdist.getDistrict_id() : "0";

                ModelSpinnerTaluka vtaluka = (ModelSpinnerTaluka) spinner_taluka_name.getSelectedItem();
                String taluka_id = vtaluka != null ? vtaluka.getTaluka_id() : "0";

                if (str_outlet_name.length() == 0) {
                    et_outlet_name.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Dealer Name", Toast.LENGTH_SHORT).show();

                } else if (str_contact_person.length() == 0) {
                    et_contact_person.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Proprietor Name", Toast.LENGTH_SHORT).show();

                } else if (str_mobile_no.length() < 10) {
                    et_mobile_no.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();

                } else if (str_mobile_no2.length() > 0 && str_mobile_no2.length() < 10) {
                    et_mobile_no2.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_SHORT).show();

                } else if (str_email.length() > 0 && !str_email.matches(regEx)) {
                    et_email.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_SHORT).show();

                } else if (str_address.length() == 0) {
                    et_address.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Address", Toast.LENGTH_SHORT).show();

                } else if (state_id != null && state_id.equals("0")) {
                    spinner_state_name.requestFocus();
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();

                } else if (district_id != null && district_id.equals("0")) {
                    spinner_dist_name.requestFocus();
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();

                } else if (taluka_id != null && taluka_id.equals("0")) {
                    spinner_taluka_name.requestFocus();
                    Toast.makeText(getActivity(), "Please Select Taluka", Toast.LENGTH_SHORT).show();

                } else if (spinnerRemark.getSelectedItem() == null || spinnerRemark.getSelectedItem().toString().equals("SELECT REMARK *")) {
                    // This compares the item's toString with the placeholder text, so the text
                    // coming from the server must match exactly. A list that never loaded has no
                    // item and is refused the same way, here and below.
                    Toast.makeText(getActivity(), "Please Select Remark  ", Toast.LENGTH_SHORT).show();

                } else if (trDealerType.getVisibility() == View.VISIBLE
                        && (spDealerType.getSelectedItem() == null || spDealerType.getSelectedItem().toString().equals("SELECT DEALER TYPE *"))) {
                    Toast.makeText(getActivity(), "Please Select DealerType  ", Toast.LENGTH_SHORT).show();

                } else if (spRepoType.getSelectedItem() == null || spRepoType.getSelectedItem().toString().equals("Select Reporting Depo*")) {
                    Toast.makeText(getActivity(), "Please Select RegionType  ", Toast.LENGTH_SHORT).show();

                } else {
                    openPinLocationFragment(REQUEST_ID);
                }
            }
        });

        // Edit mode hides the follow-up rows and fills the text fields from the stored outlet.
        // States and depots load only when the stored state id is not "0". An empty stored id is
        // "", which differs from "0", so they still load.
        if (is_update.equals("yes")) {
            tbFollowUpDate.setVisibility(View.GONE);
            tbFollowUpType.setVisibility(View.GONE);
            et_outlet_name.setText(fld_outlet_name);
            et_contact_person.setText(fld_outlet_person);
            etGstNo.setText(fld_gst_no);
            et_mobile_no.setText(fld_outletper_mobile);
            et_mobile_no2.setText(fld_outlet_mobile);
            et_email.setText(fld_outletper_email);
            et_address.setText(fld_outlet_address);
            et_remark.setVisibility(View.GONE);
            trRemarks.setVisibility(View.VISIBLE);

            if (fld_outlet_state != null && !fld_outlet_state.equals("0")) {
                getState();
                getReportingDepo();
            }
        }

        // Any selection, including the automatic first one after an adapter is bound, overwrites
        // strReportId. In a new registration it therefore holds the first depot's id until the
        // user picks another.
        spRepoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Region region = (Region) spRepoType.getSelectedItem();
                strReportId = region.getFld_reporting_depo_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Replaces the taluka list with the chosen district's nested list and rebinds it. In edit
        // mode it then selects the stored taluka, which fires the taluka listener and sets
        // str_taluka.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ModelSpinnerDistrict vdist = (ModelSpinnerDistrict) spinner_dist_name.getSelectedItem();
                str_district = vdist.getDistrict_id();
                talukaList.clear();
                talukaList.addAll(vdist.getTalukaList());
                arrayadapter_taluka.notifyDataSetChanged();
                spinner_taluka_name.setAdapter(arrayadapter_taluka);

                if (is_update.equals("yes")) {
                    // The loop does not stop at the first match, so if an id appeared twice the
                    // last match would win. The count check keeps setSelection within the adapter.
                    for (int n = 0; n < talukaList.size(); n++) {
                        String taluka_id = talukaList.get(n).getTaluka_id();
                        if (fld_outlet_taluka.equals(taluka_id)) {
                            if (spinner_taluka_name.getAdapter().getCount() > n) {
                                spinner_taluka_name.setSelection(n, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_taluka_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // str_taluka always follows the selected taluka, so picking the placeholder sets
                // it to "0".
                ModelSpinnerTaluka vtaluka = (ModelSpinnerTaluka) spinner_taluka_name.getSelectedItem();
                str_taluka = vtaluka.getTaluka_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A real state id starts get_district_taluka. The placeholder id "0" only sets
                // str_state, and the district list keeps whatever it held.
                ModelSpinnerState vstate = (ModelSpinnerState) spinner_state_name.getSelectedItem();
                if (vstate != null) {
                    str_state = vstate.getState_id();
                    if (vstate.getState_id() != null && !vstate.getState_id().equals("0")) {
                        get_district_taluka(str_state);
                    }
                } else {
                    // With no state selected, the district list falls back to its placeholder, and
                    // binding arrayadapter_district redraws the spinner.
                    districtList.clear();
                    talukaList.clear();
                    ArrayList<ModelSpinnerTaluka> talukaDefaultList = new ArrayList<>();
                    talukaDefaultList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                    districtList.clear();
                    districtList.add(new ModelSpinnerDistrict("0", "Select District *", talukaDefaultList));

                    spinner_dist_name.setAdapter(arrayadapter_district);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // In edit mode, states were already requested above, so they load here only for a new
        // dealer and only when online.
        if (!is_update.equals("yes")) {
            if (cd.isConnectingToInternet()) {
                getState();
            }
        }

        spinnerRemark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // modelRemarkArrayAdapter is set only by getRemarks, which also binds it to this
                // spinner, so a selection here means it exists.
                ModelRemark selectedRemark = modelRemarkArrayAdapter.getItem(position);
                if (selectedRemark != null) {
                    str_remark = selectedRemark.getFld_remark_id();
                    // The name must equal "Other" exactly to show the free-text field. Any other
                    // choice clears and hides it, so otherRemark is then posted empty.
                    if (selectedRemark.getFld_remark_name().equals("Other")) {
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
        return rootview;
    }

    /**
     * Builds a fresh Calendar on each call, so the picker opens at today. DatePicker months start
     * at 0, like Calendar.MONTH, so the picked value is stored as it comes.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                mEditText.setText(sdf.format(myCalendar.getTime()));
            }
        };

        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The receiver is unregistered when the fragment is destroyed, so no submission can start from
     * a broadcast after that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Unregistering a receiver that was never registered throws, which happens if the user never
     * reached the location step. The catch absorbs it, so this is safe to call from onDestroy and
     * from the request error listeners.
     */
    public void unregisterReceiver() {
        try {
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in openPinLocationFragment for ClassGlobal.BROADCAST_NAME. It turns a location
     * broadcast, whether from the location code or from the showDialog fallback, into the submit
     * or update request.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Cancelling the pending fallback first stops it from broadcasting a second time
                // once a location has arrived.
                if (progressRunnable != null) {
                    if (pdCanceller != null) {
                        pdCanceller.removeCallbacks(progressRunnable);
                    }
                }

                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A missing extra reads as 0. submit_new_outlet_details turns 0 into the
                    // "Unable to get Current Location" alert, while update_outlet_details posts
                    // whatever it is given.
                    double latitude = intent.getDoubleExtra("latitude", 0d);
                    double longitude = intent.getDoubleExtra("longitude", 0d);

                    if (is_update.equals("yes")) {
                        update_outlet_details(latitude, longitude);
                    } else {
                        submit_new_outlet_details(latitude, longitude);
                    }

                    callSubmitFunction = false;

                } else {
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * POSTs user_id to get_state and appends each fld_state_id and fld_name pair after the "0"
     * placeholder already in stateList. In edit mode, selecting the stored state fires the state
     * listener, which starts the district and taluka cascade.
     */
    private void getState() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..!!");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "get_state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array leaves only the placeholder, so the form cannot pass
                            // the state check.
                            if (jsonArray.length() > 0) {
                                for (int n = 0; n < jsonArray.length(); n++) {
                                    JSONObject jStateObj = jsonArray.getJSONObject(n);
                                    stateList.add(new ModelSpinnerState(jStateObj.getString("fld_state_id"), jStateObj.getString("fld_name")));

                                    arrayadapter_state = new ArrayAdapter<ModelSpinnerState>(getActivity(), R.layout.spinner_dropdown, stateList);
                                    arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spinner_state_name.setAdapter(arrayadapter_state);
                                }
                                // When the stored id is found, the selection change fires the
                                // state listener and, through it, the district request.
                                if (is_update.equals("yes")) {
                                    for (int n = 0; n < stateList.size(); n++) {
                                        String state_id = stateList.get(n).getState_id();

                                        if (fld_outlet_state.equals(state_id)) {
                                            if (spinner_state_name.getAdapter().getCount() > n) {
                                                spinner_state_name.setSelection(n);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Again..!!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", user_id);
                return param;
            }
        };
        // Each attempt may take up to 25000 ms, with Volley's default retry count and backoff. The
        // same policy is used for every Volley request in this form.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * A single request returns the districts of str_state, each with its talukas nested inside, so
     * there is no separate taluka call.
     */
    private void get_district_taluka(final String str_state) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "get_district_taluka",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        ParseJSON_District_taluka(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("state_id", str_state);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds districtList from the response, with a "0" placeholder first. Example:
     * [{"fld_dist_id":"12","fld_dist_name":"A","taluka":[{"fld_taluka_id":"3","fld_name":"B"}]}]
     * gives the districts placeholder and 12. District 12 carries the talukas placeholder and 3.
     */
    private void ParseJSON_District_taluka(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);

            // An empty array leaves districtList as it was, yet the adapter is still notified and
            // rebound below.
            if (jsonArray.length() > 0) {

                districtList.clear();

                ArrayList<ModelSpinnerTaluka> talukaEmptyList = new ArrayList<>();
                talukaEmptyList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                districtList.add(new ModelSpinnerDistrict("0", "Select District *", talukaEmptyList));

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject districtObject = jsonArray.getJSONObject(n);
                    JSONArray talukaList = districtObject.getJSONArray("taluka");

                    ArrayList<ModelSpinnerTaluka> talukaList_temp = new ArrayList<>();
                    // Each district's taluka list starts with its own "0" placeholder, so the
                    // taluka check fails until a real taluka is picked.
                    talukaList_temp.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                    for (int m = 0; m < talukaList.length(); m++) {
                        talukaList_temp.add(new ModelSpinnerTaluka(talukaList.getJSONObject(m).getString("fld_taluka_id"), talukaList.getJSONObject(m).getString("fld_name")));
                    }

                    districtList.add(new ModelSpinnerDistrict(districtObject.getString("fld_dist_id"), districtObject.getString("fld_dist_name"), talukaList_temp));
                }
            }
            arrayadapter_district.notifyDataSetChanged();
            spinner_dist_name.setAdapter(arrayadapter_district);

            // setSelection with animate false picks the stored district. The district listener
            // then fills the talukas and selects the stored taluka.
            if (is_update.equals("yes")) {
                for (int n = 0; n < districtList.size(); n++) {
                    String district_id = districtList.get(n).getDistrict_id();

                    if (fld_outlet_district.equals(district_id)) {
                        if (spinner_dist_name.getAdapter().getCount() > n) {
                            spinner_dist_name.setSelection(n, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new dealer to pin_location with the given coordinates. On a "success-<id>" status it
     * saves those coordinates, clears the route store through utilities and offers to open the
     * stock form. Other known statuses only show a toast.
     */
    private void submit_new_outlet_details(final double mlatitude, final double mlongitude) {
        // The answer can come after the form has left its activity, so it is handled with the
        // activity this submission started from.
        final Context mContext = getActivity();
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.show();
        dialog.setCancelable(false);
        // Refreshes ActHome.gpsTracker, whose GPS and network readings getParams posts alongside
        // the given coordinates.
        getLocation();
        // If either coordinate is exactly 0, there is no location: no request is sent, and the
        // alert below explains why.
        if (mlatitude != 0 && mlongitude != 0) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "pin_location",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Example: status "success-57" splits into "success" and "57", and
                                // dailyTranId becomes "57".
                                String[] statusValue = status.split("-");
                                if (statusValue[0].equals("success")) {
                                    dailyTranId = statusValue[1];
                                    UpdateBackgroundLocation.updateBackgroundLocation(mContext, dailyTranId);
                                    // The coordinates saved here become the starting point for
                                    // differenceByAndroid in the next submission. commit writes
                                    // them at once.
                                    utilities.truncateDatabase();
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("melbeRio", 0).edit();
                                    editor.putFloat("lastLatitude", (float) mlatitude);
                                    editor.putFloat("lastLongitude", (float) mlongitude);
                                    editor.commit();
                                    Toast.makeText(mContext, "Record Inserted Successfully.!", Toast.LENGTH_SHORT).show();
                                    // The add-stock question is asked only while the form is still shown.
                                    if (getActivity() == null) return;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Do you want to go to add stock?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    FragmentStockSubmitStock stockFragment = new FragmentStockSubmitStock();
                                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                                    // Clears the whole back stack, then opens the stock
                                                    // form as the one new entry.
                                                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    transaction.replace(R.id.content_frame, stockFragment);
                                                    transaction.addToBackStack(null);
                                                    transaction.commit();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                    // "No" pops only the top back stack entry.
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    try {
                                        // If nothing has focus, getCurrentFocus returns null and
                                        // the call throws. The catch keeps the dialog open in that
                                        // case.
                                        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (statusValue[0].equals("already_exists_mobile_no")) {
                                    Toast.makeText(mContext, "Dealer Already Exist.....!", Toast.LENGTH_SHORT).show();
                                } else if (statusValue[0].equals("already_exists_mobile_imei")) {
                                    Toast.makeText(mContext, "Please Contact Admin.....!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialog.dismiss();
                            unregisterReceiver();
                            Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                // Volley calls this when it builds the request body, so the form fields, spinners
                // and preferences are read at send time, not when the request is queued.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Location currentLocation = new Location("");
                    Location lastLocation = new Location("");
                    lastLocation.setLatitude(mlatitude);
                    lastLocation.setLongitude(mlongitude);
                    SharedPreferences pref = getActivity().getSharedPreferences("melbeRio", 0);
                    currentLocation.setLatitude(pref.getFloat("lastLatitude", 0));
                    currentLocation.setLongitude(pref.getFloat("lastLongitude", 0));
                    // Gives the distance in metres between the last saved submission point and
                    // this one, or 0 when no latitude has been saved yet. Example: two points
                    // 0.01° of latitude apart give about 1,110.
                    double differenceByAndroid = currentLocation.getLatitude() != 0 ? currentLocation.distanceTo(lastLocation) : 0;
                    String locationHistoryString = utilities.getLocationRouteHistory();
                    String currentAddress = ClassGlobal.getGeoAddress(getActivity(), mlatitude, mlongitude);
                    params.put("locationHistoryString", locationHistoryString);
                    params.put("user_id", user_id);
                    params.put("outlet_name", str_outlet_name);
                    params.put("contact_person", str_contact_person);
                    params.put("gst_no", str_gst_no);
                    params.put("mobile_no", str_mobile_no);
                    params.put("mobile_no2", str_mobile_no2);
                    params.put("email_id", str_email);
                    params.put("address", str_address);
                    params.put("state", str_state);
                    params.put("district", str_district);
                    params.put("taluka", str_taluka);
                    params.put("remark", spinnerRemark.getSelectedItem().toString());
                    params.put("otherRemark", etOtherRemark.getText().toString());
                    params.put("city", "");
                    // The GPS reading wins when it is not 0. Otherwise the coordinates passed in
                    // are sent. Longitude follows the same rule below.
                    if (ActHome.gpsTracker.getGPSLatitude() != 0) {
                        params.put("latitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                    } else {
                        params.put("latitude", String.valueOf(mlatitude));
                    }
                    if (ActHome.gpsTracker.getGPSLongitude() != 0) {
                        params.put("longitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                    } else {
                        params.put("longitude", String.valueOf(mlongitude));
                    }
                    params.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                    params.put("geoAddress", currentAddress);
                    params.put("differenceByAndroid", String.valueOf(differenceByAndroid));
                    // Both mobile fields are sent as empty strings.
                    params.put("mobile_info", "");
                    params.put("mobile_imei", "");
                    params.put("followUpDate", etFollowUpDate.getText().toString());
                    params.put("followUpType", spFollowType.getSelectedItem().toString());
                    params.put("strNetworkInfo", NetworkUtils.getNetworkInfo(getActivity()));
                    params.put("strBatteryInfo", String.valueOf(BatteryUtils.getBatteryPercentage(getActivity())));
                    params.put("registrationType", strRegistrationType);
                    params.put("fld_remark_id", str_remark);
                    // For a new dealer, validation has already made sure a dealer type is
                    // selected, so getSelectedItem is not null here.
                    params.put("fldDealerType", spDealerType.getSelectedItem().toString());
                    params.put("fldRepoTypeId", strReportId);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = App.getRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        } else {
            dialog.dismiss();

            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \n" +
                            "Allow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Posts the edited outlet to update_pin_location with its outlet_id and the current form
     * values. Unlike the new-dealer path, it does not check for zero coordinates, and it posts
     * neither the follow-up fields nor the dealer type.
     */
    private void update_outlet_details(final double mlati, final double mlongi) {
        // As for a new outlet, the answer is handled with the activity the update started from.
        final Context mContext = getActivity();
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "update_pin_location",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // The status must be exactly "success", without the id suffix used for
                            // new dealers.
                            if (status.equals("success")) {
                                Toast.makeText(mContext, "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();
                                utilities.truncateDatabase();
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("melbeRio", 0).edit();
                                editor.putFloat("lastLatitude", (float) mlati);
                                editor.putFloat("lastLongitude", (float) mlongi);
                                editor.commit();
                                // After the fragment has left its activity, the saved coordinates
                                // and toast still apply, but no stock prompt is shown.
                                if (getActivity() == null) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Do you want to go to add stock?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                FragmentStockSubmitStock stockFragment = new FragmentStockSubmitStock();
                                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                transaction.replace(R.id.content_frame, stockFragment);
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (status.equals("error")) {
                                Toast.makeText(mContext, "Error while updating record. Please try later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        unregisterReceiver();
                        Toast.makeText(mContext, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Location currentLocation = new Location("");
                Location lastLocation = new Location("");
                lastLocation.setLatitude(mlati);
                lastLocation.setLongitude(mlongi);

                SharedPreferences pref = getActivity().getSharedPreferences("melbeRio", 0);

                currentLocation.setLatitude(pref.getFloat("lastLatitude", 0));
                currentLocation.setLongitude(pref.getFloat("lastLongitude", 0));
                // Same rule as for a new dealer: metres from the last saved point, or 0 when none
                // has been saved.
                double differenceByAndroid = currentLocation.getLatitude() != 0 ? currentLocation.distanceTo(lastLocation) : 0;

                String currentAddress = ClassGlobal.getGeoAddress(getActivity(), mlati, mlongi);

                params.put("differenceByAndroid", String.valueOf(differenceByAndroid));
                params.put("outlet_id", fld_outlet_id);
                params.put("user_id", user_id);

                params.put("outlet_name", str_outlet_name);
                params.put("contact_person", str_contact_person);
                params.put("gst_no", str_gst_no);
                params.put("mobile_no", str_mobile_no);
                params.put("mobile_no2", str_mobile_no2);
                params.put("email_id", str_email);
                params.put("address", str_address);
                params.put("state", str_state);
                params.put("district", str_district);
                params.put("taluka", str_taluka);
                params.put("remark", et_remark.getText().toString());
                params.put("city", "");

                if (ActHome.gpsTracker.getGPSLatitude() != 0) {
                    params.put("latitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                } else {
                    params.put("latitude", String.valueOf(mlati));
                }
                if (ActHome.gpsTracker.getGPSLongitude() != 0) {
                    params.put("longitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                } else {
                    params.put("longitude", String.valueOf(mlongi));
                }

                params.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                params.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                params.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                params.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                params.put("geoAddress", currentAddress);

                // remarkId carries the selected remark's id, taken from the remark spinner
                // listener.
                params.put("remarkId", str_remark);
                params.put("remark", spinnerRemark.getSelectedItem().toString());
                params.put("otherRemark", etOtherRemark.getText().toString());
                params.put("fldRepoTypeId", strReportId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Asks Retrofit for remarks of type "dealer" and binds the result straight to spinnerRemark.
     * On a failed status it shows the server's message, or a default text if the message is blank.
     */
    private void getRemarks() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("type", "dealer");
        try {
            MyRetrofit.getRetrofitAPI().getRemarks(params)
                    .enqueue(new Callback<BaseRetroResponse<ArrayList<ModelRemark>>>() {
                        @Override
                        public void onResponse(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, retrofit2.Response<BaseRetroResponse<ArrayList<ModelRemark>>> response) {
                            dialog.dismiss();
                            // A null body or a false status goes to the else branch. Only a true
                            // status binds the adapter.
                            if (response.body() != null && response.body().getStatus()) {
                                ArrayList<ModelRemark> result = response.body().getResult();
                                modelRemarkArrayAdapter = new ArrayAdapter<ModelRemark>(getActivity(), R.layout.spinner_dropdown, result);
                                modelRemarkArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                spinnerRemark.setAdapter(modelRemarkArrayAdapter);
                                modelRemarkArrayAdapter.notifyDataSetChanged();
                            } else {
                                String msg = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()
                                        ? response.body().getMessage() : "Unable to get bank details";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();

                        }
                    });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds dealer types only when the list is not empty. Otherwise the spinner keeps no adapter,
     * and for a new dealer validation then refuses submit with the dealer type message.
     */
    private void getDealerTypes() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            MyRetrofit.getRetrofitAPI().getDealerTypes()
                    .enqueue(new Callback<BaseRetroResponse<ArrayList<ModelDealerType>>>() {
                        @Override
                        public void onResponse(Call<BaseRetroResponse<ArrayList<ModelDealerType>>> call, retrofit2.Response<BaseRetroResponse<ArrayList<ModelDealerType>>> response) {
                            dialog.dismiss();
                            if (response.body() != null && response.body().getStatus()) {
                                ArrayList<ModelDealerType> result = response.body().getResult();
                                if (result != null && result.size() > 0) {
                                    modelDealerTypeArrayAdapter = new ArrayAdapter<ModelDealerType>(getActivity(), R.layout.spinner_dropdown, result);
                                    modelDealerTypeArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spDealerType.setAdapter(modelDealerTypeArrayAdapter);
                                    modelDealerTypeArrayAdapter.notifyDataSetChanged();
                                }
                            } else {
                                String msg = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()
                                        ? response.body().getMessage() : "Unable to get bank details";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRetroResponse<ArrayList<ModelDealerType>>> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();

                        }
                    });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the depot list. In edit mode it selects the outlet's stored depot, which fires the
     * depot listener and sets strReportId.
     */
    private void getReportingDepo() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            MyRetrofit.getRetrofitAPI().getReportingDepo()
                    .enqueue(new Callback<BaseRetroResponse<ArrayList<Region>>>() {
                        @Override
                        public void onResponse(Call<BaseRetroResponse<ArrayList<Region>>> call, retrofit2.Response<BaseRetroResponse<ArrayList<Region>>> response) {
                            dialog.dismiss();
                            if (response.body() != null && response.body().getStatus()) {
                                ArrayList<Region> result = response.body().getResult();
                                if (result != null && result.size() > 0) {
                                    modelRepoTypeArrayAdapter = new ArrayAdapter<Region>(getActivity(), R.layout.spinner_dropdown, result);
                                    modelRepoTypeArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spRepoType.setAdapter(modelRepoTypeArrayAdapter);
                                    modelRepoTypeArrayAdapter.notifyDataSetChanged();
                                    //Set Region which is associated with Outlet
                                    if (is_update.equals("yes")) {
                                        // Matches on fld_reporting_depo_id against fldReportDepo.
                                        // An outlet with no stored depot has "", which matches no
                                        // real id, so the first depot stays selected.
                                        for (int r = 0; r < result.size(); r++) {
                                            String reportingDepoId = result.get(r).getFld_reporting_depo_id();
                                            if (fldReportDepo.equals(reportingDepoId)) {
                                                if (spRepoType.getAdapter().getCount() > r) {
                                                    spRepoType.setSelection(r);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                String msg = response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()
                                        ? response.body().getMessage() : "Unable to get bank details";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseRetroResponse<ArrayList<Region>>> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();

                        }
                    });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancelable location dialog and arms the fallback. It runs after the receiver is
     * registered, so a broadcast from the fallback has a listener. mContext keeps the activity
     * from the moment the dialog was opened.
     */
    private void showDialog() {
        final Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();

        // Falls back to the last known location if no broadcast arrives in time
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The fallback acts only while the dialog is still showing. Once the receiver
                    // has dismissed it for a real location, the fallback does nothing.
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
        // The Handler is created on the calling thread's looper, which is the main thread when
        // called from a click.
        pdCanceller = new Handler();
        // postDelayed takes milliseconds, so the stored value is multiplied by 100; with the
        // default of 30 the fallback fires after 3000 ms.
        pdCanceller.postDelayed(progressRunnable, locationTryTimeout * 100);
    }

    /**
     * Creates a new GPSTracker each time. It then reads coordinates from
     * ActHome.getLocationUsingGoogleApi when that can give a location, or creates a new instance
     * otherwise. If either coordinate is still 0, it tries once more, so an instance created in
     * the first pass can supply the location in the second.
     */
    public void getLocation() {
        ActHome.gpsTracker = new GPSTracker(getActivity());
        if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation()
                && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }
        // Either value being 0 counts as no location, which matches the zero check in
        // submit_new_outlet_details.
        if (latitude == 0 || longitude == 0) {
            if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation()
                    && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }
    }

    /**
     * Runs the location step that follows a valid submit. With the GPS provider on, location
     * permission held and a connection up, it arms the receiver, dialog and fallback, then
     * requests an update. With GPS off, it first asks enableGps and shows a settings dialog only
     * if that returns false.
     */
    public void openPinLocationFragment(int requestId) {
        try {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The alert appears only when both fine and coarse permission are missing. Holding
                // either one lets the flow continue.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    new AlertDialog.Builder(getActivity())
                            .setMessage("Please allow location permission from setting and try again..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else if (cd.isConnectingToInternet()) {
                    strRegistrationType = "NEW";
                    try {
                        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside the app.
                        // A second registration of the same receiver throws, and the catch absorbs
                        // it.
                        ContextCompat.registerReceiver(getActivity(), localBroadcastReceiver,
                                new IntentFilter(ClassGlobal.BROADCAST_NAME), ContextCompat.RECEIVER_NOT_EXPORTED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDialog();
                    // The static counters on GetLocationUsingGoogleApi are reset before each new
                    // request.
                    GetLocationUsingGoogleApi.locationCallCount = 0;
                    GetLocationUsingGoogleApi.locationRequestCount = 0;
                    GetLocationUsingGoogleApi.checkLocationForCount = true;
                    locationHelper.requestLocationUpdate();
                    // Setting the flag last still comes before any delivery, because the receiver
                    // runs on the main thread only after this click handler returns.
                    callSubmitFunction = true;
                }
            } else {
                if (!ActHome.getLocationUsingGoogleApi.enableGps(getActivity(), requestId)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs CommonUtil.saveLocationInDb on App's executor. getContext is evaluated when the task
     * runs, not when it is queued.
     */
    private void saveLocation(Location location) {
        Runnable runnable = () -> CommonUtil.saveLocationInDb(getContext(), location);
        App.getExecutorService().execute(runnable);

    }

    /**
     * Must run before openPinLocationFragment. The helper reports to locationUpdateListener, not
     * to this fragment.
     */
    private void locationHelp() {
        locationHelper = new MyLocationHelper(getContext(), locationUpdateListener, false);
    }

    @Override
    public void onResume() {
        // The ClassGlobal resume hook runs before super.onResume, and the pause hook below runs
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
     * The fragment's own LocationUpdateListener methods do nothing. Real location callbacks go to
     * the locationUpdateListener field passed to MyLocationHelper.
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
    public void onFailure(Exception exception) {

    }

}
