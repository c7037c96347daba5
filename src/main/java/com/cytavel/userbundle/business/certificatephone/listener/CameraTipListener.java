package com.cytavel.userbundle.business.certificatephone.listener;

/** The camera screen's tip: once the user has read it and goes on to take the picture, it stays hidden for the day. */
public interface CameraTipListener extends TipListener {
    void hideTipForToday();

    @Override
    default void onTakePictureClick() {
        hideTipForToday();
    }
}
