/*
 * Pairs an outlet type id with its name. toString returns only the name, so any string conversion
 * of the object shows the name.
 */
package com.melberio.model;

public class ModelDealerType {
    String fld_outlet_type_id, fld_outlet_type_name;

    public String getFld_outlet_type_id() {
        return fld_outlet_type_id;
    }

    public String getFld_outlet_type_name() {
        return fld_outlet_type_name;
    }
    @Override
    public String toString() {
        return fld_outlet_type_name;
    }
}
