/*
 * Links a product id to a speciality id and an image, all Strings with getters only, so the values
 * come from package code or reflection.
 */
package com.melberio.model;

public class ProductSpeciality {

    String fld_product_speciality_id;

    public String getFld_image() {
        return fld_image;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_speciality_id() {
        return fld_product_speciality_id;
    }

    String fld_image;

    String fld_product_id;

}
