/*
 * Lists expense heads, each with an amount field, and keeps the typed amounts in the
 * ExpenseParameters objects. After every change it calls OnExpenseClickListener with the row's
 * position, and getList returns that same list. A row named "da" is filled from daRate and locked
 * when a rate other than "0.00" was given. getItemViewType returns the position, so each row has
 * its own view type.
 */
package com.melberio.making.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberio.R;
import com.melberio.model.ExpenseParameters;

import java.util.ArrayList;

public class ExpenseParametersAdapter extends RecyclerView.Adapter<ExpenseParametersAdapter.MyViewHolder> {

    private ArrayList<ExpenseParameters> list;
    private Context context;
    private OnExpenseClickListener listener;
    Bitmap bitmap = null;

    public interface OnExpenseClickListener {
        void onClick(int position);
    }

    /**
     * The rate for the "da" row, as given to the constructor. A null, empty or "0.00" value leaves
     * that row editable.
     */
    String daRate;

    public ExpenseParametersAdapter(Context context, ArrayList<ExpenseParameters> list, OnExpenseClickListener listener,String daRate) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.daRate = daRate;
    }

    @NonNull
    @Override
    public ExpenseParametersAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_expense_parameters, parent, false);
        return new ExpenseParametersAdapter.MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExpenseParametersAdapter.MyViewHolder holder, final int position) {
        ExpenseParameters obj = list.get(position);
        if (obj != null) {
            holder.tvExpenseName.setText(obj.getFldExpName());
            // A zero amount, whose text is "0.0", shows as an empty field, while 150.0 shows as
            // "150.0".
            holder.etExpenseAmount.setText((String.valueOf(obj.getAmount()).equals("0.0") ? "" : String.valueOf(obj.getAmount())));

            if (list.get(position).getFldExpName().equals("da")) {
                if (daRate != null && !daRate.isEmpty()) {
                    // The rate is compared as text, so only exactly "0.00" counts as no rate. A
                    // rate of "250" fills the field with 250, sets the amount to 250.0 and
                    // notifies the listener during binding. daRate must parse as a double.
                    if (!daRate.equals("0.00")) {
                        holder.etExpenseAmount.setClickable(false);
                        holder.etExpenseAmount.setFocusable(false);
                        holder.etExpenseAmount.setText(daRate);
                        obj.setAmount(Double.parseDouble(daRate));
                        listener.onClick(position);
                    } else {
                        holder.etExpenseAmount.setClickable(true);
                        holder.etExpenseAmount.setFocusable(true);
                    }
                } else {
                    holder.etExpenseAmount.setClickable(true);
                    holder.etExpenseAmount.setFocusable(true);
                }
            } else {
                holder.etExpenseAmount.setClickable(true);
                holder.etExpenseAmount.setFocusable(true);
            }
        }

        holder.etExpenseAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sets the row's amount to 0.
                if (s.toString().length() > 0) {
                    String expenseAmount = holder.etExpenseAmount.getText().toString().trim();
                    Double doubleAmount;
                    try {
                        doubleAmount = expenseAmount != null ? Double.parseDouble(expenseAmount) : 0.00;
                    } catch (NumberFormatException e) {
                        // Incomplete input such as "." or "-" is not a number yet
                        return;
                    }
                    // Incomplete input has already returned by this point, leaving the previous
                    // amount in place and the listener not notified. Input of "12.5", for example,
                    // stores 12.5.
                    list.get(position).setAmount(doubleAmount);
                    listener.onClick(position);
                } else {
                    list.get(position).setAmount(0);
                    // The listener is notified for a cleared field too.
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the adapter's own list, so the amounts written by the watchers are visible to the
     * caller.
     */
    public ArrayList<ExpenseParameters> getList() {
        return list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvExpenseName;
        private EditText etExpenseAmount;
        private ImageView ivImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvExpenseName = itemView.findViewById(R.id.tvExpenseName);
            etExpenseAmount = itemView.findViewById(R.id.etExpenseValue);
            ivImage = itemView.findViewById(R.id.ivImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder is reused only for its own row, which keeps
        // the position captured by its watcher valid.
        return position;
    }
}
