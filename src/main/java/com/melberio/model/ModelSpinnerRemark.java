/*
 * Remark id and name pair set by the constructor and changeable through setters. toString shows
 * the name. It has the same fields as ModelRemark, but unlike it, this one can be built and
 * changed from outside.
 */
package com.melberio.model;

public class ModelSpinnerRemark {

    private String fld_remark_id, fld_remark_name;
    /**
     * The parameters drop the fld_ prefix but map one to one onto the fields.
     */
    public ModelSpinnerRemark(String remark_id, String remark_name) {
        this.fld_remark_id = remark_id;
        this.fld_remark_name = remark_name;
    }

    public String getFld_remark_id() {
        return fld_remark_id;
    }

    public String getFld_remark_name() {
        return fld_remark_name;
    }

    public void setFld_remark_id(String fld_remark_id) {
        this.fld_remark_id = fld_remark_id;
    }

    public void setFld_remark_name(String fld_remark_name) {
        this.fld_remark_name = fld_remark_name;
    }
    @Override
    public String toString() {
        return fld_remark_name;
    }
}
