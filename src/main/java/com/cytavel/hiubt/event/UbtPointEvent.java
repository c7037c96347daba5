/*
 * Point event that stands alone rather than extending BaseUbtEvent. It keeps its own detail map,
 * seeded with categoryId and then pointId, and a business info map that is created on the first
 * put. Its event type is always "others", the type for which HiUBTImpl.shouldRecord matches
 * sampling rules against the "pointId" key. Typed put methods store numbers as their toString
 * forms and return this so calls can be chained.
 */
package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UbtPointEvent {
    /**
     * Insertion-ordered: categoryId, then pointId. No method here adds further detail keys, though
     * getDetailProperties returns the live map.
     */
    private final HashMap<String, String> detailProperties;
    /**
     * Null until the first put or a non-null putAll, so getBusinessInfo can return null.
     */
    private HashMap<String, String> businessInfo;
    private String extraType;

    public UbtPointEvent(String pointID, String categoryID) {
        detailProperties = new LinkedHashMap<>();
        detailProperties.put("categoryId", categoryID);
        detailProperties.put("pointId", pointID);
    }

    public UbtPointEvent(String pointID, String categoryID, String extraType) {
        detailProperties = new LinkedHashMap<>();
        detailProperties.put("categoryId", categoryID);
        detailProperties.put("pointId", pointID);
        this.extraType = extraType;
    }

    public UbtPointEvent putBusinessInfo(String key, double value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Double.toString(value));
        return this;
    }

    public UbtPointEvent putBusinessInfo(String key, float value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Float.toString(value));
        return this;
    }

    /**
     * Keeps long values exact: without this overload a long such as a millisecond timestamp would
     * widen to the float overload and be stored in a rounded exponent form.
     */
    public UbtPointEvent putBusinessInfo(String key, long value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Long.toString(value));
        return this;
    }

    public UbtPointEvent putBusinessInfo(String key, int value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, Integer.toString(value));
        return this;
    }

    public UbtPointEvent putBusinessInfo(String key, String value) {
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.put(key, value);
        return this;
    }

    /**
     * A null map is skipped; keys already present are overwritten by the argument's values.
     */
    public UbtPointEvent putAllBusinessInfo(HashMap<String, String> param) {
        if (param == null) {
            return this;
        }
        if (businessInfo == null) {
            businessInfo = new LinkedHashMap<>();
        }
        businessInfo.putAll(param);
        return this;
    }

    /** An event parameter: a point event's parameters travel as its business info. */
    public UbtPointEvent putParam(String key, String value) {
        return putBusinessInfo(key, value);
    }

    public String getExtraType() {
        return extraType;
    }

    public String getEventType() {
        return "others";
    }

    public HashMap<String, String> getDetailProperties() {
        return detailProperties;
    }

    public HashMap<String, String> getBusinessInfo() {
        return businessInfo;
    }
}
