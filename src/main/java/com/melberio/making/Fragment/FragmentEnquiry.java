/*
 * Fills the product spinner from get_enquiry_products behind a "Select Product" entry. On submit,
 * the fields are checked in order and only the first failing check is reported. When all pass,
 * name, mobile, product id and remark go to add_enquiry through OfficeRequest. A success shows the
 * server's message and pops this screen off the back stack.
 */
package com.melberio.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melberio.R;
import com.melberio.model.ServiceCallProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Records an enquiry: who asked (name, 10-digit mobile), for which product (from
 * get_enquiry_products) and a remark, posted to add_enquiry.
 */
public class FragmentEnquiry extends Fragment {

    EditText etName, etMobile, etRemark;
    Spinner spProduct;
    Button btnSubmit;
    ArrayList<ServiceCallProduct> products = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xml_enquiry, container, false);
        etName = view.findViewById(R.id.etName);
        etMobile = view.findViewById(R.id.etMobile);
        etRemark = view.findViewById(R.id.etRemark);
        spProduct = view.findViewById(R.id.spProduct);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Entry 0 is a placeholder with id "0", so position 0 means no product chosen; loaded
        // products are appended after it.
        products.add(new ServiceCallProduct("0", "Select Product"));
        spProduct.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, products));
        // Products arrive asynchronously into the same list the spinner's adapter wraps, so a
        // redraw is requested once they are added.
        OfficeRequest.post(this, "get_enquiry_products", new HashMap<String, String>(), new OfficeRequest.Reply() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws Exception {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    products.add(new ServiceCallProduct(data.getJSONObject(i).getString("fld_product_id"),
                            data.getJSONObject(i).getString("fld_product_name")));
                }
                ((ArrayAdapter<?>) spProduct.getAdapter()).notifyDataSetChanged();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming removes only outer spaces, so a mobile such as "98765 43210" still
                // fails the 10-digit check.
                String name = etName.getText().toString().trim(), mobile = etMobile.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (!mobile.matches("\\d{10}")) {
                    Toast.makeText(getActivity(), "Please enter valid mobile no.", Toast.LENGTH_SHORT).show();
                } else if (spProduct.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
                } else if (remark.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter remark", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("mobile", mobile);
                    // The spinner position indexes products directly, because the placeholder
                    // keeps both lists aligned from position 0.
                    params.put("product_id", products.get(spProduct.getSelectedItemPosition()).getFld_product_id());
                    params.put("remark", remark);
                    // FragmentEnquiry.this is needed here, because inside the click listener
                    // 'this' is the listener itself.
                    OfficeRequest.post(FragmentEnquiry.this, "add_enquiry", params, new OfficeRequest.Reply() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) throws Exception {
                            // Shows the server's own message text, then leaves the form.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
        return view;
    }
}
