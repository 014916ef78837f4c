/*
 * Holds a subcategory id, its name and its product list, and implements Parcelable so it can be
 * passed through a Parcel, for example in an Intent or Bundle. Only the id and name are written
 * and read, in that order. The products list is not parcelled, so a Subcategory rebuilt from a
 * Parcel returns null from getProducts.
 */
package com.melberio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Subcategory implements Parcelable {

    public static final Creator<Subcategory> CREATOR = new Creator<Subcategory>() {
        @Override
        public Subcategory createFromParcel(Parcel in) {
            return new Subcategory(in);
        }

        @Override
        public Subcategory[] newArray(int size) {
            return new Subcategory[size];
        }
    };
    String fld_subcategory_id;
    String fld_subcategory_name;
    ArrayList<ProductDetails> products;

    public Subcategory(String fld_subcategory_id, String fld_subcategory_name, ArrayList<ProductDetails> products) {
        this.fld_subcategory_id = fld_subcategory_id;
        this.fld_subcategory_name = fld_subcategory_name;
        this.products = products;
    }

    /**
     * Reads must follow the same order as writeToParcel, id first and then name. Adding a field
     * means adding it at the same position in both methods.
     */
    protected Subcategory(Parcel in) {
        fld_subcategory_id = in.readString();
        fld_subcategory_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(fld_subcategory_id);
        dest.writeString(fld_subcategory_name);
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFld_subcategory_id() {
        return fld_subcategory_id;
    }

    public String getFld_subcategory_name() {
        return fld_subcategory_name;
    }

    public ArrayList<ProductDetails> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return fld_subcategory_name;
    }
}
