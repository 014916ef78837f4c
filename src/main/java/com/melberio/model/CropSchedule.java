package com.melberio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One crop schedule of get_crop_schedule: the crop's name and its attachment, an image under
 * ClassGlobal.IMAGE_URL + "crop_schedule/".
 */
public class CropSchedule {

    @SerializedName("fld_crop_name")
    @Expose
    private String fldCropName;
    @SerializedName("fld_attachment")
    @Expose
    private String fldAttachment;

    public String getFldCropName() {
        return fldCropName;
    }

    public String getFldAttachment() {
        return fldAttachment;
    }
}
