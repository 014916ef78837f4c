/*
 * Fetches the signed-in employee's orders from the server and shows one card per order, with a
 * status label and a colored dot. init() reads the user id from shared preferences, and
 * getOrderList sends it as empId. Its asynchronous callback replaces orderLists and sets a new
 * OrderAdapter on the RecyclerView. In each row, the details button opens
 * FragmentOrderHistoryDetails over this screen with that order's line items. The PDF icon calls
 * getOrderRecordsPdf, which shares a PDF already saved in the app's documents folder or else
 * starts a download. Both network calls run only after cd reports a connection.
 */
package com.melberio.making.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.OrderList;
import com.melberio.model.PdfLink;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.DownloadTask;
import com.melberio.utils.MyRetrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentOrderHistory extends Fragment {
    View rootview;
    Context mContext;
    ImageView ivFragmentHeader,ivCount;
    TextView tvHeaderText,tvHeaderTextDialog;
    RecyclerView orderRecyclerview;
    OrderAdapter orderAdapter;
    /**
     * Starts empty and is replaced, not filled, by the list in a successful response; the adapter
     * built from it holds that same object.
     */
    ArrayList<OrderList> orderLists=new ArrayList<>();
    ClassConnectionDetector cd;
    /**
     * When true, getOrderList loads without showing its blocking progress dialog.
     */
    boolean refreshList=false;
    TextInputLayout tiFarmerVisitCount;
    EditText etCount,etFromDate,etToDate;
    Button btnSubmitDialog,btnDismissDialog;
    Calendar calendar = Calendar.getInstance();
    long longFromDate;
    Date fromDateSelection = null, toDateSelection = null;
    String strFromDate, strToDate,strUserId;
    public AlertDialog alertDialog;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout is also used by FragmentOrderHistoryDetails, which looks up the same header
        // and recyclerView ids.
        rootview = inflater.inflate(R.layout.xml_order_history, container, false);
        // Taken from the inflater and used later for preferences, toasts and the adapter's row
        // inflation.
        mContext=inflater.getContext();

        // cd must exist before init(), which uses it to decide whether to load at all.
        cd = new ClassConnectionDetector(mContext);
        init();

        return rootview;
    }

    private void init() {

        ivFragmentHeader=rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText=rootview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Order History");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is a static field on ActHome, so that activity must have set it
                // before this icon is tapped.
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        // With no stored id the string "0" is read, and that value is sent as empId.
        SharedPreferences shrdLogin = mContext.getSharedPreferences("melbeRio", Context.MODE_PRIVATE);
        strUserId = shrdLogin.getString("user_id", "0");

        orderRecyclerview=rootview.findViewById(R.id.recyclerView);
        ivCount=rootview.findViewById(R.id.ivCount);

        ivCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Without a connection nothing is requested, the list stays empty and no message is shown.
        if(cd.isConnectingToInternet()) {
            getOrderList();
        }
    }

    /**
     * Requests the orders for strUserId and, when the body is present with a true status and at
     * least one order, shows them. A null body, a false status and an empty list all end in the
     * same "No Orders found" toast. The dialog is dismissed at the start of both callbacks and in
     * the outer catch, so every path unblocks the screen.
     */
    public void getOrderList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        if(!refreshList){
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put("empId", strUserId);

            // enqueue returns at once and the result arrives later through the callback, so code
            // after this call cannot rely on orderLists being filled.
            Call<BaseRetroResponse<ArrayList<OrderList>>> call=MyRetrofit.getRetrofitAPI().getOrderList(map);
            call.enqueue(new Callback<BaseRetroResponse<ArrayList<OrderList>>>() {
                @Override
                public void onResponse(Call<BaseRetroResponse<ArrayList<OrderList>>> call, Response<BaseRetroResponse<ArrayList<OrderList>>> response) {
                    dialog.dismiss();
                    try {
                        if (response.body() != null && response.body().getStatus()) {
                            // The list from the response replaces the field, and the adapter built
                            // next is given this same object.
                            orderLists = response.body().getResult();

                            if (orderLists.size() > 0)  {
                                orderAdapter = new OrderAdapter(orderLists, mContext);
                                // Each successful load sets a new layout manager and adapter, so
                                // loading again rebuilds the list rather than appending to it.
                                LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
                                orderRecyclerview.setLayoutManager(layoutManager1);
                                orderRecyclerview.setAdapter(orderAdapter);
                                orderAdapter.notifyDataSetChanged();

                            }else {
                                Toast.makeText(getActivity(), "No Orders found.!", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getActivity(), "No Orders found.!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseRetroResponse<ArrayList<OrderList>>> call, Throwable t) {
                    // A network or parsing failure leaves the list as it was and shows only the
                    // generic error toast.
                    dialog.dismiss();
                    Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the PDF name of one order, using the orderId and empId taken from the
     * tapped row rather than strUserId. If the name is null or blank, the method ends with no
     * message. Otherwise a download URL and a local path are built from the name. An exception
     * thrown inside the response handling is caught and shown as the generic error toast.
     */
    private void getOrderRecordsPdf(String orderId, String empId) {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("empId", empId);
        map.put("orderId", orderId);
        try {
            Call<BaseRetroResponse<PdfLink>> call = MyRetrofit.getRetrofitAPI().getOrderListPdf(map);

            call.enqueue(new Callback<BaseRetroResponse<PdfLink>>() {
                @Override
                public void onResponse(@NonNull Call<BaseRetroResponse<PdfLink>> call, @NonNull Response<BaseRetroResponse<PdfLink>> response) {
                    pDialog.dismiss();
                    try {
                        if (response.body() != null && response.body().getStatus()) {
                            // getResult() is used without a null check, so a true status with no
                            // result throws and ends in the catch below.
                            String pdfName = response.body().getResult().getPdfName();
                            String url;
                            if (pdfName != null && pdfName.trim().length() > 0) {
                                // The full URL is ClassGlobal.PDF_URL followed by the server's
                                // file name.
                                url = ClassGlobal.PDF_URL + pdfName;
                                // substring keeps the slash found by lastIndexOf, so a URL ending
                                // in "/o12.pdf" gives "/o12.pdf", which is appended after
                                // DIRECTORY_NAME and a further slash.
                                String fileName = url.substring(url.lastIndexOf('/'));

                                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + ClassGlobal.DIRECTORY_NAME + "/" + fileName);
                                // A file already saved under this name is shared straight away;
                                // only a file that does not exist yet is downloaded.
                                if (file.exists()) {
                                    ClassGlobal.AllowPermissions(getActivity());
                                    ClassGlobal.shareFile(file, getActivity());
                                } else {
                                    ClassGlobal.AllowPermissions(getActivity());
                                    // Only constructing the task is needed here; the new object is
                                    // not kept.
                                    new DownloadTask(getActivity(), url);
                                }
                            }
                        } else {
                            // The server's own message replaces this default when it is present
                            // and not empty.
                            String failedMsg = "Something Went Wrong..!";
                            if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                                failedMsg = response.body().getMessage();
                            }
                            Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BaseRetroResponse<PdfLink>> call, @NonNull Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", "onFailure: " + t.getMessage());
                    Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            pDialog.dismiss();
            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /*Adapter Class*/
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderClass>{
        Context context;
        ArrayList<OrderList> orderList;

        public OrderAdapter(ArrayList<OrderList> orderList, Context context) {
            this.orderList = orderList;
            this.context = context;
        }

        @Override
        public OrderClass onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_list, viewGroup, false);
            return new OrderClass(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final OrderClass holder, final int pos) {

            // final so the click listeners below use this row's order when tapped; the local name
            // hides the fragment's orderLists field inside this method.
            final OrderList orderLists;
            orderLists=orderList.get(pos);

            holder.tvOrderBy.setText(orderLists.getFld_outlet_name());
            holder.tvOrderDate.setText(orderLists.getFld_order_date());
            holder.tvOrderNo.setText(orderLists.getFld_order_no());
            holder.tvProductQty.setText(orderLists.getFld_total_qty());
            holder.tvOrderFor.setText(orderLists.getFld_order_type());
            // A grand total of "1500" is shown as "₹ 1500/-".
            holder.tvTotalAmount.setText("\u20B9 "+orderLists.getFld_grand_total()+"/-");

            String status = "";
            // A null status counts as "0" and is shown as Pending.
            if(orderList.get(pos).getFld_status() == null){
                status = "0";
            }else {
                status = orderList.get(pos).getFld_status();
            }

            // Only "0" to "3" set a label and a dot; any other value changes neither, so a reused
            // row keeps what it showed for its previous order.
            if(status.equals("0")){
                holder.tvOrderStatus.setText("Pending");
                holder.ivStatus.setBackgroundResource(R.drawable.circular_shape_yellow);

            }else if(status.equals("1")){
                holder.tvOrderStatus.setText("Processing");
                holder.ivStatus.setBackgroundResource(R.drawable.circular_shape_blue);

            }else if(status.equals("2")){
                holder.tvOrderStatus.setText("Dispatch");
                holder.ivStatus.setBackgroundResource(R.drawable.circular_shape_green);

            }else if(status.equals("3")){
                holder.tvOrderStatus.setText("Cancelled");
                holder.ivStatus.setBackgroundResource(R.drawable.circular_shape_red);

            }

            holder.viewOrderDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // Send form data to next fragment
                    FragmentOrderHistoryDetails orderHistoryDetailsFrag = new FragmentOrderHistoryDetails();
                    // The list must be set before the commit, because the details fragment builds
                    // its adapter from it when its view is created.
                    orderHistoryDetailsFrag.setOrderDetails(orderLists.getOrderDetails());

                    // The details screen is added over this one rather than replacing it, and the
                    // back stack entry lets Back remove it and show this list again.
                    fragmentTransaction.add(R.id.content_frame, orderHistoryDetailsFrag, "NewFragmentTag");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

            // Download the pdf
            holder.ivPdfDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection, tapping the icon does nothing.
                    if (cd.isConnectingToInternet()) {
                        getOrderRecordsPdf(orderLists.getFld_order_id(), orderLists.getFld_emp_id());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (orderList != null ? orderList.size() : 0);
        }

        public class OrderClass extends RecyclerView.ViewHolder {
            TextView tvOrderDate, tvOrderNo,tvProductQty,tvTotalAmount,tvOrderFor,tvOrderBy,tvOrderStatus;
            ImageView ivStatus,ivPdfDownload;
            Button viewOrderDetails;
            public OrderClass(View itemView) {
                super(itemView);
                viewOrderDetails = itemView.findViewById(R.id.btnOrderDetails);
                tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
                tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
                tvProductQty = itemView.findViewById(R.id.tvProductQty);
                tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
                tvOrderFor = itemView.findViewById(R.id.tvOrderFor);
                tvOrderBy = itemView.findViewById(R.id.tvOrderBy);
                tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
                ivStatus = itemView.findViewById(R.id.ivStatus);
                ivPdfDownload = itemView.findViewById(R.id.ivPdfDownload);
            }
        }
    }

    @Override
    public void onResume() {
        // The ClassGlobal hooks run before the super calls on every resume and pause of this
        // screen.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }

}
