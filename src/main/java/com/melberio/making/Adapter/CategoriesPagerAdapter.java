/*
 * Builds each ViewPager page on demand by inflating a catalogue layout and giving its RecyclerView
 * a ProductsAdapter over that category's products. instantiateItem adds the page to the container
 * and returns the page view itself as the key. isViewFromObject compares that key by identity, and
 * destroyItem removes it. The inner adapter uses the outer context to inflate its rows.
 */
package com.melberio.making.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.model.ProductCategory;
import com.melberio.model.ProductDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The Products screen's tabs: one page per product category, titled with its name, listing its
 * products with image (IMAGE_URL + "products/"), name and description.
 */
public class CategoriesPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ProductCategory> list;

    public CategoriesPagerAdapter(Context context, ArrayList<ProductCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab text is the category name at that position.
        return list.get(position).getFld_category_name();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.xml_catalogue_list, container, false);
        // The layout's header text is hidden on every category page.
        page.findViewById(R.id.tvHeaderText).setVisibility(View.GONE);
        ArrayList<ProductDetails> products = list.get(position).getProduct();
        // A null or empty product list counts as empty: the message is shown and the list gets a
        // fresh empty ArrayList, so ProductsAdapter never holds null.
        boolean empty = products == null || products.isEmpty();
        TextView tvEmpty = page.findViewById(R.id.tvEmpty);
        tvEmpty.setText(R.string.catalogue_no_products);
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = page.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ProductsAdapter(empty ? new ArrayList<>() : products));
        // PagerAdapter expects the page to be added to the container here; inflate used
        // attachToRoot false, so it is added only once.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returned the page view as its key object.
        return view == object;
    }

    class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
        private ArrayList<ProductDetails> products;

        ProductsAdapter(ArrayList<ProductDetails> products) {
            this.products = products;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_catalogue_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Short and technical details go into separate text views.
            ProductDetails product = products.get(position);
            holder.tvName.setText(product.getFld_product_name());
            holder.tvDetails.setText(product.getFld_product_short_details());
            holder.tvTechnical.setText(product.getFld_product_technical_details());
            // Picasso shows no_image when the load fails. Loading into a recycled ImageView
            // replaces the request that view had before.
            Picasso.get().load(ClassGlobal.IMAGE_URL + "products/" + product.getFld_product_path())
                    .error(R.drawable.no_image).into(holder.ivProduct);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView ivProduct;
            TextView tvName, tvDetails, tvTechnical;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ivProduct = itemView.findViewById(R.id.ivCatalogueProduct);
                tvName = itemView.findViewById(R.id.tvCatalogueProductName);
                tvDetails = itemView.findViewById(R.id.tvCatalogueProductDetails);
                tvTechnical = itemView.findViewById(R.id.tvCatalogueProductTechnical);
            }
        }
    }
}
