package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/** The signed authorization string a third-party sign-in SDK is started with. */
public class AuthInfo implements Serializable {
    private String infoStr;

    public String getInfoStr() { return infoStr; }
    public void setInfoStr(String infoStr) { this.infoStr = infoStr; }
}
