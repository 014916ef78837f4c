/*
 * Dispatch summary for one order. It holds order, outlet, transport, lorry-receipt number, mode
 * and date values as strings, a numeric total quantity, and a list of DispatchList entries, all
 * read through getters only.
 */
package com.melberio.model;

import java.util.ArrayList;

public class OrderWiseDispatch {
    ArrayList<DispatchList> dispatch;
    String fld_order_id, fld_order_no, fld_transportation_date, fld_transportation_name, fld_lr_no, fld_outlet_name, fld_dispatch_mode, fld_order_date;
    /**
     * An int, unlike the string fields beside it, so it reads as 0 when never assigned, not null.
     */
    int fld_total_qty;

    /**
     * Returns the list by reference. It is null unless it was assigned by package code or
     * reflection.
     */
    public ArrayList<DispatchList> getDispatch() {
        return dispatch;
    }

    public String getFld_dispatch_mode() {
        return fld_dispatch_mode;
    }

    public String getFld_lr_no() {
        return fld_lr_no;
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

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public int getFld_total_qty() {
        return fld_total_qty;
    }

    public String getFld_transportation_date() {
        return fld_transportation_date;
    }

    public String getFld_transportation_name() {
        return fld_transportation_name;
    }
}
