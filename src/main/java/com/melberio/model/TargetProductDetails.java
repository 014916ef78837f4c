package com.melberio.model;

/**
 * One product row of a TargetAchievement: the product's target and achieved amounts for the month
 * and the achieved percentage. JSON keys are the field names.
 */
public class TargetProductDetails {
    String fld_product_id, fld_product_name, achievedPercentage;
    int target, achieved;

    public String getFld_product_name() {
        return fld_product_name;
    }

    public int getTarget() {
        return target;
    }

    public int getAchieved() {
        return achieved;
    }

    public String getAchievedPercentage() {
        return achievedPercentage;
    }
}
