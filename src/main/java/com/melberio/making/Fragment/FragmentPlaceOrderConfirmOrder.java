/*
 * Shows the cart stored in the local greenDAO table as an editable list, then sends it as one
 * multipart order request together with a signature name, an optional photo, a payment type and a
 * payment remark. onCreateView inflates the layout and init wires every view, reads the employee
 * id from shared preferences and the retailer id and name from the arguments, then calls
 * getProductsInCart to fill productArrayList. The adapter, setGrandTotal and placeOrder all read
 * that one list, and row edits change its objects in place and save them back to the table, so the
 * totals sent match the rows last saved. The signature name lives in ClassGlobal and is redrawn
 * through sendMessageToParent when FragmentSignature reports back. Picked photos pass through
 * onActivityResult, are compressed, and land in mCropResults. Only a successful response clears
 * the cart table, the signature name and the photo list.
 */
package com.melberio.making.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.greendaodb.TblCartProducts;
import com.melberio.greendaodb.TblCartProductsDao;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.utils.App;
import com.melberio.utils.CameraUtils;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.FragmentCalback;
import com.melberio.utils.MyRetrofit;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements FragmentCalback so FragmentSignature can call sendMessageToParent on this fragment
 * once a signature is saved. The same interface, held in fragmentCalback, lets this screen notify
 * whichever fragment opened it when the cart becomes empty.
 */
public class FragmentPlaceOrderConfirmOrder extends Fragment implements FragmentCalback {
    View rootView;
    ImageView ivFragmentHeader;
    TextView tvHeaderText;
    Button btnPlaceOrder;
    RecyclerView recyclerView;
    TextView tvDealerName;
    TableRow trAddPhoto, trHideAmount;
    TextView tvAttachment, tvSignature;
    ClassConnectionDetector cd;
    Spinner spPaymentType;
    EditText etPaymentStatus;
    String strPaymentStatus;
    FragmentCalback fragmentCalback;
    /**
     * Raw paths returned by the image selector. It is static, so it outlives this fragment; the
     * add-photo click clears it before each pick, and onActivityResult replaces it with the
     * selector's result list.
     */
    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Path of the most recent compressed file, written in onSuccess just before the same path is
     * appended to mCropResults and passed to the gallery refresh.
     */
    private String imageStoragePath = "";
    /**
     * Paths of the compressed images. Only these are uploaded by placeOrder, and entries are
     * appended as compression finishes. Each new screen starts it empty, as its label does.
     */
    public static ArrayList<String> mCropResults = new ArrayList<>();
    /**
     * Built by setPaymentType; its first entry is a prompt, and the place-order check rejects it
     * by comparing the selected text with that exact string.
     */
    ArrayAdapter<String> arrayAdapterPaymentType;

