package com.cytavel.userbundle.business.login.model.entity;

/**
 * A session a web page hands the app (user_setUserInfo), with the scene it comes from: "6" signs in,
 * "7" keeps the session without announcing the login, any other (or none, taken as "5") signs in and
 * announces it.
 */
public class RebindLoginInfo extends LoginInfo {
    private String scene;

    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
}
