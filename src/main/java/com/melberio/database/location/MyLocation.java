package com.melberio.database.location;

/**
 * A stored location fix. Its field names are the keys the server receives in strAllLocations.
 */
public class MyLocation {

    long id;
    double latitude;
    double longitude;
    float accuracy;
    String dateTime;

    public MyLocation(long id, double latitude, double longitude, float accuracy, String dateTime) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.dateTime = dateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDateTime() {
        return dateTime;
    }
}
