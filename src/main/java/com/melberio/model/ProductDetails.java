/*
 * Describes one product with its name and contents in several languages (Hindi, Marathi, Kannad
 * fields), its price and pack data, and cart totals for a chosen quantity. Three constructors fill
 * different subsets of fields: the full one also takes a disease path, the second leaves it out,
 * and the two-argument one sets only id and name. Every field a constructor does not set keeps its
 * default, null for references and zero for numbers. Most prices are Strings (basic rate, GST
 * percent, MRP), while fld_rate_with_gst is a float, so the String values must be parsed before
 * any arithmetic.
 */
package com.melberio.model;

public class ProductDetails {

    public String getFld_basic_rate() {
        return fld_basic_rate;
    }

    public String getFld_gst_per() {
        return fld_gst_per;
    }

    /**
     * Basic rate and GST percentage are kept as text and have no setters. They stay null unless
     * assigned within the package or by reflection.
     */
    String fld_basic_rate;
    String fld_gst_per;

    String fld_product_contents;
    String fld_product_dosage;
    String fld_product_id;
    String fld_product_name;
    String fld_product_path;
    String fld_product_technical_details;
    String fld_product_short_details;
    String fld_product_content_hindi;
    String fld_product_content_marathi;
    String fld_product_name_marathi;
    String fld_product_name_hindi;
    String fld_product_name_kannad;
    String fld_product_content_kannad;
    String fld_disease_path;
    String fld_mrp;
    String fld_packing;

    /**
     * No constructor takes this id as a parameter, so it is 0 unless assigned elsewhere in the
     * package or by reflection.
     */
    long fld_product_details_id;

    /**
     * quantity and totalQuantity are separate counters, each with its own setter. Updating one
     * does not change the other or totalAmount.
     */
    int quantity;

    public int getQuantity() {
        return quantity;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    float totalAmount;

    int totalQuantity;

    public float getFld_rate_with_gst() {
        return fld_rate_with_gst;
    }

    /**
     * Stored as a float, unlike the String price fields, so it can be used in arithmetic without
     * parsing.
     */
    float fld_rate_with_gst;

    public String getFld_qty() {
        return fld_qty;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * fld_qty is text with no setter and is unrelated to the int quantity field.
     */
    String fld_qty;

    public String getFld_packing() {
        return fld_packing;
    }

    public String getFld_unit_id() {
        return fld_unit_id;
    }

    public String getFld_unit() {
        return fld_unit;
    }

    /**
     * Units per case is an int here, while Product keeps the same-named value as a float.
     */
    public int getFld_units_per_case() {
        return fld_units_per_case;
    }

    String fld_unit_id;
    String fld_unit;
    int fld_units_per_case;

    public String getFld_mrp() {
        return fld_mrp;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public String getFld_product_dosage() {
        return fld_product_dosage;
    }

    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    public String getFld_product_content_kannad() {
        return fld_product_content_kannad;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }

    public long getFld_product_details_id() {
        return fld_product_details_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_name_hindi() {
        return fld_product_name_hindi;
    }

    public String getFld_product_name_kannad() {
        return fld_product_name_kannad;
    }

    public String getFld_product_name_marathi() {
        return fld_product_name_marathi;
    }

    public String getFld_product_short_details() {
        return fld_product_short_details;
    }

    public String getFld_product_technical_details() {
        return fld_product_technical_details;
    }

    /**
     * Returns fld_product_name, so anything that renders this object through toString shows that
     * name and not one of the translated names.
     */
    @Override
    public String toString() {
        return fld_product_name;
    }

    public void setFld_product_contents(String fld_product_contents) {
        this.fld_product_contents = fld_product_contents;
    }

    public void setFld_product_dosage(String fld_product_dosage) {
        this.fld_product_dosage = fld_product_dosage;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public void setFld_product_name_kannad(String fld_product_name_kannad) {
        this.fld_product_name_kannad = fld_product_name_kannad;
    }

    public void setFld_product_path(String fld_product_path) {
        this.fld_product_path = fld_product_path;
    }

    public void setFld_product_technical_details(String fld_product_technical_details) {
        this.fld_product_technical_details = fld_product_technical_details;
    }

    public void setFld_product_content_hindi(String fld_product_content_hindi) {
        this.fld_product_content_hindi = fld_product_content_hindi;
    }

    public void setFld_product_content_kannad(String fld_product_content_kannad) {
        this.fld_product_content_kannad = fld_product_content_kannad;
    }

    public void setFld_product_content_marathi(String fld_product_content_marathi) {
        this.fld_product_content_marathi = fld_product_content_marathi;
    }

    /**
     * Full constructor: it sets names and contents in three languages, the image and disease
     * paths, dosage and short details. The parameter order differs from the field order, for
     * example the disease path comes before the Kannad name. All parameters are Strings, so a
     * positional call with two arguments swapped still compiles and must follow the parameter list
     * exactly.
     */
    public ProductDetails(String fld_product_id, String fld_product_name, String fld_product_path, String fld_product_contents, String fld_product_dosage, String fld_product_short_details,
                          String fld_product_content_hindi, String fld_product_content_marathi,
                          String fld_product_name_marathi, String fld_product_name_hindi, String fld_disease_path,
                          String fld_product_name_kannad, String fld_product_content_kannad) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
        this.fld_product_name_marathi = fld_product_name_marathi;
        this.fld_product_name_hindi = fld_product_name_hindi;
        this.fld_product_name_kannad = fld_product_name_kannad;
        this.fld_product_path = fld_product_path;
        this.fld_product_technical_details = fld_product_technical_details;
        this.fld_product_contents = fld_product_contents;
        this.fld_product_dosage = fld_product_dosage;
        this.fld_product_short_details = fld_product_short_details;
        this.fld_product_content_hindi = fld_product_content_hindi;
        this.fld_product_content_marathi = fld_product_content_marathi;
        this.fld_product_content_kannad = fld_product_content_kannad;
        this.fld_disease_path = fld_disease_path;
        this.fld_product_details_id = fld_product_details_id;
    }

    /**
     * Takes the same values as the full constructor except the disease path, which stays null.
     * Here the Kannad name and content are the last two arguments.
     */
    public ProductDetails(String fld_product_id, String fld_product_name, String fld_product_path, String fld_product_contents, String fld_product_dosage, String fld_product_short_details,
                          String fld_product_content_hindi, String fld_product_content_marathi,
                          String fld_product_name_marathi, String fld_product_name_hindi,
                          String fld_product_name_kannad, String fld_product_content_kannad) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
        this.fld_product_path = fld_product_path;
        this.fld_product_contents = fld_product_contents;
        this.fld_product_dosage = fld_product_dosage;
        this.fld_product_short_details = fld_product_short_details;
        this.fld_product_content_hindi = fld_product_content_hindi;
        this.fld_product_content_marathi = fld_product_content_marathi;
        this.fld_product_name_marathi = fld_product_name_marathi;
        this.fld_product_name_hindi = fld_product_name_hindi;
        this.fld_product_name_kannad = fld_product_name_kannad;
        this.fld_product_content_kannad = fld_product_content_kannad;
    }

    /**
     * Minimal form with only id and name; every other field keeps its default.
     */
    public ProductDetails(String fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }
}
