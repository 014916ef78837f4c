/*
 * Mutable record of one crop entry: string ids and acreage, three integer positions, the product
 * used and its id, a new-crop value, and two lists of id strings. The constructor fills nine
 * fields but leaves both lists and fld_product_name null until their setters run. Every field has
 * a getter and setter pair and nothing is validated.
 */
package com.melberio.model;

import java.util.ArrayList;

public class ModelCropDetails {

    /**
     * fld_product_name is not a constructor argument, so it stays null unless setFld_product_name
     * is called.
     */
    String fld_id,fld_crop_id,fld_acre, fld_product_name;
    /**
     * Stored exactly as passed, with no range check, so a negative or out-of-range value is kept
     * as is.
     */
    int selectedCropPosition,selectedIrrigationPosition,selectedProductPosition;
    /**
     * Both lists start null, and their setters keep the caller's list object. Later changes made
     * to that list therefore show through the getters.
     */
    ArrayList<String> cropIds, productIds;
    String fld_product_used,fld_product_id,newCrop;

    /**
     * The argument order is crop id, acre, then id, which differs from the field declaration
     * order. All three are Strings, so swapping them still compiles and silently stores values in
     * the wrong fields.
     */
    public ModelCropDetails(String fld_crop_id,String fld_acre, String fld_id,int selectedCropPosition,int selectedIrrigationPosition,String fld_product_used,
                            String fld_product_id,int selectedProductPosition,String newCrop) {
        this.fld_crop_id = fld_crop_id;
        this.fld_acre = fld_acre;
        this.fld_id = fld_id;
        this.selectedCropPosition = selectedCropPosition;
        this.selectedIrrigationPosition = selectedIrrigationPosition;
        this.selectedProductPosition = selectedProductPosition;
        this.fld_product_used = fld_product_used;
        this.fld_product_id = fld_product_id;
        this.newCrop = newCrop;
    }

    /**
     * Returns null until setCropIds has run, because the constructor never assigns cropIds.
     */
    public ArrayList<String> getCropIds() {
        return cropIds;
    }

    public String getFld_acre() {
        return fld_acre;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_used() {
        return fld_product_used;
    }

    public String getNewCrop() {
        return newCrop;
    }

    public ArrayList<String> getProductIds() {
        return productIds;
    }

    public int getSelectedCropPosition() {
        return selectedCropPosition;
    }

    public int getSelectedIrrigationPosition() {
        return selectedIrrigationPosition;
    }

    public int getSelectedProductPosition() {
        return selectedProductPosition;
    }

    /**
     * Keeps a reference to the given list rather than a copy.
     */
    public void setCropIds(ArrayList<String> cropIds) {
        this.cropIds = cropIds;
    }

    public void setFld_acre(String fld_acre) {
        this.fld_acre = fld_acre;
    }

    public void setFld_crop_id(String fld_crop_id) {
        this.fld_crop_id = fld_crop_id;
    }

    public void setFld_id(String fld_id) {
        this.fld_id = fld_id;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public void setFld_product_used(String fld_product_used) {
        this.fld_product_used = fld_product_used;
    }

    public void setNewCrop(String newCrop) {
        this.newCrop = newCrop;
    }

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    public void setSelectedCropPosition(int selectedCropPosition) {
        this.selectedCropPosition = selectedCropPosition;
    }

    public void setSelectedIrrigationPosition(int selectedIrrigationPosition) {
        this.selectedIrrigationPosition = selectedIrrigationPosition;
    }

    public void setSelectedProductPosition(int selectedProductPosition) {
        this.selectedProductPosition = selectedProductPosition;
    }
}
