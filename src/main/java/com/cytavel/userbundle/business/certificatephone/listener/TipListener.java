package com.cytavel.userbundle.business.certificatephone.listener;

/** The camera tip's take-picture button. */
public interface TipListener {
    void onTakePictureClick();
}
