/*
 * Describes one product with a manually entered quantity and a checked flag. Only those two values
 * have setters; the other strings are read-only here.
 */
package com.melberio.model;

public class ModelCurrentProductUsed {
    /**
     * In this multiple declaration only fld_manual_qty gets the empty-string initializer. The
     * other five strings start as null.
     */
    String fld_product_id,fld_product_details_id,fld_product_name,fld_packing,fld_unit,fld_manual_qty="";

    public String getFld_manual_qty() {
        return fld_manual_qty;
    }

    public String getFld_packing() {
        return fld_packing;
    }

    public String getFld_product_details_id() {
        return fld_product_details_id;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_unit() {
        return fld_unit;
    }

    public boolean isProductsChecked() {
        return isProductsChecked;
    }

    public void setFld_manual_qty(String fld_manual_qty) {
        this.fld_manual_qty = fld_manual_qty;
    }

    public void setProductsChecked(boolean productsChecked) {
        isProductsChecked = productsChecked;
    }

    /**
     * Declared after the methods, but it is an ordinary field. isProductsChecked() returns false
     * until setProductsChecked(true) is called.
     */
    boolean isProductsChecked;

}
