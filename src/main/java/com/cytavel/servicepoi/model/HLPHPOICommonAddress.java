package com.cytavel.servicepoi.model;

import java.io.Serializable;

/**
 * A saved address of the user (home, company or a collected one): the place, its coordinates as
 * text (lon, lat) and the id the server gave it.
 */
public class HLPHPOICommonAddress implements Serializable {
    private String id;
    private String poiId;
    private String shortAddr;
    private String longAddr;
    private String lon;
    private String lat;
    private String cityCode;
    private String cityName;
    private String adCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getShortAddr() {
        return shortAddr;
    }

    public void setShortAddr(String shortAddr) {
        this.shortAddr = shortAddr;
    }

    public String getLongAddr() {
        return longAddr;
    }

    public void setLongAddr(String longAddr) {
        this.longAddr = longAddr;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
