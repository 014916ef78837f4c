/*
 * Holds sales target figures: the target, the achieved amount, the pending target, an achieved
 * percentage as a String and a per-product details list. Getter names differ from field names; for
 * example, getAchievedSale reads achievedAmount. The details list stays null until assigned within
 * the package or by reflection.
 */
package com.melberio.model;

import java.util.ArrayList;

public class TargetAchievement {

    int achievedAmount=0;
    int target;
    int totalPendingTarget;
    String achievedPercentage;
    private ArrayList<TargetProductDetails> details=null;

    public int getAchievedSale() {
        return achievedAmount;
    }

    public ArrayList<TargetProductDetails> getDetails() {
        return details;
    }

    public int getPendingTarget() {
        return totalPendingTarget;
    }

    public int getTarget() {
        return target;
    }

    public String getTargetPercentage() {
        return achievedPercentage;
    }

}
