/*
 * A greenDAO entity holding one cart line: the product's ids, name, image, description, pack
 * figures and price, with the chosen quantity, its total and a selection flag. Its fields map one
 * to one, in declaration order, to the thirteen columns that TblCartProductsDao writes and reads.
 * Every field is boxed, so a value that was never set is stored as NULL rather than zero.
 */
package com.melberio.greendaodb;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One product variant in the order cart; the key is the variant's product details id.
 */
@Entity
public class TblCartProducts {

    /**
     * The key is the product details id, so the table holds at most one row per variant. A null
     * key on insert lets SQLite choose one, which the DAO then writes back into this field.
     */
    @Id
    private Long productDetailsId;
    private Long productId;
    private Integer categoryId;
    private String productName;
    private String productImage;
    private String productDescription;
    private String packingSize;
    /**
     * Stored as REAL, so the float is widened to a double on write and narrowed back to a float on
     * read.
     */
    private Float mrp;
    private Integer unitsPerCase;
    private Integer caseQuantity;
    private Integer quantity;
    /**
     * Stored as given; nothing here derives it from mrp, quantity or caseQuantity, so callers must
     * keep it in step when those change.
     */
    private Float totalAmount;
    /**
     * Written as 1 or 0, and any non-zero column value reads back as true.
     */
    private Boolean isQuantitySelected;

    /**
     * Parameter order matches the DAO's column order 0 to 12, which readEntity relies on when it
     * builds an entity from a row.
     */
    public TblCartProducts(Long productDetailsId, Long productId, Integer categoryId, String productName, String productImage, String productDescription, String packingSize, Float mrp, Integer unitsPerCase, Integer caseQuantity, Integer quantity, Float totalAmount, Boolean isQuantitySelected) {
        this.productDetailsId = productDetailsId;
        this.productId = productId;
        this.categoryId = categoryId;
        this.productName = productName;
        this.productImage = productImage;
        this.productDescription = productDescription;
        this.packingSize = packingSize;
        this.mrp = mrp;
        this.unitsPerCase = unitsPerCase;
        this.caseQuantity = caseQuantity;
        this.quantity = quantity;
        this.totalAmount = totalAmount;
        this.isQuantitySelected = isQuantitySelected;
    }

    /**
     * Leaves every field null, the same state that all-NULL columns would produce.
     */
    public TblCartProducts() {
    }

    public Long getProductDetailsId() {
        return this.productDetailsId;
    }

    /**
     * Changing the key of a loaded entity makes a later update write to the row with the new key,
     * not to the row it was read from.
     */
    public void setProductDetailsId(Long productDetailsId) {
        this.productDetailsId = productDetailsId;
    }

    public Long getProductId() {
        return this.productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return this.productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductDescription() {
        return this.productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getPackingSize() {
        return this.packingSize;
    }

    public void setPackingSize(String packingSize) {
        this.packingSize = packingSize;
    }

    public Float getMrp() {
        return this.mrp;
    }

    public void setMrp(Float mrp) {
        this.mrp = mrp;
    }

    public Integer getUnitsPerCase() {
        return this.unitsPerCase;
    }

    public void setUnitsPerCase(Integer unitsPerCase) {
        this.unitsPerCase = unitsPerCase;
    }

    public Integer getCaseQuantity() {
        return this.caseQuantity;
    }

    public void setCaseQuantity(Integer caseQuantity) {
        this.caseQuantity = caseQuantity;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Float getTotalAmount() {
        return this.totalAmount;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns null when the column is NULL, so unboxing the result straight into a condition
     * throws.
     */
    public Boolean getIsQuantitySelected() {
        return this.isQuantitySelected;
    }

    public void setIsQuantitySelected(Boolean isQuantitySelected) {
        this.isQuantitySelected = isQuantitySelected;
    }
}
