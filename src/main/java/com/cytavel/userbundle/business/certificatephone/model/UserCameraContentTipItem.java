package com.cytavel.userbundle.business.certificatephone.model;

/** One row of the camera tips: an icon (0 for none) and its text. */
public class UserCameraContentTipItem {
    private final int icon;
    private final String content;

    public UserCameraContentTipItem(int icon, String content) {
        this.icon = icon;
        this.content = content;
    }

    public int getIcon() { return icon; }

    public String getContent() { return content; }
}
