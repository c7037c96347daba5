package com.cytavel.bundlelibrary.business.command.model.entity;

/**
 * The signed-in user as the stored login JSON holds it: user guid, session token and key.
 */
public class UserInfo {

    private String guid;
    private String token;
    private String key;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
