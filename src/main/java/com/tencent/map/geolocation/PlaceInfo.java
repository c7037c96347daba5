package com.tencent.map.geolocation;

/**
 * A place's information.
 */
public interface PlaceInfo {

    /**
     * Coordinates and address fields mirror those of TencentLocation.
     */
    double getLatitude();

    double getLongitude();

    double getAltitude();

    /**
     * @see TencentLocation#getAddress
     */
    String getAddress();

    /**
     * @see TencentLocation#getProvince
     */
    String getProvince();

    /**
     * @see TencentLocation#getCity
     */
    String getCity();
    /**
     * @see TencentLocation#getDistrict()
     */
    String getDistrict();

    String getCityCode();
}