    //Values
    int grandQty = 0;
    /**
     * Created together with the fragment, before productArrayList is loaded; getItemCount reports
     * 0 until getProductsInCart fills the list.
     */
    ProductRecyclerAdapter recyclerAdapter = new ProductRecyclerAdapter();
    TextView tvGrandTotal;
    TblCartProductsDao tblCartProductsDao;
    /**
     * Rows loaded by getProductsInCart. Row listeners change these same objects and save them with
     * tblCartProductsDao.update, so setGrandTotal and placeOrder see each edit without reloading
     * from the table.
     */
    List<TblCartProducts> productArrayList;
    /**
     * Empty when no user id is stored; it is sent as empId exactly as read.
     */
    String strEmpId;
    ImageView img_signature;
    /**
     * Sum of the row totals, set by setGrandTotal and sent as grandTotal; grandQty above is the
     * matching sum of unit quantities, sent as totalQuantity.
     */
    Double grandTotal = 0.0;
    /**
     * Becomes "dealer" or "farmer" in init, following FragmentPlaceOrderAddProducts.isDealerOrder,
     * and is sent as orderType.
     */
    String strOrderType = "";
    String strRetailerName;
    /**
     * Retailer id from the "retailerId" argument, sent as orderTypeId; it stays null when the
     * fragment has no arguments.
     */
    String strOrderTypeId;
    /**
     * Source file handed to Luban; it is reassigned for each path in the selector's results.
     */
    File compressedImageFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.xml_placed_order, container, false);
        cd = new ClassConnectionDetector(getActivity());
        // Runs after rootView is inflated, because every findViewById in init reads rootView.
        init();

        return rootView;
    }

    private void init() {
        ivFragmentHeader = rootView.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootView.findViewById(R.id.tvHeaderText);
        tvDealerName = rootView.findViewById(R.id.tvDealerName);
        trAddPhoto = rootView.findViewById(R.id.trAddPhoto);
        trHideAmount = rootView.findViewById(R.id.trHideAmount);
        tvAttachment = rootView.findViewById(R.id.tvAttachment);
        tvSignature = rootView.findViewById(R.id.tvSignature);
        spPaymentType = rootView.findViewById(R.id.spPaymentType);
        etPaymentStatus = rootView.findViewById(R.id.etPaymentStatus);
        // Needs spPaymentType found first, since setPaymentType sets its adapter on that spinner.
        setPaymentType();

        // Farmer-wise orders hide the amount row here; the adapter hides the per-row amount views
        // on the same flag.
        if (FragmentPlaceOrderAddProducts.isOrderFarmerWise) {
            trHideAmount.setVisibility(View.GONE);
        }

        tvHeaderText.setText("Place Order");

        // The header icon toggles ActHome's static drawer from the left edge: closes it when open,
        // opens it otherwise.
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

        SharedPreferences prefs = getActivity().getSharedPreferences("melbeRio",
                Context.MODE_PRIVATE);
        // An empty string is used when no user id has been stored.
        strEmpId = prefs.getString("user_id", "");

        Bundle bundle = getArguments();
        // Without arguments the dealer name keeps its layout text and strOrderTypeId and
        // strRetailerName stay null.
        if (bundle != null) {
            strOrderTypeId = bundle.getString("retailerId");
            strRetailerName = bundle.getString("retailerName");

            tvDealerName.setText(strRetailerName);
        }

        img_signature = rootView.findViewById(R.id.img_signature);

        // The signature label and the order type both follow the flag set on the add-products
        // screen.
        if (FragmentPlaceOrderAddProducts.isDealerOrder) {
            tvSignature.setText("Dealer Signature");
            strOrderType = "dealer";
        } else {
            tvSignature.setText("Farmer Signature");
            strOrderType = "farmer";
        }

        // Shows a previously saved signature when ClassGlobal holds a name; any exception while
        // loading falls back to the placeholder image.
        try {
            if (!ClassGlobal.SIGNATURE_IMAGE_NAME.equals("")) {
                img_signature.setImageBitmap(BitmapFactory.decodeFile(Environment.DIRECTORY_PICTURES + "/2131755039/" + ClassGlobal.SIGNATURE_IMAGE_NAME));

            } else {
                img_signature.setImageResource(R.mipmap.signature);
            }
        } catch (Exception e) {
            e.printStackTrace();
            img_signature.setImageResource(R.mipmap.signature);
        }


        // A photo picked on an earlier confirm screen is not this order's.
        mCropResults.clear();
        trAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous pick (and its compressed copy) so the selector opens with
                // nothing preselected. At most one image can be chosen.
                mResults.clear();
                mCropResults.clear();
                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                // Limits the selector to a single image; the minimum size and the camera option
                // are further selector settings passed as extras.
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 5000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);

                // The pick comes back through onActivityResult under
                // ClassGlobal.ORDER_IMAGE_REQUEST_CODE.
                startActivityForResult(intent, ClassGlobal.ORDER_IMAGE_REQUEST_CODE);
            }
        });

        // Opens FragmentSignature over content_frame with add rather than replace, so this
        // fragment stays alive underneath and remains a valid callback target; the back-stack
        // entry lets Back return here.
        img_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSignature fragmentSignature = new FragmentSignature();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // Set before the commit so the signature screen can call sendMessageToParent on
                // this fragment when it finishes.
                fragmentSignature.setFragmentCalback(FragmentPlaceOrderConfirmOrder.this);
                FragmentTransaction transcation = manager.beginTransaction();
                transcation.add(R.id.content_frame, fragmentSignature);
                transcation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transcation.addToBackStack(null);
                transcation.commit();
            }
        });

        // Runs the same refresh the signature screen triggers, so the signature image is loaded
        // from the app's external pictures folder and this result is what the screen shows.
        sendMessageToParent(true);
        // Must be set before getProductsInCart runs and before any row button is pressed, since
        // both use this DAO.
        tblCartProductsDao = ((App) (getActivity().getApplicationContext())).getDaoSession().getTblCartProductsDao();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        tvGrandTotal = rootView.findViewById(R.id.tvGrandTotal);
        btnPlaceOrder = rootView.findViewById(R.id.btnPlaceOrder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);

        // Checks run in order: non-empty cart, a saved signature name, a real payment type, a
        // non-empty remark. The first failure shows a toast and stops. A photo is optional. Only
        // when all pass does the confirmation dialog appear.
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark is trimmed, so text made only of spaces counts as empty.
                strPaymentStatus = etPaymentStatus.getText().toString().trim();

                if (productArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "Order should contain at least one product.!", Toast.LENGTH_SHORT).show();

                } else if (ClassGlobal.SIGNATURE_IMAGE_NAME.equals("")) {
                    Toast.makeText(getActivity(), "Please add digital signature..!", Toast.LENGTH_SHORT).show();

                } else if (spPaymentType.getSelectedItem().toString().equals("Select Payment Type *")) {
                    Toast.makeText(getActivity(), "Please select payment type..!", Toast.LENGTH_SHORT).show();

                } else if (strPaymentStatus.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Payment Status", Toast.LENGTH_SHORT).show();
                    etPaymentStatus.requestFocus();

                } else {

                    // Not cancelable, so only Yes or Cancel closes it; Yes starts placeOrder.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Place Order");
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to place this order ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            placeOrder();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });


        // Called after tvGrandTotal and the adapter are in place, because it sets the total and
        // notifies the adapter. With an empty cart it pops this screen straight away.
        getProductsInCart();

        img_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSignature fragmentSignature = new FragmentSignature();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                fragmentSignature.setFragmentCalback(FragmentPlaceOrderConfirmOrder.this);
                FragmentTransaction transcation = manager.beginTransaction();
                transcation.add(R.id.content_frame, fragmentSignature);
                transcation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transcation.addToBackStack(null);
                transcation.commit();
            }
        });

    }

    //loads the cart products and closes this screen when the cart is empty...
    private void getProductsInCart() {
        try {
            // Replaces the list with fresh objects from the table, so the adapter binds the rows
            // as stored.
            productArrayList = tblCartProductsDao.loadAll();
            setGrandTotal();

            recyclerAdapter.notifyDataSetChanged();

            // An empty cart tells the opener through fragmentCalback, when one is set, and then
            // leaves this screen by popping the back stack.
            if (productArrayList.size() <= 0) {
                if (fragmentCalback != null) {
                    fragmentCalback.sendMessageToParent(true);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ClassGlobal.ORDER_IMAGE_REQUEST_CODE) {
                // With RESULT_OK the selector's list under "selector_results" replaces mResults.
                mResults = data.getStringArrayListExtra("selector_results");
                StringBuffer sb = new StringBuffer();
                // Builds the attachment label; with one image it reads "Totally 1 images
                // selected:" followed by a new line and "IMG_1 , ".
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");

                for (int i = 0; i < mResults.size(); i++) {
                    compressedImageFile = new File(mResults.get(i));

                    // Luban compresses in the background, so the loop goes on and the label is set
                    // before compression ends. A path reaches mCropResults, and so the upload,
                    // only after its onSuccess has run.
                    Luban.compress(getActivity(), compressedImageFile)
                            .setMaxSize(500)                // limit the final image size（unit：Kb）
                            .putGear(4)
                            .launch(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // On success the compressed path is recorded, the gallery is
                                    // refreshed for it, and the path is appended for upload.
                                    if (file != null) {
                                        imageStoragePath = file.getAbsolutePath();
                                        CameraUtils.refreshGallery(getActivity(), imageStoragePath);
                                        mCropResults.add(imageStoragePath);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On error no path is added, so this photo is not sent with
                                    // the order.
                                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                                }
                            });

                    // The label numbers images from 1 and does not depend on whether compression
                    // succeeded.
                    sb.append("IMG_" + (i + 1)).append(" , ");

                }
                // The label is set once, after every path has been handed to Luban.
                tvAttachment.setText(sb);
            }

        }
    }

    /**
     * Holds the views of one list_item_cart row. quantityWatcher is kept here so the next bind of
     * this recycled view can detach it before attaching a new one.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View viewHideTotalAmount, viewHideProductAmount, viewHideOnlyAmount, viewHideAmount;
        LinearLayout llTotalQuantity, llTotalQuantityAmount;
        TableRow trManageQuantity, trEditQuantity;
        TextView tvUnitCase, tvTotalQty, tvQtyWise, tvHideTotalAmount, tvHideOnlyAmount, tvAmount;
        TextView tvProductName, tvProductTotalAmount, tvRatePerProduct, tvQty;
        ImageView imgDelete, imgAdd, imgMinus;
        EditText etQuantity;
        TextWatcher quantityWatcher;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvRatePerProduct = itemView.findViewById(R.id.tvRatePerProduct);
            imgMinus = itemView.findViewById(R.id.imgMinus);
            tvQty = itemView.findViewById(R.id.tvQty);
            imgAdd = itemView.findViewById(R.id.imgAdd);
            tvProductTotalAmount = itemView.findViewById(R.id.tvProductTotalAmount);
            tvUnitCase = itemView.findViewById(R.id.tvUnitCase);
            tvTotalQty = itemView.findViewById(R.id.tvTotalQty);
            tvQtyWise = itemView.findViewById(R.id.tvQtyWise);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            llTotalQuantity = itemView.findViewById(R.id.llTotalQuantity);
            trManageQuantity = itemView.findViewById(R.id.trManageQuantity);
            llTotalQuantityAmount = itemView.findViewById(R.id.llTotalQuantityAmount);
            trEditQuantity = itemView.findViewById(R.id.trEditQuantity);
            etQuantity = itemView.findViewById(R.id.etQuantity);
            tvHideTotalAmount = itemView.findViewById(R.id.tvHideTotalAmount);
            viewHideTotalAmount = itemView.findViewById(R.id.viewHideTotalAmount);
            viewHideProductAmount = itemView.findViewById(R.id.viewHideProductAmount);
            tvHideOnlyAmount = itemView.findViewById(R.id.tvHideOnlyAmount);
            viewHideOnlyAmount = itemView.findViewById(R.id.viewHideOnlyAmount);
            viewHideAmount = itemView.findViewById(R.id.viewHideAmount);
        }
    }

    //this class displays the products in the cart...
    private class ProductRecyclerAdapter extends RecyclerView.Adapter<FragmentPlaceOrderConfirmOrder.RecyclerViewHolder> {
        @NonNull
        @Override
        public FragmentPlaceOrderConfirmOrder.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View groupView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_cart, viewGroup, false);

            return new FragmentPlaceOrderConfirmOrder.RecyclerViewHolder(groupView);
        }

        @Override
        public void onBindViewHolder(@NonNull final FragmentPlaceOrderConfirmOrder.RecyclerViewHolder holder, final int position) {
            // The row view may have shown another line: its quantity watcher goes with it.
            holder.etQuantity.removeTextChangedListener(holder.quantityWatcher);
            // The final product is captured by every listener below, so each click or edit changes
            // this row's object in productArrayList.
            final TblCartProducts product = productArrayList.get(position);
            holder.tvProductName.setText(String.format("%s (%s)", product.getProductName(), product.getPackingSize()));

            // Farmer-wise orders hide every price and amount view; other orders show the MRP as
            // the rate.
            if (FragmentPlaceOrderAddProducts.isOrderFarmerWise) {
                holder.tvRatePerProduct.setVisibility(View.GONE);
                holder.tvHideTotalAmount.setVisibility(View.GONE);
                holder.viewHideProductAmount.setVisibility(View.GONE);
                holder.viewHideTotalAmount.setVisibility(View.GONE);
                holder.tvProductTotalAmount.setVisibility(View.GONE);
                holder.tvHideOnlyAmount.setVisibility(View.GONE);
                holder.viewHideOnlyAmount.setVisibility(View.GONE);
                holder.tvAmount.setVisibility(View.GONE);
                holder.viewHideAmount.setVisibility(View.GONE);
            } else {
                holder.tvRatePerProduct.setText(String.format(" Rs. %s", product.getMrp()));
            }
            // Both amount views show the stored total passed through ClassGlobal.round with 2.
            holder.tvProductTotalAmount.setText(String.format("%s", ClassGlobal.round(product.getTotalAmount(), 2)));
            holder.tvQty.setText(String.valueOf(product.getCaseQuantity()));
            holder.tvUnitCase.setText("" + product.getUnitsPerCase());
            holder.tvTotalQty.setText(String.valueOf(product.getQuantity()));

            holder.tvAmount.setText(String.format("%s", ClassGlobal.round(product.getTotalAmount(), 2)));
            holder.tvQtyWise.setText(String.valueOf(product.getQuantity()));
            // Set after the old watcher is removed and before the new one is added, so filling the
            // field does not start a save.
            holder.etQuantity.setText(String.valueOf(product.getQuantity()));

            // isQuantitySelected picks the mode: unit-quantity editing with the text field, or
            // case counting with the plus and minus buttons.
            if (product.getIsQuantitySelected()) {
                holder.llTotalQuantity.setVisibility(View.VISIBLE);
                holder.trEditQuantity.setVisibility(View.VISIBLE);
                holder.llTotalQuantityAmount.setVisibility(View.GONE);
                holder.trManageQuantity.setVisibility(View.GONE);
            } else {
                holder.llTotalQuantity.setVisibility(View.GONE);
                holder.trEditQuantity.setVisibility(View.GONE);
                holder.llTotalQuantityAmount.setVisibility(View.VISIBLE);
                holder.trManageQuantity.setVisibility(View.VISIBLE);
            }


            //Adding 1 Quantity...
            holder.imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the amount views again for farmer-wise orders, exactly as the bind
                    // does.
                    if (FragmentPlaceOrderAddProducts.isOrderFarmerWise) {
                        holder.tvRatePerProduct.setVisibility(View.GONE);
                        holder.tvHideTotalAmount.setVisibility(View.GONE);
                        holder.viewHideProductAmount.setVisibility(View.GONE);
                        holder.viewHideTotalAmount.setVisibility(View.GONE);
                        holder.tvProductTotalAmount.setVisibility(View.GONE);
                        holder.tvHideOnlyAmount.setVisibility(View.GONE);
                        holder.viewHideOnlyAmount.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewHideAmount.setVisibility(View.GONE);
                    }

                    // Example: MRP 10, 12 units per case and 2 cases give caseQty 3, totalAmount
                    // 10 × 3 × 12 = 360 and quantity 36.
                    int caseQty = product.getCaseQuantity() + 1; //Case quantity is incremented by 1
                    float totalAmount = (product.getMrp() * caseQty * product.getUnitsPerCase()); //Total amount of all units in the cases
                    // The unit quantity is rebuilt from the case count, so it replaces any unit
                    // count entered earlier.
                    float totalQuantityInUnit = (caseQty) * Integer.valueOf(product.getUnitsPerCase()); //Converting the case quantity into the units


                    product.setCaseQuantity(caseQty);
                    product.setTotalAmount(totalAmount);
                    product.setQuantity((int) totalQuantityInUnit);

                    holder.tvQty.setText(String.valueOf(caseQty));
                    holder.tvUnitCase.setText("" + product.getUnitsPerCase());
                    holder.tvProductTotalAmount.setText(String.format("%s", ClassGlobal.round(product.getTotalAmount(), 2)));
                    holder.tvTotalQty.setText(String.valueOf(product.getQuantity()));

                    // Saves the row, then setGrandTotal sums the list, which already holds this
                    // changed object.
                    try {
                        product.setCaseQuantity(caseQty);
                        product.setTotalAmount(totalAmount);
                        product.setQuantity((int) totalQuantityInUnit);

                        tblCartProductsDao.update(product);

                        setGrandTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Removing 1 Quantity from product cart...
            holder.imgMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FragmentPlaceOrderAddProducts.isOrderFarmerWise) {
                        holder.tvRatePerProduct.setVisibility(View.GONE);
                        holder.tvHideTotalAmount.setVisibility(View.GONE);
                        holder.viewHideProductAmount.setVisibility(View.GONE);
                        holder.viewHideTotalAmount.setVisibility(View.GONE);
                        holder.tvProductTotalAmount.setVisibility(View.GONE);
                        holder.tvHideOnlyAmount.setVisibility(View.GONE);
                        holder.viewHideOnlyAmount.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewHideAmount.setVisibility(View.GONE);
                    }

                    // Example: 3 cases, quantity 36, 12 units per case and MRP 10 give 2 cases, 24
                    // units and a total of 2 × 10 × 12 = 240.
                    int caseQuantity = product.getCaseQuantity();
                    int quantity = product.getQuantity(); //Product quantity

                    // decreasing the 1 case quantity each time...
                    int decreasedCaseQuantity = caseQuantity - 1;
                    int updatedQuantity = quantity - Integer.valueOf(product.getUnitsPerCase()); //Subtracting the 1 case quantity of unit in a case to the total quantity...
                    float totalAmount = (decreasedCaseQuantity * product.getMrp() * product.getUnitsPerCase());

                    product.setCaseQuantity(decreasedCaseQuantity);
                    product.setTotalAmount(totalAmount);
                    product.setQuantity(updatedQuantity);

                    holder.tvQty.setText(String.valueOf(product.getCaseQuantity()));
                    holder.tvProductTotalAmount.setText(String.format("%s", ClassGlobal.round(product.getTotalAmount(), 2)));
                    holder.tvTotalQty.setText(product.getQuantity() + "");

                    // When the count reaches 0 the row is deleted by its productDetailsId and the
                    // list is reloaded, which refreshes the rows and the total, and leaves the
                    // screen if the cart is now empty.
                    if (decreasedCaseQuantity == 0) {
                        try {
                            tblCartProductsDao.deleteByKey(product.getProductDetailsId()); //If case quantity is 0 then we delete that particular product from the cart list..

                            getProductsInCart();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        //Case if the product quantity is greater than 0...
                        try {
                            product.setQuantity(updatedQuantity);
                            product.setCaseQuantity(decreasedCaseQuantity);
                            product.setTotalAmount(totalAmount);
                            // Saves the lowered counts and total, then recomputes the grand total
                            // from the list.
                            tblCartProductsDao.update(product);

                            setGrandTotal();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            //delete the selected product from the cart....
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FragmentPlaceOrderAddProducts.isOrderFarmerWise) {
                        holder.tvRatePerProduct.setVisibility(View.GONE);
                        holder.tvHideTotalAmount.setVisibility(View.GONE);
                        holder.viewHideProductAmount.setVisibility(View.GONE);
                        holder.viewHideTotalAmount.setVisibility(View.GONE);
                        holder.tvProductTotalAmount.setVisibility(View.GONE);
                        holder.tvHideOnlyAmount.setVisibility(View.GONE);
                        holder.viewHideOnlyAmount.setVisibility(View.GONE);
                        holder.tvAmount.setVisibility(View.GONE);
                        holder.viewHideAmount.setVisibility(View.GONE);
                    }

                    // The dialog is not cancelable; Yes deletes the row and reloads the list, and
                    // No only closes the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        tblCartProductsDao.deleteByKey(product.getProductDetailsId());
                                        getProductsInCart();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .show();
                }
            });

            //Updating the product quantity and amount on text change...
            holder.quantityWatcher = new TextWatcher() {

                // Debounce delay of 500 ms between the last keystroke and the save.
                private final long DELAY = 500; // milliseconds
                // Each afterTextChanged cancels the pending timer and schedules a new one, so
                // typing "12" quickly saves once, with 12.
                private Timer timer;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Hides the keyboard when the field is cleared.
                    if (s.length() <= 0) {
                        ClassGlobal.hideKeyboard(getActivity());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The TimerTask runs on the timer's thread, so reading
                                            // the field, updating the views and writing the table
                                            // are posted to the UI thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Ends the timer's thread; the next edit starts another.
                                                    timer.cancel();
                                                    int quantity = 0;
                                                    float totalAmount = 0.0F;

                                                    // An empty field saves quantity 0 and total 0 and
                                                    // keeps the row; text "5" with MRP 10 saves quantity
                                                    // 5 and total 50.
                                                    if (!holder.etQuantity.getText().toString().trim().isEmpty()) {
                                                        quantity = Integer.parseInt(holder.etQuantity.getText().toString().trim());
                                                        totalAmount = (quantity * product.getMrp());

                                                    }
                                                    product.setTotalAmount(totalAmount);
                                                    product.setQuantity(quantity);


                                                    holder.tvQtyWise.setText(String.valueOf(product.getQuantity()));
                                                    holder.tvAmount.setText(String.format("%s", ClassGlobal.round(product.getTotalAmount(), 2)));

                                                    // Writes the row, then the grand total is recomputed
                                                    // from the list that holds this object.
                                                    tblCartProductsDao.update(product);

                                                    setGrandTotal();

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
            // Attached last, after the field's text is set, so only the user's edits trigger
            // saves.
            holder.etQuantity.addTextChangedListener(holder.quantityWatcher);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first load, so the adapter can be attached before the cart is
            // read.
            return productArrayList != null ? productArrayList.size() : 0;
        }
    }

    @Override
    public void sendMessageToParent(boolean isFromChildFragment) {
        if (isFromChildFragment) {
            try {
                if (!ClassGlobal.SIGNATURE_IMAGE_NAME.equals("")) {
                    // Loads the signature by name from a subfolder of the app's external pictures
                    // directory; any exception shows the placeholder.
                    img_signature.setImageBitmap(BitmapFactory.decodeFile(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/melbeRio/" + ClassGlobal.SIGNATURE_IMAGE_NAME));
                    Log.e("TAG", "this Path: " + getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + ClassGlobal.SIGNATURE_IMAGE_NAME);
                } else {
                    img_signature.setImageResource(R.mipmap.signature);
                }
            } catch (Exception e) {
                e.printStackTrace();
                img_signature.setImageResource(R.mipmap.signature);
            }
        }
    }

    //calculates and shows the grand total...
    private void setGrandTotal() {
        // Recomputes from scratch: grandQty is reset and both sums are rebuilt from every row.
        // Example: rows of 360.0 with 36 units and 50.0 with 5 units give grandTotal 410.0 and
        // grandQty 41. An exception leaves grandTotal and the shown total unchanged.
        try {
            double total = 0.0;
            grandQty = 0;
            for (int i = 0; i < productArrayList.size(); i++) {
                TblCartProducts product = productArrayList.get(i);
                total += product.getTotalAmount();
                grandQty += product.getQuantity();
            }

            grandTotal = total;
            tvGrandTotal.setText(String.valueOf(ClassGlobal.round(total, 2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //this method place the order...
    private void placeOrder() {
        // Not cancelable; it is dismissed in each response path, on failure, and in the catch
        // below.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // One part per compressed path, every part under the field name "pictures[]"; with no
        // photo the array is empty.
        MultipartBody.Part[] imageFiles2 = new MultipartBody.Part[mCropResults.size()];

        for (int i = 0; i < mCropResults.size(); i++) {
            File imgFile = new File(mCropResults.get(i));
            RequestBody imageType = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // MultipartBody.Part is used to send also the actual file name
            imageFiles2[i] = MultipartBody.Part.createFormData("pictures[]", imgFile.getName(), imageType);

        }

        try {
            Gson gson = new Gson();
            // Gson serializes the whole cart list as one JSON array, sent as the productJsonString
            // field.
            JsonArray jsonArray = gson.toJsonTree(productArrayList, new TypeToken<List<TblCartProducts>>() {
            }.getType()).getAsJsonArray();

            // Every field is sent as a string; grandTotal goes through String.valueOf of a Double,
            // so 410 is sent as "410.0".
            HashMap<String, String> map = new HashMap<>();
            map.put("empId", strEmpId);
            map.put("totalQuantity", String.valueOf(grandQty));
            map.put("grandTotal", String.valueOf(grandTotal));
            map.put("orderType", strOrderType);
            map.put("orderTypeId", strOrderTypeId);
            map.put("productJsonString", jsonArray.toString());
            map.put("digitalSignature", ClassGlobal.SIGNATURE_IMAGE_NAME);
            // The payment type is sent as the label text shown in the spinner, trailing spaces
            // included.
            map.put("paymentType", spPaymentType.getSelectedItem().toString());
            map.put("paymentRemark", strPaymentStatus);

            // enqueue sends the request in the background; Retrofit on Android delivers onResponse
            // and onFailure on the main thread, so the views and toasts here are updated there.
            MyRetrofit.getRetrofitAPI().placeOrder(map, imageFiles2).enqueue(new Callback<BaseRetroResponse<String>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<String>> call, Response<BaseRetroResponse<String>> response) {
                    progressDialog.dismiss();

                    try {
                        // Success needs a non-null body, a true status and the result "success".
                        // Only then is the cart table cleared and the signature name and photos reset,
                        // so the next order needs a new signature.
                        if (response.body() != null && response.body().getStatus() && (response.body().getResult().equals("success"))) {
                            // CLear Cart Data...
                            clearCartProducts();
                            // ActHome is opened after the cart table has been cleared.
                            Intent intent = new Intent(getActivity(), ActHome.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            ClassGlobal.SIGNATURE_IMAGE_NAME = "";
                            mCropResults.clear();
                        } else {
                            // A failed order keeps the cart rows, the signature name and the photo
                            // paths, so the user can try again.
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a missing body, ends with the generic error
                        // toast.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                    // A network failure dismisses the dialog and shows the generic error; nothing
                    // is cleared.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }


            });


        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();

            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    //Clearing all the cart products from the table..
    private void clearCartProducts() {
        try {
            // deleteAll removes every row in the cart table; it is called only after a successful
            // order.
            tblCartProductsDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPaymentType() {
        // The same layout is used for the closed spinner and for its drop-down rows.
        arrayAdapterPaymentType = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterPaymentType.setDropDownViewResource(R.layout.spinner_dropdown);
        // Entry 0 is the prompt; its text must match the string the place-order check compares
        // against, or an unselected spinner would pass.
        arrayAdapterPaymentType.addAll("Select Payment Type *");
        arrayAdapterPaymentType.addAll("Advance Cash - 34% ");
        arrayAdapterPaymentType.addAll("Advance Cash - 40% ");
        arrayAdapterPaymentType.addAll("Cash Price - 29% with in 15 days");
        arrayAdapterPaymentType.addAll("Credit Price - 26% with in 30 days");
        arrayAdapterPaymentType.addAll("Credit Price - 24% with in 60 days");
        arrayAdapterPaymentType.addAll("Credit Price - 21% with in 90 days");
        arrayAdapterPaymentType.addAll("Credit Price - 27% with in 90 days");
        arrayAdapterPaymentType.addAll("Other ");

        spPaymentType.setAdapter(arrayAdapterPaymentType);
    }

    @Override
    public void onResume() {
        // Calls ClassGlobal's resume hook before the superclass; onPause makes the matching pause
        // call.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Set by the fragment that opens this one; getProductsInCart calls it when the cart becomes
     * empty and skips it when it is null.
     */
    public void setFragmentCalback(FragmentCalback fragmentCalback) {
        this.fragmentCalback = fragmentCalback;
    }

}
