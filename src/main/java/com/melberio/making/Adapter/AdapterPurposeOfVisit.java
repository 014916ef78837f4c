package com.melberio.making.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.model.ModelPurposeOfVisit;

import java.util.ArrayList;

/**
 * Single-choice list of visit purposes. The chosen row is tracked by lastSelectedPosition, and
 * mirrored into the models' button-clicked flags.
 */
public class AdapterPurposeOfVisit extends RecyclerView.Adapter<AdapterPurposeOfVisit.MyViewHolder> {

    private ArrayList<ModelPurposeOfVisit> list;
    private Context context;

    public AdapterPurposeOfVisit(Context context, ArrayList<ModelPurposeOfVisit> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterPurposeOfVisit.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_farmer_purpose_visit, parent, false);
        return new AdapterPurposeOfVisit.MyViewHolder(listItem);
    }

    /**
     * -1 means nothing is selected.
     */
    private int lastSelectedPosition = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(@NonNull AdapterPurposeOfVisit.MyViewHolder holder, final int position) {
        holder.tvPurposeOfVisit.setText(list.get(position).getFld_purpose_of_visit());
        // This listener is set before setChecked below, so a bind that changes the row's checked
        // state writes it into the model.
        holder.rbPurposeOfVisit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    list.get(position).setButtonClicked(true);
                } else {
                    list.get(position).setButtonClicked(false);
                }
            }
        });

        holder.rbPurposeOfVisit.setChecked(lastSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbPurposeOfVisit;
        TextView tvPurposeOfVisit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rbPurposeOfVisit = itemView.findViewById(R.id.rbPurposeOfVisit);
            tvPurposeOfVisit = itemView.findViewById(R.id.tvPurposeOfVisit);

            rbPurposeOfVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags only the clicked row's model, rows out of sight included, and rebinds
                    // every row so that only the clicked one stays checked. If the position is
                    // NO_POSITION (-1), no row is checked.
                    lastSelectedPosition = getAdapterPosition();
                    for (int i = 0; i < list.size(); i++) list.get(i).setButtonClicked(i == lastSelectedPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }


}
