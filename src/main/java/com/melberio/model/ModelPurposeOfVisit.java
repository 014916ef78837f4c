/*
 * Holds a purpose-of-visit id and label plus a mutable clicked flag. toString yields the label
 * alone.
 */
package com.melberio.model;

public class ModelPurposeOfVisit {
    String fld_purpose_of_visit_id,fld_purpose_of_visit;
    /**
     * Starts false, and it is the only field here with a setter.
     */
    boolean isButtonClicked;

    public String getFld_purpose_of_visit() {
        return fld_purpose_of_visit;
    }

    public String getFld_purpose_of_visit_id() {
        return fld_purpose_of_visit_id;
    }

    public boolean isButtonClicked() {
        return isButtonClicked;
    }

    public void setButtonClicked(boolean buttonClicked) {
        isButtonClicked = buttonClicked;
    }
    @Override
    public String toString() {
        return fld_purpose_of_visit;
    }
}
