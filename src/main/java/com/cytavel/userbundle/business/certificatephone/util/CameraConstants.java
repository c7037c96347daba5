package com.cytavel.userbundle.business.certificatephone.util;

import java.io.File;

/** Where the camera screen keeps the cropped card photos, under the app's files folder. */
public final class CameraConstants {
    public static final String PHOTO_DIR = "certificate" + File.separator;

    private CameraConstants() {
    }
}
