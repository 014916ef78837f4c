package com.melberio.model;

/**
 * One device image in the gallery picker: its content URI, its file path, whether it is picked
 * ("true"/"false") and a position.
 */
public class Imageselector {
    String strImageUri, strImagepath, checkstatus;
    int position;

    public String getStrImageUri() {
        return strImageUri;
    }

    public void setStrImageUri(String strImageUri) {
        this.strImageUri = strImageUri;
    }

    public String getStrImagepath() {
        return strImagepath;
    }

    public void setStrImagepath(String strImagepath) {
        this.strImagepath = strImagepath;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
