/*
 * Pairs a product id and name, both Strings, which are set once by the constructor and have no
 * setters.
 */
package com.melberio.model;

public class ServiceCallProduct {

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    String fld_product_id;
    String fld_product_name;

    public ServiceCallProduct(String fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }

    /**
     * Returns an empty string instead of null when the name is missing, so callers that use
     * toString get "" rather than null.
     */
    @Override
    public String toString() {
        return (this.fld_product_name==null)?"":this.fld_product_name;
    }
}
