/*
 * Holds a feedback id and text. getFld_feedback_name and toString both return the fld_feedback
 * text.
 */
package com.melberio.model;

public class ModelFeedback {
    String fld_feedback_id,fld_feedback;

    public String getFld_feedback_id() {
        return fld_feedback_id;
    }

    public String getFld_feedback_name() {
        return fld_feedback;
    }
    @Override
    public String toString() {
        return fld_feedback;
    }
}
