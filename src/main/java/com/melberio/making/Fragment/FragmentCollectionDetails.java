/*
 * Records a payment collected from a dealer: when the view is created, a modal search dialog
 * opens, and its debounced text queries fetch matching outlets from the server, then tapping a row
 * fixes strDealerId and shows the dealer's name. The payment-mode spinner shows the cheque section
 * or the transaction-number section and clears the inputs of the other modes. The attachment row
 * opens a gallery screen, and onActivityResult compresses the picked images into the static
 * mCropResults list. The submit tap checks the fields for the chosen mode, then sends the form
 * fields and those images as one multipart request, and closes the fragment when the server
 * reports success.
 */
package com.melberio.making.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Activity.GallerynewActivity;
import com.melberio.making.Adapter.GalleryCategorynewAdapter;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.DealerName;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.DateUtils;
import com.melberio.utils.MyRetrofit;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passes itself to DateUtils as the SetDateTime listener in init, so a date picked in
 * the dialog comes back through setDate.
 */
public class FragmentCollectionDetails extends Fragment implements DateUtils.SetDateTime{
    /**
     * Both values are read from shared preferences in init; strUserType is sent as userType with
     * each dealer search, and strUserId goes with both the search and the submit.
     */
    String strUserId = "",strUserType = "";
    ActHome actHome;
    ImageView ivFragmentHeader,ivClose,ivChequeImage;
    TextView tvHeaderText,tvDealerName,tvAttachment;
    EditText etAmount,etChequeNo,etChequeDate,etBankName,etTransactionNo;
    LinearLayout llCheque,llTransactionNo;
    Button btnSubmit;
    ArrayAdapter<String> arrayAdapterPaymentType;
    Spinner spinnerPaymentType;
    View rootview;
    /**
     * Both fields receive the same spinner text on each selection, but only strPaymentSelection is
     * sent, as strPaymentMode.
     */
    String strPaymentType,strPaymentSelection;
    RecyclerView recyclerViewDealerSearch;
    DealerSearchAdapter dealerSearchAdapter;
    Dialog popup_dialog;
    ClassConnectionDetector classConnectionDetector;
    /**
     * Holds the last dealer search result. A successful search replaces it rather than adding to
     * it, and it is bound again when the search text drops below three characters.
     */
    ArrayList<DealerName> dealerArrayList = new ArrayList<>();
    /**
     * strDealerId stays empty until a row in the dealer dialog is tapped. strAmount and
     * strChequeDate are refreshed on every submit tap before they are checked and sent.
     */
    String strDealerId = "",strAmount,strChequeDate="",strTransactionNo="";
    private DateUtils dateUtils;
    TableRow trAddPhoto;
    private LinearLayout llOrderTypeSelection;
    /**
     * Working path during the image loop in onActivityResult; its value at the end of each
     * iteration is the path added to mCropResults.
     */
    private String imageStoragePath = "";
    File compressedImageFile;
    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Static list of image paths for upload; each entry becomes one "pictures[]" part in
     * submitPaymentdetails. Because it is static it outlives this fragment, which is why it is
     * cleared when the view is created and before each gallery pick.
     */
    public static ArrayList<String> mCropResults = new ArrayList<>();
    /**
     * Compressed copy of the current image, or the original file when compression throws an
     * IOException.
     */
    File file;
    /**
     * The deposited bank name and branch belong to the cheque inputs: submit requires them only
     * for Cheque, and every other mode clears them when it is selected.
     */
    EditText etDepositedBankName,etDepositedBankBranch,etRTGSDetails,etGPayDetails,etPhonePeDetails,etPaytmDetails;
    LinearLayout llNEFT,llGpay,llPhonePe,llPaytm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.xml_collection_details, container, false);
        // Used only at submit to decide whether to send the request; when there is no connection
        // the tap does nothing and shows no message.
        this.classConnectionDetector = new ClassConnectionDetector(getActivity());
        // mCropResults is static, so a new form starts without the images of the last collection.
        mCropResults.clear();
        // init needs rootview to be inflated first, since every lookup goes through it, and it
        // ends by opening the dealer search dialog.
        init();
        return this.rootview;
    }

    private void init() {
        this.ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        this.ivChequeImage = rootview.findViewById(R.id.ivChequeImage);
        this.tvHeaderText =  rootview.findViewById(R.id.tvHeaderText);
        this.trAddPhoto = rootview.findViewById(R.id.trAddPhoto);
        this.tvAttachment = rootview.findViewById(R.id.tvAttachment);

        this.tvHeaderText.setText("Collection Details");
        // The header icon toggles the navigation drawer held statically in ActHome, so this relies
        // on the fragment being hosted in ActHome after its drawer is set.
        this.ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        this.trAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCropResults is static and is the upload list, so it is cleared, with the
                // attachment text, before each pick and only the latest selection is sent.
                mCropResults.clear();
                tvAttachment.setText("");
                // The gallery screen gets IMG_COUNT 6. The picked items are not read from the
                // result Intent; onActivityResult reads them from the static
                // GalleryCategorynewAdapter.finallist.
                Intent intent = new Intent(getActivity(), GallerynewActivity.class);
                intent.putExtra("IMG_COUNT",6);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 101);
            }
        });
        this.tvDealerName = rootview.findViewById(R.id.tvDealerName);
        this.spinnerPaymentType = rootview.findViewById(R.id.spinnerPaymentType);
        this.etAmount = rootview.findViewById(R.id.etAmount);
        this.etChequeNo = rootview.findViewById(R.id.etChequeNo);
        this.etChequeDate = rootview.findViewById(R.id.etChequeDate);
        this.etBankName = rootview.findViewById(R.id.etBankName);
        this.etDepositedBankName = rootview.findViewById(R.id.etDepositedBankName);
        this.etDepositedBankBranch = rootview.findViewById(R.id.etDepositedBankBranch);
        this.etTransactionNo = rootview.findViewById(R.id.etTransactionNo);
        this.llCheque = rootview.findViewById(R.id.llCheque);
        this.llTransactionNo = rootview.findViewById(R.id.llTransactionNo);
        this.btnSubmit = rootview.findViewById(R.id.btnSubmit);
        // The activity is passed twice along with this listener; getDate shows the picker and
        // hands the chosen text back through setDate.
        this.dateUtils = new DateUtils(getActivity(), getActivity(), this);

        // Missing keys give an empty user id and user type "0".
        SharedPreferences shared = getActivity().getSharedPreferences("melbeRio",Activity.MODE_PRIVATE);
        this.strUserId = (shared.getString("user_id", ""));
        this.strUserType = (shared.getString("user_type", "0"));
        // Position 0 is the prompt, and submit rejects it by comparing its exact text. The same
        // texts are matched in the selection listener and in submit validation, and they are sent
        // as the payment mode, so renaming an entry means changing every comparison.
        this.arrayAdapterPaymentType = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        this.arrayAdapterPaymentType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterPaymentType.addAll(new String[]{"Select Payment Mode *"});
        arrayAdapterPaymentType.addAll(new String[]{"Cash"});
        arrayAdapterPaymentType.addAll(new String[]{"Cheque"});
        arrayAdapterPaymentType.addAll(new String[]{"RTGS"});
        arrayAdapterPaymentType.addAll(new String[]{"NEFT"});
        arrayAdapterPaymentType.addAll(new String[]{"GPay"});
        arrayAdapterPaymentType.addAll(new String[]{"PhonePe"});
        arrayAdapterPaymentType.addAll(new String[]{"Paytm"});
        arrayAdapterPaymentType.addAll(new String[]{"Other"});
        this.spinnerPaymentType.setAdapter(arrayAdapterPaymentType);
        // TYPE_NULL keeps the soft keyboard from opening; the date arrives only through the
        // picker and setDate.
        this.etChequeDate.setInputType(InputType.TYPE_NULL);
        // The picker is asked for dd-MM-yyyy text, which is the form getDatabaseDateFormat
        // converts at submit.
        etChequeDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateUtils.getDate("dd-MM-yyyy");
            }
        });
        this.spinnerPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner also reports its first selection, the prompt, once the adapter is set,
            // so the else branch runs at start and hides both sections. Example: switching from
            // Cheque to NEFT clears the cheque number, date and bank fields, shows the transaction
            // section with the NEFT hint, and empties the transaction number.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strPaymentType = spinnerPaymentType.getSelectedItem().toString();
                strPaymentSelection = spinnerPaymentType.getSelectedItem().toString();
                // matches takes a regular expression, but these literals have no special
                // characters, so each test behaves like an exact text comparison.
                if (strPaymentType.matches("Cash")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.GONE);
                    etTransactionNo.getText().clear();
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else if (strPaymentType.matches("Cheque")) {
                    llCheque.setVisibility(View.VISIBLE);
                    llTransactionNo.setVisibility(View.GONE);
                    etTransactionNo.setText("");
                } else if (strPaymentType.matches("RTGS")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.VISIBLE);
                    etTransactionNo.setText("");
                    etTransactionNo.setHint("RTGS Transaction No *");
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else if (strPaymentType.matches("NEFT")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.VISIBLE);
                    etTransactionNo.setText("");
                    etTransactionNo.setHint("NEFT Transaction No *");
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else if (strPaymentType.matches("GPay")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.VISIBLE);
                    etTransactionNo.setText("");
                    etTransactionNo.setHint("GPay Transaction No *");
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else if (strPaymentType.matches("PhonePe")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.VISIBLE);
                    etTransactionNo.setText("");
                    etTransactionNo.setHint("PhonePe Transaction No *");
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else if (strPaymentType.matches("Paytm")) {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.VISIBLE);
                    etTransactionNo.setText("");
                    etTransactionNo.setHint("Paytm Transaction No *");
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                } else {
                    llCheque.setVisibility(View.GONE);
                    llTransactionNo.setVisibility(View.GONE);
                    etTransactionNo.getText().clear();
                    etBankName.getText().clear();
                    etChequeDate.getText().clear();
                    etChequeNo.getText().clear();
                    etDepositedBankBranch.getText().clear();
                    etDepositedBankName.getText().clear();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: amount, mode, then the inputs that mode needs. The first
                // failing check shows a toast and stops the submit.
                strAmount = etAmount.getText().toString();
                // The cheque date checked and sent is the field's dd-MM-yyyy text, converted (a mode
                // change clears the field).
                strChequeDate = DateUtils.getDatabaseDateFormat(etChequeDate.getText().toString());
                if (strAmount.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Payment Amount", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Select Payment Mode *")) {
                    Toast.makeText(getActivity(), "Please Select Payment Mode..", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Cheque") && etChequeNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(),"Please Enter Cheque Number",Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Cheque") && strChequeDate.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Cheque Date..", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Cheque") && etBankName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(),"Please Enter Bank Name..",Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Cheque") && etDepositedBankName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(),"Please Enter Deposited Bank Name.",Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Cheque") && etDepositedBankBranch.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(),"Please Enter Branch Name..",Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("RTGS") && etTransactionNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Details..", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("NEFT") && etTransactionNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Details", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("GPay") && etTransactionNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Details", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("PhonePe") && etTransactionNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Details", Toast.LENGTH_SHORT).show();
                } else if (spinnerPaymentType.getSelectedItem().equals("Paytm") && etTransactionNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Valid Details", Toast.LENGTH_SHORT).show();
                } else {
                    if (FragmentCollectionDetails.this.classConnectionDetector.isConnectingToInternet()) {
                        submitPaymentdetails();
                    }
                }
            }
        });
        showDealerSearchDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 pairs with the request code used when opening the gallery above.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            try {
                // finallist is static state of the gallery adapter. If it is empty, the toast
                // shows, and because the tap already cleared mCropResults, nothing is attached.
                if(GalleryCategorynewAdapter.finallist.size()>0) {
                    String strImages = "";
                    // Example: picks "/x/a.jpg" and "/x/b.jpg" give the attachment text
                    // ",a.jpg,b.jpg" and two compressed paths in mCropResults. Entries with an
                    // empty path are skipped entirely.
                    for (int k = 0; k < GalleryCategorynewAdapter.finallist.size(); k++) {
                        String strPath = GalleryCategorynewAdapter.finallist.get(k).getStrImagepath();
                        String strImageUri = GalleryCategorynewAdapter.finallist.get(k).getStrImageUri();
                        if (!strPath.equals("")) {
                            String separated[] = strPath.split("/");
                            // The file name is the last segment. Each entry gets a comma in front,
                            // so the text starts with a comma.
                            strImages = strImages + "," + separated[separated.length - 1];
                            // The first image's URI is only a fallback; it is replaced by the
                            // compressed file's path whenever file is non-null, or by the picked
                            // file's own path where compression fails.
                            if (k == 0)
                                imageStoragePath = strImageUri;
                            compressedImageFile = new File(strPath);
                            try {
                                // Compressor writes a compressed copy of the picked file. If that
                                // throws an IOException, the original file is uploaded instead.
                                file = new Compressor(getActivity()).compressToFile(compressedImageFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                file = compressedImageFile;
                            }
                            if (file != null) {
                                imageStoragePath = file.getAbsolutePath();
                            }
                            mCropResults.add(imageStoragePath);
                        }
                    }
                    tvAttachment.setText(strImages);
                }else {
                    Toast.makeText(getActivity(),"Image is not select",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Please select another images...selected images may be corrupted.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void submitPaymentdetails() {
        // The dialog cannot be cancelled by the user; it is dismissed in onResponse and onFailure.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        MultipartBody.Part[] surveyImagesParts = new MultipartBody.Part[mCropResults.size()];
        for (int index = 0; index < mCropResults.size(); index++) {
            File file = new File(mCropResults.get(index));
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
            surveyImagesParts[index] = MultipartBody.Part.createFormData("pictures[]", file.getName(), surveyBody);
        }
        try {
            // The keys are the form field names passed to submitPaymentDetails.
            HashMap<String, String> hp = new HashMap<>();

            hp.put("userId", strUserId);
            hp.put("dealerId", strDealerId);
            hp.put("strPaymentMode", strPaymentSelection);
            hp.put("strAmount", strAmount);
            // One field carries either number: a non-empty cheque number wins, otherwise the
            // transaction number is sent. Non-cheque modes empty etChequeNo when selected, so NEFT
            // sends its transaction number and Cheque sends the cheque number.
            if (etChequeNo.getText().toString().isEmpty()) {
                hp.put("strTransactionNo", etTransactionNo.getText().toString());
            } else {
                hp.put("strTransactionNo", etChequeNo.getText().toString());
            }
            hp.put("strChequeDate", strChequeDate);
            hp.put("strBankName", etBankName.getText().toString());
            hp.put("strDepositBankName", etDepositedBankName.getText().toString());
            hp.put("strDepositBrachName", etDepositedBankBranch.getText().toString());
            // enqueue runs the request in the background, and Retrofit on Android delivers the
            // callbacks on the main thread, so they can update the UI directly.
            Call<BaseRetroResponse> call = MyRetrofit.getRetrofitAPI().submitPaymentDetails(hp, surveyImagesParts);
            call.enqueue(new Callback<BaseRetroResponse>() {
                public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                    try {
                        dialog.dismiss();
                        ClassGlobal.hideKeyboard(getActivity());
                        // On status true, the server message is shown and the fragment is popped,
                        // closing the form. Otherwise the server message is shown, or a fallback
                        // text when it is empty. Any exception in here ends in the generic error
                        // toast.
                        if ((response.body() != null) && response.body().getStatus()) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else {
                            String strMessage = "";
                            if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                                strMessage = (response.body()).getMessage();
                            } else {
                                strMessage = "Something Went Wrong..!";
                            }
                            Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches the name text and the clickable container of one list_item_dealer_search row.
     */
    private class DealerRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvDealerName;
        LinearLayout llSelectDealer;

        private DealerRecyclerViewHolder(View view) {
            super(view);
            tvDealerName = view.findViewById(R.id.tvDealerName);
            llSelectDealer = view.findViewById(R.id.llSelectDealer);
        }
    }

    /**
     * Keeps the list reference it is given. getItemCount treats null as empty, which matters
     * because the list comes straight from a server result.
     */
    private class DealerSearchAdapter extends RecyclerView.Adapter<DealerRecyclerViewHolder> {
        ArrayList<DealerName> dealerNameArrayList;

        public DealerSearchAdapter(ArrayList<DealerName> dealerNameArrayList) {
            this.dealerNameArrayList = dealerNameArrayList;
        }

        @NonNull
        @Override
        public DealerRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_dealer_search, viewGroup, false);
            return new DealerRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DealerRecyclerViewHolder holder, int position) {
            // The click writes into the fragment's own tvDealerName, not the holder's, then sets
            // strDealerId and closes the dialog, which is the only way the form becomes usable.
            DealerName dealerName = dealerNameArrayList.get(position);
            holder.tvDealerName.setText(dealerName.getFld_outlet_name());

            holder.llSelectDealer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvDealerName.setVisibility(View.VISIBLE);
                    tvDealerName.setText(dealerName.getFld_outlet_name());
                    strDealerId = dealerName.getOutlet_id();
                    popup_dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dealerNameArrayList != null ? dealerNameArrayList.size() : 0;
        }
    }

    /**
     * Back presses and outside touches cannot dismiss the dialog, so the user must either pick a
     * dealer or press close, which also leaves the fragment. The transparent inset of 40 pixels on
     * each side keeps the full-width window off the screen edges.
     */
    private void showDealerSearchDialog() {

        popup_dialog = new Dialog(getActivity());
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.dialog_search_dealer);
        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.setCancelable(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 40);
        popup_dialog.getWindow().setBackgroundDrawable(insetDrawable);
        popup_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerViewDealerSearch = popup_dialog.findViewById(R.id.mRecyclerView);
        // This section of the dialog layout is not used for collections, so it is hidden.
        llOrderTypeSelection = popup_dialog.findViewById(R.id.llOrderTypeSelection);
        llOrderTypeSelection.setVisibility(View.GONE);
        final EditText mSearchBox = popup_dialog.findViewById(R.id.mSearchBox);
        ivClose = popup_dialog.findViewById(R.id.ivClose);
        // Closing the dialog without choosing a dealer also pops this fragment, because the form
        // cannot be submitted meaningfully without one.
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup_dialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Debounce: each change cancels the pending timer and schedules a new task 500 ms later.
        // Example: typing "abcd" quickly sends one query for "abcd"; stopping at "ab" sends none
        // and shows the previous results.
        mSearchBox.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 500;
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                try {
                    // The text is captured and trimmed at the time of the change, so the delayed
                    // task uses that value even if the box changes again before it runs.
                    final String strSearchText = mSearchBox.getText().toString().trim();
                    // restart the debounce timer on every keystroke
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // TimerTask runs on the Timer's own thread, so view work is moved
                                // to the UI thread. The catch also covers getActivity() returning
                                // null if the fragment has been detached by then.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Queries the server for each search text of 3 or more
                                        // characters; shorter text re-binds the last results.
                                        if (strSearchText.length() > 2) {
                                            getDealerDetails(strSearchText, strUserType);
                                        } else {
                                            dealerSearchAdapter = new DealerSearchAdapter(dealerArrayList);
                                            recyclerViewDealerSearch.setAdapter(dealerSearchAdapter);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, DELAY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popup_dialog.show();
    }

    /**
     * The caller has already checked the status; this only requires a response with a non-empty
     * message. It replaces dealerArrayList and sets a fresh layout manager and adapter on each
     * result.
     */
    private void parseResponseFormData(BaseRetroResponse<ArrayList<DealerName>> franchiseRetroResponse) {
        if (franchiseRetroResponse != null && !franchiseRetroResponse.getMessage().isEmpty()) {
            try {
                dealerArrayList = franchiseRetroResponse.getResult();
                dealerSearchAdapter = new DealerSearchAdapter(dealerArrayList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerViewDealerSearch.setLayoutManager(mLayoutManager);
                recyclerViewDealerSearch.setAdapter(dealerSearchAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * typeName is strUserType. Each call shows its own non-cancellable progress dialog, so closely
     * spaced searches stack dialogs until their responses arrive. On status true the results are
     * parsed, on status false the server message is shown, and a missing body gives the generic
     * error.
     */
    public void getDealerDetails(final String strSearchText, final String typeName) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hp = new HashMap<>();
            hp.put("user_id",strUserId);
            hp.put("userType",typeName);
            hp.put("searchText", strSearchText);
            Call<BaseRetroResponse<ArrayList<DealerName>>> call = MyRetrofit.getRetrofitAPI().getTalukaWiseOutletForOrder(hp);
            call.enqueue(new Callback<BaseRetroResponse<ArrayList<DealerName>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<DealerName>>> call, Response<BaseRetroResponse<ArrayList<DealerName>>> response) {
                    dialog.dismiss();
                    if ((response.body() != null) && response.body().getStatus()) {
                        parseResponseFormData(response.body());
                    } else if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<DealerName>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building or queuing the call reach this block; it shows
            // the exception text.
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setDate(String strDate) {
        this.etChequeDate.setText(strDate);
    }

    @Override
    public void setTime(String str) {

    }

    @Override
    public void onResume() {
        // ClassGlobal's resume hook runs before the fragment's own resume, and in onPause its
        // pause hook runs before the fragment's own pause.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }
}
