/*
 * Collects one product line to be saved. The constructor fixes name, package name, id, rate and
 * discount; quantity, amount and extra discount are added afterwards through their setters. Every
 * value except the id is a String, so callers format numbers before passing them in.
 */
package com.melberio.model;

public class ProductSave {
    public ProductSave(String productName, String productPackageName, long productId, String productRate, String productDiscount) {
        this.productName = productName;
        this.productPackageName = productPackageName;
        this.productId = productId;
        this.productRate = productRate;
        this.productDiscount = productDiscount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPackageName() {
        return productPackageName;
    }

    public String getProductRate() {
        return productRate;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public void setProductExtraDiscount(String productExtraDiscount) {
        this.productExtraDiscount = productExtraDiscount;
    }

    String productName;
    String productPackageName;
    long productId;
    String productRate;
    String productDiscount;
    /**
     * These three have setters but no getters here. They can be read only through direct field
     * access within the package or by reflection.
     */
    String productQty, productAmount, productExtraDiscount;
}
