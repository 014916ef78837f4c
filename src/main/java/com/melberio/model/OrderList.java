/*
 * Summary of one order, with header fields as strings and its line items as OrderDetailList
 * entries. Only the order type can be changed through a method here.
 */
package com.melberio.model;

import java.util.ArrayList;

public class OrderList {
    String fld_order_id,fld_order_no,fld_outlet_name,fld_adm_name,fld_order_date,fld_total_qty,fld_grand_total,fld_emp_id,fld_address,fld_status,fld_order_type;

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_adm_name() {
        return fld_adm_name;
    }

    public String getFld_emp_id() {
        return fld_emp_id;
    }

    public String getFld_grand_total() {
        return fld_grand_total;
    }

    public String getFld_order_date() {
        return fld_order_date;
    }

    public String getFld_order_id() {
        return fld_order_id;
    }

    public String getFld_order_no() {
        return fld_order_no;
    }

    public String getFld_order_type() {
        return fld_order_type;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_status() {
        return fld_status;
    }

    public String getFld_total_qty() {
        return fld_total_qty;
    }

    public ArrayList<OrderDetailList> getOrderDetails() {
        return orderDetails;
    }

    /**
     * Declared after its getter. It is null unless assigned by code in this package or by
     * reflection, and getOrderDetails returns it by reference.
     */
    ArrayList<OrderDetailList> orderDetails;

    /**
     * The only setter in the class. It replaces the order type and leaves every other field
     * unchanged.
     */
    public void setFld_order_type(String fld_order_type) {
        this.fld_order_type = fld_order_type;
    }
}
