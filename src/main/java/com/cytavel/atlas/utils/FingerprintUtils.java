package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.devicefingerprint.DeviceFingerprint;

/**
 * The device fingerprint that the UBT records carry.
 */
public class FingerprintUtils {

    public static String getFingerprint(Context context) {
        return DeviceFingerprint.getFingerprint(context).getFingerprint();
    }
}
