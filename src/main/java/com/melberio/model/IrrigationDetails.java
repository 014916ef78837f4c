package com.melberio.model;

/**
 * One irrigation type. The text form is the name, which is what the irrigation spinner shows.
 */
public class IrrigationDetails {
    String fld_id, fld_irrigation_name;

    public IrrigationDetails(String fld_id, String fld_irrigation_name) {
        this.fld_id = fld_id;
        this.fld_irrigation_name = fld_irrigation_name;
    }

    public String getFld_id() {
        return fld_id;
    }

    @Override
    public String toString() {
        return fld_irrigation_name;
    }
}
