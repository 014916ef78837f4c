/*
 * Shows crop schedules as rows with a name and an image, loaded from IMAGE_URL plus
 * "crop_schedule/" plus the entry's attachment. Each row's spinner is hidden once its image load
 * ends. Taps are handed to the OnCropClickListener given at construction. That listener receives
 * only the adapter position, not the CropSchedule.
 */
package com.melberio.making.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.model.CropSchedule;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CropsAdapter extends RecyclerView.Adapter<CropsAdapter.MyViewHolder> {

    private ArrayList<CropSchedule> list;
    private Context context;
    private OnCropClickListener listener;



    /**
     * Receives the tapped row's adapter position.
     */
    public interface OnCropClickListener {
        void onClick(int position);
    }

    public CropsAdapter(Context context, ArrayList<CropSchedule> list, OnCropClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CropsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the layout's root are not resolved
        // against the RecyclerView.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_crops, null);
        return new CropsAdapter.MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final CropsAdapter.MyViewHolder holder, int position) {
        CropSchedule obj = list.get(position);
        holder.txtCropName.setText(obj.getFldCropName());

        // The image is resized to 120 by 120 pixels before display, and no_image is shown on
        // failure.
        Picasso.get().load(ClassGlobal.IMAGE_URL + "crop_schedule/" + obj.getFldAttachment())
                .resize(120, 120)
                .error(context.getResources().getDrawable(R.drawable.no_image))
                .into(holder.imgCrop, new Callback() {
                    // Both callbacks hide the spinner, so it goes away whether or not the image
                    // loaded.
                    @Override
                    public void onSuccess() {
                        holder.progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCrop;
        TextView txtCropName;
        ProgressBar progressView;
        LinearLayout mainItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCrop = itemView.findViewById(R.id.ivImgCrop);
            txtCropName = itemView.findViewById(R.id.txtCropName);
            progressView = itemView.findViewById(R.id.progressView);
            mainItem = itemView.findViewById(R.id.mainItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while the row is being
                    // removed or before layout, and that value is passed on unchanged.
                    listener.onClick(getAdapterPosition());
                }
            });
        }
    }
}
