/*
 * Holds an image id, a product name and a description for one list row, each with a plain getter
 * and setter. The int image id defaults to 0 and the Strings default to null until set.
 */
package com.melberio.model;

public class RowItem {

    int ImageId;

    String Product_Name;

    String Product_Description;

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public void setProduct_Name(String product_Name) {
        Product_Name = product_Name;
    }

    public String getProduct_Description() {
        return Product_Description;
    }

    public void setProduct_Description(String product_Description) {
        Product_Description = product_Description;
    }

}
