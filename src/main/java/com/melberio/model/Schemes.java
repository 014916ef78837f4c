/*
 * Holds an image and a remark as Strings with getters only, so the values come from package code
 * or reflection.
 */
package com.melberio.model;

public class Schemes {
    public String getFld_image() {
        return fld_image;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    String fld_image;
    String fld_remark;
}
