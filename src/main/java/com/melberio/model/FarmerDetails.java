/*
 * Holds one farmer record and lets it cross screens as a Parcelable. The Parcel constructor and
 * writeToParcel each handle the same 32 string fields in one fixed order, because a Parcel is read
 * back by position. A field added, dropped or moved in only one of them shifts every later value
 * into the wrong field. CREATOR is the entry Android uses to rebuild the object from the Parcel,
 * and the getters only hand back the stored strings.
 */
package com.melberio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One farmer as the farmer list returns it. Gson fills the fields by name, so the field names are
 * the JSON keys. It travels to the registration screen in a Bundle, hence Parcelable.
 * crop_id, acre and irrigation_id are lists joined with ", " and product_id one joined with ",".
 */
public class FarmerDetails implements Parcelable {
    /**
     * Every field is a String, ids and counts included, so one writeString and one readString move
     * each of them. A field the JSON lacked stays null, and Parcel carries a null string through
     * as null.
     */
    String farmerId, fld_farmer_name, fld_contact_person_name, fld_address, fld_mobile_no, fld_mobile_no2, fld_email;
    String state_id, dist_id, taluka_id, village, crop_id, acre, irrigation_id, product_id, current_product_used;
    String fld_meeting_location, fld_category_id, fld_aadhaar_no, fld_market_nearby, fld_cattle_id, fld_cattle_count;
    String fld_current_product_detail_ids, fld_current_product_qty, fld_purpose_visit_id, fld_purpose_of_visit;
    /**
     * fld_followup_date is kept as the string the server sent; nothing here parses it as a date.
     */
    String fld_farmer_feedback, fld_other_farmer_feedback, fld_no_farmers_attend, fld_outcome, fld_farmer_category_type, fld_followup_date;

    /**
     * Reads the strings in the order writeToParcel writes them.
     */
    protected FarmerDetails(Parcel in) {
        // First of the 32 reads; each later line must stay at the same position as its matching
        // write.
        farmerId = in.readString();
        fld_farmer_name = in.readString();
        fld_contact_person_name = in.readString();
        fld_address = in.readString();
        fld_mobile_no = in.readString();
        fld_mobile_no2 = in.readString();
        fld_email = in.readString();
        state_id = in.readString();
        dist_id = in.readString();
        taluka_id = in.readString();
        village = in.readString();
        // crop_id, acre and irrigation_id cross the Parcel as their joined strings, not as lists.
        crop_id = in.readString();
        acre = in.readString();
        irrigation_id = in.readString();
        product_id = in.readString();
        current_product_used = in.readString();
        fld_meeting_location = in.readString();
        fld_category_id = in.readString();
        fld_aadhaar_no = in.readString();
        fld_market_nearby = in.readString();
        fld_cattle_id = in.readString();
        fld_cattle_count = in.readString();
        fld_current_product_detail_ids = in.readString();
        fld_current_product_qty = in.readString();
        fld_purpose_visit_id = in.readString();
        fld_purpose_of_visit = in.readString();
        fld_farmer_feedback = in.readString();
        fld_other_farmer_feedback = in.readString();
        fld_no_farmers_attend = in.readString();
        fld_outcome = in.readString();
        fld_farmer_category_type = in.readString();
        // Last read; a new field has to be read here and written at the matching place in
        // writeToParcel.
        fld_followup_date = in.readString();
    }

    /**
     * flags is not consulted; every field is written the same way whatever the flags are.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor's reads, starting with farmerId.
        dest.writeString(farmerId);
        dest.writeString(fld_farmer_name);
        dest.writeString(fld_contact_person_name);
        dest.writeString(fld_address);
        dest.writeString(fld_mobile_no);
        dest.writeString(fld_mobile_no2);
        dest.writeString(fld_email);
        dest.writeString(state_id);
        dest.writeString(dist_id);
        dest.writeString(taluka_id);
        dest.writeString(village);
        dest.writeString(crop_id);
        dest.writeString(acre);
        dest.writeString(irrigation_id);
        dest.writeString(product_id);
        dest.writeString(current_product_used);
        dest.writeString(fld_meeting_location);
        dest.writeString(fld_category_id);
        dest.writeString(fld_aadhaar_no);
        dest.writeString(fld_market_nearby);
        dest.writeString(fld_cattle_id);
        dest.writeString(fld_cattle_count);
        dest.writeString(fld_current_product_detail_ids);
        dest.writeString(fld_current_product_qty);
        dest.writeString(fld_purpose_visit_id);
        dest.writeString(fld_purpose_of_visit);
        dest.writeString(fld_farmer_feedback);
        dest.writeString(fld_other_farmer_feedback);
        dest.writeString(fld_no_farmers_attend);
        dest.writeString(fld_outcome);
        dest.writeString(fld_farmer_category_type);
        // Last write, matching the last read, fld_followup_date.
        dest.writeString(fld_followup_date);
    }

    /**
     * Zero tells Android the Parcel holds no file descriptors, which fits here since only strings
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR when it unparcels a FarmerDetails, so
     * it must stay public, static and named this way.
     */
    public static final Creator<FarmerDetails> CREATOR = new Creator<FarmerDetails>() {
        @Override
        public FarmerDetails createFromParcel(Parcel in) {
            return new FarmerDetails(in);
        }

        @Override
        public FarmerDetails[] newArray(int size) {
            // Returns an array of size nulls for Parcel to fill when an array of farmers is read.
            return new FarmerDetails[size];
        }
    };

    /**
     * The getters return the stored strings as they are, null included, with no parsing or
     * defaults.
     */
    public String getFarmerId() {
        return farmerId;
    }

    public String getFld_farmer_name() {
        return fld_farmer_name;
    }

    public String getFld_contact_person_name() {
        return fld_contact_person_name;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }

    public String getFld_mobile_no2() {
        return fld_mobile_no2;
    }

    public String getFld_email() {
        return fld_email;
    }

    public String getState_id() {
        return state_id;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getTaluka_id() {
        return taluka_id;
    }

    public String getVillage() {
        return village;
    }

    /**
     * Returns the joined string unsplit, so a caller wanting single crop ids must split it itself.
     */
    public String getCrop_id() {
        return crop_id;
    }

    public String getAcre() {
        return acre;
    }

    public String getIrrigation_id() {
        return irrigation_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCurrent_product_used() {
        return current_product_used;
    }

    public String getFld_meeting_location() {
        return fld_meeting_location;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_aadhaar_no() {
        return fld_aadhaar_no;
    }

    public String getFld_market_nearby() {
        return fld_market_nearby;
    }

    public String getFld_cattle_id() {
        return fld_cattle_id;
    }

    public String getFld_cattle_count() {
        return fld_cattle_count;
    }

    public String getFld_current_product_detail_ids() {
        return fld_current_product_detail_ids;
    }

    public String getFld_current_product_qty() {
        return fld_current_product_qty;
    }

    public String getFld_purpose_visit_id() {
        return fld_purpose_visit_id;
    }

    public String getFld_purpose_of_visit() {
        return fld_purpose_of_visit;
    }

    public String getFld_farmer_feedback() {
        return fld_farmer_feedback;
    }

    public String getFld_other_farmer_feedback() {
        return fld_other_farmer_feedback;
    }

    public String getFld_no_farmers_attend() {
        return fld_no_farmers_attend;
    }

    public String getFld_outcome() {
        return fld_outcome;
    }

    public String getFld_farmer_category_type() {
        return fld_farmer_category_type;
    }

    public String getFld_followup_date() {
        return fld_followup_date;
    }
}
