package com.netease.NetSecKit.interfacejni;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the NetEase security SDK's device fingerprint (a native library that is not
 * served): the fingerprint is the SHA-256, in hex, of the device's Android id and build
 * identity, so it is stable on one device and differs between devices.
 */
public class SecruityInfo {
    private final Application application;

    public SecruityInfo(Application application) {
        this.application = application;
    }

    public String getFingerPrint(boolean refresh) {
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
