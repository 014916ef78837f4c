package com.melberio.making.Fragment;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.utils.App;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the catalogue screens (products, crops, schemes, notifications, targets, dispatches,
 * gallery, testimonials) share: the Volley call to their list endpoint (the office and the
 * collection list screens post through it too), which answers
 * {"status":"success","data":[...]} or {"status":"no_records","data":[]}, the empty-list text, and
 * a plain row adapter.
 */
class Catalogue {

    interface OnReply {
        void onReply(JSONObject reply) throws Exception;
    }

    interface Binder<T> {
        void bind(View row, T item);
    }

    /** POSTs Base_Url + name with params behind a progress dialog; a failure shows R.string.error_message. */
    static void post(final Fragment fragment, String name, final Map<String, String> params, final OnReply onReply) {
        final ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading.. !");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + name,
                response -> {
                    dialog.dismiss();
                    if (!fragment.isAdded()) return;
                    try {
                        onReply.onReply(new JSONObject(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    dialog.dismiss();
                    if (fragment.isAdded())
                        Toast.makeText(fragment.getActivity(), R.string.error_message, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getRequestQueue(fragment.getActivity()).add(strReq);
    }

    /** The reply's "data" rows as T; none unless the status is "success". */
    static <T> ArrayList<T> rows(JSONObject reply, TypeToken<ArrayList<T>> type) throws JSONException {
        if (!"success".equals(reply.getString("status"))) return new ArrayList<>();
        return new Gson().fromJson(reply.getJSONArray("data").toString(), type.getType());
    }

    /** Shows the screen's "no records" text in place of its list when it has no rows. */
    static void showEmpty(View root, boolean empty) {
        root.findViewById(R.id.tvEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.recyclerView).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** Loads IMAGE_URL + path into the view, with no_image when it fails. */
    static void image(ImageView view, String path) {
        Picasso.get().load(ClassGlobal.IMAGE_URL + path).error(R.drawable.no_image).into(view);
    }

    /** One row layout per item, bound by the binder. */
    static class RowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layout;
        private final List<T> list;
        private final Binder<T> binder;

        RowsAdapter(int layout, List<T> list, Binder<T> binder) {
            this.layout = layout;
            this.list = list;
            this.binder = binder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            binder.bind(holder.itemView, list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
