/*
 * Holds one product row for stock, ordering and target screens as a plain mutable bean. Fields are
 * package-private with public getters, and setters exist only for values that change after
 * loading, such as closing stock, units per case, rates, quantity and totals. Stock, MRP and NRV
 * are floats, while rates, final total and the target figures are Strings, so callers parse or
 * format those themselves. toString gives the product name.
 */
package com.melberio.model;

public class Product {

    public String getFld_unit() {
        return fld_unit;
    }


    public String getFld_product_code() {
        return fld_product_code;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public float getFld_closing_stock_units() {
        return fld_closing_stock_units;
    }

    public float getFld_closing_stock_cases() {
        return fld_closing_stock_cases;
    }

    public int getFld_product_details_id() {
        return fld_product_details_id;
    }

    /**
     * Closing stock is kept three ways: as units, as cases and as a single total in
     * fld_closing_stock. Each setter writes only its own field and nothing here derives one from
     * another, so a caller that changes one must update the others itself.
     */
    public void setFld_closing_stock_units(float fld_closing_stock_units) {
        this.fld_closing_stock_units = fld_closing_stock_units;
    }

    public void setFld_closing_stock_cases(float fld_closing_stock_cases) {
        this.fld_closing_stock_cases = fld_closing_stock_cases;
    }

    public void setFld_final_total(String fld_final_total) {
        this.fld_final_total = fld_final_total;
    }

    int fld_product_details_id;
    String fld_product_code;
    String fld_product_name;
    float fld_closing_stock_units;
    float fld_closing_stock_cases;
    String fld_final_total;

    /**
     * Reads fld_product_mrp; the getter name leaves out the word product.
     */
    public float getFld_mrp() {
        return fld_product_mrp;
    }

    /**
     * Returns fld_product_path, so the image and the product path are the same stored value.
     */
    public String getFld_product_image() {
        return fld_product_path;
    }

    public String getFld_product_description() {
        return fld_product_description;
    }

    public String getFld_packing() {
        return fld_packing;
    }


    float fld_units_per_case;
    float fld_product_mrp;

    public float getFld_nrv() {
        return fld_nrv;
    }

    float fld_nrv;
    String fld_strength;
    String fld_unit;
    String fld_product_path;
    String fld_product_description;
    String fld_packing;
    String fld_category_id;

    String target;
    String achieved;
    String achievedPercentage;

    /**
     * totalAmount is a float kept apart from the String fld_final_total, and setting one does not
     * update the other.
     */
    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }


    int quantity;
    public int getQuantity() {
        return quantity;
    }

    public int getFld_subcategory_id() {
        return fld_subcategory_id;
    }

    public long getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_rate() {
        return fld_rate;
    }

    public String getFld_final_total() {
        return fld_final_total;
    }

    public String getFld_rate_with_gst() {
        return fld_rate_with_gst;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_strength() {
        return fld_strength;
    }

    public float getFld_units_per_case() {
        return fld_units_per_case;
    }

    public void setFld_rate(String fld_rate) {
        this.fld_rate = fld_rate;
    }

    public void setFld_rate_with_gst(String fld_rate_with_gst) {
        this.fld_rate_with_gst = fld_rate_with_gst;
    }

    public void setFld_closing_stock(float fld_closing_stock) {
        this.fld_closing_stock = fld_closing_stock;
    }

    public float getFld_closing_stock() {
        return fld_closing_stock;
    }

    public void setFld_units_per_case(float fld_units_per_case) {
        this.fld_units_per_case = fld_units_per_case;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    int fld_subcategory_id;
    long fld_product_id;
    String fld_rate;
    float fld_closing_stock;
    float totalAmount;
    String fld_rate_with_gst;

    /**
     * target, achieved and achievedPercentage have no setters. They stay null unless assigned from
     * within this package or by reflection.
     */
    public String getTarget() {
        return target;
    }

    public String getAchieved() {
        return achieved;
    }

    public String getAchievedPercentage() {
        return achievedPercentage;
    }

    /**
     * Returns null when no name has been set.
     */
    @Override
    public String toString() {
        return fld_product_name;
    }
}
