/*
 * Binds one row per product, with a checkbox and a quantity field, and writes the check state and
 * the typed quantity back into the ModelCurrentProductUsed list passed in. Check clicks update the
 * model at once. Quantity edits reach the model through a debounced watcher whose update runs on
 * the UI thread of an ActHome. Because getItemViewType returns the position, each row has its own
 * view type, so a holder is only reused for the position it was built for and the position
 * captured by its listeners stays correct.
 */
package com.melberio.making.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;
import com.melberio.model.ModelCurrentProductUsed;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AdapterCurrentProductUsed extends RecyclerView.Adapter<AdapterCurrentProductUsed.MyViewHolder> {

    private ArrayList<ModelCurrentProductUsed> list;
    private Context context;

    public AdapterCurrentProductUsed(Context context, ArrayList<ModelCurrentProductUsed> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AdapterCurrentProductUsed.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_current_product_used, parent, false);
        return new AdapterCurrentProductUsed.MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterCurrentProductUsed.MyViewHolder holder, int position) {
        // The label is the name followed by packing and unit in brackets; packing 50 and unit kg,
        // for example, give "name(50 kg)".
        holder.tvProductName.setText(list.get(position).getFld_product_name() + "(" + list.get(position).getFld_packing() + " " + list.get(position).getFld_unit() + ")");
        // A saved quantity is put back into the field only for a checked row with a non-empty
        // value. Otherwise the field keeps whatever text it already holds.
        if (list.get(position).isProductsChecked()) {
            if (list.get(position).getFld_manual_qty() != null && !list.get(position).getFld_manual_qty().isEmpty()) {
                holder.etQty.setText(list.get(position).getFld_manual_qty());
                // Writes back the text that was just set, so the model keeps the same value.
                list.get(position).setFld_manual_qty(holder.etQty.getText().toString());
            }
        }
        // This is set while no click listener from this bind is attached, and a click listener is
        // not fired by setChecked, so binding alone does not run it.
        holder.cbProductName.setChecked(list.get(position).isProductsChecked());
        holder.cbProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cbProductName.isChecked()) {
                    list.get(position).setProductsChecked(true);
                } else {
                    // Unchecking clears the field, and the watcher then stores the empty quantity
                    // in the model after its 500 ms delay.
                    list.get(position).setProductsChecked(false);
                    holder.etQty.setText("");
                }
            }
        });

        holder.etQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is enabled only once the row is checked; an unchecked row shows a toast
                // instead.
                if (!list.get(position).isProductsChecked()) {
                    Toast.makeText(context, "Please select product first..!", Toast.LENGTH_SHORT).show();
                } else {
                    holder.etQty.setFocusableInTouchMode(true);
                    holder.etQty.setFocusable(true);
                }
            }
        });

        // Debounces typing. Each edit cancels the pending timer and starts a new 500 ms one, so
        // only the last edit in a burst updates the model. Typing "1" then "2" within 500 ms gives
        // a single write of "12". A holder bound again drops the watcher of its earlier bind.
        if (holder.qtyWatcher != null) holder.etQty.removeTextChangedListener(holder.qtyWatcher);
        holder.etQty.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
            // Created together with the watcher and cancelled on the first edit. Each later edit
            // replaces it with a new Timer, which runs its task on its own background thread.
            private Timer timer = new Timer();
            private final long DELAY = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String finalQty = holder.etQty.getText().toString().trim();
                    // Drop the pending update and restart the delay with a fresh timer
                    timer.cancel();
                    timer = new Timer();
                    final Timer thisTimer = timer;
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Its one task has run, so the timer's thread can end
                                    thisTimer.cancel();
                                    try {
                                        ((ActHome)context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (finalQty.length() > 0) {
                                                    // Reads the field's text at the moment the delay
                                                    // expires, not the captured finalQty.
                                                    list.get(position).setFld_manual_qty(holder.etQty.getText().toString());
                                                } else {
                                                    // Only a field still holding spaces is reset: resetting an
                                                    // empty one would fire this watcher again, endlessly.
                                                    if (holder.etQty.length() > 0) holder.etQty.setText("");
                                                    list.get(position).setFld_manual_qty(holder.etQty.getText().toString());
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
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbProductName;
        TextView tvProductName;
        TextInputEditText etQty;
        /**
         * Holds the watcher added on this holder's last bind, so that the next bind can remove it
         * before adding a new one.
         */
        TextWatcher qtyWatcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cbProductName = itemView.findViewById(R.id.cbProductName);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            etQty = itemView.findViewById(R.id.etQty);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 products there are 10 view types, and each recycled holder goes back only to its
        // own position.
        return position;
    }
}
