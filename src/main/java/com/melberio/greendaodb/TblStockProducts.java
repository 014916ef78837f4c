/*
 * A greenDAO entity holding one product's stock figures: its ids, name, opening and closing stock,
 * closing stock split into cases and units, case size, unit rate and closing stock value. Every
 * field is boxed, so an unset value stays null rather than becoming zero. The constructor takes
 * the fields in their declaration order.
 */
package com.melberio.greendaodb;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A product's stock at a dealer, as entered on the add-stock screen.
 */
@Entity
public class TblStockProducts {

    /**
     * stockId is the key. The product ids below are plain fields with no uniqueness rule, so
     * several rows may name the same product.
     */
    @Id
    private Long stockId;
    /**
     * Integer here, while the cart entity uses Long for the same ids, so a cart id above
     * 2147483647 cannot be copied into this field without loss.
     */
    private Integer productId;
    private Integer productDetailsId;
    private Integer categoryId;
    private String productName;
    /**
     * Stock figures are Float, so they can hold fractions of a case. Nothing here keeps
     * closingStock, closingStockCases and closingStockUnits consistent with one another.
     */
    private Float openingStock;
    private Float closingStock;
    private Float closingStockCases;
    private Float closingStockUnits;
    private Float unitsPerCase;
    private Float unitsRate;
    /**
     * Stored as given; no code here derives it from closingStock and unitsRate, so it must be set
     * again when either of them changes.
     */
    private Float closingStockValue;

    /**
     * Arguments follow the field order, and many are Float, so swapping two of them still compiles
     * but stores the wrong figure.
     */
    public TblStockProducts(Long stockId, Integer productId, Integer productDetailsId, Integer categoryId, String productName, Float openingStock, Float closingStock, Float closingStockCases, Float closingStockUnits, Float unitsPerCase, Float unitsRate, Float closingStockValue) {
        this.stockId = stockId;
        this.productId = productId;
        this.productDetailsId = productDetailsId;
        this.categoryId = categoryId;
        this.productName = productName;
        this.openingStock = openingStock;
        this.closingStock = closingStock;
        this.closingStockCases = closingStockCases;
        this.closingStockUnits = closingStockUnits;
        this.unitsPerCase = unitsPerCase;
        this.unitsRate = unitsRate;
        this.closingStockValue = closingStockValue;
    }

    /**
     * Leaves every field null, including the key.
     */
    public TblStockProducts() {
    }

    public Long getStockId() {
        return this.stockId;
    }

    /**
     * A null stockId is the key's unset state.
     */
    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    public Integer getProductId() {
        return this.productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductDetailsId() {
        return this.productDetailsId;
    }

    public void setProductDetailsId(Integer productDetailsId) {
        this.productDetailsId = productDetailsId;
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

    public Float getOpeningStock() {
        return this.openingStock;
    }

    public void setOpeningStock(Float openingStock) {
        this.openingStock = openingStock;
    }

    public Float getClosingStock() {
        return this.closingStock;
    }

    public void setClosingStock(Float closingStock) {
        this.closingStock = closingStock;
    }

    public Float getClosingStockCases() {
        return this.closingStockCases;
    }

    public void setClosingStockCases(Float closingStockCases) {
        this.closingStockCases = closingStockCases;
    }

    public Float getClosingStockUnits() {
        return this.closingStockUnits;
    }

    public void setClosingStockUnits(Float closingStockUnits) {
        this.closingStockUnits = closingStockUnits;
    }

    public Float getUnitsPerCase() {
        return this.unitsPerCase;
    }

    public void setUnitsPerCase(Float unitsPerCase) {
        this.unitsPerCase = unitsPerCase;
    }

    public Float getUnitsRate() {
        return this.unitsRate;
    }

    public void setUnitsRate(Float unitsRate) {
        this.unitsRate = unitsRate;
    }

    public Float getClosingStockValue() {
        return this.closingStockValue;
    }

    public void setClosingStockValue(Float closingStockValue) {
        this.closingStockValue = closingStockValue;
    }
}
