/*
 * Requests runtime permissions for the home page and reports results through PermissionCallback,
 * optionally guiding the user to settings after a denial. request goes straight to the callback
 * when every permission is already held. Otherwise requestWithRationale sends permissions that
 * were never asked before to the library; for ones already asked, it checks the current state and
 * reports grants or denials. A denial of a permission in requiredPermissions can open a settings
 * guide dialog, which is throttled by a timestamp in shared preferences and whose positive button
 * retries the request. State lives per instance (callback, dialog, requesting flag) and per
 * permission in the platform_permission preferences, as a requested flag under the permission name
 * and a request time under a suffixed key.
 */
package com.cytavel.rent.homepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionMessages;
import com.cytavel.bundlelibrary.permission.PermissionsKt;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.rentcar.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;
import com.yanzhenjie.platform.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomePermissionManager {
    private Context context;
    private AlertDialog dialog;
    /**
     * Guards against overlapping requests; it is set when a request starts and cleared either when
     * that request finishes synchronously or when a library callback fires.
     */
    private boolean requesting;
    private PermissionCallback callback;
    /**
     * Only permissions in this list can open the settings guide dialog after a denial.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Cooldown shared by the guide dialog and by the check that treats a recent rationale as a
     * denial; a stored value of zero or less falls back to two days, which is 172,800,000 ms.
     */
    public long getTestDuration() {
        long testDuration = getPrefs().getLong("app_permission_test_duration", 0);
        if (testDuration <= 0) {
            testDuration = DateUtils.DAY_IN_MILLIS * 2;
        }
        return testDuration;
    }

    /**
     * Skips dismissal while the host activity is finishing or destroyed, and swallows any
     * exception from dismiss; isDestroyed needs API 17, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void dismissSafely(Context context, final DialogInterface dialog) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

    }


    public HomePermissionManager(Context context) {
        this.context = context;
    }


    /**
     * allGranted is true for a fresh grant or for the grants derived in notifyGranted, and false
     * when the permissions were already held before asking.
     */
    public interface PermissionCallback {
        void onPermissionResult(List<String> grantedPermissions, Boolean allGranted);
        void onPermissionsDenied(List<String> deniedPermissions);
    }

    /**
     * An empty or null array does nothing and keeps any earlier callback; otherwise the callback
     * is replaced first, so each call reports to the newest one.
     */
    public HomePermissionManager request(String rationaleTitle, String rationaleContent, String[] permissions, PermissionCallback callback) {
        if (permissions == null || permissions.length <= 0) return this;

        this.callback = callback;
        if (AndPermission.hasPermissions(context, permissions)) {
            onPermissionResult(Arrays.asList(permissions), false);
            return this;
        }

        requestWithRationale(rationaleTitle, rationaleContent, permissions);

        return this;
    }

    /**
     * Keeps, in requiredPermissions order, only the entries that also appear in the given list;
     * null or empty input yields an immutable empty list.
     */
    private List<String> filterRequiredPermissions(List<String> permissions) {
        if (null == permissions || 0 == permissions.size()) return Collections.emptyList();

        List<String> checker = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (permissions.contains(permission)) {
                checker.add(permission);
            }
        }
        return checker;
    }

    /**
     * Checks each permission on its own, so the result holds exactly those not granted right now.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (!AndPermission.hasPermissions(context, p)) {
                list.add(p);
            }
        }
        return list;
    }

    private void requestWithRationale(String title, String content, String[] permissions) {
        if (null == permissions || 0 >= permissions.length) return;
        // An open guide dialog is closed before the requesting guard, so even a call that is then
        // blocked closes it.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // While a request is pending, a second call returns without reporting anything.
        if (requesting) return;
        requesting = true;

        //首次申请逻辑
        String[] notRequestPermissions = filterNotRecorded(permissions);
        // Only the never-asked permissions go to the library, and its callbacks clear requesting;
        // for example, asking for location and camera when only location is marked sends just
        // camera.
        if (null != notRequestPermissions && 0 < notRequestPermissions.length) {
            requestWithCallbacks(title, content, notRequestPermissions);
            return;
        }

        // When every permission was asked before, no prompt is shown here; the current state alone
        // decides between a grant report and the denial path.
        if (AndPermission.hasPermissions(context, permissions)) {
            List<String> grantedPermissionList = Arrays.asList(permissions);
            onPermissionResult(grantedPermissionList, false);
            Log.e("zhhh", "onAllPermissionAllowed");
        } else {
            List<String> deniedList = Arrays.asList(permissions);
            // deniedList holds everything requested and this list holds what is still missing, so
            // handleDenied can report the difference as granted.
            List<String> gentleDeniedPermissible = findDeniedPermissions(permissions);
            handleDenied(deniedList, gentleDeniedPermissible);
            Log.e("zhhh", "deniedGentle");
        }
        // Cleared here because this branch finishes without waiting on the library.
        requesting = false;
    }

    /**
     * Shows at most one guide dialog per cooldown window, since all permissions share a single
     * timestamp key; it does nothing when the host activity is going away.
     */
    private void showSettingsDialog(final List<String> permissions, g callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        SharedPrefsHelper sharedPrefsHelper = getPrefs();
        long last = sharedPrefsHelper.getLong("platform_permission_guide_dialog", 0);
        // With the default two days, a dialog shown at time T blocks any other until T plus
        // 172,800,000 ms; a stored 0 means it was never shown.
        if (0 != last) {
            long duration = getTestDuration();
            if (duration > (System.currentTimeMillis() - last)) {
                return;
            }
        }
        // One authType tags the view, agree, reject and exit events of this dialog so they can be
        // matched.
        final String authType = PermissionsKt.buildAuthType(permissions);
        PermissionsKt.trackAuthGuideView(authType, true);
        AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(context);
        dialog = dialogBuilder.setRationale(PermissionMessages.buildMessage(context, permissions))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1)
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    // Each button keeps its own throttle, so a fast double tap runs the handler
                    // once.
                    private final ClickThrottle clickThrottle = new ClickThrottle();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clickThrottle.isNotDoubleTap()) return;
                        PermissionsKt.trackGuideAgree(authType, true);
                        dismissSafely(context, dialog);
                        d.a(context, callback);
                    }
                }, new DialogInterface.OnClickListener() {
                    private final ClickThrottle clickThrottle = new ClickThrottle();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clickThrottle.isNotDoubleTap()) return;
                        PermissionsKt.trackGuideReject(authType, true);
                        dismissSafely(context, dialog);
                    }
                });
        // Exit is tracked on every dismissal, whichever button closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionsKt.trackAuthGuideExit(authType, true);
            }
        });
        // Written after the dialog is shown, which starts the cooldown.
        sharedPrefsHelper.putLong2("platform_permission_guide_dialog", System.currentTimeMillis());
    }

    /**
     * Opens the guide dialog for any denied list, without the requiredPermissions filter that
     * retryDenied applies; an empty list does nothing.
     */
    public void showRetryDialog(final ArrayList<String> deniedPermissions) {
        if (deniedPermissions.size() > 0) {
            showSettingsDialog(deniedPermissions, new g() {
                @Override
                public void a() {
                    // The retry runs from the dialog, so an exception is caught here and
                    // requesting is released so that later requests are not refused.
                    try {
                        requestWithRationale("", "", deniedPermissions.toArray(new String[0]));
                    } catch (Exception e) {
                        Log.e("zhhh", "requestWithRationale failed", e);
                        requesting = false;
                    }
                }
            });
        }
    }

    private void onPermissionResult(List<String> grantedPermissions, Boolean allGranted) {
        if (null != callback) {
            callback.onPermissionResult(grantedPermissions, allGranted);
        }
    }

    /**
     * Reports the still-missing permissions first, then any requested ones that were granted, and
     * finally may offer the guide dialog for required ones.
     */
    private void handleDenied(List<String> deniedPermissions, List<String> gentleDeniedPermissible) {
        if (null != callback) {
            callback.onPermissionsDenied(gentleDeniedPermissible);
        }
        notifyGranted(deniedPermissions, gentleDeniedPermissible);
        retryDenied(gentleDeniedPermissible);
    }

    private SharedPrefsHelper getPrefs() {
		return SharedPrefsHelper.getInstance(context, "platform_permission");
    }


    /**
     * The permissions are marked as requested right after the library call, so a later call treats
     * them as already asked even before any callback fires.
     */
    private void requestWithCallbacks(String rationaleTitle, String rationaleContent, final String[] permissions) {
        d.b().a(context, rationaleTitle, rationaleContent, new e() {
            @Override
            public void beforeRationaleExec(Context context, List<String> deniedPermissions, RequestExecutor f) {
                super.beforeRationaleExec(context, deniedPermissions, f);
                List<String> deniedList = Arrays.asList(permissions);
                // At the rationale step, a permission asked within the cooldown is treated as
                // denied; otherwise its request time is recorded.
                handleRationale(deniedList, deniedPermissions, f);
                requesting = false;

            }

            @Override
            public void onDenied(boolean alwaysDenied, List<String> deniedPermissionsAll, List<String> deniedPermissionsAlways) {
                super.onDenied(alwaysDenied, deniedPermissionsAll, deniedPermissionsAlways);
                List<String> deniedList = Arrays.asList(permissions);
                // deniedPermissionsAll drives both the denial callback and the granted difference
                // computed from the full requested array.
                handleDenied(deniedList, deniedPermissionsAll);
                requesting = false;
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {
                super.onGranted(grantedPermissions);
                // Reports the whole requested array with allGranted true, not the list the library
                // passed in.
                onPermissionResult(Arrays.asList(permissions), true);
                requesting = false;
            }
        }, permissions);
        markRequested(permissions);
    }

    /** Records the permissions as just asked for, so a request within the cooldown counts them as denied. */
    public void savePermissions(List<String> permissions) {
        // Stamps each permission with the current time; an empty list writes nothing.
        for (String permission : permissions) {
            getPrefs().putLong2(requestTimeKey(permission), System.currentTimeMillis());
        }
    }

    /** The key of a permission's request time, apart from its requested flag under the bare name. */
    private static String requestTimeKey(String permission) {
        return permission + "_request_time";
    }

    /**
     * If any one permission was asked within the cooldown, the whole list goes to handleDenied;
     * otherwise every one gets a fresh request time, so a permission stamped one day ago counts as
     * recent under the default two days.
     */
    private void handleRationale(List<String> requestPermissions, final List<String> rationalePermissionList, RequestExecutor rationale) {
        if (wasRecentlyRequested(rationalePermissionList)) { // 测试时长内申请过需要手动开启的权限
            handleDenied(requestPermissions, rationalePermissionList);
        } else {
            // 记录申请时间戳
            savePermissions(rationalePermissionList);
        }
    }

    /**
     * With the default list, only a denial that includes fine location opens the guide dialog;
     * other denials end here.
     */
    private void retryDenied(List<String> list) {
        final List<String> permissions = filterRequiredPermissions(list);
        if (permissions.size() > 0) {
            showSettingsDialog(permissions, new g() {
                @Override
                public void a() {
                    try {
                        requestWithRationale("", "", permissions.toArray(new String[0]));
                    } catch (Exception e) {
                        Log.e("zhhh", "requestWithRationale failed", e);
                        requesting = false;
                    }
                }
            });
        }
    }

    /**
     * Grants are the requested permissions minus the denied ones; for example, requesting location
     * and camera with camera denied reports location with allGranted true, and an empty difference
     * reports nothing.
     */
    private void notifyGranted(List<String> requestPermissions, List<String> deniedPermissions) {
        if (null == callback) return;
        List<String> grantedList = new ArrayList<>();
        for (String r : requestPermissions) {
            if (!deniedPermissions.contains(r)) {
                grantedList.add(r);
            }
        }

        if (grantedList.isEmpty()) return;
        callback.onPermissionResult(grantedList, true);
    }

    /**
     * Stops at the first permission whose stored time is nonzero and younger than the cooldown; a
     * missing time reads as 0 and never counts.
     */
    private boolean wasRecentlyRequested(List<String> deniedPermissions) {
        boolean requested = false;
        long duration = getTestDuration();
        for (int i = 0, length = deniedPermissions.size(); i < length; ++i) {
            String permission = deniedPermissions.get(i);
            long previous = getPrefs().getLong(requestTimeKey(permission), 0);
            if (0 != previous && duration > System.currentTimeMillis() - previous) {
                requested = true;
                break;
            }
        }
        return requested;
    }

    /**
     * Drops every permission whose requested flag is set and keeps the input order; the result may
     * be empty but is never null.
     */
    private String[] filterNotRecorded(String[] permissions) {
        List<String> lastRequest = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            if (getPrefs().getBoolean(permission, false)) {
                lastRequest.remove(permission);
            }
        }
        return lastRequest.toArray(new String[0]);
    }

    /**
     * Nothing in this class clears the flag, so later calls here skip the library for these
     * permissions.
     */
    private void markRequested(String[] permissions) {
        for (String permission : permissions) {
            getPrefs().putBoolean2(permission, true);
        }
    }

}
