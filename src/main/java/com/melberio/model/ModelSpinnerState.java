/*
 * Top level of the state, district and taluka hierarchy: a state id and name, with an optional
 * list of ModelSpinnerDistrict entries. toString returns the name.
 */
package com.melberio.model;

import java.util.ArrayList;

public class ModelSpinnerState {
    private String state_id, state_name;

    private ArrayList<ModelSpinnerDistrict> districtsList;

    public ModelSpinnerState(String state_id, String state_name, ArrayList<ModelSpinnerDistrict> districtsList) {
        this.state_id = state_id;
        this.state_name = state_name;
        this.districtsList = districtsList;
    }

    /**
     * Leaves districtsList null, so for states built this way getDistrictsList returns null and
     * callers must check for it.
     */
    public ModelSpinnerState(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    /**
     * Returns the stored list by reference, not a copy.
     */
    public ArrayList<ModelSpinnerDistrict> getDistrictsList() {
        return districtsList;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
