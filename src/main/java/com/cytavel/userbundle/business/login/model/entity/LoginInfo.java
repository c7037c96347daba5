package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The signed-in session the login actions answer with: the token later requests carry, the
 * user's ids and mobile, and what a login that needs a second step hands on (authUrl/authToken,
 * the uids of an occupied mobile).
 */
public class LoginInfo implements Serializable {
    private String token;
    private String key;
    private String ticket;
    private String guid;
    private String userNewId;
    private String userId;
    private String mobile;
    /** The Alipay account's phone, when it differs from the bound one (the old number to confirm). */
    private String aliMobile;
    private int loginType;
    private int firstLogin;
    private String zmxyFreeResult;
    private String authUrl;
    private String authToken;
    private String currentUid;
    private String occupiedUid;
    private String encryptUid;
    private String verifyType;
    private String wechatInfoToken;
    private String aliPayUserInfoToken;
    /** The server's serial of this session, sent back when a saved account's token is checked. */
    private String checkSn;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getUserNewId() { return userNewId; }
    public void setUserNewId(String userNewId) { this.userNewId = userNewId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAliMobile() { return aliMobile; }
    public void setAliMobile(String aliMobile) { this.aliMobile = aliMobile; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getFirstLogin() { return firstLogin; }
    public void setFirstLogin(int firstLogin) { this.firstLogin = firstLogin; }
    /** A new user: the server's firstLogin is 1. */
    public boolean isUserFirstLogin() { return firstLogin == 1; }
    public String getZmxyFreeResult() { return zmxyFreeResult; }
    public void setZmxyFreeResult(String zmxyFreeResult) { this.zmxyFreeResult = zmxyFreeResult; }
    public String getAuthUrl() { return authUrl; }
    public void setAuthUrl(String authUrl) { this.authUrl = authUrl; }
    public String getAuthToken() { return authToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public String getCurrentUid() { return currentUid; }
    public void setCurrentUid(String currentUid) { this.currentUid = currentUid; }
    public String getOccupiedUid() { return occupiedUid; }
    public void setOccupiedUid(String occupiedUid) { this.occupiedUid = occupiedUid; }
    public String getEncryptUid() { return encryptUid; }
    public void setEncryptUid(String encryptUid) { this.encryptUid = encryptUid; }
    public String getVerifyType() { return verifyType; }
    public void setVerifyType(String verifyType) { this.verifyType = verifyType; }
    public String getWechatInfoToken() { return wechatInfoToken; }
    public void setWechatInfoToken(String wechatInfoToken) { this.wechatInfoToken = wechatInfoToken; }
    public String getAliPayUserInfoToken() { return aliPayUserInfoToken; }
    public void setAliPayUserInfoToken(String aliPayUserInfoToken) { this.aliPayUserInfoToken = aliPayUserInfoToken; }
    public String getCheckSn() { return checkSn; }
    public void setCheckSn(String checkSn) { this.checkSn = checkSn; }
}
