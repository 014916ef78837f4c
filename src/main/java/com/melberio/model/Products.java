/*
 * Holds product text for display, with three constructors that each fill a different subset. One
 * takes image, name and benefits; one takes only contents; one takes image, name, technical
 * details, contents and dosage. Fields not passed in stay null, or 0 for image. Compatibility,
 * mode of application, application and the YouTube links are never set in this class.
 */
package com.melberio.model;

public class Products {
    int image;
    String product_name;
    String technical_details;
    /**
     * The array getters return the stored arrays themselves, so a caller that edits an element
     * changes this object.
     */
    String[] benefites;
    String contents;
    String[] dosage;
    String[] youtubelink;
    String compatibility;
    String mode_of_application;
    String application;


    public Products(int image, String product_name, String[] benefites) {
        this.image = image;
        this.product_name = product_name;
        this.benefites = benefites;


    }

    public Products(String contents) {

        this.contents = contents;

    }

    public Products(int image, String product_name,String technical_details,String contents, String[] dosage) {
        this.image = image;
        this.product_name = product_name;
        this.technical_details=technical_details;
        this.contents=contents;
        this.dosage = dosage;

    }

    public String getApplication() {
        return application;
    }

    public String[] getBenefites() {
        return benefites;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public int getImage() {
        return image;
    }

    public String getMode_of_application() {
        return mode_of_application;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getTechnical_details() {
        return technical_details;
    }

    public String[] getYoutubelink() {
        return youtubelink;
    }
}
