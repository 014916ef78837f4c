/*
 * Holds a single PDF name string, readable only through its getter.
 */
package com.melberio.model;

public class PdfLink {
    String pdfName;

    public String getPdfName() {
        return pdfName;
    }
}
