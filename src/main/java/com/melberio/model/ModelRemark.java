/*
 * Holds a remark id and name with getters only. toString returns the name alone.
 */
package com.melberio.model;

public class ModelRemark {
    String fld_remark_id,fld_remark_name;

    public String getFld_remark_id() {
        return fld_remark_id;
    }

    public String getFld_remark_name() {
        return fld_remark_name;
    }
    @Override
    public String toString() {
        return fld_remark_name;
    }
}
