package com.cytavel.middle.poi_bundle.searchaddress.model;

/**
 * A sub-POI (an entrance, a gate) of a FlutterPoiItem, as the Flutter pages take it.
 */
public class FlutterSubPoiItem {
    private Integer distance;
    private String title;
    private String poiId;
    private String subName;
    private String snippet;
    private String subTypeDes;
    private FlutterLatLonPoint latLonPoint;

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSubTypeDes() {
        return subTypeDes;
    }

    public void setSubTypeDes(String subTypeDes) {
        this.subTypeDes = subTypeDes;
    }

    public FlutterLatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(FlutterLatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }
}
