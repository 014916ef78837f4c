/*
 * Dealer outlet entry fixed at construction, holding an id, a contact person, an outlet name and a
 * city. toString builds a display label from person and name and leaves out the id and city.
 */
package com.melberio.model;

public class ModelSpinnerDealer {
    private String fld_outlet_id, fld_outlet_person, fld_outlet_name, fld_outlet_city;

    public ModelSpinnerDealer(String fld_outlet_id, String fld_outlet_person, String fld_outlet_name, String fld_outlet_city) {
        this.fld_outlet_id = fld_outlet_id;
        this.fld_outlet_person = fld_outlet_person;
        this.fld_outlet_name = fld_outlet_name;
        this.fld_outlet_city=fld_outlet_city;
    }

    @Override
    public String toString() {
        // An empty name gives just the person. Person "A" with name "B" gives "A (B)". A null name
        // throws NullPointerException, because equals is called on it.
        return fld_outlet_name.equals("")?fld_outlet_person:fld_outlet_person+" ("+fld_outlet_name+")";
    }

    public String getFld_outlet_city() {
        return fld_outlet_city;
    }

    public String getFld_outlet_id() {
        return fld_outlet_id;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_outlet_person() {
        return fld_outlet_person;
    }
}
