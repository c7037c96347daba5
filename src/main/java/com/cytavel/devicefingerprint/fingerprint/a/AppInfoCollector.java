package com.cytavel.devicefingerprint.fingerprint.a;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.util.Pair;

import java.util.List;

/**
 * The app's own package facts for the fingerprint, as name/value pairs.
 */
public class AppInfoCollector {

    public static void collectAppInfo(Context context, List<Pair<String, String>> result) {
        result.add(new Pair<>("PackageName", context.getPackageName()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.add(new Pair<>("VersionName", info.versionName));
            result.add(new Pair<>("VersionCode", String.valueOf(info.versionCode)));
            result.add(new Pair<>("FirstInstallTime", String.valueOf(info.firstInstallTime)));
            result.add(new Pair<>("LastUpdateTime", String.valueOf(info.lastUpdateTime)));
        } catch (Exception ignored) {
        }
        result.add(new Pair<>("TargetSdk", String.valueOf(context.getApplicationInfo().targetSdkVersion)));
    }
}
