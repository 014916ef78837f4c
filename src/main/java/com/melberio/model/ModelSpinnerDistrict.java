/*
 * Middle level of the state, district and taluka hierarchy: a district id and name with its
 * ModelSpinnerTaluka list. toString returns the name.
 */
package com.melberio.model;

import java.util.ArrayList;

public class ModelSpinnerDistrict {
    private String district_id, district_name;
    private ArrayList<ModelSpinnerTaluka> talukaList;

    public ModelSpinnerDistrict(String district_id, String district_name, ArrayList<ModelSpinnerTaluka> talukaList) {
        this.district_id = district_id;
        this.district_name = district_name;
        this.talukaList = talukaList;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    /**
     * Returns the list given to the constructor, not a copy, so edits made through it change this
     * district.
     */
    public ArrayList<ModelSpinnerTaluka> getTalukaList() {
        return talukaList;
    }

    @Override
    public String toString() {
        return district_name;
    }
}
