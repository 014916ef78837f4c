package com.melberio.model;

/**
 * One outlet (dealer) found by the outlet search (getTalukaWiseOutletForOrder). A state of "0"
 * marks an outlet whose details are not filled in.
 */
public class DealerName {
    String outlet_id, fld_outlet_name, fld_outlet_state;

    public String getOutlet_id() {
        return outlet_id;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_outlet_state() {
        return fld_outlet_state;
    }
}
