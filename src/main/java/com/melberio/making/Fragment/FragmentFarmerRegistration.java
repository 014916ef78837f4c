/*
 * Drives a farmer visit form that either registers a new farmer or updates a stored one, depending
 * on the arguments bundle. On creation it copies any stored farmer from the bundle and shows
 * optional rows according to the purpose of visit. It then starts server requests that fill the
 * state, person category, crop/irrigation/product, remark and feedback lists; in update mode each
 * response re-selects the stored value, and a state selection chains into a district-and-taluka
 * request. Submit validates the inputs in a fixed order, then waits for a location fix from a
 * broadcast or a timed fallback, and posts everything to the add or update endpoint.
 */
package com.melberio.making.Fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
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
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.location.UpdateBackgroundLocation;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Adapter.AdapterCurrentProductUsed;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.CropDetails;
import com.melberio.model.FarmerDetails;
import com.melberio.model.IrrigationDetails;
import com.melberio.model.ModelCurrentProductUsed;
import com.melberio.model.ModelFeedback;
import com.melberio.model.ModelRemark;
import com.melberio.model.ModelSpinnerDistrict;
import com.melberio.model.ModelSpinnerRemark;
import com.melberio.model.ModelSpinnerState;
import com.melberio.model.ModelSpinnerTaluka;
import com.melberio.model.PersonCategory;
import com.melberio.model.ProductDetails;
import com.melberio.utils.App;
import com.melberio.utils.BatteryUtils;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.DateUtils;
import com.melberio.utils.GetLocationUsingGoogleApi;
import com.melberio.utils.MyLocationHelper;
import com.melberio.utils.MyRetrofit;
import com.melberio.utils.NetworkUtils;
import com.melberio.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most state lives in package-private fields shared by the submit click, the network callbacks,
 * the dialogs and the location receiver, so each callback reads whatever the previous step left in
 * them.
 */
public class FragmentFarmerRegistration extends Fragment implements MyLocationHelper.LocationUpdateListener {

    /**
     * Form inputs. The submit click copies the main ones into the fld_* strings, while getParams
     * reads contact person, meeting location, market, Aadhaar, other remark, other feedback,
     * outcome, attendance and follow-up date straight from the views when the request is sent.
     */
    EditText et_name, et_village, et_product_used, et_address, et_email, et_mobile_no, et_mobile_no2, etContactPersonName, etMeetingLocation, etRemark, etMarketNearby, etAadhaarCard,etFollowUpDate,etOtherFeedback,etOtherRemark;

    /**
     * Reset to the current moment by each selectDate call, then moved to the picked date.
     */
    Calendar myCalendar;
    /**
     * Fallback fix filled by getLocation(); the timeout runnable in showDialog broadcasts these
     * values when no other fix has been handled by then.
     */
    private double latitude, longitude;
    /**
     * Form values. In update mode onCreateView first fills them from the passed FarmerDetails so
     * the spinner cascade can re-select stored ids. The submit click then overwrites the text
     * values and the state, district, taluka and category ids from the current views. user_id is
     * replaced in init() by the stored login id, or "" when none is stored.
     */
    String fld_farmer_name, fld_farmer_address, fld_farmer_city, fld_farmer_mobile, fld_farmer_mobile2, fld_farmer_email, fld_product_id, fld_crop_id, fld_irrigation_id, fld_farmer_state, fld_farmer_district, fld_farmer_taluka, user_id = "0";
    ClassConnectionDetector cd;
    ProgressDialog dialog;
    /**
     * districtList starts with a placeholder district whose id is "0", and every district carries
     * its own taluka list; talukaList is refilled from whichever district is chosen. The adapters
     * wrap these lists directly, so changing a list and then calling notifyDataSetChanged or
     * setAdapter is how the spinners refresh.
     */
    private ArrayList<ModelSpinnerDistrict> districtList = new ArrayList<>();
    private ArrayList<ModelSpinnerTaluka> talukaList = new ArrayList<>();
    private ArrayList<ModelSpinnerState> stateList = new ArrayList<>();
    private ArrayAdapter<ModelSpinnerState> arrayadapter_state;
    private ArrayAdapter<ModelSpinnerDistrict> arrayadapter_district;
    private ArrayAdapter<ModelSpinnerTaluka> arrayadapter_taluka;

    //Person category list and its adapter
    private ArrayList<PersonCategory> categoryArrayList = new ArrayList<>();
    /**
     * Wraps categoryArrayList, whose first entry is the "0" placeholder added in init(); server
     * categories are appended after it.
     */
    private ArrayAdapter<PersonCategory> categoryArrayAdapter;
    /**
     * Non-null only when the arguments carried a "list" parcelable.
     */
    FarmerDetails farmerDetails;
    /**
     * isUpdate switches the button text, the endpoint and the re-selection done by each list
     * response. callSubmitFunction is set when a location request starts and cleared once the
     * receiver has submitted, so one button press leads to one submit through the receiver.
     */
    boolean isUpdate,callSubmitFunction = false;
    Button btn_submit;
    /**
     * Email pattern: a local part of letters, digits, _, - or + with optional dot-separated parts,
     * then @, one or more domain labels, and a final label of at least two letters. It is only
     * applied when the email field is not empty.
     */
    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Spinner spinner_dist_name, spinner_state_name, spinner_taluka_name, spinnerSpecialPersonCategory, spRemarks, spFeedback,spFarmerCategory;
    ImageView ivFragmentHeader;
    View rootview;
    Utilities utilities;
    TableRow trSuggestedProduct, trRemarks,trCurrentProductUsedDetails,tbFollowUpDate,trLandDetails;
    TextView tvCrop, tvProduct, tvCurrentProductUsed, tvHeaderText;
    EditText etNoOfFarmersAttend,etOutcome;
    LinearLayout llCurrentProductUsed;
    /**
     * Static so the close handler inside inflateDialog can dismiss the dialog that call built;
     * every inflateDialog call replaces it.
     */
    public static AlertDialog alertDialog;
    /**
     * Built by the FarmerCategory* methods; getFarmerCategoryPosition reads it, so it stays null
     * until one of them has run.
     */
    ArrayAdapter<String> arrayAdapterCategory;
    /**
     * pdCanceller runs progressRunnable after the location timeout; the receiver removes that
     * pending run when a fix arrives first.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;

    RecyclerView rvCurrentProductUsed;
    /**
     * Current-product rows. getOnlyProductsForOrder replaces this list with the server result, and
     * the add and update requests send only the rows whose checked flag is set.
     */
    ArrayList<ModelCurrentProductUsed> modelCurrentProductUsedArrayList = new ArrayList<>();
    ArrayAdapter<CropDetails> arrayAdapterCropDetails;
    private ArrayAdapter<IrrigationDetails> arrayAdapterIrrigationDetails;
    private ArrayList<CropDetails> arrayListCropDetailsLand = new ArrayList<>();
    private ArrayList<ProductDetails> arrayListProductDetails = new ArrayList<>();
    private ArrayList<ModelSpinnerRemark> remarkList = new ArrayList<>();
    private RecyclerViewAdapterProduct recyclerViewAdapterProduct;
    private RecyclerViewAdapterCrop recyclerViewAdapterLand;
    /**
     * Selection state keyed by row position in arrayListProductDetails and
     * arrayListCropDetailsLand. The recycler adapters are given these same objects, so a tap in a
     * dialog writes straight into them, and the submit check treats size 0 as nothing selected.
     */
    private SparseBooleanArray sparseBooleanArrayProduct = new SparseBooleanArray();
    private SparseBooleanArray sparseBooleanArrayLand = new SparseBooleanArray();
    private ArrayList<IrrigationDetails> arrayListIrrigationDetails = new ArrayList<>();
    /**
     * The selected* values are comma-joined strings sent to the server. For crops the id, acre and
     * irrigation lists line up by index: crops 3 and 7 with 2 and 5 acres give selectedCropId
     * "3,7" and selectedAcers "2,5".
     */
    String selectedProductId = "", selectedCropId = "", selectedAcers = "", selectedIrrigationId = "", selectedCattleId = "", selectedCattleCount = "", fld_used_product, fld_contact_person_name, fld_meeting_location, marketNearby, aadhaarNo;
    String dailyTranId ,strCategoryType, strFollowUpDate,strFarmerFeedback ,strOutcome, strNoOfFarmersAttend ,strRemarkID = "", cattleId , cattleCount ,fld_farmer_id ,fld_acre ,fld_category_id ,strPurposeOfVisitId ="";
    /**
     * Last matched spinner positions; setStateSelected keeps the previous value when no id
     * matches.
     */
    private int selectedStatePosition = 0, selectedTalukaPosition = 0;
    /**
     * Read from prefs with a default of 30; showDialog waits ten times this value in milliseconds
     * before falling back.
     */
    int locationTryTimeout;
    /**
     * Stored current-product ids and quantities from FarmerDetails, used by inflateDialog to
     * pre-check rows on its first opening.
     */
    String strCurrentProductDetailIds,strCurrentProductQty;
    String strPurposeOfVisitName = "";
    /**
     * Flags for the current-product dialog's close check; isUpdateEntered limits the stored
     * pre-selection in inflateDialog to the first opening.
     */
    boolean isToastShowed = false,isProduct = false,isProductValuesNotInserted = false,isProductValuesInserted = false,isUpdateEntered = false;
    /**
     * Gate for locationUpdateListener: it submits only while this is true and clears it first, so
     * one fix leads to at most one request.
     */
    boolean submitForm = false;
    ArrayAdapter<ModelSpinnerRemark> remarkArrayAdapter;
    ArrayAdapter<ModelFeedback> modelFeedbackArrayAdapter;
    ArrayAdapter<ModelRemark> modelRemarkArrayAdapter;

