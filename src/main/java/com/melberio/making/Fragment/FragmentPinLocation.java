/*
 * Shows the outlets of the user whose id is saved in the "melbeRio" preferences and lets the user
 * open a form or a remark screen for each one. getOutletList fills outletList from the server.
 * OutletAdapter reads that same list, so every change is made in place and followed by
 * notifyDataSetChanged. Row buttons and the add button all go through show, which chooses between
 * replacing this screen and stacking a screen over it. The header image opens or closes ActHome's
 * shared drawer.
 */
package com.melberio.making.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.OutletDetails;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.MyRetrofit;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's outlets (ActHome's "typpe" argument names the kind, "Dealer"). Each row
 * opens the dealer's remarks and its edit form; a button registers a new dealer.
 */
public class FragmentPinLocation extends Fragment {

    View rootview;
    TextView tvHeaderText, tvNoRecords;
    ImageView ivFragmentHeader;
    RecyclerView rvOutlets;
    /**
     * The only data source for OutletAdapter. Its position and size come straight from this list,
     * so it must not be swapped for a new object.
     */
    ArrayList<OutletDetails> outletList = new ArrayList<>();
    OutletAdapter outletAdapter;
    ClassConnectionDetector cd;
    String user_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_pin_location, container, false);
        ivFragmentHeader = rootview.findViewById(R.id.ivFragmentHeader);
        tvHeaderText = rootview.findViewById(R.id.tvHeaderText);
        // Falls back to "Dealer" in two cases: when there are no arguments, and when the arguments
        // lack "typpe".
        tvHeaderText.setText(getArguments() != null ? getArguments().getString("typpe", "Dealer") : "Dealer");
        ivFragmentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static ActHome.drawer, so it acts on whichever drawer the activity last
                // stored there.
                if (ActHome.drawer.isDrawerOpen(Gravity.LEFT))
                    ActHome.drawer.closeDrawer(Gravity.LEFT);
                else
                    ActHome.drawer.openDrawer(Gravity.LEFT);
            }
        });
        // Defaults to an empty string when no id is stored, and that value is still sent to the
        // server.
        user_id = getActivity().getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getString("user_id", "");
        cd = new ClassConnectionDetector(getActivity());
        tvNoRecords = rootview.findViewById(R.id.tvNoRecords);
        rvOutlets = rootview.findViewById(R.id.rvOutlets);
        rvOutlets.setLayoutManager(new LinearLayoutManager(getActivity()));
        outletAdapter = new OutletAdapter();
        rvOutlets.setAdapter(outletAdapter);

        rootview.findViewById(R.id.btnAddDealer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared ActHome.Flag to 1 before opening a blank registration form. The
                // edit path below passes its outlet and "is_update" in the arguments instead.
                ActHome.Flag = 1;
                show(new FragmentDealerRegistration(), false);
            }
        });
        // When offline, no request is made and no message is shown, so the list stays empty.
        if (cd.isConnectingToInternet()) {
            getOutletList();
        }
        return rootview;
    }

    /**
     * Like FragmentEditFarmer: the edit form replaces this list, the remark screen is added over it.
     */
    private void show(Fragment fragment, boolean over) {
        // The transaction goes through the activity's fragment manager into R.id.content_frame,
        // the container the other screens here use too.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (over) {
            fragmentTransaction.add(R.id.content_frame, fragment);
        } else {
            fragmentTransaction.replace(R.id.content_frame, fragment);
        }
        // Both modes go on the back stack, so Back returns to this list. After an add the list was
        // never removed; after a replace it is rebuilt.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void getOutletList() {
        // The dialog cannot be cancelled by the user, so both callbacks must dismiss it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        MyRetrofit.getRetrofitAPI().getOutletList(params).enqueue(new Callback<BaseRetroResponse<ArrayList<OutletDetails>>>() {
            @Override
            public void onResponse(Call<BaseRetroResponse<ArrayList<OutletDetails>>> call, Response<BaseRetroResponse<ArrayList<OutletDetails>>> response) {
                dialog.dismiss();
                // Clearing first keeps a repeated load from duplicating rows. It also empties the
                // list when the server reports an error.
                outletList.clear();
                // Retrofit gives a null body for non-2xx replies, which shows the generic error
                // message instead of the server's.
                if (response.body() != null && response.body().getStatus()) {
                    outletList.addAll(response.body().getResult());
                } else {
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
                // Worked out after the clear, so an error reply also shows the no-records text.
                tvNoRecords.setVisibility(outletList.isEmpty() ? View.VISIBLE : View.GONE);
                outletAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseRetroResponse<ArrayList<OutletDetails>>> call, Throwable t) {
                dialog.dismiss();
                // A network failure leaves outletList, the adapter and tvNoRecords as they were.
                Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner class, so the holders can be built by OutletAdapter, which is also inner.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDetails;
        LinearLayout llEdit, llAddRemark;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvDetails = view.findViewById(R.id.tv_details);
            llEdit = view.findViewById(R.id.ll_edit);
            llAddRemark = view.findViewById(R.id.ll_add_remark);
        }
    }

    private class OutletAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xml_outlet_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so the two click listeners below capture this row's outlet, not the
            // position, which can change.
            final OutletDetails outlet = outletList.get(position);
            holder.tvName.setText(outlet.getFldOutletName());
            // Two lines: person and mobile joined by a comma, then the address, e.g. "A, 123" over
            // "Main Road".
            holder.tvDetails.setText(outlet.getFldOutletPerson() + ", " + outlet.getFldOutletperMobile() + "\n" + outlet.getFldOutletAddress());
            holder.llEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The whole outlet is passed as a Parcelable under "list", with "is_update"
                    // set to "yes", so the registration form opens filled in for editing.
                    b.putParcelable("list", outlet);
                    b.putString("is_update", "yes");
                    FragmentDealerRegistration fragobj = new FragmentDealerRegistration();
                    fragobj.setArguments(b);
                    show(fragobj, false);
                }
            });
            holder.llAddRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outlet's own place: the remark screen leaves when the user is over 300 m from it.
                    Bundle b = new Bundle();
                    b.putString("outlet_id", outlet.getFldOutletId());
                    // The stored coordinates must be numeric strings, because Double.parseDouble
                    // throws on null or non-numeric text.
                    b.putDouble("latitude", Double.parseDouble(outlet.getFldLatitude()));
                    b.putDouble("longitude", Double.parseDouble(outlet.getFldLongitude()));
                    FragmentAddRemarkDealer fragobj = new FragmentAddRemarkDealer();
                    fragobj.setArguments(b);
                    // Passing true adds the remark screen over this list instead of replacing it.
                    show(fragobj, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return outletList.size();
        }
    }
}
