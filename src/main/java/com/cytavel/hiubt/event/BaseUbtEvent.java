/*
 * Holds an event's ID, an optional extra type and two string maps that the recorder turns into a
 * log record: detail properties, which always begin with categoryId, and business info, which is
 * created on the first put. Typed put methods store numbers and booleans as their toString forms
 * and return this so calls can be chained. The property setters are package-private, so only
 * classes in this package, such as the page view events, can add detail properties; the business
 * info setters are public.
 */
package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaseUbtEvent {
    /**
     * Insertion-ordered, so categoryId stays the first key; getCategoryID reads it back from this
     * map rather than from a field.
     */
    private final HashMap<String, String> detailProperties;
    /**
     * Stays null until a put or a non-null putAll call, so callers of getBusinessInfo must handle
     * null.
     */
    private HashMap<String, String> businessInfo;
    private String extraType;
    private String eventID;

    public BaseUbtEvent(String eventID, String categoryID) {
        this.eventID = eventID;
        detailProperties = new LinkedHashMap<>();
        detailProperties.put("categoryId", categoryID);
    }

    public BaseUbtEvent(String eventID, String categoryID, String extraType) {
        this.eventID = eventID;
        this.extraType = extraType;
        detailProperties = new LinkedHashMap<>();
        detailProperties.put("categoryId", categoryID);
    }

    public HashMap<String, String> getBusinessInfo() {
        return this.businessInfo;
    }

    public String getCategoryID() {
        return this.detailProperties.get("categoryId");
    }

    public HashMap<String, String> getDetailProperties() {
        // Returns the live map rather than a copy, so changes made through it show up in the
        // event.
        return this.detailProperties;
    }

    public String getEventID() {
        return this.eventID;
    }

    public String getExtraType() {
        return this.extraType;
    }

    /**
     * A null map is ignored and leaves businessInfo null; an empty map still creates it.
     */
    public BaseUbtEvent putAllBusinessInfo(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return this;
        }
        if (this.businessInfo == null) {
            this.businessInfo = new LinkedHashMap<>();
        }
        this.businessInfo.putAll(hashMap);
        return this;
    }

    BaseUbtEvent putAllProperties(HashMap<String, String> hashMap) {
        // Keys in the argument overwrite existing ones, categoryId included if the argument has
        // it.
        if (hashMap == null || hashMap.size() == 0) {
            return this;
        }
        this.detailProperties.putAll(hashMap);
        return this;
    }

    public BaseUbtEvent putBusinessInfo(String key, double value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        // Example: 1.5 is stored as "1.5"; the overloads differ only in which toString they use.
        businessInfo.put(key, Double.toString(value));
        return this;
    }

    public BaseUbtEvent putBusinessInfo(String key, float value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Float.toString(value));
        return this;
    }

    public BaseUbtEvent putBusinessInfo(String key, int value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Integer.toString(value));
        return this;
    }

    public BaseUbtEvent putBusinessInfo(String key, String value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, value);
        return this;
    }

    BaseUbtEvent putProperty(String key, double value) {
        this.detailProperties.put(key, Double.toString(value));
        return this;
    }

    BaseUbtEvent putProperty(String key, int value) {
        this.detailProperties.put(key, Integer.toString(value));
        return this;
    }

    BaseUbtEvent putProperty(String key, long value) {
        this.detailProperties.put(key, Long.toString(value));
        return this;
    }

    BaseUbtEvent putProperty(String key, String value) {
        this.detailProperties.put(key, value);
        return this;
    }

    BaseUbtEvent putProperty(String key, boolean value) {
        this.detailProperties.put(key, Boolean.toString(value));
        return this;
    }

    BaseUbtEvent putProperty(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return this;
        }
        this.detailProperties.putAll(hashMap);
        return this;
    }

    /**
     * Subclasses may override getEventID, so the value set here is not always what that getter
     * returns.
     */
    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }
}
