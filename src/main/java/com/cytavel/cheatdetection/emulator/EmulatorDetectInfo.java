package com.cytavel.cheatdetection.emulator;

import android.os.Build;

/**
 * The build properties that tell an emulator from a phone; each suspect one counts.
 */
public class EmulatorDetectInfo {

    private final boolean genericFingerprint;
    private final boolean emulatorModel;
    private final boolean emulatorManufacturer;
    private final boolean genericBrandAndDevice;
    private final boolean sdkProduct;
    private final boolean emulatorHardware;

    public EmulatorDetectInfo() {
        genericFingerprint = contains(Build.FINGERPRINT, "generic") || contains(Build.FINGERPRINT, "unknown");
        emulatorModel = contains(Build.MODEL, "google_sdk") || contains(Build.MODEL, "emulator")
                || contains(Build.MODEL, "android sdk built for");
        emulatorManufacturer = contains(Build.MANUFACTURER, "genymotion");
        genericBrandAndDevice = contains(Build.BRAND, "generic") && contains(Build.DEVICE, "generic");
        sdkProduct = contains(Build.PRODUCT, "sdk") || contains(Build.PRODUCT, "emulator");
        emulatorHardware = contains(Build.HARDWARE, "goldfish") || contains(Build.HARDWARE, "ranchu");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase().contains(part);
    }

    public int getSuspectCount() {
        int count = 0;
        for (boolean suspect : new boolean[]{genericFingerprint, emulatorModel, emulatorManufacturer,
                genericBrandAndDevice, sdkProduct, emulatorHardware}) {
            if (suspect) {
                count++;
            }
        }
        return count;
    }
}
