package com.cytavel.dbbundle.database.model;

import com.cytavel.dbbundle.helper.UserDbHelper;

import org.json.JSONObject;

/**
 * The signed-in user's record in {@link UserDbHelper}: each getter reads a field of the stored
 * login JSON (null when there is none), each save writes through to the database.
 */
public class CacheRecord {
    private final UserDbHelper helper;

    public CacheRecord(UserDbHelper helper) {
        this.helper = helper;
    }

    private String field(String name) {
        String json = helper.getJson();
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(name) ? null : object.optString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** The login JSON as the login flow saved it. */
    public String getJson() {
        return helper.getJson();
    }

    public String getContent() {
        return getJson();
    }

    public String getUserInfo() {
        return getJson();
    }

    public String getUserInfoJson() {
        return getJson();
    }

    public String getToken() {
        return field("token");
    }

    /** The credential the app signs requests with: the token. */
    public String getValue() {
        return getToken();
    }

    public String getTicket() {
        return field("ticket");
    }

    public String getKey() {
        return field("key");
    }

    public String getGuid() {
        return field("guid");
    }

    public String getUserGuid() {
        return getGuid();
    }

    public String getUserId() {
        return field("userId");
    }

    public String userId() {
        return getUserId();
    }

    public String getUid() {
        return getUserId();
    }

    public String uid() {
        return getUserId();
    }

    public String getUserNewId() {
        return field("userNewId");
    }

    public String getNewId() {
        return getUserNewId();
    }

    public String getAccountId() {
        return field("accountId");
    }

    public String getCustomerId() {
        return field("customerId");
    }

    public String getSyncId() {
        return field("syncId");
    }

    /** The saved mobile, else the one in the login JSON. */
    public String getMobile() {
        String mobile = helper.getMobile();
        return mobile != null ? mobile : field("mobile");
    }

    public String getPhone() {
        return getMobile();
    }

    public void saveLoginJson(String json) {
        helper.saveJson(json);
    }

    public void saveLoginInfo(String json) {
        helper.saveJson(json);
    }

    /** The login JSON as the record of the mobile it carries (the login flow deletes by that mobile first). */
    public void save(String json) {
        helper.saveJson(json);
        helper.saveMobile(field("mobile"));
    }

    public void setMobile(String mobile) {
        helper.saveMobile(mobile);
    }

    public void saveMobile(String mobile) {
        helper.saveMobile(mobile);
    }

    public void deleteByMobile(String mobile) {
        helper.deleteByMobile(mobile);
    }
}
