package com.cytavel.userbundle.business.certificatephone.listener;

/** The photo source the user picked in {@code UserCameraPopup}. */
public interface UserCameraPopupListener {
    void onAlbumClick();

    void onCameraClick();
}
