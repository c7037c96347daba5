package com.cytavel.scancode.decoding;

import android.content.Context;

import com.cytavel.scancode.camera.CameraManager2;

/**
 * A scan page's hold on the scan camera: made when the page opens (the camera manager ready for
 * its scan view), released when it closes (the camera given back, whatever the view left open).
 */
public class DecodeHelper {

    public DecodeHelper(Context context) {
        CameraManager2.init(context);
    }

    public void release() {
        CameraManager2.get().closeDriver();
    }
}
