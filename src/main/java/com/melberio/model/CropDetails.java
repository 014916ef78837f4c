package com.melberio.model;

/**
 * One crop offered in the farmer form's crop dialog. The acre and irrigation type are filled in
 * by that dialog's row for this crop and stay null until then.
 */
public class CropDetails {
    String fld_crop_id, fld_crop_name, acer, fld_irrigation_id;

    public CropDetails(String fld_crop_id, String fld_crop_name) {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }

    public String getAcer() {
        return acer;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    public String getFld_irrigation_id() {
        return fld_irrigation_id;
    }

    public void setFld_irrigation_id(String fld_irrigation_id) {
        this.fld_irrigation_id = fld_irrigation_id;
    }

    @Override
    public String toString() {
        return fld_crop_name;
    }
}
