// Stand-in for the platform permission library's request callback (com.yanzhenjie.platform, not
// served; obfuscated name e). Each step is optional.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class e {

    /** Told before the request asks again for permissions denied once. */
    public void beforeRationaleExec(Context context, List<String> deniedPermissions, RequestExecutor executor) {
    }

    /** Some were denied: all the denied ones, and those denied for good (alwaysDenied: any such). */
    public void onDenied(boolean alwaysDenied, List<String> deniedPermissionsAll, List<String> deniedPermissionsAlways) {
    }

    /** Some were denied: the denied ones and those granted in the same request. */
    public void onDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
    }

    public void onGranted(List<String> grantedPermissions) {
    }
}
