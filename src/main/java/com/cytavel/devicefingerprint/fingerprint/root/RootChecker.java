package com.cytavel.devicefingerprint.fingerprint.root;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Whether the device is rooted: a build signed with test keys, or an su binary in one of the
 * system's binary folders.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    /** "1" when the device is rooted, else "0". */
    public static String getRootStatus(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return "1";
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }
}
