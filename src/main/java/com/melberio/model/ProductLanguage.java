/*
 * Carries a product's name and description in one language. Gson binds these fields to the JSON
 * keys productName, productDescription and productLanguage. @Expose matters only when Gson is
 * built to exclude fields without it; otherwise all three fields are mapped anyway. The setters
 * also let callers fill the object by hand.
 */
package com.melberio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductLanguage {

    @SerializedName("productDescription")
    @Expose
    private String productDescription;
    @SerializedName("productLanguage")
    @Expose
    private String productLanguage;
    @SerializedName("productName")
    @Expose
    private String productName;

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductLanguage() {
        return productLanguage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductLanguage(String productLanguage) {
        this.productLanguage = productLanguage;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
