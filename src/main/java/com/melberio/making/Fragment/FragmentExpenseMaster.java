/*
 * Collects one amount per expense head, keeps a running total on screen, optionally takes a bill
 * photo, and posts the whole day to the server. The head list arrives asynchronously and becomes
 * the adapter, which owns the amounts; total() and submitExpense read them back from
 * adapter.getList(). The photo request goes through the activity, and its result comes back into
 * onActivityResult, which stores the file in billImage for submitExpense to encode. Until the
 * heads arrive, adapter is null and submitting is refused.
 */
package com.melberio.making.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrocrm.gorurabiotech.camera.PhotoActivity;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Adapter.ExpenseParametersAdapter;
import com.melberio.model.ExpenseParameters;
import com.melberio.utils.DateTimeUtils;
import com.melberio.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A day's expenses: one amount per expense head from get_expense_parameters (the "da" head locked
 * at the user's DA rate), the running total, an optional bill photo (ClassGlobal.EXPENSE_IMAGES),
 * posted to add_expense.
 */
public class FragmentExpenseMaster extends Fragment implements ExpenseParametersAdapter.OnExpenseClickListener {

    TextView tvExpenseDate, tvTotal;
    RecyclerView rvExpenseParameters;
    ImageView ivBillImage;
    Button btnBillImage, btnSubmit;
    ExpenseParametersAdapter adapter;
    /**
     * Null until a photo comes back; while it is null, submitExpense sends an empty bill_image.
     */
    File billImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_expense_master, container, false);
        tvExpenseDate = view.findViewById(R.id.tvExpenseDate);
        tvTotal = view.findViewById(R.id.tvTotal);
        rvExpenseParameters = view.findViewById(R.id.rvExpenseParameters);
        rvExpenseParameters.setLayoutManager(new LinearLayoutManager(getActivity()));
        ivBillImage = view.findViewById(R.id.ivBillImage);
        btnBillImage = view.findViewById(R.id.btnBillImage);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Defaults to today; whatever text this view holds is sent unchanged as expense_date.
        tvExpenseDate.setText(DateTimeUtils.getCurrentDate("dd-MM-yyyy"));
        OfficeRequest.pickDateOnClick(this, tvExpenseDate);
        btnBillImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActHome hands this result on to its fragments.
                getActivity().startActivityForResult(new Intent(getActivity(), PhotoActivity.class), ClassGlobal.EXPENSE_IMAGES);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means the heads have not loaded yet. A total of zero or less
                // means nothing was entered.
                if (adapter == null || total() <= 0) {
                    Toast.makeText(getActivity(), "Please enter expense amount", Toast.LENGTH_SHORT).show();
                } else {
                    submitExpense();
                }
            }
        });
        // Draws the starting total; the adapter is still null here, so it shows 0.00.
        onClick(0);
        OfficeRequest.post(this, "get_expense_parameters", new HashMap<String, String>(), new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<ExpenseParameters> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(new ExpenseParameters(data.getJSONObject(i).getString("fld_exp_id"),
                            data.getJSONObject(i).getString("fld_exp_name")));
                }
                // The adapter gets this fragment as its listener, so amount changes call onClick,
                // and it gets the server's da_rate string for the DA head.
                adapter = new ExpenseParametersAdapter(getActivity(), list, FragmentExpenseMaster.this, jsonObject.getString("da_rate"));
                rvExpenseParameters.setAdapter(adapter);
            }
        });
        return view;
    }

    /**
     * Sums every head's amount in the adapter's list. For amounts 150, 0 and 40.5 it returns
     * 190.5. It returns 0 when the heads have not loaded.
     */
    private double total() {
        double total = 0;
        if (adapter != null) {
            for (ExpenseParameters parameter : adapter.getList()) {
                total += parameter.getAmount();
            }
        }
        return total;
    }

    /** An amount changed: the total is shown again. */
    @Override
    public void onClick(int position) {
        // Formats the total to two decimals, so 190.5 is shown as 190.50 inside the office_total
        // string.
        tvTotal.setText(getString(R.string.office_total, String.format("%.2f", total())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo request is handled, and only when the result carries data.
        if (requestCode == ClassGlobal.EXPENSE_IMAGES && data != null) {
            try {
                // The photo's Uri comes in the "com.melberio.IMAGE_URI" extra and is turned into a
                // File. Any failure in this block, such as missing extras or an unreadable file,
                // only shows the error toast.
                billImage = FileUtils.getFileFromUri(getActivity(), (Uri) data.getExtras().get("com.melberio.IMAGE_URI"));
                ivBillImage.setImageBitmap(BitmapFactory.decodeFile(billImage.getAbsolutePath()));
                ivBillImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitExpense() {
        Map<String, String> params = new HashMap<>();
        try {
            JSONArray details = new JSONArray();
            for (ExpenseParameters parameter : adapter.getList()) {
                // Heads left at zero are dropped. With Fuel 100 and Food 0, expense_details holds
                // only the Fuel entry.
                if (parameter.getAmount() > 0) {
                    details.put(new JSONObject().put("fld_exp_id", parameter.getFldExpId())
                            .put("fld_exp_name", parameter.getFldExpName()).put("amount", parameter.getAmount()));
                }
            }
            params.put("expense_details", details.toString());
            String image = "";
            if (billImage != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The photo is decoded and compressed again as JPEG at quality 80 before upload.
                BitmapFactory.decodeFile(billImage.getAbsolutePath()).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
                // value.
                image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
            }
            params.put("bill_image", image);
        } catch (Exception e) {
            // If building the details or encoding the image fails, nothing is posted.
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("expense_date", tvExpenseDate.getText().toString());
        // Locale.ENGLISH forces a decimal point, so the total is sent as "190.50" in every device
        // locale.
        params.put("total_amount", String.format(Locale.ENGLISH, "%.2f", total()));
        OfficeRequest.post(this, "add_expense", params, new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                // After a successful save, the screen pops itself off the back stack and returns
                // to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
