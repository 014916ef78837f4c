/*
 * Describes one scheme record: outlet, remark, image and a from/to date range. Through
 * @SerializedName, Gson maps JSON keys such as fld_from_date onto camel-case fields. The dates
 * stay raw Strings, so comparing or formatting them needs parsing first. @Expose matters only when
 * the Gson instance excludes unannotated fields.
 */
package com.melberio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Scheme {

    @SerializedName("fld_from_date")
    @Expose
    private String fldFromDate;
    @SerializedName("fld_image")
    @Expose
    private String fldImage;
    @SerializedName("fld_outlet_name")
    @Expose
    private String fldOutletName;
    @SerializedName("fld_remark")
    @Expose
    private String fldRemark;
    /**
     * fld_to_date maps here, and nothing in this class checks that it falls after fld_from_date.
     */
    @SerializedName("fld_to_date")
    @Expose
    private String fldToDate;

    public String getFldFromDate() {
        return fldFromDate;
    }

    public String getFldImage() {
        return fldImage;
    }

    public String getFldOutletName() {
        return fldOutletName;
    }

    public String getFldRemark() {
        return fldRemark;
    }

    public String getFldToDate() {
        return fldToDate;
    }

    public void setFldFromDate(String fldFromDate) {
        this.fldFromDate = fldFromDate;
    }

    public void setFldImage(String fldImage) {
        this.fldImage = fldImage;
    }

    public void setFldOutletName(String fldOutletName) {
        this.fldOutletName = fldOutletName;
    }

    public void setFldRemark(String fldRemark) {
        this.fldRemark = fldRemark;
    }

    public void setFldToDate(String fldToDate) {
        this.fldToDate = fldToDate;
    }
}
