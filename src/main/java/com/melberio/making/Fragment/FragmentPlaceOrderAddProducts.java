/*
 * Builds the product-picking step of placing an order. The user picks a dealer or farmer, or a
 * Dealer user orders for itself; the screen then browses product categories fetched from the
 * server and adds package variants to a cart kept in a local GreenDAO table keyed by
 * product-details id. The search dialog feeds the chosen outlet into getCategories, which fills
 * the tabs and calls getProducts, whose list is bound to ProductsRecyclerAdapter or filtered
 * through performSearch. Each product row reads and writes the cart table directly, either
 * counting whole cases with plus and minus buttons or taking a typed unit quantity, and refreshes
 * the header total through setGrandTotal. Rows share state through fields such as
 * isOrderFarmerWise, strOutletId and productDetailsArrayList, so an outlet must be chosen before
 * categories and products load. Confirming hands the outlet to FragmentPlaceOrderConfirmOrder,
 * which reports back through sendMessageToParent.
 */
package com.melberio.making.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.greendaodb.TblCartProducts;
import com.melberio.greendaodb.TblCartProductsDao;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.DealerName;
import com.melberio.model.FarmerDetails;
import com.melberio.model.ProductCategory;
import com.melberio.model.ProductDetails;
import com.melberio.model.ProductMaster;
import com.melberio.utils.App;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.FragmentCalback;
import com.melberio.utils.MyRetrofit;
import com.melberio.utils.SelectionCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that drives the order screen and serves as the FragmentCalback for the confirm screen
 * it opens. Its inner adapters are non-static inner classes, so they read and change the
 * fragment's fields (cart DAO, chosen outlet, farmer-wise flag, shared variant list) directly
 * rather than through state of their own.
 */
public class FragmentPlaceOrderAddProducts extends Fragment implements FragmentCalback {

    /**
     * Adapter for the product list. A new instance replaces it each time products load or a search
     * runs, so it stays null until the first product list or search result is bound.
     */
    ProductsRecyclerAdapter recyclerAdapter;

    /**
     * Created once with the fragment; it reads categoryArrayList at bind time, so replacing that
     * list and calling notifyDataSetChanged is enough to redraw the category chips.
     */
    CategoryRecyclerAdapter categoryRecyclerAdapter = new CategoryRecyclerAdapter();

    RecyclerView recyclerView,recyclerViewCategories;

    /**
     * Consulted only on the Dealer-user path before loading categories; the search, category and
     * product requests made after a pick go out without checking it.
     */
    ClassConnectionDetector cd;

    Button btnConfirmOrder;

    /**
     * Outlet search dialog built by showSearchDialog; the dealer and farmer row handlers dismiss
     * it once a row is tapped.
     */
    Dialog popup_dialog;

    /**
     * Variant picker built by productsDialog. It is static so the variant adapter's handlers can
     * dismiss whichever picker is open; each productsDialog call replaces the reference with a new
     * dialog.
     */
    public static Dialog popup_dialog_products;

    ImageView ivClose, ivFragmentHeader;

    TextView tvHeaderText, tvQty;

    /**
     * True while the search dialog is in dealer mode or when a Dealer user orders for itself;
     * false in farmer mode. The search box watcher reads it to choose between the dealer and the
     * farmer lookup.
     */
    public static boolean isDealerOrder;

    /**
     * The outlet pick handlers set this: true for a farmer, false for a dealer. A Dealer user,
     * who orders for itself, sets it false in init(). When true, product rows and the variant
     * picker hide all rates and amounts.
     */
    static boolean isOrderFarmerWise;

    /**
     * Taken from the root view in init() and used for the toasts shown by the category and product
     * request callbacks.
     */
    Context mContext;

    View rootView;

    ArrayList<ProductCategory> categoryArrayList = new ArrayList<>();

    TabLayout tabLayout;

    /**
     * Index of the highlighted category; set by a tab selection or a chip tap and compared with
     * each position when chips bind.
     */
    int selectedCategoryPosition = 0;

    /**
     * Reused by performSearch: cleared and refilled on every search and handed to the adapter it
     * binds, so that adapter's contents change with the next search.
     */
    ArrayList<ProductMaster> productFilteredArrayList = new ArrayList<>();

    RadioButton radioDealerOrder, radioFarmerOrder;

    /**
     * State id of the chosen outlet, sent with product requests as dealerStateId. A picked outlet
     * whose state id is "0" stops the flow with an alert instead of loading categories.
     */
    String strOutletStateId = "";

    DealerSearchAdapter dealerSearchAdapter;

    FarmerSearchAdapter farmerSearchAdapter;

    AutoCompleteTextView productAutocomplete;

    /**
     * Latest trimmed text of the product search box, written by the search watcher and read again
     * by getProducts so that switching category keeps the current filter.
     */
    String productName = "";

    String strUserId = "";

    /**
     * Id of the outlet the order is for: the picked dealer or farmer, or the user's own id for a
     * Dealer user. While it is empty the confirm button refuses to continue.
     */
    String strOutletId = "";

    String strUserType = "";

    String strUserName = "";

    RecyclerView recyclerViewSearch;

    /**
     * Cart table access. Rows are keyed by product-details id, so each variant has at most one
     * cart row and insertOrReplace overwrites an earlier one.
     */
    TblCartProductsDao tblCartProductsDao;

    /**
     * Category id sent in product requests; set from the first category after loading and from
     * each tab or chip selection afterwards.
     */
    String strCategoryId = "";

    TextView gettvHeaderText;

    String strOutletName = "";

    /**
     * Full product list of the current category as last returned by the server; both callers of
     * performSearch filter from this list.
     */
    ArrayList<ProductMaster> productMasterArrayList = new ArrayList<>();

    /**
     * Shared scratch reference to the variants of whichever product was bound or clicked last.
     * Many handlers reassign it before use, so its value depends on which row acted most recently.
     */
    ArrayList<ProductDetails> productDetailsArrayList = new ArrayList<>();

    ArrayList<DealerName> dealerFilteredArrayList = new ArrayList<>();

    /**
     * Last dealer search results; replaced by each successful search and rebound when the search
     * text is shorter than three characters.
     */
    ArrayList<DealerName> dealerArrayList = new ArrayList<>();

