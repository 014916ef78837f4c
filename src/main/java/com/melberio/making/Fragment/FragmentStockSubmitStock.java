/*
 * Records closing stock for a chosen dealer and submits it. The dealer spinner starts with a
 * placeholder of id "0", and getDealers appends the user's outlets after it. Picking a dealer
 * empties the shared local stock table. getStockProducts then refills it with that dealer's packs,
 * and showStock builds one input row per stored pack. Each keystroke writes the computed closing
 * stock back to the table. Submit sends only the rows that have a closing stock, and a successful
 * reply empties the table and closes the screen.
 */
package com.melberio.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melberio.R;
import com.melberio.greendaodb.TblStockProducts;
import com.melberio.greendaodb.TblStockProductsDao;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.ModelSpinnerDealer;
import com.melberio.model.OutletDetails;
import com.melberio.model.Product;
import com.melberio.utils.App;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.MyRetrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Add stock: the closing stock of each product pack at one of the user's dealers. Each entry is
 * kept in the local stock table as it is typed; Submit sends the counted rows and empties it.
 */
public class FragmentStockSubmitStock extends Fragment {

    View rootview;
    Spinner spDealer;
    LinearLayout llStockProducts;
    ArrayList<ModelSpinnerDealer> dealerList = new ArrayList<>();
    ArrayAdapter<ModelSpinnerDealer> dealerArrayAdapter;
    TblStockProductsDao tblStockProductsDao;
    ClassConnectionDetector cd;
    /**
     * "0" stands for the placeholder entry, meaning no dealer chosen. Both the selection listener
     * and Submit test for it.
     */
    String user_id, strDealerId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_stock_submit, container, false);
        ((TextView) rootview.findViewById(R.id.tvHeaderText)).setText("Add Stock");
        rootview.findViewById(R.id.ivFragmentHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT))
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                else
                    ActHome.drawer.openDrawer(Gravity.LEFT);
            }
        });
        // The stock table comes from the application's DaoSession, so its rows outlive this screen
        // until they are deleted.
        tblStockProductsDao = ((App) getActivity().getApplicationContext()).getDaoSession().getTblStockProductsDao();
        user_id = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", "");
        cd = new ClassConnectionDetector(getActivity());
        llStockProducts = rootview.findViewById(R.id.llStockProducts);
        spDealer = rootview.findViewById(R.id.spDealer);
        // The list is a field set up once per instance. A recreated view from the back stack would
        // otherwise add a second placeholder and a second set of dealers.
        dealerList.clear();
        dealerList.add(new ModelSpinnerDealer("0", "Select Dealer *", "", ""));
        dealerArrayAdapter = new ArrayAdapter<ModelSpinnerDealer>(getActivity(), R.layout.spinner_dropdown, dealerList);
        dealerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spDealer.setAdapter(dealerArrayAdapter);
        // The spinner also reports its first selection, the placeholder, once the adapter is set.
        // That also wipes the table when the screen opens.
        spDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strDealerId = dealerList.get(position).getFld_outlet_id();
                // A new count starts for each dealer.
                tblStockProductsDao.deleteAll();
                // Redraws right away from the now empty table, so the previous dealer's rows
                // vanish before the new reply.
                showStock();
                // The placeholder, and any choice made while offline, loads no products.
                if (!strDealerId.equals("0") && cd.isConnectingToInternet()) {
                    getStockProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rootview.findViewById(R.id.btnSubmitStock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose fields were never typed in, or were cleared back to blank, have a
                // null closing stock and are left out.
                List<TblStockProducts> counted = tblStockProductsDao.queryBuilder()
                        .where(TblStockProductsDao.Properties.ClosingStock.isNotNull()).list();
                // Checks run in order: first the dealer, then at least one count, then the
                // connection. Offline, nothing is sent and no message is shown.
                if (strDealerId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Dealer", Toast.LENGTH_SHORT).show();
                } else if (counted.isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Closing Stock", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    submitStock(counted);
                }
            }
        });
        if (cd.isConnectingToInternet()) {
            getDealers();
        }
        return rootview;
    }

    /**
     * A shared, non-cancellable progress dialog. Each caller dismisses it in both callbacks.
     */
    private ProgressDialog showProgress() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void getDealers() {
        final ProgressDialog dialog = showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // The same outlet request as the outlet list screen. Dealers are appended after the
        // placeholder, so position 0 stays "Select Dealer *".
        MyRetrofit.getRetrofitAPI().getOutletList(params).enqueue(new Callback<BaseRetroResponse<ArrayList<OutletDetails>>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<ArrayList<OutletDetails>>> call, Response<BaseRetroResponse<ArrayList<OutletDetails>>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    // The outlet id, person and outlet name are kept for the spinner entry. The
                    // selection listener reads only the id back.
                    for (OutletDetails outlet : response.body().getResult()) {
                        dealerList.add(new ModelSpinnerDealer(outlet.getFldOutletId(), outlet.getFldOutletPerson(), outlet.getFldOutletName(), ""));
                    }
                    dealerArrayAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<ArrayList<OutletDetails>>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dealer's product packs, each stored as a stock row whose opening stock is the dealer's
     * last closing stock.
     */
    private void getStockProducts() {
        final ProgressDialog dialog = showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("outlet_id", strDealerId);
        MyRetrofit.getRetrofitAPI().getStockProducts(params).enqueue(new Callback<BaseRetroResponse<ArrayList<Product>>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<ArrayList<Product>>> call, Response<BaseRetroResponse<ArrayList<Product>>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    // Cleared again so the table holds only the packs of this reply.
                    tblStockProductsDao.deleteAll();
                    for (Product p : response.body().getResult()) {
                        // Keyed by the product details id, so each pack is one row. The display
                        // name joins product name, packing and unit, e.g. "Oil 500 ml". The
                        // dealer's last closing stock becomes the opening stock, and the closing
                        // fields start null. The category id and rate must be numeric strings for
                        // parseInt and parseFloat.
                        tblStockProductsDao.insert(new TblStockProducts((long) p.getFld_product_details_id(), (int) p.getFld_product_id(),
                                p.getFld_product_details_id(), Integer.parseInt(p.getFld_category_id()),
                                p.getFld_product_name() + " " + p.getFld_packing() + " " + p.getFld_unit(), p.getFld_closing_stock(),
                                null, null, null, p.getFld_units_per_case(), Float.parseFloat(p.getFld_rate()), null));
                    }
                    // Rebuilds the input rows from the refilled table.
                    showStock();
                } else {
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<ArrayList<Product>>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One row per stored product pack; typing cases or units stores the closing stock (cases times
     * units per case, plus units) and its value at the unit rate.
     */
    private void showStock() {
        // Old rows, and their watchers, are dropped before rebuilding from the table.
        llStockProducts.removeAllViews();
        for (final TblStockProducts row : tblStockProductsDao.loadAll()) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_stock, llStockProducts, false);
            ((TextView) item.findViewById(R.id.tvProductName)).setText(row.getProductName());
            ((TextView) item.findViewById(R.id.tvOpeningStock)).setText(getString(R.string.stock_opening, String.valueOf(row.getOpeningStock())));
            final EditText etCases = item.findViewById(R.id.etCases);
            final EditText etUnits = item.findViewById(R.id.etUnits);
            // One watcher serves both fields and re-reads both on each change, so the stored
            // values always reflect the pair.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String cases = etCases.getText().toString().trim(), units = etUnits.getText().toString().trim();
                    // Both blank clears every closing field to null, so the row drops out of the
                    // submit query.
                    if (cases.isEmpty() && units.isEmpty()) {
                        row.setClosingStockCases(null);
                        row.setClosingStockUnits(null);
                        row.setClosingStock(null);
                        row.setClosingStockValue(null);
                    } else {
                        // A single blank field counts as 0. With 2 cases, 3 units and 12 units per
                        // case, closing stock is 2*12+3 = 27, and at a rate of 5.5 its value is
                        // 148.5.
                        row.setClosingStockCases(cases.isEmpty() ? 0f : Float.parseFloat(cases));
                        row.setClosingStockUnits(units.isEmpty() ? 0f : Float.parseFloat(units));
                        row.setClosingStock(row.getClosingStockCases() * row.getUnitsPerCase() + row.getClosingStockUnits());
                        row.setClosingStockValue(row.getClosingStock() * row.getUnitsRate());
                    }
                    // Written on every keystroke, so the table always holds what is on screen.
                    tblStockProductsDao.update(row);
                }
            };
            etCases.addTextChangedListener(watcher);
            etUnits.addTextChangedListener(watcher);
            llStockProducts.addView(item);
        }
    }

    private void submitStock(List<TblStockProducts> counted) {
        final ProgressDialog dialog = showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("outlet_id", strDealerId);
        // The counted rows are sent as one Gson JSON string in the "stockDetails" field.
        params.put("stockDetails", new Gson().toJson(counted));
        MyRetrofit.getRetrofitAPI().submitStock(params).enqueue(new Callback<BaseRetroResponse>() {
            @Override
            public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    // Cleared only on success; after an error the counts stay in the table for a
                    // retry.
                    tblStockProductsDao.deleteAll();
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Leaves the screen through the activity's back stack.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseRetroResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
