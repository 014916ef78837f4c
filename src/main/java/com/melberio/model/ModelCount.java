/*
 * Holds farmer and order counts and a percentage, all as strings; nothing here assigns them.
 */
package com.melberio.model;

public class ModelCount {

    String farmerCount, orderCount, percentage;

    public String getFarmerCount() {
        return farmerCount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getPercentage() {
        return percentage;
    }
}