    /**
     * Last farmer search results, handled the same way as dealerArrayList.
     */
    public List<FarmerDetails> farmerDetailsList = new ArrayList<>();

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; all
     * setup happens in onCreateView.
     */
    public FragmentPlaceOrderAddProducts() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; init() looks every view up from rootView,
        // so it must run after this assignment.
        rootView = inflater.inflate(R.layout.xml_add_products, container, false);
        cd = new ClassConnectionDetector(getActivity());
        init();
        return rootView;
    }

    private void init() {
        ivFragmentHeader = rootView.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootView.findViewById(R.id.tvHeaderText);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        tvHeaderText.setText("Place Order");

        // The header icon toggles the home activity's navigation drawer through its static drawer
        // reference.
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                        ActHome.drawer.closeDrawer(Gravity.LEFT);
                    } else {
                        ActHome.drawer.openDrawer(Gravity.LEFT);
                    }
                }
        });

        // The logged-in user's identity comes from the app's shared preferences. Absent keys come
        // back as "0", so an unset user type is treated as non-Dealer and the search dialog opens.
        SharedPreferences prefUser = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        strUserId = prefUser.getString("user_id", "0");
        strUserType = prefUser.getString("user_type", "0");
        strUserName = prefUser.getString("user_name", "0");

        mContext = rootView.getContext();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerViewCategories = rootView.findViewById(R.id.recyclerViewCategories);
        btnConfirmOrder = rootView.findViewById(R.id.btnConfirmOrder);
        productAutocomplete = rootView.findViewById(R.id.productAutocomplete);

        tvQty = rootView.findViewById(R.id.tvQty);
        // The cart DAO comes from the application's DaoSession, so cart rows live in the database
        // and outlast this fragment.
        tblCartProductsDao = ((App) getActivity().getApplicationContext()).getDaoSession().getTblCartProductsDao();

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(horizontalLayoutManagaer);
        // Category chips use a horizontal list; the product list below uses a vertical one and
        // gets its adapter only after products load.
        recyclerViewCategories.setAdapter(categoryRecyclerAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        productAutocomplete.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the search box hides the soft keyboard at once; the full list comes
                // back through the delayed task in afterTextChanged.
                if (s.length() <= 0) {
                    ClassGlobal.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    productName = productAutocomplete.getText().toString().trim();

                    // Debounce: filter only after typing pauses
                    timer.cancel();
                    timer = new Timer();
                    // Example: typing "ure" quickly cancels the tasks for "u" and "ur", so only
                    // one filter runs, 500 ms after the last keystroke.
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        // The TimerTask runs on the timer's own thread, so the
                                        // list work is posted to the UI thread. If the fragment is
                                        // detached by then, getActivity() returns null and the
                                        // catch below absorbs the exception.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // productName is read when the task runs rather than
                                                // when it was scheduled, so the filter uses the
                                                // newest text.
                                                if (productName.length() > 0) {
                                                    performSearch(productName.trim().toLowerCase(), productMasterArrayList);
                                                } else {
                                                    // With no text, the full category list is rebound in
                                                    // a new adapter in place of the filtered one.
                                                    recyclerAdapter = new ProductsRecyclerAdapter(productMasterArrayList);
                                                    recyclerView.setAdapter(recyclerAdapter);

                                                }
                                            }
                                        });
                                    } catch (Exception e) {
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
        });

        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a non-empty cart and a chosen outlet. The empty-outlet message takes
                // priority, so with no outlet chosen the user is asked to pick a dealer even when
                // the cart is empty too.
                if (tblCartProductsDao.loadAll().size() > 0 && !strOutletId.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("retailerId", strOutletId);
                    bundle.putString("retailerName", strOutletName);

                    Fragment fragment = new FragmentPlaceOrderConfirmOrder();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    fragment.setArguments(bundle);
                    ((FragmentPlaceOrderConfirmOrder) fragment).setFragmentCalback(FragmentPlaceOrderAddProducts.this);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The confirm screen is added on top instead of replacing this one and is put
                    // on the back stack, so back returns to this fragment with its lists still in
                    // place.
                    fragmentTransaction.add(R.id.content_frame, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (strOutletId.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select dealer", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(getActivity()).setMessage("Yet No Products Added in Cart.!")
                            .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false)
                            .setTitle(getResources().getString(R.string.app_name)).show();
                }
            }
        });

        // Only a user type of exactly "Dealer" skips the outlet search; every other type must pick
        // a dealer or farmer first.
        if (!strUserType.equals("Dealer")) {
            showSearchDialog();
        } else {
            // A Dealer user orders for itself, so its own user id becomes the outlet id used in
            // product requests and passed to the confirm screen.
            strOutletId = strUserId;
            // A dealer's own order, whatever an earlier order in this process was.
            isOrderFarmerWise = false;
            isDealerOrder = true;

            // Without a connection no categories are requested, so no tabs or products appear.
            if (cd.isConnectingToInternet()) {
                // strOutletStateId is still empty on this path, so the product requests that
                // follow send an empty dealerStateId.
                getCategories(strOutletId, strOutletStateId);
            }

            SharedPreferences appBiotechDetails = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appBiotechDetails.edit();
            // The order owner's id and type are stored under orderTypeId and orderType; commit()
            // writes them synchronously before init() goes on.
            editor.putString("orderTypeId", strOutletId);
            editor.putString("orderType", strUserType);
            editor.commit();
        }

        // Counts cart rows already in the database, so units added before this screen opened show
        // in the total at once.
        setGrandTotal();

    }

    /**
     * Looks up farmers matching the search text and hands a successful response to
     * parseResponseFarmerData. A non-cancelable progress dialog blocks the screen until the
     * response or failure arrives; each call shows and dismisses its own dialog, so overlapping
     * searches each close only their own.
     */
    public void getFarmerDetails(String strSearchText, String typeName) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("user_id", strUserId);
            // userType carries the logged-in user's type from preferences, not the dealer or
            // farmer mode chosen in the dialog.
            hashMap.put("userType", typeName);
            hashMap.put("searchText", strSearchText);

            MyRetrofit.getRetrofitAPI().getFramerList(hashMap).enqueue(new Callback<BaseRetroResponse<List<FarmerDetails>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<List<FarmerDetails>>> call, Response<BaseRetroResponse<List<FarmerDetails>>> response) {
                    dialog.dismiss();

                    // A body counts as success only when it exists and its status flag is true;
                    // anything else shows the server's message or, when that is null or empty, the
                    // app's generic error text.
                    if (response.body() != null && response.body().getStatus()) {
                        parseResponseFarmerData(response.body());
                    } else {
                        String message = (response.body() == null || response.body().getMessage() == null || response.body().getMessage().isEmpty()) ? getResources().getString(R.string.error_message) : response.body().getMessage();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<List<FarmerDetails>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached only when building or queuing the call throws; network and HTTP errors
            // arrive through onFailure or the else branch in onResponse.
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dealer counterpart of getFarmerDetails: same request fields and progress-dialog handling,
     * but a different endpoint and parseResponseFormData for the result.
     */
    public void getDealerDetails(String strSearchText, String typeName) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", strUserId);
            hashMap.put("userType", typeName);
            hashMap.put("searchText", strSearchText);

            MyRetrofit.getRetrofitAPI().getTalukaWiseOutletForOrder(hashMap).enqueue(new Callback<BaseRetroResponse<ArrayList<DealerName>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<DealerName>>> call, Response<BaseRetroResponse<ArrayList<DealerName>>> response) {
                    dialog.dismiss();

                    if (response.body() != null && response.body().getStatus()) {
                        parseResponseFormData(response.body());
                    } else {
                        String message = (response.body() == null || response.body().getMessage() == null || response.body().getMessage().isEmpty()) ? getResources().getString(R.string.error_message) : response.body().getMessage();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<DealerName>>> call, Throwable t) {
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
     * Builds the modal outlet picker that opens before any product loads for non-Dealer users.
     * Back and outside touches cannot cancel it, so the user leaves it only by tapping a result or
     * the close icon. A radio pair switches isDealerOrder between the dealer and farmer lookups,
     * and the search box runs the matching server query after a short delay.
     */
    private void showSearchDialog() {
        popup_dialog = new Dialog(getActivity());
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.dialog_search_dealer);

        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.setCancelable(false);
        // A transparent background inset by 40 pixels on each side gives the dialog a margin from
        // the screen edges while its width fills the window.
        popup_dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 40));
        popup_dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerViewSearch = popup_dialog.findViewById(R.id.mRecyclerView);
        ivClose = popup_dialog.findViewById(R.id.ivClose);

        radioDealerOrder = popup_dialog.findViewById(R.id.radioDealerOrder);
        radioFarmerOrder = popup_dialog.findViewById(R.id.radioFarmerOrder);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a pick leaves this screen by starting the home activity, since
                // no products can load without an outlet.
                popup_dialog.dismiss();
                startActivity(new Intent(getActivity(), ActHome.class));
            }
        });

        EditText editText = popup_dialog.findViewById(R.id.mSearchBox);

        // Both adapters start on the lists held so far, which are empty on the first open.
        dealerSearchAdapter = new DealerSearchAdapter(dealerArrayList);

        farmerSearchAdapter = new FarmerSearchAdapter(farmerDetailsList);

        // Sets up dealer mode when the layout opens with the dealer option checked; the change
        // listeners are attached only afterwards, so none of them runs for this initial state.
        if (radioDealerOrder.isChecked()) {
            isDealerOrder = true;
            radioFarmerOrder.setChecked(false);
            radioDealerOrder.setChecked(true);
            editText.setHint("Search Dealer");
            editText.setText("");
            dealerSearchAdapter.notifyDataSetChanged();
        }

        radioDealerOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each listener acts only for the button that became checked; unchecking the other
                // button fires that button's listener too, which then does nothing.
                if (radioDealerOrder.isChecked()) {
                    isDealerOrder = true;
                    radioFarmerOrder.setChecked(false);
                    radioDealerOrder.setChecked(true);
                    editText.setHint("Search Dealer");
                    // Clearing the text runs the search watcher, whose short-text branch then
                    // rebinds the list for the newly chosen mode.
                    editText.setText("");
                    dealerSearchAdapter.notifyDataSetChanged();
                }
            }
        });

        radioFarmerOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioFarmerOrder.isChecked()) {
                    isDealerOrder = false;
                    radioDealerOrder.setChecked(false);
                    radioFarmerOrder.setChecked(true);
                    editText.setHint("Search Farmer");
                    editText.setText("");
                    farmerSearchAdapter.notifyDataSetChanged();
                }
            }
        });

        final EditText mSearchBox = popup_dialog.findViewById(R.id.mSearchBox);
        // Watches the same search box as editText. The 50 ms delay only merges very fast
        // keystrokes, so server lookups can run while the user is still typing.
        mSearchBox.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 50;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    // The text is captured when the edit happens, so each scheduled task searches
                    // for the text it was created for.
                    final String strSearchText = mSearchBox.getText().toString().trim();
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Query the server for every text of three or more characters
                                                if (isDealerOrder) {
                                                    // Example: "ab" sends no request and rebinds the
                                                    // loaded list. "abc" and then "abcd" each send one.
                                                    if (strSearchText.length() > 2) {
                                                        getDealerDetails(strSearchText, strUserType);
                                                    } else {
                                                        dealerSearchAdapter = new DealerSearchAdapter(dealerArrayList);
                                                        recyclerViewSearch.setAdapter(dealerSearchAdapter);
                                                    }
                                                } else {
                                                    if (strSearchText.length() > 2) {
                                                        getFarmerDetails(strSearchText, strUserType);
                                                    } else {
                                                        farmerSearchAdapter = new FarmerSearchAdapter(farmerDetailsList);
                                                        recyclerViewSearch.setAdapter(farmerSearchAdapter);
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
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
        });

        popup_dialog.show();
    }

    /**
     * Results are kept only when the body carries a non-empty message. The list reference is
     * replaced by each search's results. This is the only place the search list is given a
     * layout manager.
     */
    private void parseResponseFormData(BaseRetroResponse<ArrayList<DealerName>> body) {
        if (body != null && body.getMessage() != null && !body.getMessage().isEmpty()) {
            try {
                dealerArrayList = body.getResult();
                // A new adapter is built because the old one still holds the previous list
                // reference.
                dealerSearchAdapter = new DealerSearchAdapter(dealerArrayList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewSearch.setLayoutManager(layoutManager);
                recyclerViewSearch.setAdapter(dealerSearchAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Farmer counterpart of parseResponseFormData with the same rule: results count only when the
     * body's message is non-empty, so a successful status with an empty message leaves the
     * previous list on screen.
     */
    public void parseResponseFarmerData(BaseRetroResponse<List<FarmerDetails>> listBaseRetroResponse) {
        if (listBaseRetroResponse != null && listBaseRetroResponse.getMessage() != null && !listBaseRetroResponse.getMessage().isEmpty()) {
            try {
                farmerDetailsList = listBaseRetroResponse.getResult();
                farmerSearchAdapter = new FarmerSearchAdapter(farmerDetailsList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewSearch.setLayoutManager(layoutManager);
                recyclerViewSearch.setAdapter(farmerSearchAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the confirm screen; true redraws every product row so each re-reads its cart row,
     * false changes nothing.
     */
    @Override
    public void sendMessageToParent(boolean status) {
        if (status) {
            recyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Farmer rows reuse the dealer row layout, hence the dealer view ids.
     */
    private class FarmerRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvFarmerName;
        LinearLayout llSelectFarmer;

        private FarmerRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFarmerName = itemView.findViewById(R.id.tvDealerName);
            llSelectFarmer = itemView.findViewById(R.id.llSelectDealer);
        }

    }

    /**
     * Lists farmer search results; tapping a row makes that farmer the order's outlet.
     */
    private class FarmerSearchAdapter extends RecyclerView.Adapter<FarmerRecyclerViewHolder> {

        List<FarmerDetails> farmerDetailsList;

        public FarmerSearchAdapter(List<FarmerDetails> farmerDetailsList1) {
            // Keeps the given list reference rather than a copy, so later changes to that list
            // show after a notify.
            farmerDetailsList = farmerDetailsList1;
        }

        @Override
        public FarmerRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new FarmerRecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_dealer_search, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FarmerRecyclerViewHolder farmerRecyclerViewHolder, int position) {

            final FarmerDetails farmerDetails = farmerDetailsList.get(position);

            farmerRecyclerViewHolder.tvFarmerName.setText(farmerDetails.getFld_farmer_name());

            farmerRecyclerViewHolder.llSelectFarmer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tapped farmer becomes the outlet for product requests and the confirm
                    // screen even when its state id turns out to be "0" below.
                    strOutletName = farmerDetails.getFld_farmer_name();
                    strOutletId = farmerDetails.getFarmerId();
                    strOutletStateId = farmerDetails.getState_id();

                    // A state id of "0" marks a farmer whose details are incomplete: an alert is
                    // shown and no categories load, and its OK button pops the back stack.
                    if (strOutletStateId.equals("0")) {
                        new AlertDialog.Builder(getActivity()).setMessage("This " + strOutletName + " Information is not filled ..!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                            }
                                        }).setCancelable(false)
                                .setTitle("Alert").show();
                    } else {
                        // Set before the categories request so every product row bound afterwards
                        // hides rates and amounts.
                        isOrderFarmerWise = true;
                        getCategories(strOutletId, strOutletStateId);
                    }

                    // The picker closes in both branches, so an incomplete outlet leaves only the
                    // alert on screen.
                    popup_dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null result list from the server shows as zero rows instead of throwing.
            if (farmerDetailsList != null) {
                return farmerDetailsList.size();
            }
            return 0;
        }
    }

    private class DealerRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvDealerName;
        LinearLayout llSelectDealer;

        private DealerRecyclerViewHolder(View itemView) {
            super(itemView);
            tvDealerName = itemView.findViewById(R.id.tvDealerName);
            llSelectDealer = itemView.findViewById(R.id.llSelectDealer);
        }
    }

    /**
     * Lists dealer search results with the same selection flow as the farmer adapter, except that
     * it clears the farmer-wise flag so product rows show prices.
     */
    private class DealerSearchAdapter extends RecyclerView.Adapter<DealerRecyclerViewHolder> {

        ArrayList<DealerName> dealerNameArrayList;

        public DealerSearchAdapter(ArrayList<DealerName> dealerArrayList) {
            this.dealerNameArrayList = dealerArrayList;
        }

        @Override
        public DealerRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_dealer_search, viewGroup, false);
            return new DealerRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DealerRecyclerViewHolder holder, final int position) {
            final DealerName dealerName = dealerNameArrayList.get(position);

            holder.tvDealerName.setText(dealerName.getFld_outlet_name());

            holder.llSelectDealer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    strOutletName = dealerName.getFld_outlet_name();
                    strOutletId = dealerName.getOutlet_id();
                    strOutletStateId = dealerName.getFld_outlet_state();

                    if (strOutletStateId.equals("0")) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }
                        };

                        new AlertDialog.Builder(getActivity()).setMessage("This " + strOutletName + " Information is not filled ..!")
                                .setPositiveButton("OK", dialogClickListener).setCancelable(false).setTitle("Alert").show();
                    } else {
                        // The flag is static, so it has to be cleared here in case a farmer was
                        // picked earlier in the same process.
                        isOrderFarmerWise = false;
                        getCategories(strOutletId, strOutletStateId);
                    }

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
     * Binds one row per product of the current category. A row shows one variant at a time, whose
     * index is kept as the product's selected position, in one of three states: not in the cart
     * with an add button, case-wise with plus and minus buttons, or quantity-wise with an editable
     * unit count. Handlers that change the cart write the table directly and then call
     * setGrandTotal.
     */
    private class ProductsRecyclerAdapter extends RecyclerView.Adapter<ProductsRecyclerViewHolder> {

        ArrayList<ProductMaster> productArrayList;

        public ProductsRecyclerAdapter(ArrayList<ProductMaster> productArrayList1) {
            // Holds the caller's list reference; for search results this is
            // productFilteredArrayList, which later searches clear and refill.
            this.productArrayList = productArrayList1;
        }

        @Override
        public ProductsRecyclerViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.list_item_add_product, viewGroup, false);
            return new ProductsRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductsRecyclerViewHolder holder, final int position) {
            // The row view may have shown another product: its quantity watcher goes with it.
            holder.etQuantity.removeTextChangedListener(holder.quantityWatcher);

            // Farmer-wise rows hide every rate and amount view before the cart state below is
            // applied.
            if (isOrderFarmerWise) {
                holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                holder.tvAmount.setVisibility(View.GONE);
                holder.viewAmount.setVisibility(View.GONE);
                holder.tvProductAmount.setVisibility(View.GONE);
                holder.viewProductAmount.setVisibility(View.GONE);
                holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
            }

            final ProductMaster product = productArrayList.get(position);

            // Shared field reassigned on every bind; the click handlers re-read the product's
            // variants instead of relying on this value.
            productDetailsArrayList = productArrayList.get(position).getProductDetails();

            holder.tvProductName.setText(product.getFld_product_name());

            holder.tvProductDescription.setText(product.getFld_product_short_details());

            // Show the first variant of this product that is already in the cart
            if (productDetailsArrayList.size() > 0) {
                // A variant not in the cart sets the add-button state from the first variant and
                // the loop moves on; the first variant found in the cart overwrites that and stops
                // the loop. Example: variants A, B, C with only B in the cart shows B; with none
                // in the cart the row ends in the add state showing A.
                for (int i = 0;i < productDetailsArrayList.size();i++){
                    // The cart row is looked up by the variant's product-details id, the table
                    // key.
                    TblCartProducts tblCartProducts = tblCartProductsDao.load(productDetailsArrayList.get(i).getFld_product_details_id());
                    if (tblCartProducts!=null){
                        int caseQty = tblCartProducts.getCaseQuantity();
                        int totalQty = tblCartProducts.getQuantity();
                        float totalAmount = tblCartProducts.getTotalAmount();

                        ProductDetails productDetails = productDetailsArrayList.get(i);
                        // Stored cart values are copied onto the in-memory variant so the plus,
                        // minus and quantity handlers start from what is saved.
                        productDetails.setQuantity(caseQty);
                        productDetails.setTotalAmount(totalAmount);
                        productDetails.setTotalQuantity(totalQty);

                        boolean isSelectedQty = tblCartProducts.getIsQuantitySelected();
                        // Quantity-wise rows show the editable unit count and its amount; the case
                        // controls are hidden.
                        if (isSelectedQty){
                            holder.tvQtyWise.setText(String.valueOf(productDetails.getTotalQuantity()));

                            holder.tvAmount.setText(String.format("%s", ClassGlobal.round(productDetails.getTotalAmount(),2)));

                            holder.tvSelectedProductWeight.setText(String.format("%s %s",productDetails.getFld_packing(),productDetails.getFld_unit()));

                            if (isOrderFarmerWise) {
                                holder.tvSelectedProductRate.setVisibility(View.GONE);
                            } else {
                                holder.tvSelectedProductRate.setText(String.format("(%s)", productDetails.getFld_rate_with_gst()));
                            }

                            holder.btnAddToCart.setVisibility(View.GONE);
                            holder.tvProductAmount.setVisibility(View.GONE);
                            holder.llQuantityAmount.setVisibility(View.VISIBLE);
                            holder.trEditQuantity.setVisibility(View.VISIBLE);
                            holder.llTotalQuantityAmount.setVisibility(View.GONE);
                            holder.llTotalQuantity.setVisibility(View.VISIBLE);
                            holder.trManageQuantity.setVisibility(View.GONE);

                            holder.tvTotalQty.setText(String.valueOf(productDetails.getTotalQuantity()));
                            // This setText runs while the row's quantity watcher is detached, so
                            // showing the stored number does not schedule a save.
                            holder.etQuantity.setText(String.valueOf(productDetails.getTotalQuantity()));

                            // Records which variant the row shows; the plus, minus and quantity
                            // handlers act on this index.
                            productArrayList.get(position).setSelectedProductPosition(i);
                            break;
                        }else {
                            // Case-wise rows show the case count, its amount and the units per
                            // case, with plus and minus buttons instead of the text field.
                            holder.tvQty.setText(String.valueOf(productDetails.getQuantity()));

                            holder.tvProductAmount.setText(String.format("%s",ClassGlobal.round(productDetails.getTotalAmount(),2)));

                            holder.tvSelectedProductWeight.setText(String.format("%s %s", productDetails.getFld_packing(), productDetails.getFld_unit()));

                            if (isOrderFarmerWise) {
                                holder.tvSelectedProductRate.setVisibility(View.GONE);
                            } else {
                                holder.tvSelectedProductRate.setText(String.format("(%s)", productDetails.getFld_rate_with_gst()));
                            }

                            holder.tvUnitCase.setText(String.valueOf(productDetails.getFld_units_per_case()));

                            holder.btnAddToCart.setVisibility(View.GONE);

                            holder.trManageQuantity.setVisibility(View.VISIBLE);
                            if (isOrderFarmerWise) {
                                holder.tvProductAmount.setVisibility(View.GONE);
                            } else {
                                holder.tvProductAmount.setVisibility(View.VISIBLE);
                            }
                            holder.llQuantityAmount.setVisibility(View.VISIBLE);
                            holder.trEditQuantity.setVisibility(View.GONE);
                            holder.llTotalQuantityAmount.setVisibility(View.VISIBLE);
                            holder.tvTotalQty.setText(String.valueOf(productDetails.getTotalQuantity()));

                            productArrayList.get(position).setSelectedProductPosition(i);
                            break;
                        }
                    }else {

                        holder.btnAddToCart.setVisibility(View.VISIBLE);
                        holder.llQuantityAmount.setVisibility(View.VISIBLE);
                        holder.trManageQuantity.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.llTotalQuantity.setVisibility(View.GONE);
                        holder.trEditQuantity.setVisibility(View.GONE);
                        // Rows not in the cart preview the first variant's units per case, rate
                        // and packing; no cart row is written until the user picks a variant.
                        holder.tvUnitCase.setText(String.valueOf(product.getProductDetails().get(0).getFld_units_per_case()));
                        holder.llTotalQuantityAmount.setVisibility(View.GONE);

                        holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(product.getProductDetails().get(0).getFld_rate_with_gst(),2)));

                        holder.tvSelectedProductWeight.setText(String.format("%s %s", product.getProductDetails().get(0).getFld_packing(), product.getProductDetails().get(0).getFld_unit()));

                        if (isOrderFarmerWise) {
                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                        } else {
                            holder.tvSelectedProductRate.setText(String.format("(%s)", product.getProductDetails().get(0).getFld_rate_with_gst()));
                        }
                    }


                }

            }

            // Tapping the image opens it full screen on top of this fragment, on the back stack so
            // back returns here.
            holder.productImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", "products/" + product.getFld_product_path());
                    Fragment fragment = new FragmentFullScreenViewImage();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

            // Picasso loads the image asynchronously from ClassGlobal.IMAGE_URL plus the products
            // folder; the spinner shows until the load succeeds or fails, and a failure falls back
            // to the no-image picture.
            String imagePath = product.getFld_product_path();
            if (imagePath != null && !imagePath.equals("")) {
                String url = ClassGlobal.IMAGE_URL + "products/" + imagePath;
                try {
                    holder.progressView.setVisibility(View.VISIBLE);
                    Picasso.get().load(url).into(holder.productImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.productImg.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A load still pending for the product this row showed before must not land here.
                Picasso.get().cancelRequest(holder.productImg);
                holder.productImg.setImageResource(R.mipmap.noimage);
                holder.progressView.setVisibility(View.GONE);
            }

            // Adds one case of the shown variant. The case count starts from the cart row when
            // present, otherwise from the in-memory variant; amount = units per case × rate ×
            // cases and unit total = units per case × cases. Example: 12 units per case, rate
            // 10.5, 2 cases → 3 cases, 36 units, amount 378.0.
            holder.imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOrderFarmerWise) {
                        holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewAmount.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.viewProductAmount.setVisibility(View.GONE);
                        holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                    }

                    // The variant acted on is the product's selected position, set when the row
                    // was bound or a variant was picked.
                    ProductDetails detailsObjNew = productArrayList.get(position).getProductDetails().get(product.getSelectedProductPosition());

                    float totalAmount;
                    int qty, totalqty;

                    TblCartProducts tblCartProductlist = tblCartProductsDao.load(detailsObjNew.getFld_product_details_id());

                    qty = tblCartProductlist != null ? tblCartProductlist.getCaseQuantity() : detailsObjNew.getQuantity();

                    qty = qty + 1;

                    totalAmount = Integer.valueOf(detailsObjNew.getFld_units_per_case()) * detailsObjNew.getFld_rate_with_gst() * qty;

                    totalqty = Integer.valueOf(detailsObjNew.getFld_units_per_case()) * qty;

                    detailsObjNew.setQuantity(qty);

                    detailsObjNew.setTotalAmount(totalAmount);

                    detailsObjNew.setTotalQuantity(totalqty);

                    holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getTotalQuantity()));

                    holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                    holder.tvProductAmount.setText(String.format("%s", String.valueOf(ClassGlobal.round(detailsObjNew.getTotalAmount(), 2))));

                    try {
                        tblCartProductlist.setCaseQuantity(qty);
                        tblCartProductlist.setTotalAmount(totalAmount);
                        tblCartProductlist.setQuantity(totalqty);

                        // Saving and the total refresh share one try block, so when the update
                        // throws, the header total is not recomputed.
                        tblCartProductsDao.update(tblCartProductlist);

                        setGrandTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Removes one case of the shown variant, or drops the variant from the cart when its
            // count is one.
            holder.imgSubstract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOrderFarmerWise) {
                        holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewAmount.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.viewProductAmount.setVisibility(View.GONE);
                        holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                    }

                    ProductDetails detailsObjNew = productArrayList.get(position).getProductDetails().get(product.getSelectedProductPosition());

                    float totalAmount;
                    int qty, totalqty;

                    TblCartProducts tblCartProductlist = tblCartProductsDao.load(detailsObjNew.getFld_product_details_id());

                    qty = tblCartProductlist != null ? tblCartProductlist.getCaseQuantity() : detailsObjNew.getQuantity();

                    totalqty = tblCartProductlist != null ? tblCartProductlist.getQuantity() : detailsObjNew.getTotalQuantity();

                    // At one case the variant leaves the cart: its counts and amount are zeroed
                    // and the row returns to the add-button state.
                    if (detailsObjNew.getQuantity() == 1) {
                        detailsObjNew.setQuantity(0);
                        detailsObjNew.setTotalQuantity(0);
                        detailsObjNew.setTotalAmount(0);

                        holder.btnAddToCart.setVisibility(View.VISIBLE);
                        holder.trManageQuantity.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.llTotalQuantityAmount.setVisibility(View.GONE);

                        try {
                            // Deleting by the product-details key removes only this variant; other
                            // variants of the same product stay in the cart.
                            tblCartProductsDao.deleteByKey(detailsObjNew.getFld_product_details_id());
                            productDetailsArrayList = productArrayList.get(position).getProductDetails();

                            // Fall back to another variant of this product that is still in the cart
                            if (productDetailsArrayList.size() > 0) {
                                for (int i = 0;i < productDetailsArrayList.size();i++){
                                    TblCartProducts tblCartProducts = tblCartProductsDao.load(productDetailsArrayList.get(i).getFld_product_details_id());
                                    if (tblCartProducts!=null){
                                        int caseQty = tblCartProducts.getCaseQuantity();
                                        float totalAmount1 = tblCartProducts.getTotalAmount();

                                        // detailsObjNew now points at the fallback variant, so the
                                        // text updates after this block show its numbers instead
                                        // of the zeros.
                                        detailsObjNew = productDetailsArrayList.get(i);
                                        productDetailsArrayList.get(i).setQuantity(caseQty);
                                        productDetailsArrayList.get(i).setTotalAmount(totalAmount1);

                                        holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                        holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(detailsObjNew.getTotalAmount(),2)));

                                        holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                        holder.tvSelectedProductWeight.setText(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                        if (isOrderFarmerWise) {
                                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                                        } else {
                                            holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                        }
                                        holder.btnAddToCart.setVisibility(View.GONE);
                                        holder.trManageQuantity.setVisibility(View.VISIBLE);
                                        if (isOrderFarmerWise) {
                                            holder.tvProductAmount.setVisibility(View.GONE);
                                        } else {
                                            holder.tvProductAmount.setVisibility(View.VISIBLE);
                                        }
                                        // The fallback becomes the selected variant, so the next
                                        // plus or minus acts on it.
                                        productArrayList.get(position).setSelectedProductPosition(i);
                                        break;
                                    }else {
                                        // A variant not in the cart resets the row to the add
                                        // state with the first variant's packing; a later variant
                                        // that is in the cart can still overwrite this.
                                        holder.btnAddToCart.setVisibility(View.VISIBLE);
                                        holder.trManageQuantity.setVisibility(View.GONE);
                                        holder.tvProductAmount.setVisibility(View.GONE);

                                        holder.tvSelectedProductWeight.setText(String.format("%s %s",
                                                product.getProductDetails().get(0).getFld_packing(), product.getProductDetails().get(0).getFld_unit()));

                                        if (isOrderFarmerWise) {
                                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                                        } else {
                                            holder.tvSelectedProductRate.setText(String.format("(%s)", product.getProductDetails().get(0).getFld_rate_with_gst()));
                                        }
                                    }

                                }

                            }

                            setGrandTotal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Example: 12 units per case, rate 10, 3 cases and 36 units → 2 cases, 24
                        // units, amount 240.0. The unit total is the stored total less one case
                        // rather than recomputed from the case count.
                        qty = qty - 1;

                        int qtyNew = totalqty - Integer.valueOf(detailsObjNew.getFld_units_per_case());

                        totalAmount = Integer.valueOf(detailsObjNew.getFld_units_per_case()) * qty * detailsObjNew.getFld_rate_with_gst();

                        detailsObjNew.setQuantity((qty));
                        detailsObjNew.setTotalAmount(totalAmount);
                        detailsObjNew.setTotalQuantity(qtyNew);

                        try {
                            tblCartProductlist.setQuantity(detailsObjNew.getTotalQuantity());
                            tblCartProductlist.setCaseQuantity(detailsObjNew.getQuantity());
                            tblCartProductlist.setTotalAmount(detailsObjNew.getTotalAmount());

                            tblCartProductsDao.update(tblCartProductlist);
                            setGrandTotal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after both branches, so the row ends showing the reduced counts, the
                    // zeros, or the fallback variant's values.
                    holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getTotalQuantity()));

                    holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                    holder.tvProductAmount.setText(String.format("%s", String.valueOf(ClassGlobal.round(detailsObjNew.getTotalAmount(), 2))));
                }
            });

            // Tapping the variant line opens the variant picker. Farmer-wise orders add the picked
            // variant quantity-wise; dealer orders show an existing cart row as it is or add the
            // variant case-wise with one case.
            holder.trProductsSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOrderFarmerWise) {
                        holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewAmount.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.viewProductAmount.setVisibility(View.GONE);
                        holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);

                        // The empty list is replaced at once by the product's own variant list,
                        // which the picker shows and whose entries the callbacks change in place.
                        productDetailsArrayList = new ArrayList<>();
                        productDetailsArrayList = productArrayList.get(position).getProductDetails();

                        String productName = product.getFld_product_name();
                        productsDialog(productDetailsArrayList, productName, new SelectionCallback() {
                            @Override
                            public void onItemSelected(int subCategoryPosition, int selectedProductPosition) {
                                holder.trEditQuantity.setVisibility(View.VISIBLE);
                                holder.trManageQuantity.setVisibility(View.GONE);
                                holder.btnAddToCart.setVisibility(View.GONE);
                                holder.llTotalQuantityAmount.setVisibility(View.GONE);
                                holder.llQuantityAmount.setVisibility(View.VISIBLE);
                                holder.tvProductAmount.setVisibility(View.GONE);
                                holder.llTotalQuantity.setVisibility(View.VISIBLE);
                                holder.tvAmount.setVisibility(View.VISIBLE);
                                holder.tvQtyWise.setVisibility(View.VISIBLE);

                                if (isOrderFarmerWise) {
                                    holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.tvAmount.setVisibility(View.GONE);
                                    holder.viewAmount.setVisibility(View.GONE);
                                    holder.tvProductAmount.setVisibility(View.GONE);
                                    holder.viewProductAmount.setVisibility(View.GONE);
                                    holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                                }

                                productArrayList.get(position).setSelectedProductPosition(selectedProductPosition);

                                ProductDetails detailsObjNew = product.getProductDetails().get(selectedProductPosition);

                                // A fresh pick starts at one case: unit total = units per case and
                                // amount = rate × units per case. Example: 10 units at rate 4.5 →
                                // 10 units, amount 45.0.
                                detailsObjNew.setQuantity(1);
                                detailsObjNew.setTotalQuantity(detailsObjNew.getFld_units_per_case());
                                detailsObjNew.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(detailsObjNew.getTotalAmount(),2)));

                                holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                // The row's quantity watcher is attached here, so this setText
                                // schedules it; after its delay it finds the row inserted below
                                // marked quantity-wise and writes the same unit count and amount
                                // again.
                                holder.etQuantity.setText(String.valueOf(detailsObjNew.getTotalQuantity()));

                                holder.tvSelectedProductWeight.setText(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                if (isOrderFarmerWise) {
                                    holder.tvSelectedProductRate.setVisibility(View.GONE);
                                } else {
                                    holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                }

                                try {
                                    TblCartProducts tblCartProducts = new TblCartProducts();
                                    tblCartProducts.setProductDetailsId(detailsObjNew.getFld_product_details_id());

                                    tblCartProducts.setProductId(product.getFld_product_id());

                                    tblCartProducts.setMrp(detailsObjNew.getFld_rate_with_gst());

                                    tblCartProducts.setCaseQuantity(1);

                                    tblCartProducts.setUnitsPerCase(detailsObjNew.getFld_units_per_case());

                                    tblCartProducts.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                    tblCartProducts.setPackingSize(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                    tblCartProducts.setQuantity(detailsObjNew.getFld_units_per_case());

                                    tblCartProducts.setProductName(product.getFld_product_name());

                                    tblCartProducts.setCategoryId(Integer.valueOf(product.getFld_category_id()));

                                    tblCartProducts.setProductImage(product.getFld_product_path());

                                    tblCartProducts.setProductDescription(product.getFld_product_short_details());

                                    tblCartProducts.setIsQuantitySelected(true);

                                    // insertOrReplace overwrites any earlier row for this variant,
                                    // so picking it again resets it to one case.
                                    tblCartProductsDao.insertOrReplace(tblCartProducts);

                                    setGrandTotal();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onItemDeSelected(int subCategoryPosition, int selectedProductPosition) {
                                // Unchecking a variant in the picker has already deleted its cart
                                // row, so redrawing all rows lets each re-read the cart.
                                ProductsRecyclerAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        productDetailsArrayList = new ArrayList<>();
                        productDetailsArrayList = productArrayList.get(position).getProductDetails();

                        String productName = product.getFld_product_name();
                        productsDialog(productDetailsArrayList, productName, new SelectionCallback() {
                            @Override
                            public void onItemSelected(int subCategoryPosition, int selectedProductPosition) {
                                holder.llQuantityAmount.setVisibility(View.VISIBLE);
                                holder.llTotalQuantityAmount.setVisibility(View.VISIBLE);
                                holder.btnAddToCart.setVisibility(View.GONE);
                                holder.trManageQuantity.setVisibility(View.VISIBLE);
                                if (isOrderFarmerWise) {
                                    holder.tvProductAmount.setVisibility(View.GONE);
                                } else {
                                    holder.tvProductAmount.setVisibility(View.VISIBLE);
                                }

                                productArrayList.get(position).setSelectedProductPosition(selectedProductPosition);

                                ProductDetails detailsObjNew = productDetailsArrayList.get(selectedProductPosition);

                                TblCartProducts tblCartProducts = tblCartProductsDao.load(detailsObjNew.getFld_product_details_id());

                                // A variant already in the cart keeps its stored case count and
                                // amount; only the display changes.
                                if (tblCartProducts != null) {

                                    holder.tvSelectedProductWeight.setText(String.format("%s %s",
                                            detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                    if (isOrderFarmerWise) {
                                        holder.tvSelectedProductRate.setVisibility(View.GONE);
                                    } else {
                                        holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                    }

                                    holder.tvQty.setText(String.valueOf(tblCartProducts.getCaseQuantity()));

                                    holder.tvProductAmount.setText(String.valueOf(tblCartProducts.getTotalAmount()));

                                } else {
                                    holder.tvSelectedProductWeight.setText(String.format("%s %s",
                                            detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                    if (isOrderFarmerWise) {
                                        holder.tvSelectedProductRate.setVisibility(View.GONE);
                                    } else {
                                        holder.tvSelectedProductRate.setText(String.format("(%s)",
                                                detailsObjNew.getFld_rate_with_gst()));
                                    }

                                    // A variant not yet in the cart is added case-wise with one
                                    // case.
                                    detailsObjNew.setQuantity(1);

                                    detailsObjNew.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf
                                            (detailsObjNew.getFld_units_per_case()));

                                    holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                    holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                    holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                    holder.tvProductAmount.setText(String.format("%s", String.valueOf(ClassGlobal.round(detailsObjNew.getTotalAmount(),2))));

                                    try {
                                        tblCartProducts = new TblCartProducts();
                                        tblCartProducts.setProductDetailsId(detailsObjNew.getFld_product_details_id());

                                        tblCartProducts.setProductId(product.getFld_product_id());

                                        tblCartProducts.setMrp(detailsObjNew.getFld_rate_with_gst());

                                        tblCartProducts.setCaseQuantity(1);

                                        tblCartProducts.setQuantity(detailsObjNew.getFld_units_per_case());

                                        tblCartProducts.setUnitsPerCase(detailsObjNew.getFld_units_per_case());

                                        tblCartProducts.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                        tblCartProducts.setPackingSize(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                        tblCartProducts.setProductName(product.getFld_product_name());

                                        tblCartProducts.setCategoryId(Integer.valueOf(product.getFld_category_id()));

                                        tblCartProducts.setProductImage(product.getFld_product_path());

                                        tblCartProducts.setProductDescription(product.getFld_product_short_details());

                                        tblCartProducts.setIsQuantitySelected(false);

                                        tblCartProductsDao.insertOrReplace(tblCartProducts);

                                        setGrandTotal();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onItemDeSelected(int subCategoryPosition, int selectedProductPosition) {
                                ProductsRecyclerAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

            // Starts adding a product. Dealer orders first choose between ordering by case or by
            // unit quantity in a small dialog; farmer-wise orders go straight to the variant
            // picker in unit-quantity mode.
            holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOrderFarmerWise) {
                        holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewAmount.setVisibility(View.GONE);
                        holder.tvProductAmount.setVisibility(View.GONE);
                        holder.viewProductAmount.setVisibility(View.GONE);
                        holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                        holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                    }
                    if (!isOrderFarmerWise) {

                        // Let the user choose between ordering by case or by quantity
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_quantity_selection, null);

                        RadioButton radioUnitCase = view1.findViewById(R.id.rvUnitCase);
                        RadioButton radioQuantity = view1.findViewById(R.id.rvQuantity);

                        radioUnitCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Checking a radio button closes the choice dialog, held in
                                // FragmentFarmerRegistration's static alertDialog, and then opens
                                // the variant picker for this product.
                                FragmentFarmerRegistration.alertDialog.dismiss();

                                productDetailsArrayList = new ArrayList<>();
                                productDetailsArrayList = productArrayList.get(position).getProductDetails();

                                String productName = product.getFld_product_name();
                                productsDialog(productDetailsArrayList, productName, new SelectionCallback() {
                                    @Override
                                    public void onItemSelected(int subCategoryPosition, int selectedProductPosition) {
                                        if (isOrderFarmerWise) {
                                            holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                                            holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                                            holder.tvAmount.setVisibility(View.GONE);
                                            holder.viewAmount.setVisibility(View.GONE);
                                            holder.tvProductAmount.setVisibility(View.GONE);
                                            holder.viewProductAmount.setVisibility(View.GONE);
                                            holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                                            holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                                        }

                                        holder.btnAddToCart.setVisibility(View.GONE);
                                        holder.trManageQuantity.setVisibility(View.VISIBLE);
                                        if (isOrderFarmerWise) {
                                            holder.tvProductAmount.setVisibility(View.GONE);
                                        } else {
                                            holder.tvProductAmount.setVisibility(View.VISIBLE);
                                        }
                                        holder.llTotalQuantityAmount.setVisibility(View.VISIBLE);
                                        // Case-wise display: the case total shows, while the
                                        // unit-quantity total and its amount are hidden.
                                        holder.llTotalQuantity.setVisibility(View.GONE);
                                        holder.tvAmount.setVisibility(View.GONE);
                                        holder.tvQtyWise.setVisibility(View.GONE);


                                        productArrayList.get(position).setSelectedProductPosition(selectedProductPosition);

                                        ProductDetails detailsObjNew = product.getProductDetails().get(selectedProductPosition);

                                        detailsObjNew.setQuantity(1);
                                        detailsObjNew.setTotalQuantity(detailsObjNew.getFld_units_per_case());
                                        detailsObjNew.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));


                                        holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                        holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                        holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(detailsObjNew.getTotalAmount(),2)));

                                        holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getTotalQuantity()));

                                        holder.tvSelectedProductWeight.setText(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                        if (isOrderFarmerWise) {
                                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                                        } else {
                                            holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                        }


                                        try {
                                            TblCartProducts tblCartProducts = new TblCartProducts();
                                            tblCartProducts.setProductDetailsId(detailsObjNew.getFld_product_details_id());

                                            tblCartProducts.setProductId(product.getFld_product_id());

                                            tblCartProducts.setMrp(detailsObjNew.getFld_rate_with_gst());

                                            tblCartProducts.setCaseQuantity(1);

                                            tblCartProducts.setUnitsPerCase(detailsObjNew.getFld_units_per_case());

                                            tblCartProducts.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                            tblCartProducts.setPackingSize(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                            tblCartProducts.setQuantity(detailsObjNew.getFld_units_per_case());

                                            tblCartProducts.setProductName(product.getFld_product_name());

                                            tblCartProducts.setCategoryId(Integer.valueOf(product.getFld_category_id()));

                                            tblCartProducts.setProductImage(product.getFld_product_path());

                                            tblCartProducts.setProductDescription(product.getFld_product_short_details());

                                            // false marks the row case-wise, which the quantity
                                            // watcher skips and bind shows with plus and minus
                                            // buttons.
                                            tblCartProducts.setIsQuantitySelected(false);

                                            tblCartProductsDao.insertOrReplace(tblCartProducts);

                                            setGrandTotal();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onItemDeSelected(int subCategoryPosition, int selectedProductPosition) {
                                        ProductsRecyclerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                        // Unit-quantity choice: like the case choice, but the row shows the
                        // editable unit count and the cart row is marked quantity-wise.
                        radioQuantity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (isOrderFarmerWise) {
                                    holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.tvAmount.setVisibility(View.GONE);
                                    holder.viewAmount.setVisibility(View.GONE);
                                    holder.tvProductAmount.setVisibility(View.GONE);
                                    holder.viewProductAmount.setVisibility(View.GONE);
                                    holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                                }
                                FragmentFarmerRegistration.alertDialog.dismiss();

                                productDetailsArrayList = new ArrayList<>();
                                productDetailsArrayList = productArrayList.get(position).getProductDetails();

                                String productName = product.getFld_product_name();
                                productsDialog(productDetailsArrayList, productName, new SelectionCallback() {
                                    @Override
                                    public void onItemSelected(int subCategoryPosition, int selectedProductPosition) {
                                        holder.trEditQuantity.setVisibility(View.VISIBLE);
                                        holder.trManageQuantity.setVisibility(View.GONE);
                                        holder.btnAddToCart.setVisibility(View.GONE);
                                        holder.llTotalQuantityAmount.setVisibility(View.GONE);
                                        holder.llQuantityAmount.setVisibility(View.VISIBLE);
                                        holder.tvProductAmount.setVisibility(View.GONE);
                                        holder.llTotalQuantity.setVisibility(View.VISIBLE);
                                        holder.tvAmount.setVisibility(View.VISIBLE);
                                        holder.tvQtyWise.setVisibility(View.VISIBLE);

                                        if (isOrderFarmerWise) {
                                            holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                                            holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                                            holder.tvAmount.setVisibility(View.GONE);
                                            holder.viewAmount.setVisibility(View.GONE);
                                            holder.tvProductAmount.setVisibility(View.GONE);
                                            holder.viewProductAmount.setVisibility(View.GONE);
                                            holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                                            holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                                        }

                                        productArrayList.get(position).setSelectedProductPosition(selectedProductPosition);

                                        ProductDetails detailsObjNew = product.getProductDetails().get(selectedProductPosition);

                                        detailsObjNew.setQuantity(1);

                                        detailsObjNew.setTotalQuantity(detailsObjNew.getFld_units_per_case());

                                        detailsObjNew.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf
                                                (detailsObjNew.getFld_units_per_case()));

                                        holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                        holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                        holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(detailsObjNew.getTotalAmount(),2)));

                                        holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                        holder.tvSelectedProductWeight.setText(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                        if (isOrderFarmerWise) {
                                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                                        } else {
                                            holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                        }

                                        try {
                                            TblCartProducts tblCartProducts = new TblCartProducts();
                                            tblCartProducts.setProductDetailsId(detailsObjNew.getFld_product_details_id());

                                            tblCartProducts.setProductId(product.getFld_product_id());

                                            tblCartProducts.setMrp(detailsObjNew.getFld_rate_with_gst());

                                            tblCartProducts.setCaseQuantity(1);

                                            tblCartProducts.setUnitsPerCase(detailsObjNew.getFld_units_per_case());

                                            tblCartProducts.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                            tblCartProducts.setPackingSize(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                            tblCartProducts.setQuantity(detailsObjNew.getFld_units_per_case());

                                            tblCartProducts.setProductName(product.getFld_product_name());

                                            tblCartProducts.setCategoryId(Integer.valueOf(product.getFld_category_id()));

                                            tblCartProducts.setProductImage(product.getFld_product_path());

                                            tblCartProducts.setProductDescription(product.getFld_product_short_details());

                                            // true lets the quantity watcher write typed counts to
                                            // this row.
                                            tblCartProducts.setIsQuantitySelected(true);

                                            tblCartProductsDao.insertOrReplace(tblCartProducts);

                                            setGrandTotal();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onItemDeSelected(int subCategoryPosition, int selectedProductPosition) {
                                        ProductsRecyclerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(view1);
                        // The dialog is stored before it is shown, since the radio listeners above
                        // dismiss it through the same static field.
                        FragmentFarmerRegistration.alertDialog = builder.create();
                        FragmentFarmerRegistration.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Clearing these window flags lets the dialog take focus and interact with
                        // the input method.
                        FragmentFarmerRegistration.alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        FragmentFarmerRegistration.alertDialog.show();
                    } else {
                        // Farmer-wise rows skip the case-or-quantity choice.
                        if (isOrderFarmerWise) {
                            holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                            holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                            holder.tvAmount.setVisibility(View.GONE);
                            holder.viewAmount.setVisibility(View.GONE);
                            holder.tvProductAmount.setVisibility(View.GONE);
                            holder.viewProductAmount.setVisibility(View.GONE);
                            holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                            holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                        }

                        productDetailsArrayList = new ArrayList<>();
                        productDetailsArrayList = productArrayList.get(position).getProductDetails();

                        String productName = product.getFld_product_name();
                        productsDialog(productDetailsArrayList, productName, new SelectionCallback() {
                            @Override
                            public void onItemSelected(int subCategoryPosition, int selectedProductPosition) {
                                holder.trEditQuantity.setVisibility(View.VISIBLE);
                                holder.trManageQuantity.setVisibility(View.GONE);
                                holder.btnAddToCart.setVisibility(View.GONE);
                                holder.llTotalQuantityAmount.setVisibility(View.GONE);
                                holder.llQuantityAmount.setVisibility(View.VISIBLE);
                                holder.tvProductAmount.setVisibility(View.GONE);
                                holder.llTotalQuantity.setVisibility(View.VISIBLE);
                                holder.tvAmount.setVisibility(View.VISIBLE);
                                holder.tvQtyWise.setVisibility(View.VISIBLE);

                                if (isOrderFarmerWise) {
                                    holder.tvHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideAmountForFarmer.setVisibility(View.GONE);
                                    holder.tvAmount.setVisibility(View.GONE);
                                    holder.viewAmount.setVisibility(View.GONE);
                                    holder.tvProductAmount.setVisibility(View.GONE);
                                    holder.viewProductAmount.setVisibility(View.GONE);
                                    holder.tvHideTotalAmountForFarmer.setVisibility(View.GONE);
                                    holder.viewHideTotalAmountForFarmer.setVisibility(View.GONE);
                                }

                                productArrayList.get(position).setSelectedProductPosition(selectedProductPosition);

                                ProductDetails detailsObjNew = product.getProductDetails().get(selectedProductPosition);

                                detailsObjNew.setQuantity(1);

                                detailsObjNew.setTotalQuantity(detailsObjNew.getFld_units_per_case());

                                detailsObjNew.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf
                                        (detailsObjNew.getFld_units_per_case()));

                                holder.tvUnitCase.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                holder.tvQty.setText(String.valueOf(detailsObjNew.getQuantity()));

                                holder.tvProductAmount.setText(String.format("%s", ClassGlobal.round(detailsObjNew.getTotalAmount(),2)));

                                holder.tvTotalQty.setText(String.valueOf(detailsObjNew.getFld_units_per_case()));

                                // As in the selection handler, setting the text schedules the
                                // attached quantity watcher, which later rewrites the same values
                                // to the cart row.
                                holder.etQuantity.setText(String.valueOf(detailsObjNew.getTotalQuantity()));

                                holder.tvSelectedProductWeight.setText(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                if (isOrderFarmerWise) {
                                    holder.tvSelectedProductRate.setVisibility(View.GONE);
                                } else {
                                    holder.tvSelectedProductRate.setText(String.format("(%s)", detailsObjNew.getFld_rate_with_gst()));
                                }

                                try {
                                    TblCartProducts tblCartProducts = new TblCartProducts();
                                    tblCartProducts.setProductDetailsId(detailsObjNew.getFld_product_details_id());

                                    tblCartProducts.setProductId(product.getFld_product_id());

                                    tblCartProducts.setMrp(detailsObjNew.getFld_rate_with_gst());

                                    tblCartProducts.setCaseQuantity(1);

                                    tblCartProducts.setUnitsPerCase(detailsObjNew.getFld_units_per_case());

                                    tblCartProducts.setTotalAmount(detailsObjNew.getFld_rate_with_gst() * Integer.valueOf(detailsObjNew.getFld_units_per_case()));

                                    tblCartProducts.setPackingSize(String.format("%s %s", detailsObjNew.getFld_packing(), detailsObjNew.getFld_unit()));

                                    tblCartProducts.setQuantity(detailsObjNew.getFld_units_per_case());

                                    tblCartProducts.setProductName(product.getFld_product_name());

                                    tblCartProducts.setCategoryId(Integer.valueOf(product.getFld_category_id()));

                                    tblCartProducts.setProductImage(product.getFld_product_path());

                                    tblCartProducts.setProductDescription(product.getFld_product_short_details());

                                    tblCartProducts.setIsQuantitySelected(true);

                                    tblCartProductsDao.insertOrReplace(tblCartProducts);

                                    setGrandTotal();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onItemDeSelected(int subCategoryPosition, int selectedProductPosition) {
                                ProductsRecyclerAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });


            // Built anew on every bind and kept on the holder so the next bind can detach it
            // before the row shows another product.
            holder.quantityWatcher = new TextWatcher() {
                private Timer timer;
                private final long DELAY = 500;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() <= 0) {
                        ClassGlobal.hideKeyboard(getActivity());
                    }
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    try {
                        productName = productAutocomplete.getText().toString().trim();

                        // Each edit cancels the pending save, so only the text left 500 ms after
                        // the last keystroke is saved.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Ends the timer's thread; the next edit starts another.
                                                    timer.cancel();

                                                    // A typed "0" is cleared to an empty field with a
                                                    // hint; the watcher then runs for the empty text,
                                                    // whose parse fails, so the cart keeps its previous
                                                    // count.
                                                    if (holder.etQuantity.getText().toString().equals("0")) {

                                                        holder.etQuantity.setText("");
                                                        holder.etQuantity.setHint("Enter Quantity");

                                                    } else {
                                                        productDetailsArrayList = productArrayList.get(position).getProductDetails();

                                                        if (productDetailsArrayList.size() > 0) {
                                                            // Only the variant the row shows receives the typed
                                                            // quantity, and only while it is ordered by quantity.
                                                            for (int i = 0;i < productDetailsArrayList.size();i++){
                                                                TblCartProducts tblCartProducts = tblCartProductsDao.load(productDetailsArrayList.get(i).getFld_product_details_id());
                                                                if (tblCartProducts != null && tblCartProducts.getIsQuantitySelected() && i == productArrayList.get(position).getSelectedProductPosition()){
                                                                    try {
                                                                        // An empty field parses as "" and throws
                                                                        // NumberFormatException, caught below, so nothing is
                                                                        // saved.
                                                                        int qty = Integer.parseInt(!holder.etQuantity.getText().toString().trim().isEmpty() ? holder.etQuantity.getText().toString().trim() : "");

                                                                        // In quantity mode the rate applies per unit, not
                                                                        // per case. Example: rate 25.5 and 8 typed → amount
                                                                        // 204.0, and both counts become 8.
                                                                        float totalAmount = productDetailsArrayList.get(i).getFld_rate_with_gst() * qty;

                                                                        productDetailsArrayList.get(i).setQuantity(qty);

                                                                        productDetailsArrayList.get(i).setTotalAmount(totalAmount);

                                                                        productDetailsArrayList.get(i).setTotalQuantity(qty);

                                                                        holder.tvQtyWise.setText(String.valueOf(productDetailsArrayList.get(i).getTotalQuantity()));

                                                                        // Both counts were set to qty above, so this second
                                                                        // setText shows the same number as the first.
                                                                        holder.tvQtyWise.setText(String.valueOf(productDetailsArrayList.get(i).getQuantity()));

                                                                        holder.tvAmount.setText(String.format("%s", String.valueOf(ClassGlobal.round(productDetailsArrayList.get(i).getTotalAmount(),2))));

                                                                        holder.tvSelectedProductWeight.setText(String.format("%s %s",productDetailsArrayList.get(i).getFld_packing(),productDetailsArrayList.get(i).getFld_unit()));

                                                                        if (isOrderFarmerWise) {
                                                                            holder.tvSelectedProductRate.setVisibility(View.GONE);
                                                                        } else {
                                                                            holder.tvSelectedProductRate.setText(String.format("(%s)", productDetailsArrayList.get(i).getFld_rate_with_gst()));
                                                                        }

                                                                        try {
                                                                            // Only the unit count and amount change; the stored
                                                                            // case count stays as it was when the variant was
                                                                            // added.
                                                                            tblCartProducts.setQuantity(qty);

                                                                            tblCartProducts.setTotalAmount(totalAmount);

                                                                            tblCartProductsDao.update(tblCartProducts);
                                                                            setGrandTotal();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } catch (NumberFormatException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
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
            };
            holder.etQuantity.addTextChangedListener(holder.quantityWatcher);

        }

        @Override
        public int getItemCount() {
            return productArrayList != null ? productArrayList.size() : 0;
        }
    }

    /**
     * Holds every view of a product row plus the row's current quantity watcher, which
     * onBindViewHolder removes and replaces on each bind.
     */
    private class ProductsRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView productImg, imgSubstract, imgAdd;
        TextView tvProductName, tvStrength, tvQty, tvProductAmount;
        LinearLayout llQuantityAmount, llTotalQuantityAmount, llTotalQuantity;
        ProgressBar progressView;
        Button btnAddToCart;
        TableRow trProductsSelection, trManageQuantity, trEditQuantity;
        TextView tvSelectedProductWeight, tvSelectedProductRate, tvProductDescription, tvUnitCase, tvUnitPerCase, tvTotalQty, tvQtyWise, tvAmount, tvHideAmountForFarmer, tvHideTotalAmountForFarmer;
        EditText etQuantity;
        TextWatcher quantityWatcher;
        View viewHideAmountForFarmer, viewAmount, viewHideTotalAmountForFarmer, viewProductAmount;

        public ProductsRecyclerViewHolder(View view) {
            super(view);
            productImg = view.findViewById(R.id.productImg);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvStrength = view.findViewById(R.id.tvStrength);
            imgSubstract = view.findViewById(R.id.imgSubstract);
            tvQty = view.findViewById(R.id.tvQty);
            imgAdd = view.findViewById(R.id.imgAdd);
            tvProductAmount = view.findViewById(R.id.tvProductAmount);
            llQuantityAmount = view.findViewById(R.id.llQuantityAmount);
            llTotalQuantityAmount = view.findViewById(R.id.llTotalQuantityAmount);
            progressView = view.findViewById(R.id.progressView);
            btnAddToCart = view.findViewById(R.id.btnAddToCart);

            trProductsSelection = view.findViewById(R.id.trProductsSelection);

            tvSelectedProductWeight = view.findViewById(R.id.tvSelectedProductWeight);
            tvSelectedProductRate = view.findViewById(R.id.tvSelectedProductRate);
            tvProductDescription = view.findViewById(R.id.tvProductDescription);

            trManageQuantity = view.findViewById(R.id.trManageQuantity);
            trEditQuantity = view.findViewById(R.id.trEditQuantity);

            tvUnitCase = view.findViewById(R.id.tvUnitCase);
            tvUnitPerCase = view.findViewById(R.id.tvUnitPerCase);
            tvTotalQty = view.findViewById(R.id.tvTotalQty);
            etQuantity = view.findViewById(R.id.etQuantity);

            llTotalQuantity = view.findViewById(R.id.llTotalQuantity);
            tvQtyWise = view.findViewById(R.id.tvQtyWise);
            tvAmount = view.findViewById(R.id.tvAmount);

            tvHideAmountForFarmer = view.findViewById(R.id.tvHideAmountForFarmer);
            viewHideAmountForFarmer = view.findViewById(R.id.viewHideAmountForFarmer);
            viewAmount = view.findViewById(R.id.viewAmount);

            tvHideTotalAmountForFarmer = view.findViewById(R.id.tvHideTotalAmountForFarmer);
            viewHideTotalAmountForFarmer = view.findViewById(R.id.viewHideTotalAmountForFarmer);
            viewProductAmount = view.findViewById(R.id.viewProductAmount);
        }
    }

    /**
     * Horizontal chips for the categories in categoryArrayList; the chip at
     * selectedCategoryPosition gets the selected background, and a tap loads that category's
     * products.
     */
    private class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerViewHolder> {

        @Override
        public CategoryRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.list_item_addproducts_category, viewGroup, false);
            return new CategoryRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CategoryRecyclerViewHolder holder, int position) {

            ViewGroup.LayoutParams layoutParams = holder.tvCategoryName.getLayoutParams();
            // Chips size to their text.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tvCategoryName.setLayoutParams(layoutParams);

            holder.tvCategoryName.setText(categoryArrayList.get(position).getFld_category_name().toUpperCase());
            holder.ll_category.setBackground(position == selectedCategoryPosition ? getResources().getDrawable(R.drawable.selected_rounded_tab) : getResources().getDrawable(R.drawable.deselected_rounded_tab));

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the chip's current position rather than the
                    // captured bind position. The new highlight shows once a product response with
                    // a body calls notifyDataSetChanged on this adapter.
                    selectedCategoryPosition = holder.getAdapterPosition();
                    strCategoryId = String.valueOf(categoryArrayList.get(selectedCategoryPosition).getFld_category_id());

                    getProducts(strOutletId, strOutletStateId);

                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryArrayList != null ? categoryArrayList.size() : 0;
        }
    }

    private class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvCategoryName;
        LinearLayout ll_category;

        public CategoryRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tvCategoryName = view.findViewById(R.id.tvCategoryName);
            ll_category = view.findViewById(R.id.ll_category);
        }
    }

    /**
     * Loads product categories after an outlet is chosen, adds one tab per category, then loads
     * the first category's products. The outlet id and state id are not sent in this request; they
     * are only passed on to getProducts by the tab listener and the first load.
     */
    private void getCategories(final String strOutletId, final String strStateId) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMap = new HashMap<>();

            MyRetrofit.getRetrofitAPI().getProductsForOrder(hashMap).enqueue(new Callback<BaseRetroResponse<ArrayList<ProductCategory>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ProductCategory>>> call, Response<BaseRetroResponse<ArrayList<ProductCategory>>> response) {
                    dialog.dismiss();
                    try {
                        if (response.body() != null && response.body().getStatus()) {

                            // Replaces the category list reference; the chip adapter reads the
                            // field, so it sees the new list on its next notify.
                            categoryArrayList = response.body().getResult();
                            for (int i = 0; i < categoryArrayList.size(); i++) {
                                // When the tab bar starts empty, the first tab added is selected
                                // before this pass attaches its listener, so that selection loads
                                // nothing and the explicit load after the loop fetches the first
                                // category once.
                                tabLayout.addTab(tabLayout.newTab().setText(categoryArrayList.get(i).getFld_category_name()));

                                // Set again on every pass; each call replaces the previous
                                // listener, so one remains, and it reads the category list at
                                // selection time.
                                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                         // Tab selection updates the same position and category id
                                         // as a chip tap, then reloads products with the outlet
                                         // values captured by this request.
                                         selectedCategoryPosition = tab.getPosition();
                                         strCategoryId = categoryArrayList.get(tab.getPosition()).getFld_category_id();

                                        getProducts(strOutletId, strStateId);
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {
                                    }
                                });
                            }

                            // With no categories nothing more loads and the product list stays as
                            // it was.
                            if (categoryArrayList.size()>0){
                                categoryRecyclerAdapter.notifyDataSetChanged();
                                strCategoryId = String.valueOf(categoryArrayList.get(0).getFld_category_id());
                                getProducts(strOutletId, strStateId);
                            }

                        } else {
                            Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors while reading the body, such as a null result list, end here with
                        // the generic error message.
                        Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ProductCategory>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads products and rates for strCategoryId and the given outlet. A non-null body replaces
     * the full product list; when the search box holds text the list is filtered through
     * performSearch, otherwise all products are bound in a new adapter.
     */
    private void getProducts(String strOutletId, String strStateId) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("categoryId", strCategoryId);
            hashMap.put("dealerId", strOutletId);
            hashMap.put("dealerStateId", strStateId);

            MyRetrofit.getRetrofitAPI().getProductDetailRates(hashMap).enqueue(new Callback<BaseRetroResponse<ArrayList<ProductMaster>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<ProductMaster>>> call,
                                       Response<BaseRetroResponse<ArrayList<ProductMaster>>> response) {
                    dialog.dismiss();

                    // Only an absent body counts as failure here; the status flag is not checked,
                    // unlike the search requests.
                    if (response.body() != null) {

                        productMasterArrayList = response.body().getResult();
                        productName = productAutocomplete.getText().toString().trim();

                        // An empty result skips the search, so no "not found" toast appears and
                        // the empty list is bound directly.
                        if ((productName.length() > 0) && productMasterArrayList.size() > 0) {
                            performSearch(productName.trim().toLowerCase(), productMasterArrayList);

                        } else {
                            recyclerAdapter = new ProductsRecyclerAdapter(productMasterArrayList);
                            recyclerView.setAdapter(recyclerAdapter);
                            categoryRecyclerAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<ProductMaster>>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Filters products by a case-insensitive substring of their names and binds the result.
     * Callers pass trimmed, lower-cased text, and names are trimmed and lower-cased here; a null
     * name matches only empty text. Example: "neem" matches "Neem Oil" but not "Seaweed". A null
     * input list leaves the previous filter result to be rebound.
     */
    private void performSearch(String stringToSearch, ArrayList<ProductMaster> productArrayList) {

        if (productArrayList != null) {
            productFilteredArrayList.clear();

            for (int i = 0; i < productArrayList.size(); i++) {
                String productTitle = productArrayList.get(i).getFld_product_name() != null ? productArrayList.get(i).getFld_product_name().trim().toLowerCase() : "";
                if (productTitle.contains(stringToSearch)) {
                    productFilteredArrayList.add(productArrayList.get(i));
                }
            }
        }

        // Both branches bind the filtered list, so an empty result clears the rows rather than
        // keeping stale ones; it also shows a toast.
        if (productFilteredArrayList.size() == 0) {
            Toast.makeText(getActivity(), "No Products Found.!", Toast.LENGTH_SHORT).show();
            recyclerAdapter = new ProductsRecyclerAdapter(productFilteredArrayList);
            recyclerView.setAdapter(recyclerAdapter);
            categoryRecyclerAdapter.notifyDataSetChanged();

        } else {
            recyclerAdapter = new ProductsRecyclerAdapter(productFilteredArrayList);
            recyclerView.setAdapter(recyclerAdapter);
            categoryRecyclerAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onResume() {
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
        // Redraws the product rows on return so each re-reads the cart, which can change while
        // this fragment is in the background.
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Sums the unit quantity of every row in the cart table and shows it in the header. The sum is
     * a double, so rows of 24 and 8 units display as "32.0". Errors while loading are only logged
     * and leave the old total on screen.
     */
    public void setGrandTotal() {
        try {
            List<TblCartProducts> tblCartProductsList = tblCartProductsDao.loadAll();
            double totalQuantity = 0;
            // Sum of the unit quantities of everything in the cart
            for (int i = 0; i < tblCartProductsList.size(); i++) {
                totalQuantity += tblCartProductsList.get(i).getQuantity();
            }
            tvQty.setText(String.valueOf(totalQuantity));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a picker of one product's variants; picking or unchecking a variant reports back
     * through the callback, and the adapter dismisses the dialog. Outside touches do not close it,
     * but back still does, since only setCanceledOnTouchOutside is turned off.
     */
    private void productsDialog(final ArrayList<ProductDetails> productList, String strProductName, final SelectionCallback callback) {
        popup_dialog_products = new Dialog(getActivity());
        popup_dialog_products.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog_products.setContentView(R.layout.dialog_products);

        popup_dialog_products.setCanceledOnTouchOutside(false);

        popup_dialog_products.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rvProducts = popup_dialog_products.findViewById(R.id.rvProducts);

        TextView tvProductNameView = popup_dialog_products.findViewById(R.id.tvProductName);

        try {
            ImageView imgClose = popup_dialog_products.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup_dialog_products.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvProductNameView.setText(strProductName);

        ProductDetailsRecyclerViewAdapter adapter = new ProductDetailsRecyclerViewAdapter(productList, callback);

        // An empty variant list gets no adapter or layout manager, so the dialog shows only the
        // product name and the close icon.
        if (productList.size() > 0) {
            rvProducts.setHasFixedSize(true);
            rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvProducts.setItemAnimator(new DefaultItemAnimator());
            rvProducts.setAdapter(adapter);
        }
        popup_dialog_products.show();
    }

    /**
     * Lists variants with their packing and rate, with a checkbox showing whether each is in the
     * cart. Checking a box or tapping a row selects that variant through the callback; unchecking
     * deletes its cart row first, then notifies.
     */
    public class ProductDetailsRecyclerViewAdapter extends RecyclerView.Adapter<ProductDetailsRecyclerViewHolder> {

        ArrayList<ProductDetails> productList;
        SelectionCallback selectionCallback;

        public ProductDetailsRecyclerViewAdapter(ArrayList<ProductDetails> productList, SelectionCallback selectionCallback) {
            this.productList = productList;
            this.selectionCallback = selectionCallback;
        }

        @Override
        public ProductDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_dropdown, parent, false);
            return new ProductDetailsRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductDetailsRecyclerViewHolder holder, final int position) {

            holder.tv_weight.setText(String.format("%s %s", productList.get(position).getFld_packing(), productList.get(position).getFld_unit()));

            // Farmer-wise orders hide the rate as well as the MRP.
            if (isOrderFarmerWise) {
                holder.tv_rate.setVisibility(View.GONE);
                holder.tv_mrp.setVisibility(View.GONE);
            }

            holder.tv_rate.setText(String.format("₹ %s", productList.get(position).getFld_rate_with_gst()));

            holder.tv_mrp.setText(String.format("₹ %s", productList.get(position).getFld_mrp()));
            // MRP is hidden for every order type, so only the rate can show.
            holder.tv_mrp.setVisibility(View.GONE);


            try {
                TblCartProducts tblCartProductlist = tblCartProductsDao.load(productList.get(position).getFld_product_details_id());

                // The box reflects whether the variant already has a cart row.
                if (tblCartProductlist != null) {
                    holder.checkProduct.setChecked(true);
                } else {
                    holder.checkProduct.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                holder.checkProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The first callback argument is always 0 in this adapter; only the
                            // variant position matters.
                            selectionCallback.onItemSelected(0, position);
                            popup_dialog_products.dismiss();
                        } else {
                            // Unchecking removes the variant's cart row and updates the total
                            // before the callback redraws the product rows.
                            tblCartProductsDao.deleteByKey(productList.get(position).getFld_product_details_id());
                            setGrandTotal();
                            selectionCallback.onItemDeSelected(0, position);
                            popup_dialog_products.dismiss();
                        }
                    }
                });

                TblCartProducts tblCartProductlist = tblCartProductsDao.load(productList.get(position).getFld_product_details_id());

                // Repeats the lookup; with the box already holding the same state from above, this
                // call changes nothing and fires no listener.
                holder.checkProduct.setChecked(tblCartProductlist != null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row itself also counts as a pick, even for a variant already in
                    // the cart; the callback decides what that means.
                    selectionCallback.onItemSelected(0, position);
                    popup_dialog_products.dismiss();
                }
            });
        }


        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        @Override
        public int getItemCount() {
            return productList != null ? productList.size() : 0;
        }
    }

    public class ProductDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_product_name, tv_weight, tv_rate, tv_mrp;
        CheckBox checkProduct;

        /**
         * The whole row view is kept so the adapter can attach the row tap handler to it.
         */
        public ProductDetailsRecyclerViewHolder(View itemView) {
            super(itemView);

            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            tv_mrp = itemView.findViewById(R.id.tv_mrp);
            checkProduct = itemView.findViewById(R.id.checkProduct);
            this.view = itemView;
        }
    }
}
