package com.cytavel.user.service.services.account.userinfo.model.entity;

import java.io.Serializable;

/**
 * The account's authorization (user.account.authInfo) as the user module hands it to other modules:
 * the signed string a third-party SDK is started with.
 */
public class AccountAuthInfo implements Serializable {
    private String infoStr;

    public String getInfoStr() { return infoStr; }
    public void setInfoStr(String infoStr) { this.infoStr = infoStr; }
}