    /**
     * Opens a date picker starting at today and writes the chosen date into mEditText as
     * dd-MM-yyyy. monthOfYear is zero-based like Calendar.MONTH, so day 5 with monthOfYear 2
     * prints as 05-03 followed by the year. Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar
                        .set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }
        };

        // The picker's initial values come from myCalendar, which was just set to the current
        // moment.
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public FragmentFarmerRegistration() {
        // Required empty public constructor
    }

    /**
     * Order matters: getLocation() primes the fallback coordinates, init() must find every view
     * before the bundle branch touches them, and locationHelp() creates locationHelper, which the
     * submit click calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootview = inflater.inflate(R.layout.xml_farmer_registration, container, false);
        // Three cases: no arguments gives a plain form; a "list" FarmerDetails gives a stored
        // record, treated as an update only when is_update is "yes"; otherwise the purpose id and
        // name for a new record are read.
        final Bundle bundle = getArguments();

        //Initiating the location provider
        getLocation();

        init();

        ActHome.Flag = 1;
        if (bundle != null) {
            farmerDetails = bundle.getParcelable("list");
            if (farmerDetails != null) {
                // Every stored field is copied first; the later list responses compare against
                // these ids to re-select spinner entries and crop and product rows.
                fld_farmer_id = farmerDetails.getFarmerId();
                fld_contact_person_name = farmerDetails.getFld_contact_person_name();
                fld_farmer_name = farmerDetails.getFld_farmer_name();
                fld_farmer_address = farmerDetails.getFld_address();
                fld_farmer_mobile = farmerDetails.getFld_mobile_no();
                fld_farmer_mobile2 = farmerDetails.getFld_mobile_no2();
                fld_farmer_email = farmerDetails.getFld_email();
                fld_farmer_state = farmerDetails.getState_id();
                fld_farmer_district = farmerDetails.getDist_id();
                fld_farmer_taluka = farmerDetails.getTaluka_id();
                fld_farmer_city = farmerDetails.getVillage();
                fld_crop_id = farmerDetails.getCrop_id();
                fld_acre = farmerDetails.getAcre();
                fld_used_product = farmerDetails.getCurrent_product_used();
                fld_irrigation_id = farmerDetails.getIrrigation_id();
                fld_product_id = farmerDetails.getProduct_id();
                fld_contact_person_name = farmerDetails.getFld_contact_person_name();
                fld_meeting_location = farmerDetails.getFld_meeting_location();
                fld_category_id = farmerDetails.getFld_category_id();
                aadhaarNo = farmerDetails.getFld_aadhaar_no();
                marketNearby = farmerDetails.getFld_market_nearby();
                cattleId = farmerDetails.getFld_cattle_id();
                cattleCount = farmerDetails.getFld_cattle_count();
                strCurrentProductDetailIds = farmerDetails.getFld_current_product_detail_ids();
                strCurrentProductQty = farmerDetails.getFld_current_product_qty();
                strPurposeOfVisitId = farmerDetails.getFld_purpose_visit_id();
                strPurposeOfVisitName = farmerDetails.getFld_purpose_of_visit();
                strFarmerFeedback = farmerDetails.getFld_farmer_feedback();

                // A stored "Any Other" feedback shows the free-text box with its saved text; the
                // spinner itself is set later by getFeedbacks.
                if (strFarmerFeedback != null && !strFarmerFeedback.isEmpty() ) {
                    if (strFarmerFeedback.equals("Any Other")){
                        etOtherFeedback.setVisibility(View.VISIBLE);
                        etOtherFeedback.setText(farmerDetails.getFld_other_farmer_feedback());
                    }
                }

                strNoOfFarmersAttend = farmerDetails.getFld_no_farmers_attend();
                strOutcome = farmerDetails.getFld_outcome();
                strCategoryType = farmerDetails.getFld_farmer_category_type();
                strFollowUpDate = farmerDetails.getFld_followup_date();

                // Only the label changes here; the matching rows are ticked when the
                // current-product dialog first opens.
                if (strCurrentProductDetailIds != null && !strCurrentProductDetailIds.isEmpty()) {
                    tvCurrentProductUsed.setText("Current Product Selected");
                }

                // The purpose of visit decides which optional rows show. One to One adds current
                // products. Demonstration adds follow-up date, outcome and current products, and
                // hides suggested products. Farmer Meeting and Field Day add follow-up date,
                // outcome and number of farmers. The category adapter is built before
                // getFarmerCategoryPosition() because that method reads it.
                if (strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("One to One")) {
                    FarmerCategoryOneToOne();
                    spFarmerCategory.setSelection(getFarmerCategoryPosition());

                    llCurrentProductUsed.setVisibility(View.VISIBLE);
                } else if (strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Demonstration")) {
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    llCurrentProductUsed.setVisibility(View.VISIBLE);
                    trSuggestedProduct.setVisibility(View.GONE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                    spFarmerCategory.setSelection(getFarmerCategoryPosition());
                } else if (strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Farmer Meeting")) {
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    etNoOfFarmersAttend.setVisibility(View.VISIBLE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                    spFarmerCategory.setSelection(getFarmerCategoryPosition());
                } else if (strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Field Day")) {
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    etNoOfFarmersAttend.setVisibility(View.VISIBLE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                    spFarmerCategory.setSelection(getFarmerCategoryPosition());
                }

                // The stored follow-up date is converted for display by
                // DateUtils.getNormalDateFormat; in this branch the field gets no date-picker
                // listener.
                etFollowUpDate.setText(DateUtils.getNormalDateFormat(strFollowUpDate));

                // A missing is_update defaults to "", so a stored record without it keeps isUpdate
                // false and its values are not copied into the inputs below.
                isUpdate = bundle.getString("is_update", "").equals("yes");
            } else {
                // New record: the purpose comes straight from the arguments and the same purpose
                // rules as above apply, without re-selecting a category.
                strPurposeOfVisitId = bundle.getString("strPurposeId");
                strPurposeOfVisitName = bundle.getString("strPurposeName");

                if(strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("One to One")){
                    FarmerCategoryOneToOne();
                    llCurrentProductUsed.setVisibility(View.VISIBLE);
                }else if(strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Demonstration")){
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    llCurrentProductUsed.setVisibility(View.VISIBLE);
                    trSuggestedProduct.setVisibility(View.GONE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                }else if(strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Farmer Meeting")){
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    etNoOfFarmersAttend.setVisibility(View.VISIBLE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                }else if(strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Field Day")){
                    tbFollowUpDate.setVisibility(View.VISIBLE);
                    etOutcome.setVisibility(View.VISIBLE);
                    etNoOfFarmersAttend.setVisibility(View.VISIBLE);
                    FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay();
                }

                // New records default the follow-up date to today in dd-MM-yyyy, and tapping the
                // field opens selectDate.
                Calendar calMin = Calendar.getInstance();
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                etFollowUpDate.setText(sdf.format(calMin.getTime()));
                etFollowUpDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectDate(etFollowUpDate);
                    }
                });

            }
        }
        // In update mode the text inputs are filled from the copied fields and the free remark box
        // is hidden; the spinners are filled later by the list responses.
        if (isUpdate) {
            btn_submit.setText("UPDATE");
            et_mobile_no.setText(fld_farmer_mobile);
            et_mobile_no2.setText(fld_farmer_mobile2);
            et_address.setText(fld_farmer_address);
            et_product_used.setText(fld_used_product);
            et_village.setText(fld_farmer_city);
            et_email.setText(fld_farmer_email);
            etMeetingLocation.setText(fld_meeting_location);
            etContactPersonName.setText(fld_contact_person_name);
            et_name.setText(fld_farmer_name);
            etAadhaarCard.setText(aadhaarNo);
            etMarketNearby.setText(marketNearby);
            etOutcome.setText(strOutcome);
            etNoOfFarmersAttend.setText(strNoOfFarmersAttend);
            etRemark.setVisibility(View.GONE);
        } else {
            btn_submit.setText("SUBMIT");
        }

        // Must run before any submit tap, because the submit click calls
        // locationHelper.requestLocationUpdate().
        locationHelp();

        return rootview;
    }

    /**
     * Binds the views, builds the spinner adapters with their placeholder rows, wires the click
     * and selection listeners and, when online, starts five list requests. Nothing here waits for
     * those requests; their callbacks fill the lists later and do the update-mode re-selection.
     */
    private void init() {
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Farmer Registration");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header image toggles the activity's left drawer.
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        //Initiating user_id and location timeout using shared prefs
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        // user_id defaults to "" and is sent with the state and district requests and with every
        // submit.
        user_id = sharedPreferences.getString("user_id", "");
        locationTryTimeout = sharedPreferences.getInt("locationTryTimeout", 30);

        // Intializatinion of internet connection detector
        utilities = new Utilities(getActivity());

        cd = new ClassConnectionDetector(getActivity());

        // These adapters wrap the field lists themselves, so the placeholders added to those lists
        // show up in them.
        arrayadapter_state = new ArrayAdapter<ModelSpinnerState>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_district = new ArrayAdapter<ModelSpinnerDistrict>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<ModelSpinnerTaluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        categoryArrayAdapter = new ArrayAdapter<PersonCategory>(getActivity(), R.layout.spinner_dropdown, categoryArrayList);
        // Placeholder at position 0 with id "0"; the submit check rejects it.
        categoryArrayList.add(new PersonCategory("0", "Select Source Of Lead"));

        arrayAdapterCropDetails = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, arrayListCropDetailsLand);
        arrayAdapterIrrigationDetails = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, arrayListIrrigationDetails);
        // ArrayAdapter.add writes into arrayListIrrigationDetails, so the "0" placeholder is that
        // list's first entry until getCropAndIrigationDetails clears and re-adds it.
        arrayAdapterIrrigationDetails.add(new IrrigationDetails("0", "Select Type"));

        // Finding all EditText control which is in this fragmennt
        et_name = rootview.findViewById(R.id.et_farmer_name);
        et_address = rootview.findViewById(R.id.et_address);
        et_mobile_no = rootview.findViewById(R.id.et_mobile_no);
        et_mobile_no2 = rootview.findViewById(R.id.et_mobile_no2);
        et_village = rootview.findViewById(R.id.et_village);
        et_email = rootview.findViewById(R.id.et_email);
        et_product_used = rootview.findViewById(R.id.et_product_used);
        spinnerSpecialPersonCategory = rootview.findViewById(R.id.spinner_spicial_person_cate);
        spinner_dist_name = rootview.findViewById(R.id.spinner_dist_name);
        spinner_taluka_name = rootview.findViewById(R.id.spinner_taluka_name);
        spinner_state_name = rootview.findViewById(R.id.spinner_state_name);
        spRemarks = rootview.findViewById(R.id.spRemarks);
        spFeedback = rootview.findViewById(R.id.spFeedback);
        trRemarks = rootview.findViewById(R.id.trRemarks);
        spFarmerCategory = rootview.findViewById(R.id.spFarmerCategory);
        tbFollowUpDate = rootview.findViewById(R.id.tbFollowUpDate);
        etNoOfFarmersAttend = rootview.findViewById(R.id.etNoOfFarmersAttend);
        etOutcome = rootview.findViewById(R.id.etOutcome);
        llCurrentProductUsed = rootview.findViewById(R.id.llCurrentProductUsed);

        tvCrop = rootview.findViewById(R.id.tvCrop);
        trLandDetails = rootview.findViewById(R.id.trLandDetails);
        trSuggestedProduct = rootview.findViewById(R.id.trSuggestedProduct);
        trCurrentProductUsedDetails = rootview.findViewById(R.id.trCurrentProductUsedDetails);
        tvProduct = rootview.findViewById(R.id.tvProduct);
        tvCurrentProductUsed = rootview.findViewById(R.id.tvCurrentProductUsed);

        etContactPersonName = rootview.findViewById(R.id.etContactPersonName);
        etMeetingLocation = rootview.findViewById(R.id.etmeetingLocation);
        etRemark = rootview.findViewById(R.id.et_remark);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        etMarketNearby = rootview.findViewById(R.id.etMarketNearby);
        etAadhaarCard = rootview.findViewById(R.id.etAadhaarCard);
        etFollowUpDate = rootview.findViewById(R.id.etFollowUpDate);
        etOtherFeedback = rootview.findViewById(R.id.etOtherFeedback);
        etOtherRemark = rootview.findViewById(R.id.etOtherRemark);
        // The district and state adapters are rebuilt with a dropdown layout; each still wraps the
        // same list.
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_district.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
        arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
        // Seed state: one placeholder state, and one placeholder district whose taluka list is a
        // single placeholder, so that district offers only "Select Taluka *".
        ArrayList<ModelSpinnerTaluka> simpleList = new ArrayList<>();
        simpleList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
        districtList.clear();
        districtList.add(new ModelSpinnerDistrict("0", "Select District *", simpleList));
        stateList.clear();
        stateList.add(new ModelSpinnerState("0", "Select State *"));
        arrayadapter_taluka = new ArrayAdapter<ModelSpinnerTaluka>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_taluka.setDropDownViewResource(R.layout.spinner_dropdown);

        // These are the adapter instances the spinners start with.
        spinner_state_name.setAdapter(arrayadapter_state);
        spinner_dist_name.setAdapter(arrayadapter_district);
        spinner_taluka_name.setAdapter(arrayadapter_taluka);
        spinnerSpecialPersonCategory.setAdapter(categoryArrayAdapter);

        // The fields now point at fresh adapters over the same lists. Later setAdapter calls
        // install these, and because the lists are shared they show the same rows.
        arrayadapter_district = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, districtList);
        arrayadapter_taluka = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, talukaList);
        arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);

        // The crop dialog opens from the whole row, the product dialog only from its label.
        trLandDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultiSelectionDialogLandDetails(tvCrop);
            }
        });

        tvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultiSelectionDialogProduct(tvProduct);
            }
        });

        // Replaced inside inflateDialog each time the dialog is shown.
        adapterCurrentProductUsed = new AdapterCurrentProductUsed(getActivity(), modelCurrentProductUsedArrayList);

        // Reopens the dialog with the rows already loaded so earlier ticks and quantities stay;
        // while no rows are loaded, a tap when online fetches them from the server instead.
        trCurrentProductUsedDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelCurrentProductUsedArrayList != null && modelCurrentProductUsedArrayList.size() > 0) {
                    inflateDialog(modelCurrentProductUsedArrayList);
                } else {
                    if (cd.isConnectingToInternet()) {
                        getOnlyProductsForOrder();
                    }
                }
            }
        });

        //Onclick event for submit button
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read again on every tap, so edits made after loading replace the
                // copied values.
                fld_farmer_name = et_name.getText().toString().trim();
                fld_farmer_address = et_address.getText().toString().trim();
                fld_farmer_mobile = et_mobile_no.getText().toString().trim();
                fld_farmer_mobile2 = et_mobile_no2.getText().toString().trim();
                fld_farmer_city = et_village.getText().toString().trim();
                fld_farmer_email = et_email.getText().toString().trim();
                fld_used_product = et_product_used.getText().toString().trim();

                // Each id is taken from the selected model; when a spinner has no selection, the
                // previous value, possibly the stored one, is kept.
                ModelSpinnerState modelSpinnerState = (ModelSpinnerState) spinner_state_name.getSelectedItem();
                if (modelSpinnerState != null) {
                    fld_farmer_state = modelSpinnerState.getState_id();
                }

                ModelSpinnerDistrict modelSpinnerDistrict = (ModelSpinnerDistrict) spinner_dist_name.getSelectedItem();
                if (modelSpinnerDistrict != null) {
                    fld_farmer_district = modelSpinnerDistrict.getDistrict_id();
                }

                ModelSpinnerTaluka modelSpinnerTaluka = (ModelSpinnerTaluka) spinner_taluka_name.getSelectedItem();
                if (modelSpinnerTaluka != null) {
                    fld_farmer_taluka = modelSpinnerTaluka.getTaluka_id();
                }

                PersonCategory personCategory = (PersonCategory) spinnerSpecialPersonCategory.getSelectedItem();
                if (personCategory != null) {
                    fld_category_id = personCategory.getFld_category_id();
                }
                // A missing category becomes "" so the check below can call equals on it.
                if (fld_category_id == null) {
                    fld_category_id = "";
                }
                // Checks run in this order and stop at the first failure, showing one toast.
                // Mobile numbers need at least 10 characters; the alternate number and email are
                // optional but checked when given. The state, district and taluka checks fire only
                // on the placeholder id "0".
                if (fld_farmer_name.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Farmer Name", Toast.LENGTH_SHORT).show();
                    et_name.requestFocus();
                } else if (fld_farmer_mobile.length() < 10) {
                    Toast.makeText(getActivity(), "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    et_mobile_no.requestFocus();
                } else if (fld_farmer_mobile2.length() > 0 && fld_farmer_mobile2.length() < 10) {
                    Toast.makeText(getActivity(), "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_SHORT).show();
                    et_mobile_no2.requestFocus();
                } else if (fld_farmer_email.length() > 0 && !fld_farmer_email.matches(regEx)) {
                    Toast.makeText(getActivity(), "Please Enter Valid Email Id.!", Toast.LENGTH_SHORT).show();
                    et_email.requestFocus();
                }  else if (fld_farmer_city.length() == 0) {
                    et_village.requestFocus();
                    Toast.makeText(getActivity(), "Please Enter Village Name", Toast.LENGTH_SHORT).show();
                } else if (fld_farmer_state != null && fld_farmer_state.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (fld_farmer_district != null && fld_farmer_district.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select District", Toast.LENGTH_SHORT).show();
                } else if (fld_farmer_taluka != null && fld_farmer_taluka.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Taluka", Toast.LENGTH_SHORT).show();
                } else if (fld_category_id.equals("0") || fld_category_id.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Person Category", Toast.LENGTH_SHORT).show();
                } else if (sparseBooleanArrayLand.size() == 0) {
                    if (strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Demonstration")) {
                        Toast.makeText(getActivity(), "Please Select Demo", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Please Select Crop", Toast.LENGTH_SHORT).show();
                    }
                } else if (trSuggestedProduct.getVisibility() == View.VISIBLE && sparseBooleanArrayProduct.size() == 0) {
                    Toast.makeText(getActivity(), "Please Select Products(उत्पादने)", Toast.LENGTH_SHORT).show();
                } else if (spRemarks.getSelectedItem().toString().equals("SELECT REMARK *")) {
                    Toast.makeText(getActivity(), "Please Select Remark ", Toast.LENGTH_SHORT).show();
                } else if (spFeedback.getSelectedItem() != null && spFeedback.getSelectedItem().toString().equals("SELECT FEEDBACK *")) {
                    Toast.makeText(getActivity(), "Please Select Feedback ", Toast.LENGTH_SHORT).show();
                } else {
                    //Registering the location broadcast receiver
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(ClassGlobal.BROADCAST_NAME), Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            getActivity().registerReceiver(localBroadcastReceiver, new IntentFilter(ClassGlobal.BROADCAST_NAME));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Showing the dialog
                    showDialog();
                    //Initializing the values
                    GetLocationUsingGoogleApi.locationCallCount = 0;
                    // These shared counters in GetLocationUsingGoogleApi, together with the call
                    // count above, are reset before each new location request.
                    GetLocationUsingGoogleApi.locationRequestCount = 0;
                    GetLocationUsingGoogleApi.checkLocationForCount = true;

                    //Requesting the locationHelper object to get the current location
                    locationHelper.requestLocationUpdate();
                    // Set after the request is made; the receiver ignores location broadcasts
                    // while this is false.
                    callSubmitFunction = true;
                }
            }
        });

        // Fires on user picks and on programmatic selections alike. It copies the chosen
        // district's talukas into talukaList and resets the taluka spinner; in update mode it then
        // asks setTalukaSelected for the stored taluka.
        spinner_dist_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

                ModelSpinnerDistrict modelSpinnerDistrict = (ModelSpinnerDistrict) spinner_dist_name.getSelectedItem();
                if (modelSpinnerDistrict != null) {
                    talukaList.clear();
                    // Copying into talukaList, rather than swapping lists, keeps the adapter's
                    // backing list the same object.
                    talukaList.addAll(modelSpinnerDistrict.getTalukaList());
                    arrayadapter_taluka.notifyDataSetChanged();
                    spinner_taluka_name.setAdapter(arrayadapter_taluka);
                }

                if (isUpdate) {
                    setTalukaSelected(fld_farmer_taluka);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A real state starts get_district_taluka, whose response replaces the district list.
        // Picking the "0" placeholder instead resets districts to a single placeholder, empties
        // talukaList and reinstalls both adapters so the spinners redraw.
        spinner_state_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                ModelSpinnerState modelSpinnerState = (ModelSpinnerState) spinner_state_name.getSelectedItem();
                if (modelSpinnerState != null) {
                    if (!modelSpinnerState.getState_id().equals("0")) {
                        String state_id = modelSpinnerState.getState_id();
                        get_district_taluka(state_id);
                    } else {
                        districtList.clear();
                        talukaList.clear();
                        ArrayList<ModelSpinnerTaluka> simpleList = new ArrayList<>();
                        simpleList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                        districtList.clear();
                        districtList.add(new ModelSpinnerDistrict("0", "Select District *", simpleList));
                        spinner_dist_name.setAdapter(arrayadapter_district);
                        spinner_taluka_name.setAdapter(arrayadapter_taluka);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The list requests run only when online; offline the spinners keep just their
        // placeholders.
        if (cd.isConnectingToInternet()) {
            getCropAndIrigationDetails();
            getPersonCategory();
            // In update mode the state response selects the stored state, which fires the state
            // listener, loads districts, selects the stored district and, through the district
            // listener, the stored taluka.
            getState();
            getRemarks();
            getFeedbacks();
        }

        // Uses modelFeedbackArrayAdapter, which exists once getFeedbacks has set it on the
        // spinner. Choosing "Any Other" shows the free-text box; any other choice clears and hides
        // it so old text is not sent.
        spFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ModelFeedback modelFeedback = modelFeedbackArrayAdapter.getItem(position);
                if (modelFeedback != null){
                    if(modelFeedback.getFld_feedback_name().equals("Any Other")){
                        etOtherFeedback.setVisibility(View.VISIBLE);
                    }else{
                        etOtherFeedback.setText("");
                        etOtherFeedback.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        // Keeps strRemarkID in step with the spinner; "Other" shows a free-text remark box, and
        // any other choice clears and hides it.
        spRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ModelRemark modelRemark = modelRemarkArrayAdapter.getItem(position);
                if (modelRemark != null){
                    strRemarkID = modelRemark.getFld_remark_id();
                    if(modelRemark.getFld_remark_name().equals("Other")){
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
    }

    /**
     * Loads remark choices of type "farmer" and installs them as a new adapter on spRemarks, after
     * which the spinner reports its first row to the remark listener. A blocking dialog stays up
     * until the response or failure arrives; an empty result leaves the spinner unchanged.
     */
    private void getRemarks() {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        Map<String, String> params = new HashMap<>();
        params.put("type", "farmer");

        try {
            MyRetrofit.getRetrofitAPI().getRemarks(params).enqueue(new Callback<BaseRetroResponse<ArrayList<ModelRemark>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Response<BaseRetroResponse<ArrayList<ModelRemark>>> response) {
                    pd.dismiss();

                    if (response.body() != null && response.body().getStatus()) {
                        ArrayList<ModelRemark> result = response.body().getResult();
                        if (result != null && result.size() > 0) {
                            modelRemarkArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, result);
                            modelRemarkArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            spRemarks.setAdapter(modelRemarkArrayAdapter);
                            modelRemarkArrayAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A false status shows the server's message when it has one, otherwise a
                        // fixed text.
                        String strMsg = null;
                        if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                            strMsg = response.body().getMessage();
                        } else {
                            strMsg = "Unable to get bank details";
                        }
                        Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ModelRemark>>> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building or enqueuing the call; asynchronous failures
            // arrive in onFailure instead.
            pd.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads feedback choices into a new adapter on spFeedback. When a stored feedback exists,
     * setFeedbackPosition selects it by name, which only works after setAdapter has installed the
     * new rows.
     */
    private void getFeedbacks() {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        try {
            MyRetrofit.getRetrofitAPI().getFeedbacks().enqueue(new Callback<BaseRetroResponse<ArrayList<ModelFeedback>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ModelFeedback>>> call, Response<BaseRetroResponse<ArrayList<ModelFeedback>>> response) {
                    pd.dismiss();

                    if (response.body() != null && response.body().getStatus()) {
                        ArrayList<ModelFeedback> result = response.body().getResult();
                        if (result != null && result.size() > 0) {
                            modelFeedbackArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, result);
                            modelFeedbackArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            spFeedback.setAdapter(modelFeedbackArrayAdapter);
                            modelFeedbackArrayAdapter.notifyDataSetChanged();

                            if (strFarmerFeedback != null && !strFarmerFeedback.isEmpty()) {
                                setFeedbackPosition(strFarmerFeedback);
                            }
                        } else {
                            // An empty list with a success status is reported with the general
                            // error message.
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String strMsg = null;
                        if (response.body() != null && response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                            strMsg = response.body().getMessage();
                        } else {
                            strMsg = "Unable to get bank details";
                        }
                        Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ModelFeedback>>> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            pd.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Unregistering the receiver to avoid any crash
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set at declaration and never reassigned, so this branch is always taken;
        // the catch in unregisterReceiver covers the case where nothing was registered.
        if (localBroadcastReceiver != null) {
            unregisterReceiver();
        }
    }

    //Method to unregister the broadcast receiver
    public void unregisterReceiver() {
        try {
            // Also called from each request callback, so by onDestroy the receiver may already be
            // gone; Android then throws IllegalArgumentException, which the catch absorbs.
            getActivity().unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Broadcast receiver
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the location broadcast that a submit waits for, whether it comes from the
            // location service or from the fallback in showDialog.
            try {
                //Unregistering the runnable
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }
                // Broadcasts are ignored unless a submit is waiting; clearing the flag after the
                // call means repeated broadcasts do not post the form twice.
                if (callSubmitFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Missing extras default to 0, and a 0 coordinate makes the submit methods
                    // show the location error dialog instead of posting.
                    double latitude = intent.getDoubleExtra("latitude", 0d);
                    double longitude = intent.getDoubleExtra("longitude", 0d);

                    if (isUpdate) {
                        //Calling function to update farmer details
                        update_farmer_details(latitude, longitude);
                    } else {
                        //Calling Function To Register farmer
                        submit_farmer_details(latitude, longitude);
                    }
                    callSubmitFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts user_id and appends each returned state after the placeholder. The adapter is rebuilt
     * inside the loop, so after the last item the spinner holds the full list; a known state id is
     * then selected, which starts the district cascade.
     */
    private void getState() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");
        pd.setCancelable(false);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "get_state",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    stateList.add(new ModelSpinnerState(jsonObject.getString("fld_state_id"), jsonObject.getString("fld_name")));
                                    arrayadapter_state = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, stateList);
                                    arrayadapter_state.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spinner_state_name.setAdapter(arrayadapter_state);
                                }

                                // Selection also runs when a stored record was passed without
                                // is_update, since fld_farmer_state was copied in onCreateView.
                                if (fld_farmer_state != null && !fld_farmer_state.equals("")) {
                                    setStateSelected(fld_farmer_state);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Internal server error..!\nPlease try agin..!", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("user_id", user_id);
                return parmas;
            }

        };

        // 25 seconds per attempt, with Volley's default retry count and backoff multiplier; the
        // other requests use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Appends server categories to categoryArrayList after the placeholder and reinstalls the
     * adapter. In update mode setSpecialCategorySelected then picks the stored category id.
     */
    private void getPersonCategory() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");
        pd.setCancelable(false);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "get_person_category",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    categoryArrayList.add(new PersonCategory(jsonObject.getString("fld_category_id"), jsonObject.getString("fld_category_name")));
                                    categoryArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    spinnerSpecialPersonCategory.setAdapter(categoryArrayAdapter);
                                }

                                if (isUpdate) {
                                    //Selecting the special person category
                                    setSpecialCategorySelected(fld_category_id);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }


        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }


    ///Method to get district & taluka ----------------------
    private void get_district_taluka(final String str_state) {
        // Posts user_id and the chosen state id; Volley delivers the response on the main thread
        // to ParseJSON_District_taluka. Errors show the Volley error text.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");
        pd.setCancelable(false);
        pd.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "get_district_taluka",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        ParseJSON_District_taluka(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("state_id", str_state);
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getRequestQueue(getActivity()).add(strReq);
    }


    // Method to parse JSON for districts and their talukas
    private void ParseJSON_District_taluka(String response) {
        // Expects a JSON array of districts, each with fld_dist_id, fld_dist_name and a taluka
        // array of fld_taluka_id and fld_name. Each district gets its own taluka list headed by a
        // "0" placeholder: one district with two talukas yields districtList [placeholder, D] and
        // D's talukas [placeholder, t1, t2]. An empty array leaves districtList as it was.
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                districtList.clear();
                ArrayList<ModelSpinnerTaluka> simpleList = new ArrayList<>();
                simpleList.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                districtList.add(new ModelSpinnerDistrict("0", "Select District *", simpleList));
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray jsonArrayTaluka = jsonObject.getJSONArray("taluka");
                    ArrayList<ModelSpinnerTaluka> simpleList2 = new ArrayList<>();
                    simpleList2.add(new ModelSpinnerTaluka("0", "Select Taluka *"));
                    for (int j = 0; j < jsonArrayTaluka.length(); j++) {
                        simpleList2.add(new ModelSpinnerTaluka(jsonArrayTaluka.getJSONObject(j).getString("fld_taluka_id"), jsonArrayTaluka.getJSONObject(j).getString("fld_name")));

                    }
                    districtList.add(new ModelSpinnerDistrict(jsonObject.getString("fld_dist_id"), jsonObject.getString("fld_dist_name"), simpleList2));
                }
            }
            // The adapter wraps districtList, so notifying and reinstalling it shows the new rows
            // and puts the selection back on the placeholder, which also refills the talukas.
            arrayadapter_district.notifyDataSetChanged();

            spinner_dist_name.setAdapter(arrayadapter_district);

            // In update mode the stored district is selected; the district listener then loads its
            // talukas and selects the stored one.
            if (isUpdate) {
                //Setting the already selected district
                setDistrictSelected(fld_farmer_district);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Method to submit farmer
    private void submit_farmer_details(final double lat, final double longitd) {
        // Posts a new farmer record with the given fix. A fix with either coordinate 0 counts as
        // missing: no request is sent and a non-cancelable alert asks the user to check GPS,
        // internet and permissions.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");
        pd.setCancelable(false);
        pd.show();

        if (lat != 0d && longitd != 0d) {
            // Only the add path blocks the button, and only while its request is out. Both the
            // success and error callbacks make it clickable again.
            btn_submit.setClickable(false);
            StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "add_farmer_details",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            //Unregistering this receiver
                            unregisterReceiver();
                            btn_submit.setClickable(true);
                            try {
                                // The status has the form "success-<id>": "success-42" splits into
                                // "success" and "42", and the id becomes dailyTranId for the
                                // background location update. Other statuses report a duplicate
                                // farmer or mobile number and leave the form open for editing.
                                final JSONObject obj = new JSONObject(response);
                                String stringResult = obj.getString("status");
                                String arr[] = stringResult.split("-");
                                if (arr[0].equals("success")) {
                                    dailyTranId = arr[1];

                                    UpdateBackgroundLocation.updateBackgroundLocation(getActivity(), dailyTranId);

                                    // Runs only after a success status, and only after getParams
                                    // has already read the route history for this request.
                                    utilities.truncateDatabase();

                                    // Stores this fix as the previous location; the next submit
                                    // measures differenceByAndroid from it.
                                    SharedPreferences prefs = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putFloat("lastLatitude", (float) lat);
                                    editor.putFloat("lastLongitude", (float) longitd);
                                    editor.commit();

                                    Toast.makeText(getActivity(), "Record Submitted Successfully.!", Toast.LENGTH_SHORT).show();

                                    // getCurrentFocus() can be null when no view has focus; the
                                    // catch keeps that from preventing the screen from closing.
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        //Hide Keyboard
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Returns to the previous screen only on success.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } else if (arr[0].equals("already_exists_farmer")) {
                                    Toast.makeText(getActivity(), "Farmer already exits.....!", Toast.LENGTH_SHORT).show();
                                } else if (arr[0].equals("already_exists_mobile_no")) {
                                    Toast.makeText(getActivity(), "Mobile No already exits.....!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btn_submit.setClickable(true);
                    pd.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_SHORT).show();
                }
            }) {

                // Volley calls this while sending the request, so the views are read at that
                // moment rather than at tap time.
                protected Map<String, String> getParams() {

                    Location presentLocation = new Location("");
                    Location previousLocation = new Location("");
                    presentLocation.setLatitude(lat);
                    presentLocation.setLongitude(longitd);

                    SharedPreferences shpf = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                    previousLocation.setLatitude(shpf.getFloat("lastLatitude", 0f));
                    previousLocation.setLongitude(shpf.getFloat("lastLongitude", 0f));

                    // Distance in metres from the stored previous fix. A stored latitude of 0, as
                    // before the first successful submit, means no previous fix and leaves the
                    // distance at 0.
                    double distanceBetweenPresentAndPrevious = 0.0d;
                    if (previousLocation.getLatitude() != 0d) {
                        distanceBetweenPresentAndPrevious = previousLocation.distanceTo(presentLocation);
                    }

                    String geoAddress = ClassGlobal.getGeoAddress(getActivity(), lat, longitd);
                    Map<String, String> params = new HashMap<>();
                    // The recorded route goes with the form, and the crop and product selections
                    // are sent as the comma-joined strings built by the dialogs.
                    params.put("locationHistoryString", utilities.getLocationRouteHistory());
                    params.put("fld_farmer_name", fld_farmer_name);
                    params.put("fld_address", fld_farmer_address);
                    params.put("user_id", user_id);
                    params.put("fld_category_id", fld_category_id);
                    params.put("state", fld_farmer_state);
                    params.put("district", fld_farmer_district);
                    params.put("taluka", fld_farmer_taluka);
                    params.put("fld_mobile_no", fld_farmer_mobile);
                    params.put("fld_mobile_no2", fld_farmer_mobile2);
                    params.put("fld_total_acre", selectedAcers);
                    params.put("fld_email_id", fld_farmer_email);
                    params.put("fld_village", fld_farmer_city);
                    params.put("selectedProductId", selectedProductId);
                    params.put("selectedCropId", selectedCropId);
                    params.put("selectedAcers", selectedAcers);
                    params.put("selectedIrrigationId", selectedIrrigationId);
                    params.put("selectedCattleId", selectedCattleId);
                    params.put("selectedCattleCount", selectedCattleCount);
                    params.put("currentProductUsed", fld_used_product);
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    // Network and GPS readings from ActHome.gpsTracker are sent beside the fix
                    // actually used for the record.
                    params.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(distanceBetweenPresentAndPrevious));
                    params.put("contactPersonName", etContactPersonName.getText().toString());
                    params.put("meetingLocation", etMeetingLocation.getText().toString());
                    params.put("marketNearby", etMarketNearby.getText().toString());
                    params.put("aadhaarNo", etAadhaarCard.getText().toString());
                    params.put("remark", spRemarks.getSelectedItem().toString());
                    params.put("otherRemark",etOtherRemark.getText().toString());
                    params.put("geoAddress", geoAddress);
                    params.put("strNetworkInfo", NetworkUtils.getNetworkInfo(getActivity()));
                    params.put("strBatteryInfo", String.valueOf(BatteryUtils.getBatteryPercentage(getActivity())));
                    params.put("remarkId", strRemarkID);
                    params.put("purposeVisitId", strPurposeOfVisitId);

                    // Joins the checked current-product rows into two parallel lists: rows with
                    // ids 5 and 9 and quantities 2 and 3 give "5,9" and "2,3". The separator is
                    // empty before the first item and a comma after it, so no leading comma
                    // appears.
                    StringBuilder strProductId = new StringBuilder();
                    StringBuilder strProductQty = new StringBuilder();
                    strProductId.setLength(0);
                    strProductQty.setLength(0);
                    String strProductsSeperator = "";
                    String strProductsQtySeperator = "";
                    if(modelCurrentProductUsedArrayList != null && modelCurrentProductUsedArrayList.size() > 0){
                        for(int i=0;i<modelCurrentProductUsedArrayList.size();i++){
                            if(modelCurrentProductUsedArrayList.get(i).isProductsChecked()){
                                strProductId.append(strProductsSeperator).append(modelCurrentProductUsedArrayList.get(i).getFld_product_details_id());
                                strProductsSeperator = ",";
                                strProductQty.append(strProductsQtySeperator).append(modelCurrentProductUsedArrayList.get(i).getFld_manual_qty());
                                strProductsQtySeperator = ",";
                            }
                        }
                    }

                    params.put("currentProductDetailIds",strProductId.toString());
                    params.put("currentProductQty",strProductQty.toString());
                    params.put("farmerFeedback",spFeedback.getSelectedItem().toString());
                    params.put("otherFeedBack",etOtherFeedback.getText().toString());
                    params.put("outcome",etOutcome.getText().toString());
                    params.put("farmerCategoryType",spFarmerCategory.getSelectedItem().toString());
                    params.put("NoOfFarmersAttend",etNoOfFarmersAttend.getText().toString());
                    // The follow-up date is converted from the displayed dd-MM-yyyy text by
                    // DateUtils.getDatabaseDateFormat.
                    params.put("followUpDate", DateUtils.getDatabaseDateFormat(etFollowUpDate.getText().toString()));
                    return params;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getRequestQueue(getActivity()).add(strReq);
        } else {

            // Without coordinates the waiting dialog is dropped and the alert explains why; the
            // button was not disabled on this path.
            pd.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).show();
        }

    }

    //Method to update farmer details
    private void update_farmer_details(final double lat, final double longitd) {
        // Follows the same steps as submit_farmer_details but posts to update_farmer_details with
        // farmerID, expects the bare status "success" or "error", and leaves the submit button
        // clickable. Several keys differ from the add request, such as farmer_name instead of
        // fld_farmer_name.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");
        pd.setCancelable(false);
        pd.show();
        if (lat != 0d && longitd != 0d) {
            StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "update_farmer_details",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            unregisterReceiver();
                            try {
                                JSONObject obj = new JSONObject(response);
                                String stringResult = obj.getString("status");

                                // Success here carries no id suffix, so there is no background
                                // location update, only the truncate, the stored fix and the
                                // return.
                                if (stringResult.equals("success")) {
                                    utilities.truncateDatabase();
                                    SharedPreferences prefs = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putFloat("lastLatitude", (float) lat);
                                    editor.putFloat("lastLongitude", (float) longitd);
                                    editor.commit();
                                    Toast.makeText(getActivity(), "Record Updated Successfully.!", Toast.LENGTH_SHORT).show();

                                    getActivity().getSupportFragmentManager().popBackStack();
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        View view = getActivity().getCurrentFocus();
                                        //Hide Keyboard
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (stringResult.equals("error")) {
                                    Toast.makeText(getActivity(), "Not Updated", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pd.dismiss();
                    unregisterReceiver();
                    Toast.makeText(getActivity(), "Internal Server Error..\nPlease Try Again..", Toast.LENGTH_SHORT).show();
                }
            }) {

                protected Map<String, String> getParams() {

                    Location presentLocation = new Location("");
                    Location previousLocation = new Location("");
                    presentLocation.setLatitude(lat);
                    presentLocation.setLongitude(longitd);

                    SharedPreferences shpf = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
                    previousLocation.setLatitude(shpf.getFloat("lastLatitude", 0f));
                    previousLocation.setLongitude(shpf.getFloat("lastLongitude", 0f));

                    double distanceBetweenPresentAndPrevious = 0.0d;
                    if (previousLocation.getLatitude() != 0d) {
                        distanceBetweenPresentAndPrevious = previousLocation.distanceTo(presentLocation);
                    }

                    Map<String, String> params = new HashMap<>();

                    String locationHistory = utilities.getLocationRouteHistory();
                    String geoAddress = ClassGlobal.getGeoAddress(getActivity(), lat, longitd);
                    params.put("farmerID", fld_farmer_id);
                    params.put("locationHistoryString", locationHistory);
                    params.put("farmer_name", fld_farmer_name);
                    params.put("address", fld_farmer_address);
                    params.put("user_id", user_id);
                    params.put("category_id", fld_category_id);
                    params.put("state", fld_farmer_state);
                    params.put("district", fld_farmer_district);
                    params.put("taluka", fld_farmer_taluka);
                    params.put("mobile_no", fld_farmer_mobile);
                    params.put("mobile_no2", fld_farmer_mobile2);
                    // The update always sends an empty fld_total_acre; acreage still goes in
                    // selectedAcers.
                    params.put("fld_total_acre", "");
                    params.put("email_id", fld_farmer_email);
                    params.put("village", fld_farmer_city);
                    params.put("selectedProductId", selectedProductId);
                    params.put("selectedCropId", selectedCropId);
                    params.put("selectedAcers", selectedAcers);
                    params.put("selectedIrrigationId", selectedIrrigationId);
                    params.put("selectedCattleId", selectedCattleId);
                    params.put("selectedCattleCount", selectedCattleCount);
                    params.put("currentProductUsed", fld_used_product);
                    params.put("latitude", String.valueOf(lat));
                    params.put("longitude", String.valueOf(longitd));
                    params.put("networkLatitude", String.valueOf(ActHome.gpsTracker.getNetworkLatitude()));
                    params.put("networkLongitude", String.valueOf(ActHome.gpsTracker.getNetworkLongitude()));
                    params.put("gpsLatitude", String.valueOf(ActHome.gpsTracker.getGPSLatitude()));
                    params.put("gpsLongitude", String.valueOf(ActHome.gpsTracker.getGPSLongitude()));
                    params.put("differenceByAndroid", String.valueOf(distanceBetweenPresentAndPrevious));
                    params.put("contactPersonName", etContactPersonName.getText().toString());
                    params.put("meetingLocation", etMeetingLocation.getText().toString());
                    params.put("marketNearby", etMarketNearby.getText().toString());
                    params.put("aadhaarNo", etAadhaarCard.getText().toString());
                    params.put("remark", spRemarks.getSelectedItem().toString());
                    params.put("otherRemark",etOtherRemark.getText().toString());
                    params.put("remarkId", strRemarkID);
                    params.put("geoAddress",geoAddress);
                    params.put("purposeVisitId",strPurposeOfVisitId);

                    StringBuilder strProductId = new StringBuilder();
                    StringBuilder strProductQty = new StringBuilder();
                    strProductId.setLength(0);
                    strProductQty.setLength(0);
                    String strProductsSeperator = "";
                    String strProductsQtySeperator = "";
                    if (modelCurrentProductUsedArrayList != null && modelCurrentProductUsedArrayList.size() > 0) {
                        for(int i=0;i<modelCurrentProductUsedArrayList.size();i++){
                            if(modelCurrentProductUsedArrayList.get(i).isProductsChecked()){
                                strProductId.append(strProductsSeperator).append(modelCurrentProductUsedArrayList.get(i).getFld_product_details_id());
                                strProductsSeperator = ",";
                                strProductQty.append(strProductsQtySeperator).append(modelCurrentProductUsedArrayList.get(i).getFld_manual_qty());
                                strProductsQtySeperator = ",";
                            }
                        }
                    }

                    params.put("currentProductDetailIds",strProductId.toString());
                    params.put("currentProductQty",strProductQty.toString());
                    params.put("farmerFeedback",spFeedback.getSelectedItem().toString());
                    params.put("otherFeedBack",etOtherFeedback.getText().toString());
                    params.put("outcome",etOutcome.getText().toString());
                    params.put("farmerCategoryType",spFarmerCategory.getSelectedItem().toString());
                    params.put("NoOfFarmersAttend",etNoOfFarmersAttend.getText().toString());
                    params.put("followUpDate", DateUtils.getDatabaseDateFormat(etFollowUpDate.getText().toString()));
                    return params;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getRequestQueue(getActivity()).add(strReq);
        } else {
            pd.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Unable to get Current Location.!")
                    .setMessage("Please check your GPS connection, Internet connection or Location Permissions. \nAllow all permissions then restart application and Try Again..!")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).show();
        }

    }

    /**
     * Loads crop, irrigation and product lists from one response. Each array is parsed in its own
     * try, so a missing key leaves only that list empty while the others still load. The lists
     * back the dialog adapters, which are created when a dialog opens.
     */
    private void getCropAndIrigationDetails() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Loading please wait..");

        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "getCropAndIrigationDetails",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // Clearing first means a reload replaces the list instead of appending
                            // to it.
                            arrayListCropDetailsLand.clear();
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("cropDetailsData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    arrayListCropDetailsLand.add(new CropDetails(jsonObject1.getString("fld_crop_id"), jsonObject1.getString("fld_crop_name")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            arrayListIrrigationDetails.clear();
                            try {
                                JSONArray jsonArray2 = jsonObject.getJSONArray("irrigationDetailsData");
                                // The clear above removed the placeholder added in init(), so it
                                // is re-added at position 0; the crop dialog reads "0" as no
                                // irrigation chosen.
                                arrayListIrrigationDetails.add(new IrrigationDetails("0","Select Type"));
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                                    arrayListIrrigationDetails.add(new IrrigationDetails(jsonObject1.getString("fld_id"), jsonObject1.getString("fld_irrigation_name")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            arrayListProductDetails.clear();
                            try {
                                JSONArray jsonArray3 = jsonObject.getJSONArray("productDetailsData");

                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray3.getJSONObject(i);
                                    arrayListProductDetails.add(new ProductDetails(jsonObject1.getString("fld_product_id"), jsonObject1.getString("fld_product_name")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (arrayListProductDetails.size() > 0) {
                            try {

                                // In update mode the adapter must exist before setProductSelected,
                                // because that method reads the selection back through the
                                // adapter.
                                if (isUpdate) {
                                    recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListProductDetails, sparseBooleanArrayProduct);

                                    //Setting the product to selected for update
                                    setProductSelected(fld_product_id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (arrayListCropDetailsLand.size() > 0) {
                            try {

                                // Same reason as for products: setCropSelected reads the ticks
                                // through recyclerViewAdapterLand, so it is built first.
                                if (isUpdate) {
                                    recyclerViewAdapterLand = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetailsLand, sparseBooleanArrayLand, arrayListIrrigationDetails);

                                    setCropSelected(fld_crop_id, fld_acre, fld_irrigation_id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = App.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    //Method to get the location
    public void getLocation() {
        // Fills latitude and longitude in up to three tries: the shared GetLocationUsingGoogleApi
        // on ActHome, the same again after replacing it when it had no fix, and finally the
        // currentLatitude and currentLongitude strings in prefs. A stored "12.5" parses to 12.5,
        // while a blank string or the missing-value default "0" gives 0.
        if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation() && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
            latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
            longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
        } else {
            // Replaces the shared helper on ActHome, so other screens see the new instance too.
            ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
        }

        if (latitude == 0d || longitude == 0d) {
            if (ActHome.getLocationUsingGoogleApi != null && ActHome.getLocationUsingGoogleApi.canGetLocation() && ActHome.getLocationUsingGoogleApi.getLocation() != null) {
                latitude = ActHome.getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = ActHome.getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                ActHome.getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(getActivity(), getActivity());
            }
        }
        if (latitude == 0d || longitude == 0d) {
            SharedPreferences shpf = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
            String strLatitude = shpf.getString("currentLatitude", "0");
            String strLongitude = shpf.getString("currentLongitude", "0");
            latitude = strLatitude.trim().length() > 0 ? Double.parseDouble(strLatitude) : 0d;
            longitude = strLongitude.trim().length() > 0 ? Double.parseDouble(strLongitude) : 0d;
        }
    }

    /**
     * Rows for the crop dialog: a checkbox, an acre field and an irrigation spinner per crop.
     * Ticks go into the shared SparseBooleanArray keyed by position, and acre and irrigation
     * choices are written onto the CropDetails items, so they persist between openings of the
     * dialog.
     */
    class RecyclerViewAdapterCrop extends RecyclerView.Adapter<RecyclerViewHolderCrop> {

        ArrayList<CropDetails> arrayListCropDetails;
        private Context context;
        private SparseBooleanArray sparseBooleanArrayselectedItems;
        ArrayList<IrrigationDetails> arrayListIrrigationDetails;

        RecyclerViewAdapterCrop(Context context, ArrayList<CropDetails> arrayListCropDetails, SparseBooleanArray sparseBooleanArrayselectedItems, ArrayList<IrrigationDetails> arrayListIrrigationDetails) {
            this.arrayListCropDetails = arrayListCropDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.arrayListIrrigationDetails = arrayListIrrigationDetails;
            this.context = context;
        }

        @Override
        public RecyclerViewHolderCrop onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_multiple_spinner, parent, false);
            return new RecyclerViewHolderCrop(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolderCrop holder, final int position) {
            // Restores this row's saved acre text and tick state when it is bound.
            holder.alertTextView.setText(arrayListCropDetails.get(position).getFld_crop_name());
            if (arrayListCropDetails.get(position).getAcer() != null) {
                holder.etAcer.setText(arrayListCropDetails.get(position).getAcer());
            }
            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            // Each edit stores the text on the item at this position; the OK handler reads it from
            // there.
            holder.etAcer.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    arrayListCropDetails.get(position).setAcer(holder.etAcer.getText().toString());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Only the checkbox toggles a crop row; the key is the row position, which the OK
            // handler uses to index arrayListCropDetailsLand.
            holder.alertCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        } else {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // All rows share arrayAdapterIrrigationDetails. A stored irrigation id is shown by its
            // position, 0 when it is not found.
            holder.spinnerIrrigationType.setAdapter(arrayAdapterIrrigationDetails);
            String strIrrigationId = arrayListCropDetails.get(position).getFld_irrigation_id();
            if(strIrrigationId != null){
                holder.spinnerIrrigationType.setSelection(getIrrigationSelectionPosition(strIrrigationId));
            }

            // After layout the spinner reports its selection here, so each bound row writes an
            // irrigation id onto its item, the "0" placeholder when nothing else was chosen.
            holder.spinnerIrrigationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    IrrigationDetails irrigationDetails = (IrrigationDetails) holder.spinnerIrrigationType.getSelectedItem();
                    arrayListCropDetails.get(position).setFld_irrigation_id(irrigationDetails.getFld_id());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        /**
         * Each position gets its own view type, so RecyclerView only rebinds a holder at the
         * position it was made for and the position captured by the listeners stays correct.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayListCropDetails != null ? arrayListCropDetails.size() : 0;
        }

        SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }
    }

    /**
     * Finds the row views in list_item_multiple_spinner and shows the irrigation row and acre
     * field, which the product holder hides.
     */
    class RecyclerViewHolderCrop extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;
        EditText etAcer;
        Spinner spinnerIrrigationType;

        RecyclerViewHolderCrop(View itemView) {
            super(itemView);
            alertTextView = itemView.findViewById(R.id.alertTextView);
            alertCheckbox = itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = itemView.findViewById(R.id.rl_select_row);
            etAcer = itemView.findViewById(R.id.etAcer);
            spinnerIrrigationType = itemView.findViewById(R.id.spinnerIrrigationType);

            TableRow trIrrigationType = itemView.findViewById(R.id.trIrrigationType);
            trIrrigationType.setVisibility(View.VISIBLE);
            etAcer.setVisibility(View.VISIBLE);
            etAcer.setHint("Acre");
        }
    }

    /**
     * Uses the same row layout without acre or irrigation; a tap anywhere on the row toggles the
     * tick in the shared SparseBooleanArray, keyed by position in arrayListProductDetails.
     */
    class RecyclerViewAdapterProduct extends RecyclerView.Adapter<RecyclerViewHolderProduct> {

        ArrayList<ProductDetails> arrayListproductDetails;
        private Context context;
        private SparseBooleanArray sparseBooleanArrayselectedItems;

        RecyclerViewAdapterProduct(Context context, ArrayList<ProductDetails> arrayListproductDetails, SparseBooleanArray sparseBooleanArrayselectedItems) {
            this.arrayListproductDetails = arrayListproductDetails;
            this.sparseBooleanArrayselectedItems = sparseBooleanArrayselectedItems;
            this.context = context;
        }

        @Override
        public RecyclerViewHolderProduct onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_multiple_spinner, parent, false);
            return new RecyclerViewHolderProduct(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolderProduct holder, final int position) {
            holder.alertTextView.setText(arrayListproductDetails.get(position).getFld_product_name());
            if (sparseBooleanArrayselectedItems.get(position, false)) {
                holder.alertCheckbox.setChecked(true);
            } else {
                holder.alertCheckbox.setChecked(false);
            }

            holder.rl_select_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sparseBooleanArrayselectedItems.get(position, false)) {
                            sparseBooleanArrayselectedItems.delete(position);
                            holder.alertCheckbox.setChecked(false);
                        } else {
                            sparseBooleanArrayselectedItems.put(position, true);
                            holder.alertCheckbox.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Per-position view types, as in the crop adapter, keep each holder tied to one position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayListproductDetails != null ? arrayListproductDetails.size() : 0;
        }

        SparseBooleanArray getSparseBooleanArrayselectedItems() {
            return sparseBooleanArrayselectedItems;
        }
    }

    /**
     * Hides the acre field and irrigation row of the shared layout.
     */
    class RecyclerViewHolderProduct extends RecyclerView.ViewHolder {
        TextView alertTextView;
        CheckBox alertCheckbox;
        RelativeLayout rl_select_row;

        RecyclerViewHolderProduct(View itemView) {
            super(itemView);
            alertTextView = itemView.findViewById(R.id.alertTextView);
            alertCheckbox = itemView.findViewById(R.id.alertCheckbox);
            rl_select_row = itemView.findViewById(R.id.rl_select_row);
            EditText etAcer;
            etAcer = itemView.findViewById(R.id.etAcer);
            TableRow trIrrigationType = itemView.findViewById(R.id.trIrrigationType);
            trIrrigationType.setVisibility(View.GONE);
            etAcer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a full-width dialog listing every crop. OK walks the ticked positions in ascending key
     * order, requires acres and an irrigation type for each, and rebuilds the label and the three
     * parallel selected* strings. Cancel only closes, but ticks made in the dialog stay in the
     * shared array.
     */
    private void openMultiSelectionDialogLandDetails(final TextView tvCrop) {
        try {
            recyclerViewAdapterLand = new RecyclerViewAdapterCrop(getActivity(), arrayListCropDetailsLand, sparseBooleanArrayLand, arrayListIrrigationDetails);
            final Dialog dialogCropList = new Dialog(getActivity());
            dialogCropList.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCropList.setContentView(R.layout.xml_popup_spinner_multiselect);
            dialogCropList.setCanceledOnTouchOutside(false);

            RecyclerView rv_crop = dialogCropList.findViewById(R.id.rv_crop);
            TextView tv_ok = dialogCropList.findViewById(R.id.tv_ok);
            TextView tv_cancel = dialogCropList.findViewById(R.id.tv_cancel);
            TextView tv_popupTitle = dialogCropList.findViewById(R.id.tv_popupTitle);

            // Under Demonstration the same list is titled as demos.
            if(strPurposeOfVisitName != null && !strPurposeOfVisitName.isEmpty() && strPurposeOfVisitName.equals("Demonstration")){
                tv_popupTitle.setText("SELECT DEMO");
            }else{
                tv_popupTitle.setText("SELECT CROP");
            }

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCropList.dismiss();
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String strName = "";
                        // This is the same object as sparseBooleanArrayLand, since the adapter was
                        // built on it.
                        sparseBooleanArrayLand = recyclerViewAdapterLand.getSparseBooleanArrayselectedItems();
                        for (int i = 0; i < sparseBooleanArrayLand.size(); i++) {
                            int key = sparseBooleanArrayLand.keyAt(i);
                            if (key < 0) {
                                sparseBooleanArrayLand.delete(key);
                            } else {

                                // The key is the row position, so it indexes
                                // arrayListCropDetailsLand directly.
                                String name = arrayListCropDetailsLand.get(key).getFld_crop_name();
                                String cropId = arrayListCropDetailsLand.get(key).getFld_crop_id();
                                String strAcre = arrayListCropDetailsLand.get(key).getAcer();
                                String strIrrigationId = arrayListCropDetailsLand.get(key).getFld_irrigation_id();
                                // An item whose spinner never reported a selection counts as the
                                // "0" placeholder.
                                if(strIrrigationId == null)strIrrigationId = "0";

                                String strNotNullAcre =  "";
                                if(strAcre != null){
                                    strNotNullAcre = strAcre.trim();
                                }
                                // A blank acre or the "0" irrigation placeholder stops OK with a
                                // toast and leaves the dialog open.
                                if(strNotNullAcre.isEmpty()){
                                    Toast.makeText(getActivity(), "Please Enter Valid Acre Count ..!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if(strIrrigationId.equalsIgnoreCase("0")){
                                    Toast.makeText(getActivity(), "Please Enter Irrigation Type ..!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The first ticked crop starts the strings and later ones append
                                // with a comma: Wheat with 2 acres and Rice with 1.5 give the
                                // label "Wheat (2), Rice (1.5)" and selectedAcers "2,1.5".
                                if (i == 0) {
                                    strName = name + " ("+strNotNullAcre+")";
                                    selectedCropId = cropId;
                                    selectedAcers = strNotNullAcre;
                                    selectedIrrigationId = strIrrigationId;
                                } else {
                                    strName = strName + ", " + name + " ("+strNotNullAcre+")";
                                    selectedCropId = selectedCropId +"," + cropId;
                                    selectedAcers = selectedAcers +"," + strNotNullAcre;
                                    selectedIrrigationId = selectedIrrigationId +"," + strIrrigationId;
                                }
                            }
                        }

                        try {
                            if (sparseBooleanArrayLand.size() > 0) {
                                // With nothing ticked the label keeps its previous text.
                                tvCrop.setText(strName);
                            } else {
                                sparseBooleanArrayLand.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogCropList.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogCropList.dismiss();
                    }
                }
            });

            if (arrayListCropDetailsLand.size() > 0) {
                try {
                    rv_crop.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rv_crop.setItemAnimator(new DefaultItemAnimator());
                    rv_crop.setAdapter(recyclerViewAdapterLand);
                    recyclerViewAdapterLand.notifyDataSetChanged();

                    if (isUpdate) {
                        //setting already selected ids for update
                        setCropSelected(fld_crop_id, fld_acre , null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The width is applied after show() so the dialog spans the screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogCropList.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogCropList.show();
            dialogCropList.getWindow().setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same dialog layout for products. OK joins the ticked names into the label and their ids into
     * selectedProductId; with none ticked the label returns to its prompt text.
     */
    private void openMultiSelectionDialogProduct(final TextView tvProduct) {
        try {
            recyclerViewAdapterProduct = new RecyclerViewAdapterProduct(getActivity(), arrayListProductDetails, sparseBooleanArrayProduct);
            final Dialog dialogProductList = new Dialog(getActivity());
            dialogProductList.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProductList.setContentView(R.layout.xml_popup_spinner_multiselect);
            dialogProductList.setCanceledOnTouchOutside(false);

            RecyclerView rv_crop = dialogProductList.findViewById(R.id.rv_crop);
            TextView tv_ok = dialogProductList.findViewById(R.id.tv_ok);
            TextView tv_cancel = dialogProductList.findViewById(R.id.tv_cancel);
            TextView tv_popupTitle = dialogProductList.findViewById(R.id.tv_popupTitle);

            tv_popupTitle.setText("SELECT PRODUCT (उत्पादने)");

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogProductList.dismiss();
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String strName = "";
                        sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();
                        for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                            int key = sparseBooleanArrayProduct.keyAt(i);
                            if (key < 0) {
                                sparseBooleanArrayProduct.delete(key);
                            } else {
                                String name = arrayListProductDetails.get(key).getFld_product_name();
                                String productId = arrayListProductDetails.get(key).getFld_product_id();

                                // Ticked products with ids 4 and 8 give selectedProductId "4,8".
                                if (i == 0) {
                                    selectedProductId = productId;
                                    strName = name;
                                } else {
                                    strName = strName + ", " + name;
                                    selectedProductId = selectedProductId +"," + productId;

                                }
                            }
                        }

                        try {
                            if (sparseBooleanArrayProduct.size() > 0) {
                                tvProduct.setText(strName);
                            } else {
                                sparseBooleanArrayProduct.clear();
                                tvProduct.setText("Select Suggested Product (उत्पादने) *");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialogProductList.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogProductList.dismiss();
                    }
                }
            });

            if (arrayListProductDetails.size() > 0) {
                try {
                    rv_crop.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rv_crop.setItemAnimator(new DefaultItemAnimator());
                    rv_crop.setAdapter(recyclerViewAdapterProduct);
                    recyclerViewAdapterProduct.notifyDataSetChanged();

                    if (isUpdate) {
                        //Setting the product already selected
                        setProductSelected(fld_product_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogProductList.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogProductList.show();
            dialogProductList.getWindow().setAttributes(lp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable waiting dialog and schedules progressRunnable after 10 ×
     * locationTryTimeout milliseconds, 300 ms with the default of 30. If the dialog is still
     * showing then, the runnable takes the fallback fix from getLocation() and hands it to
     * utilities.broadcastLocation.
     */
    private void showDialog() {
        final Context mContext = getActivity();
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A dismissed dialog means a fix has already been handled, so no fallback is
                    // sent.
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
        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 10 * locationTryTimeout);

    }

    /**
     * Ticks every product whose id appears in the comma-separated string, so "4,8" ticks the rows
     * holding ids 4 and 8, then rebuilds selectedProductId and the label from all ticked rows. It
     * reads the ticks back through recyclerViewAdapterProduct, so that adapter must exist first.
     */
    public void setProductSelected(String product) {
        if (product != null) {
            String[] productArr = product.split(",");
            for (int j = 0; j < productArr.length; j++) {
                for (int i = 0; i < arrayListProductDetails.size(); i++) {
                    if ((arrayListProductDetails.get(i).getFld_product_id()).equals(productArr[j])) {
                        sparseBooleanArrayProduct.put(i, true);
                    }
                }
            }

            try {
                sparseBooleanArrayProduct = recyclerViewAdapterProduct.getSparseBooleanArrayselectedItems();
                String strName = "";
                for (int i = 0; i < sparseBooleanArrayProduct.size(); i++) {
                    int key = sparseBooleanArrayProduct.keyAt(i);
                    if (key < 0) {
                        sparseBooleanArrayProduct.delete(key);
                    } else {
                        String name = arrayListProductDetails.get(key).getFld_product_name();
                        String productId = arrayListProductDetails.get(key).getFld_product_id();

                        if (i == 0) {
                            selectedProductId = productId;
                            strName = name;
                        } else {
                            strName = strName + ", " + name;
                            selectedProductId = selectedProductId +"," + productId;
                        }
                    }
                }

                try {
                    if (sparseBooleanArrayProduct.size() > 0) {
                        tvProduct.setText(strName);
                    } else {
                        sparseBooleanArrayProduct.clear();
                        tvProduct.setText("Select Suggested Product (उत्पादने) *");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects crop, acre and irrigation strings separated by ", " and aligned by index: "3, 7"
     * with "2, 5" and "1, 2" ticks crops 3 and 7 with 2 and 5 acres and irrigation 1 and 2. It
     * then rebuilds the label and the selected* strings from every ticked row; a ticked row
     * without acres stops it with a toast.
     */
    public void setCropSelected(String crop, String acer ,String irrigation) {
        if (crop != null) {
            try {
                String[] cropArr = crop.split(", ");
                String[] acerArr = acer.split(", ");
                String[] irrigationArr = irrigation.split(", ");
                for (int j = 0; j < cropArr.length; j++) {
                    for (int i = 0; i < arrayListCropDetailsLand.size(); i++) {
                        if ((arrayListCropDetailsLand.get(i).getFld_crop_id()).equals(cropArr[j])) {
                            sparseBooleanArrayLand.put(i, true);
                            arrayListCropDetailsLand.get(i).setAcer(acerArr[j]);
                            arrayListCropDetailsLand.get(i).setFld_irrigation_id(irrigationArr[j]);
                        }
                    }
                }

                // Reads the ticks back through the adapter, so recyclerViewAdapterLand must
                // already exist.
                sparseBooleanArrayLand = recyclerViewAdapterLand.getSparseBooleanArrayselectedItems();
                String strName = "";
                for (int i = 0; i < sparseBooleanArrayLand.size(); i++) {
                    int key = sparseBooleanArrayLand.keyAt(i);
                    if (key < 0) {
                        sparseBooleanArrayLand.delete(key);
                    } else {

                        String name = arrayListCropDetailsLand.get(key).getFld_crop_name();
                        String cropId = arrayListCropDetailsLand.get(key).getFld_crop_id();
                        String strAcre = arrayListCropDetailsLand.get(key).getAcer();
                        String strIrrigationId = arrayListCropDetailsLand.get(key).getFld_irrigation_id();
                        strAcre = strAcre != null ? strAcre.trim() : "";

                        if(strAcre.isEmpty()){

                            Toast.makeText(getActivity(), "Please Enter Valid Acer Count ..!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (i == 0) {
                            strName = name + " ("+strAcre+")";
                            selectedCropId = cropId;
                            selectedAcers = strAcre;
                            selectedIrrigationId = strIrrigationId;
                        } else {
                            strName = strName + ", " + name + " ("+strAcre+")";
                            selectedCropId = selectedCropId +"," + cropId;
                            selectedAcers = selectedAcers +"," + strAcre;
                            selectedIrrigationId = selectedIrrigationId +"," + strIrrigationId;
                        }
                    }
                }

                try {
                    if (sparseBooleanArrayLand.size() > 0) {
                        tvCrop.setText(strName);
                    } else {
                        sparseBooleanArrayLand.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Setting the special person catehory selected
    public void setSpecialCategorySelected(String str_spicial_personcate) {

        // Selects the first category with the given id, and only if the spinner's adapter already
        // holds that many rows; with no match the selection stays as it is.
        for (int i = 0; i < categoryArrayList.size(); i++) {
            if (str_spicial_personcate.equals(categoryArrayList.get(i).getFld_category_id())) {
                if (spinnerSpecialPersonCategory.getAdapter().getCount() > i) {
                    spinnerSpecialPersonCategory.setSelection(i, false);
                    break;
                }
            }
        }
    }

    /**
     * Position of strCategoryType in the category list, or 0, the placeholder, when it is absent
     * or null.
     */
    public int getFarmerCategoryPosition(){
        int returnPosition = 0;
        for(int i=0;i<arrayAdapterCategory.getCount();i++){
            if(arrayAdapterCategory.getItem(i).equals(strCategoryType)){
                returnPosition = i;
                break;
            }
        }
        return returnPosition;
    }

    /**
     * Selects the feedback whose name matches, or the first row when none does; the items must be
     * ModelFeedback, as getFeedbacks installs them.
     */
    public void setFeedbackPosition(String feedbackName) {
        int returnPosition = 0;
        for(int i=0;i< spFeedback.getAdapter().getCount();i++){
            if(((ModelFeedback)spFeedback.getAdapter().getItem(i)).getFld_feedback_name().equals(feedbackName)){
                returnPosition = i;
                break;
            }
        }

        spFeedback.setSelection(returnPosition,false);
    }

    //Selecting State
    public void setStateSelected(String str_state) {
        // Selects the state with the given id; that selection fires the state listener, which
        // starts the district request.
        for (int i = 0; i < spinner_state_name.getAdapter().getCount(); i++) {
            ModelSpinnerState item = (ModelSpinnerState) spinner_state_name.getAdapter().getItem(i);
            if (item.getState_id().equals(str_state)) {
                selectedStatePosition = i;
                break;
            }
        }
        spinner_state_name.setSelection(selectedStatePosition, false);
    }

    //Setting District selected
    public void setDistrictSelected(String str_district) {

        // Selects the matching district when the spinner already shows that many rows; the
        // district listener then fills the talukas.
        for (int i = 0; i < districtList.size(); i++) {
            if (str_district.equals(districtList.get(i).getDistrict_id())) {
                if (spinner_dist_name.getAdapter().getCount() > i) {
                    spinner_dist_name.setSelection(i, false);

                    break;
                }
            }
        }
    }

    //Selecting the taluka
    public void setTalukaSelected(String str_taluka) {

        // If the taluka is not found (another district), the placeholder at 0 is selected.
        selectedTalukaPosition = 0;
        for (int i = 0; i < spinner_taluka_name.getAdapter().getCount(); i++) {
            ModelSpinnerTaluka item = (ModelSpinnerTaluka) spinner_taluka_name.getAdapter().getItem(i);
            if (item.getTaluka_id().equals(str_taluka)) {
                selectedTalukaPosition = i;
                break;
            }
        }
        spinner_taluka_name.setSelection(selectedTalukaPosition, false);

    }

    /**
     * Index of the irrigation id in the shared irrigation adapter, 0 (the placeholder) when
     * absent.
     */
    public int getIrrigationSelectionPosition(String strIrrigationId) {
        int returnPosition = 0;
        for(int i=0;i<arrayAdapterIrrigationDetails.getCount();i++){
            if(arrayAdapterIrrigationDetails.getItem(i).getFld_id().equals(strIrrigationId)){
                returnPosition = i;
                break;
            }
        }
        return returnPosition;
    }

    /**
     * Builds a fresh category adapter with the placeholder, "Old Farmer" and "New Farmer" and
     * installs it; the selected text is what the submit sends as farmerCategoryType.
     */
    private void FarmerCategoryOneToOne() {
        arrayAdapterCategory = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterCategory.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterCategory.addAll(new String[]{"Select Farmer Category *"});
        arrayAdapterCategory.addAll(new String[]{"Old Farmer"});
        arrayAdapterCategory.addAll(new String[]{"New Farmer"});
        spFarmerCategory.setAdapter(arrayAdapterCategory);
    }

    /**
     * Builds the same three entries for the Demonstration, Farmer Meeting and Field Day purposes.
     */
    private void FarmerCategoryDemonstrationAndFarmerMeetingAndFieldDay() {
        arrayAdapterCategory = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterCategory.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterCategory.addAll(new String[]{"Select Farmer Category *"});
        arrayAdapterCategory.addAll(new String[]{"Old Farmer"});
        arrayAdapterCategory.addAll(new String[]{"New Farmer"});
        spFarmerCategory.setAdapter(arrayAdapterCategory);
    }

    /**
     * Fetches the current-product rows and, when the call succeeds, replaces
     * modelCurrentProductUsedArrayList with them and opens the dialog if any came back. Later taps
     * reuse that list, so the server is only asked again while it is empty.
     */
    public void getOnlyProductsForOrder() {
        try {
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setTitle(R.string.app_name);
            pd.setMessage("Wait while loading..!!");
            pd.setCancelable(false);
            pd.show();

            Map<String, String> params = new HashMap<>();

            MyRetrofit.getRetrofitAPI().getOnlyProductsForOrder().enqueue(new Callback<BaseRetroResponse<ArrayList<ModelCurrentProductUsed>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ModelCurrentProductUsed>>> call, Response<BaseRetroResponse<ArrayList<ModelCurrentProductUsed>>> response) {
                    pd.dismiss();
                    try {
                        if (response.body() != null && response.body().getStatus()) {

                            modelCurrentProductUsedArrayList = response.body().getResult();
                            if (modelCurrentProductUsedArrayList != null && modelCurrentProductUsedArrayList.size() > 0) {
                                inflateDialog(modelCurrentProductUsedArrayList);
                            }

                        } else {
                            String strMsg;
                            if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                                strMsg = response.body().getMessage();
                            } else {
                                strMsg = "Something Went Wrong..!";
                            }

                            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ModelCurrentProductUsed>>> call, Throwable t) {
                    pd.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilt by inflateDialog each time over the list it is given.
     */
    private AdapterCurrentProductUsed adapterCurrentProductUsed;
    ImageView ivClose;
    /**
     * Shows the current-product list in a non-cancelable dialog; the close icon is the only way
     * out, and it runs the quantity check first.
     */
    public void inflateDialog(final ArrayList<ModelCurrentProductUsed> modelCurrentProductUsedArrayList) {

        View mainView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_current_product_used, null, false);
        try {
            rvCurrentProductUsed = mainView.findViewById(R.id.rvCurrentProductUsed);
            ivClose = mainView.findViewById(R.id.ivClose);

            // On the first opening only, ticks the rows named in the stored id list and copies the
            // matching quantity, skipping rows that already hold one. The split ignores spaces
            // around commas: ids "12, 15" with quantities "3,4" tick row 12 with 3 and row 15 with
            // 4.
            if (!isUpdateEntered){
                if(strCurrentProductQty != null && !strCurrentProductQty.isEmpty() && strCurrentProductDetailIds != null && !strCurrentProductDetailIds.isEmpty()){
                    isUpdateEntered = true;
                    List<String> currentProductItems = Arrays.asList(strCurrentProductDetailIds.split("\\s*,\\s*"));
                    List<String> currentProductQtyItems = Arrays.asList(strCurrentProductQty.split("\\s*,\\s*"));
                    for (int i=0;i<modelCurrentProductUsedArrayList.size();i++){
                        for(int j=0;j<currentProductItems.size();j++){
                            if(modelCurrentProductUsedArrayList.get(i).getFld_manual_qty() == null || modelCurrentProductUsedArrayList.get(i).getFld_manual_qty().isEmpty()){
                                if((currentProductItems.get(j)).equals(modelCurrentProductUsedArrayList.get(i).getFld_product_details_id())){
                                    modelCurrentProductUsedArrayList.get(i).setProductsChecked(true);
                                    modelCurrentProductUsedArrayList.get(i).setFld_manual_qty(currentProductQtyItems.get(j));
                                }
                            }
                        }
                    }
                }
            }

            adapterCurrentProductUsed = new AdapterCurrentProductUsed(getActivity(), modelCurrentProductUsedArrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvCurrentProductUsed.setLayoutManager(linearLayoutManager);
            rvCurrentProductUsed.setAdapter(adapterCurrentProductUsed);
            adapterCurrentProductUsed.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are reset on each close attempt. A ticked row with an empty quantity
                // stops the scan and keeps the dialog open with a toast; the label reads "Current
                // Product Selected" when at least one ticked row had a quantity.
                isToastShowed = false;
                isProduct = false;
                isProductValuesNotInserted = false;
                isProductValuesInserted = false;

                if (modelCurrentProductUsedArrayList != null && modelCurrentProductUsedArrayList.size() > 0) {

                    for (int i = 0; i < modelCurrentProductUsedArrayList.size(); i++) {

                        if(modelCurrentProductUsedArrayList.get(i).isProductsChecked()){
                            if(!modelCurrentProductUsedArrayList.get(i).getFld_manual_qty().isEmpty() && modelCurrentProductUsedArrayList.get(i).getFld_manual_qty().length() != 0){

                            }else{
                                isProductValuesNotInserted = true;
                            } if(!modelCurrentProductUsedArrayList.get(i).getFld_manual_qty().isEmpty() && modelCurrentProductUsedArrayList.get(i).getFld_manual_qty().length() != 0){
                                isProductValuesInserted = true;
                            }
                        }

                        if (isProductValuesNotInserted) {
                            break;
                        }
                    }

                    if (isProductValuesNotInserted) {
                        Toast.makeText(getActivity(), "Please insert both qty and price..!", Toast.LENGTH_SHORT).show();
                        isToastShowed = true;
                    }

                    if (isProductValuesInserted) {
                        tvCurrentProductUsed.setText("Current Product Selected");
                    } else {
                        tvCurrentProductUsed.setText("Select Current Product Used");
                    }

                }
                if (!isToastShowed) {
                    alertDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(mainView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Clearing these flags lets the EditTexts inside the custom view take focus and raise the
        // soft keyboard, which an AlertDialog can otherwise block; the keyboard is then asked to
        // show.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Writes the fix to the local store on the app's executor, off the main thread.
     */
    private void saveLocation(final Location location) {
        Runnable runnable = () -> {
            CommonUtil.saveLocationInDb(getContext(), location);
        };

        App.getExecutorService().execute(runnable);
    }

    /*****************************************  Location work *******************************************/
    private MyLocationHelper locationHelper;

    /**
     * Builds the helper used by the submit click and routes its callbacks to
     * locationUpdateListener rather than to the fragment's own empty overrides.
     */
    private void locationHelp() {
        locationHelper = new MyLocationHelper(getContext(), locationUpdateListener, false);
    }

    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i("onStartLoc", "onStartLoc: ");
        }

        @Override
        public void onUpdateLoc(Location location) {

            // The fix is saved locally and then posted to the add or update endpoint, after the
            // flag is cleared so a second fix does nothing.
            if (submitForm) {
                submitForm = false;
                saveLocation(location);
                if (isUpdate) {
                    update_farmer_details(location.getLatitude(), location.getLongitude());
                } else {
                    submit_farmer_details(location.getLatitude(), location.getLongitude());
                }
            }
        }

        @Override
        public void onCompleteLoc() {
            Log.i("onCompleteLoc", "onCompleteLoc: ");
        }

        // Failures go to CommonUtil.handleOnLocationFailure together with the activity.
        @Override
        public void onFailure(Exception e) {
            CommonUtil.handleOnLocationFailure(getActivity(), e);
        }
    };

    /**
     * The fragment's own LocationUpdateListener methods are empty; the helper in this file is
     * given locationUpdateListener instead.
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
    public void onFailure(Exception error) {

    }

    /**
     * ClassGlobal hooks run on every resume and pause of this screen.
     */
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
