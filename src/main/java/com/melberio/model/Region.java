/*
 * Pairs a reporting depot name with its id. toString returns the name, so anything showing the
 * object as text shows the depot name, or null if the name was never set.
 */
package com.melberio.model;

public class Region {

    public String getFld_reporting_depo() {
        return fld_reporting_depo;
    }

    public void setFld_reporting_depo_id(String fld_reporting_depo_id) {
        this.fld_reporting_depo_id = fld_reporting_depo_id;
    }

    public String getFld_reporting_depo_id() {
        return fld_reporting_depo_id;
    }

    String fld_reporting_depo;
    String fld_reporting_depo_id;

    @Override
    public String toString() {
        return fld_reporting_depo;
    }

}
