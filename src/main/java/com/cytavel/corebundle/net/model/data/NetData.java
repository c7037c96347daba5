package com.cytavel.corebundle.net.model.data;

/**
 * The signed-in user's identity for the TCP connection: device client id, user guid, token and key.
 */
public class NetData {

    private String clientId;
    private String guid;
    private String token;
    private String key;

    public String getClientId() {
        return clientId;
    }

    public NetData setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getGuid() {
        return guid;
    }

    public NetData setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public NetData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getKey() {
        return key;
    }

    public NetData setKey(String key) {
        this.key = key;
        return this;
    }
}
