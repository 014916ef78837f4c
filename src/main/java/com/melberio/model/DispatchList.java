package com.melberio.model;

/**
 * One line of an OrderWiseDispatch: the product, its packing and the dispatched quantity. JSON keys
 * are the field names.
 */
public class DispatchList {
    String fld_product_name, fld_packing, fld_unit, fld_product_qty;

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_packing() {
        return fld_packing;
    }

    public String getFld_unit() {
        return fld_unit;
    }

    public String getFld_product_qty() {
        return fld_product_qty;
    }
}
