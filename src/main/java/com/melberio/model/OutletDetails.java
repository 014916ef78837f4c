/*
 * Outlet record that Gson fills from JSON by the keys in @SerializedName, and that Android passes
 * between components as a Parcelable. It carries identity, contact, tax, location and
 * administrative-area strings, plus a defined radius and an outlet distance. The only constructor
 * reads from a Parcel, and writeToParcel is its exact mirror. All values are read-only through
 * getters.
 */
package com.melberio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutletDetails implements Parcelable {

    @SerializedName("fld_outlet_id")
    @Expose
    private String fldOutletId;
    @SerializedName("fld_outlet_name")
    @Expose
    private String fldOutletName;
    @SerializedName("fld_outlet_address")
    @Expose
    private String fldOutletAddress;
    @SerializedName("fld_outlet_person")
    @Expose
    private String fldOutletPerson;
    @SerializedName("fld_outletper_mobile")
    @Expose
    private String fldOutletperMobile;
    @SerializedName("fld_outlet_mobile")
    @Expose
    private String fldOutletMobile;
    @SerializedName("fld_gst_no")
    @Expose
    private String fldGstNo;
    @SerializedName("fld_outletper_email")
    @Expose
    private String fldOutletperEmail;
    /**
     * Latitude, longitude, radius and distance are all strings, so callers must parse them before
     * doing any arithmetic.
     */
    @SerializedName("fld_latitude")
    @Expose
    private String fldLatitude;
    @SerializedName("fld_longitude")
    @Expose
    private String fldLongitude;
    @SerializedName("fld_geo_address")
    @Expose
    private String fldGeoAddress;
    @SerializedName("fld_outlet_state")
    @Expose
    private String fldOutletState;
    @SerializedName("fld_reporting_depo_id")
    @Expose
    private String fldReportingRepoId;
    @SerializedName("fld_outlet_district")
    @Expose
    private String fldOutletDistrict;
    @SerializedName("fld_outlet_taluka")
    @Expose
    private String fldOutletTaluka;

    /**
     * These two keys are camelCase, unlike the fld_ keys above, and must match the incoming JSON
     * exactly.
     */
    @SerializedName("definedRadius")
    @Expose
    private String definedRadius;

    @SerializedName("outletDistance")
    @Expose
    private String outletDistance;


    /**
     * Reads the seventeen strings in exactly the order writeToParcel writes them. A Parcel stores
     * no field names, so adding, removing or reordering a field in one method without the other
     * shifts every later value into the wrong field.
     */
    protected OutletDetails(Parcel in) {
        fldOutletId = in.readString();
        fldOutletName = in.readString();
        fldOutletAddress = in.readString();
        fldOutletPerson = in.readString();
        fldOutletperMobile = in.readString();
        fldOutletMobile = in.readString();
        fldGstNo = in.readString();
        fldOutletperEmail = in.readString();
        fldLatitude = in.readString();
        fldLongitude = in.readString();
        fldGeoAddress = in.readString();
        fldOutletState = in.readString();
        fldReportingRepoId = in.readString();
        fldOutletDistrict = in.readString();
        fldOutletTaluka = in.readString();
        definedRadius = in.readString();
        outletDistance = in.readString();
    }

    /**
     * writeString accepts null and readString gives back null for it, so null fields survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fldOutletId);
        dest.writeString(fldOutletName);
        dest.writeString(fldOutletAddress);
        dest.writeString(fldOutletPerson);
        dest.writeString(fldOutletperMobile);
        dest.writeString(fldOutletMobile);
        dest.writeString(fldGstNo);
        dest.writeString(fldOutletperEmail);
        dest.writeString(fldLatitude);
        dest.writeString(fldLongitude);
        dest.writeString(fldGeoAddress);
        dest.writeString(fldOutletState);
        dest.writeString(fldReportingRepoId);
        dest.writeString(fldOutletDistrict);
        dest.writeString(fldOutletTaluka);
        dest.writeString(definedRadius);
        dest.writeString(outletDistance);
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static field named CREATOR to rebuild instances.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<OutletDetails> CREATOR = new Creator<OutletDetails>() {
        @Override
        public OutletDetails createFromParcel(Parcel in) {
            return new OutletDetails(in);
        }

        @Override
        public OutletDetails[] newArray(int size) {
            return new OutletDetails[size];
        }
    };

    public String getDefinedRadius() {
        return definedRadius;
    }

    public String getFldGstNo() {
        return fldGstNo;
    }

    public String getFldLatitude() {
        return fldLatitude;
    }

    public String getFldLongitude() {
        return fldLongitude;
    }

    public String getFldOutletAddress() {
        return fldOutletAddress;
    }

    public String getFldOutletDistrict() {
        return fldOutletDistrict;
    }

    public String getFldOutletId() {
        return fldOutletId;
    }

    public String getFldOutletMobile() {
        return fldOutletMobile;
    }

    public String getFldOutletName() {
        return fldOutletName;
    }

    public String getFldOutletPerson() {
        return fldOutletPerson;
    }

    public String getFldOutletState() {
        return fldOutletState;
    }

    public String getFldOutletTaluka() {
        return fldOutletTaluka;
    }

    public String getFldOutletperEmail() {
        return fldOutletperEmail;
    }

    public String getFldOutletperMobile() {
        return fldOutletperMobile;
    }

    public String getFldReportingRepoId() {
        return fldReportingRepoId;
    }

    public String getOutletDistance() {
        return outletDistance;
    }


}
