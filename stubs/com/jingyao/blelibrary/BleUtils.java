// Stand-in for the maker's Bluetooth LE library (com.jingyao.blelibrary, served by no registry): a
// device's radio is not rebuilt. Only the called check is here: whether the device has Bluetooth LE,
// as its package manager reports it.
package com.jingyao.blelibrary;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BleUtils {

    private BleUtils() {
    }

    public static boolean isBleSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
