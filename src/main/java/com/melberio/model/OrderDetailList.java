/*
 * Holds one order line as strings: product name, id and image path, packing, quantity, unit,
 * amount, case total and a details id. It has getters only.
 */
package com.melberio.model;

import java.io.Serializable;

/** One line of an order; Serializable so the details screen keeps its lines in its arguments. */
public class OrderDetailList implements Serializable {

    /**
     * Package-private with no setters, so only code in this package or reflection can assign
     * these. Each stays null otherwise.
     */
    String fld_details_id,fld_product_name,fld_product_id,fld_packing,fld_product_qty,fld_unit,fld_product_amt,fld_total_case_quantity,fld_product_path;


    public String getFld_details_id() {
        return fld_details_id;
    }

    /**
     * Alias of getFld_details_id: both read fld_details_id and return the same value.
     */
    public String getFld_order_details_id() {
        return fld_details_id;
    }

    public String getFld_packing() {
        return fld_packing;
    }

    public String getFld_product_amt() {
        return fld_product_amt;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_qty() {
        return fld_product_qty;
    }

    /**
     * Alias of getFld_product_qty. Both return fld_product_qty, so either getter may be used.
     */
    public String getFld_qty() {
        return fld_product_qty;
    }

    public String getFld_total_case_quantity() {
        return fld_total_case_quantity;
    }

    public String getFld_unit() {
        return fld_unit;
    }
}
