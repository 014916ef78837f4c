/*
 * Groups one category's id, name and image path with its product list. A single constructor sets
 * all four fields and there are no setters.
 */
package com.melberio.model;

import java.util.ArrayList;

public class ProductCategory {

    String fld_category_id;
    String fld_category_name;
    String fld_category_path;

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_category_path() {
        return fld_category_path;
    }

    public ArrayList<ProductDetails> getProduct() {
        return product;
    }

    /**
     * The list passed to the constructor is stored as is, and getProduct returns that same
     * reference, so a change made through either is seen by both.
     */
    private ArrayList<ProductDetails> product;


    public ProductCategory(String fld_category_id, String fld_category_name, String fld_category_path, ArrayList<ProductDetails> product) {
        this.fld_category_name = fld_category_name;
        this.fld_category_path = fld_category_path;
        this.fld_category_id = fld_category_id;
        this.product = product;
    }

}
