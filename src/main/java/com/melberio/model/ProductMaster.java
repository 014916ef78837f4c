/*
 * Holds one catalogue product with its multilingual name and content fields, a list of product
 * details, and which entry of that list is selected. The full constructor takes id, name, image
 * path, contents, dosage, short details and the Hindi and Marathi texts; the short one takes only
 * id and name. Neither constructor sets category id, MRP, technical details or the details list.
 * Those stay at their defaults unless a setter, code in the same package or reflection fills them.
 */
package com.melberio.model;

import java.util.ArrayList;

public class ProductMaster {

    String fld_product_technical_details;
    /**
     * Defaults to 0, the first entry of productDetails, and is not checked against the list size.
     * A caller using it as an index must first make sure the list is non-null and long enough;
     * with an empty list even index 0 throws.
     */
    int selectedProductPosition = 0;

    public String getFld_category_id() {
        return fld_category_id;
    }

    String fld_category_id;
    long fld_product_id;
    String fld_product_name;
    String fld_product_path;
    String fld_product_contents;
    String fld_product_dosage;
    String fld_product_short_details;
    String fld_product_content_hindi;
    String fld_product_content_marathi;
    String fld_product_name_marathi;
    String fld_product_name_hindi;
    /**
     * MRP is a float here but a String in ProductDetails, so values pass between the two only
     * after parsing or formatting.
     */
    float fld_product_mrp;

    public float getFld_product_mrp() {
        return fld_product_mrp;
    }

    public String getFld_product_technical_details() {
        return fld_product_technical_details;
    }

    /**
     * There is no setter and neither constructor assigns this list, so getProductDetails returns
     * null until code in the package or reflection fills it. The getter returns the stored
     * reference itself.
     */
    ArrayList<ProductDetails> productDetails;

    public ArrayList<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public void setSelectedProductPosition(int selectedProductPosition) {
        this.selectedProductPosition = selectedProductPosition;
    }

    public int getSelectedProductPosition() {
        return selectedProductPosition;
    }

    public void setFld_product_contents(String fld_product_contents) {
        this.fld_product_contents = fld_product_contents;
    }

    public void setFld_product_dosage(String fld_product_dosage) {
        this.fld_product_dosage = fld_product_dosage;
    }

    /**
     * The id is a long here, while ProductDetails keeps it as a String, so matching the two needs
     * a conversion such as Long.parseLong.
     */
    public void setFld_product_id(long fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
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

    public void setFld_product_content_marathi(String fld_product_content_marathi) {
        this.fld_product_content_marathi = fld_product_content_marathi;
    }


    /**
     * The Marathi name comes before the Hindi name in the parameter list. Swapping them still
     * compiles because both are Strings.
     */
    public ProductMaster(long fld_product_id, String fld_product_name, String fld_product_path, String fld_product_contents,
                         String fld_product_dosage, String fld_product_short_details, String fld_product_content_hindi,
                         String fld_product_content_marathi, String fld_product_name_marathi, String fld_product_name_hindi) {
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
    }

    public ProductMaster(long fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public String getFld_product_dosage() {
        return fld_product_dosage;
    }

    public long getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_short_details() {
        return fld_product_short_details;
    }

    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }

    public String getFld_product_name_hindi() {
        return fld_product_name_hindi;
    }

    public String getFld_product_name_marathi() {
        return fld_product_name_marathi;
    }

    /**
     * Returns the product name, which is null if the constructor was given null.
     */
    @Override
    public String toString() {
        return fld_product_name;
    }

}
