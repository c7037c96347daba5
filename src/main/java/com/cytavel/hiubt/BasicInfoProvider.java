package com.cytavel.hiubt;

import java.util.HashMap;

/**
 * The device, app, user and location fields sent as the base parameters of every UBT record.
 */
public interface BasicInfoProvider {
    HashMap<String, String> getBasicInfo();

    /** The base parameters of a record: the basic info. */
    default HashMap<String, String> getBaseParams() {
        return getBasicInfo();
    }

    String getAppName();

    String getSsid();

    String getOaid();

    String getUserId();

    String getCustomerId();

    String getFingerPrintHash();

    String getStreet();

    String getDistrict();

    String getCity();

    String getLatitude();

    String getLongitude();

    String getChannelId();

    String getClientId();

    default String getUserGuid() {
        return getUserId();
    }

    default String getUserNewId() {
        return getCustomerId();
    }

    default String getCityName() {
        return getCity();
    }

    default String getCityCode() {
        return "";
    }

    default String getAdCode() {
        return "";
    }
}
