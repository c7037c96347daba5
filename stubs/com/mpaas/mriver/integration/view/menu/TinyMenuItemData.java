// Stand-in for com.mpaas.mriver.integration.view.menu.TinyMenuItemData (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import android.graphics.drawable.Drawable;

/** One item of the mini-program menu. */
public class TinyMenuItemData {
    public String action;
    public String badgeType;
    public String callback;
    public String iconUrl;
    public long latestMsgTime;
    public String menuName;
    public int messageCount;
    public String mid;
    public String params;
    public Drawable h5MenuIcon;
    public String extra;

    public TinyMenuItemData() {
    }

    public TinyMenuItemData(TinyMenuItemData other) {
        action = other.action;
        badgeType = other.badgeType;
        callback = other.callback;
        iconUrl = other.iconUrl;
        latestMsgTime = other.latestMsgTime;
        menuName = other.menuName;
        messageCount = other.messageCount;
        mid = other.mid;
        params = other.params;
        h5MenuIcon = other.h5MenuIcon;
        extra = other.extra;
    }

    public String getMid() {
        return mid;
    }
}
