/*
 * Shows each line item of one order with its product image, name with packing and unit, quantity,
 * case quantity and amount. Images load asynchronously through Picasso from ClassGlobal.IMAGE_URL
 * under "products/", and a progress bar stays visible until the load ends. A row with no image
 * path gets a placeholder instead. Tapping a row's image opens FragmentFullScreenViewImage over
 * this screen, passing the same relative path.
 */
package com.melberio.making.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.OrderDetailList;
import com.melberio.utils.ClassConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the line items of one order. The list must be handed in through setOrderDetails before the
 * view is created, because init() builds the adapter from whatever the field holds at that moment.
 * The list also goes into the arguments, so a fragment that the system recreates reads it there.
 */
public class FragmentOrderHistoryDetails extends Fragment {
    View rootview;
    Context mContext;
    ImageView ivFragmentHeader;
    TextView tvHeaderText;
    RecyclerView orderDetailsRecyclerview;
    ClassConnectionDetector cd;
    OrderAdapter orderAdapter;
    /**
     * Stays null until setOrderDetails runs or init() reads the list back from the arguments.
     */
    ArrayList<OrderDetailList>orderDetailListArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This layout is shared with the order list and is used here for its header and
        // recyclerView.
        rootview = inflater.inflate(R.layout.xml_order_history, container, false);
        mContext=inflater.getContext();
        init();
        return rootview;
    }

    private void init() {

        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        tvHeaderText.setText("Order History Details");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT)) {
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    ActHome.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });
        orderDetailsRecyclerview=rootview.findViewById(R.id.recyclerView);
        // The key must match the one setOrderDetails writes. The cast is unchecked and relies on
        // that method having stored an ArrayList of OrderDetailList.
        if (orderDetailListArrayList == null && getArguments() != null) {
            orderDetailListArrayList = (ArrayList<OrderDetailList>) getArguments().getSerializable("orderDetails");
        }

        // If setOrderDetails was never called, the adapter gets null and getItemCount reports zero
        // rows instead of failing.
        orderAdapter = new OrderAdapter(mContext,orderDetailListArrayList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        orderDetailsRecyclerview.setLayoutManager(llm);
        orderDetailsRecyclerview.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();


    }

    @Override
    public void onResume() {
        // Same ClassGlobal hooks as the order list screen, called before the super methods.
        ClassGlobal.getOnResumeBackground(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }

    /**
     * Keeps the caller's list itself, not a copy, and puts it in the arguments. The caller calls
     * this right after construction and before the fragment is added.
     */
    public void setOrderDetails(ArrayList<OrderDetailList>orderDetailListArrayList){

        this.orderDetailListArrayList=orderDetailListArrayList;
        // A new Bundle replaces any earlier arguments, and saving it in state needs each list item
        // to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDetails", orderDetailListArrayList);
        setArguments(bundle);
    }

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderClass> {
        Context context;
        ArrayList<OrderDetailList> orderDetailListArrayList;

        public OrderAdapter(Context context, ArrayList<OrderDetailList> orderDetailListArrayList) {
            this.context = context;
            this.orderDetailListArrayList = orderDetailListArrayList;
        }

        @Override
        public OrderClass onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_order_details, viewGroup, false);
            return new OrderClass(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final OrderClass holder, final int pos) {

            // final so the click listener below sees this row's path. The path is relative, and
            // both the image URL and the full-screen path put "products/" in front of it.
            final String imgName=orderDetailListArrayList.get(pos).getFld_product_path();

            if (imgName != null && !imgName.equals("")) {
                // A path of "a.jpg" loads from IMAGE_URL followed by "products/a.jpg".
                String image_Url = ClassGlobal.IMAGE_URL + "products/" + imgName;
                try {
                    // The spinner is shown for the load and hidden in both Picasso callbacks; on
                    // error the placeholder replaces the image.
                    holder.progressView.setVisibility(View.VISIBLE);
                    Picasso.get().load(image_Url).fit().into(holder.productImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.productImage.setImageResource(R.mipmap.noimage);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // A load still pending for the line this row showed before must not land here.
                Picasso.get().cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.mipmap.noimage);
                holder.progressView.setVisibility(View.GONE);
            }

            // Open the image on full screen
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A path of only spaces passes the non-empty check above and starts a load,
                    // but it is blank after trim here, so tapping it opens nothing.
                    if (imgName != null && imgName.trim().length() > 0) {
                        // Same path as imgName, read again from the list at the position this row
                        // was bound to.
                        String imagePath = "products/" + orderDetailListArrayList.get(pos).getFld_product_path();

                        Bundle bundle = new Bundle();
                        bundle.putString("imagePath", imagePath);

                        FragmentFullScreenViewImage fullScreenViewImage = new FragmentFullScreenViewImage();
                        fullScreenViewImage.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Added over the item list with a back stack entry, so Back returns to the
                        // list.
                        transaction.add(R.id.content_frame, fullScreenViewImage);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            });


            // A name "Oil" with packing "500" and unit "ml" shows as "Oil [500 ml]".
            holder.tvProductName.setText(orderDetailListArrayList.get(pos).getFld_product_name()+" ["+orderDetailListArrayList.get(pos).getFld_packing()+" "+orderDetailListArrayList.get(pos).getFld_unit()+"]");

            holder.tvProductQty.setText(orderDetailListArrayList.get(pos).getFld_qty());
            holder.tvProductCaseQty.setText(orderDetailListArrayList.get(pos).getFld_total_case_quantity());
            // An amount of "250" is shown as "₹ 250/-", in the same format as the order totals.
            holder.tvFinalAmt.setText("\u20B9 "+orderDetailListArrayList.get(pos).getFld_product_amt()+"/-");

        }

        @Override
        public int getItemCount() {
            return (orderDetailListArrayList != null ? orderDetailListArrayList.size() : 0);
        }

        public class OrderClass extends RecyclerView.ViewHolder {
            TextView tvProductName, tvProductQty,tvProductCaseQty,tvFinalAmt;
            ImageView productImage;
            ProgressBar progressView;
            public OrderClass(View itemView) {
                super(itemView);
                productImage=itemView.findViewById(R.id.productImg);
                tvProductName = itemView.findViewById(R.id.tvProductName);
                tvProductQty = itemView.findViewById(R.id.tvProductQty);
                tvProductCaseQty = itemView.findViewById(R.id.tvProductCaseQty);
                tvFinalAmt = itemView.findViewById(R.id.tvTotalAmt);
                progressView = itemView.findViewById(R.id.progressView);

            }
        }
    }

}
