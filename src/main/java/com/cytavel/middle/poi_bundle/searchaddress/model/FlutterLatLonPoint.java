package com.cytavel.middle.poi_bundle.searchaddress.model;

/**
 * A point as the Flutter pages take it (FlutterPoiItem, FlutterGeocode and the address
 * component's POIs carry it).
 */
public class FlutterLatLonPoint {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
