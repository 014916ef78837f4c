/*
 * Binds each Imageselector of the list to a grid cell: Picasso loads its image URI, and its
 * checkbox is ticked from its checkstatus string. A tap on a cell goes through toggle, which flips
 * that string, adds the image to or removes it from the shared picks, recomputes the count and
 * signals the activity. The cell is then rebound so its checkbox follows. The limit is checked
 * against the static countIs, so picks left from an earlier use count until GallerynewActivity
 * resets them.
 */
package com.melberio.making.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.making.Activity.GallerynewActivity;
import com.melberio.model.Imageselector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cells of the gallery picker. A tap picks or unpicks an image, up to maxCount-1 images. The
 * picks, in the order they were made, are kept in the static finallist and their number in the
 * static countIs, which GallerynewActivity resets and its caller reads after the activity
 * finishes. Every change posts message 0 to GallerynewActivity.handlernew.
 */
public class GalleryCategorynewAdapter extends RecyclerView.Adapter<GalleryCategorynewAdapter.MyViewHolder> {

    public static ArrayList<Imageselector> finallist = new ArrayList<>();
    public static int countIs = 0;

    private Context context;
    private ArrayList<Imageselector> list;
    private int maxCount;

    public GalleryCategorynewAdapter(Context context, ArrayList<Imageselector> list, int maxCount) {
        this.context = context;
        this.list = list;
        // Stored one lower than passed: built with 5, the field is 4, so a fifth pick is refused
        // while four are held.
        this.maxCount = maxCount - 1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Imageselector imageselector = list.get(position);
        Picasso.get().load(Uri.parse(imageselector.getStrImageUri()))
                .placeholder(R.drawable.gallery_image_placeholder)
                .error(R.drawable.gallery_image_placeholder)
                .fit()
                .centerCrop()
                .into(holder.ivGalleryImage);
        // Set on every bind because holders are reused; any checkstatus other than "true", null
        // included, shows unchecked.
        holder.cbGallerySelected.setChecked("true".equals(imageselector.getCheckstatus()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bind position, since the row may
                // have moved since then; NO_POSITION means the holder no longer stands for a row,
                // so the tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                toggle(list.get(adapterPosition));
                notifyItemChanged(adapterPosition);
            }
        });
    }

    private void toggle(Imageselector imageselector) {
        // Unpicking needs no limit check; the image is removed from finallist by equals, so the
        // object picked earlier is the one dropped.
        if ("true".equals(imageselector.getCheckstatus())) {
            imageselector.setCheckstatus("false");
            finallist.remove(imageselector);
        } else if (countIs < maxCount) {
            imageselector.setCheckstatus("true");
            finallist.add(imageselector);
        } else {
            Toast.makeText(context, context.getString(R.string.gallery_limit_reached, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Taken from the list size rather than counted up, so after each change countIs matches
        // finallist.
        countIs = finallist.size();
        if (GallerynewActivity.handlernew != null) {
            GallerynewActivity.handlernew.sendEmptyMessage(0);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGalleryImage;
        CheckBox cbGallerySelected;

        MyViewHolder(View view) {
            super(view);
            ivGalleryImage = view.findViewById(R.id.ivGalleryImage);
            cbGallerySelected = view.findViewById(R.id.cbGallerySelected);
        }
    }
}
