/*
 * Checks a fixed set of location, phone-state and storage permissions through the permission
 * library and reports the outcome to a PermissionCallback. A denial only counts when it covers one
 * of the two necessary permissions, fine location or external storage. In that case a settings
 * dialog lists them: its positive button runs checkNecessaryPermission again from the library's
 * action callback, and its negative button reports onPermissionDenied. The inRequestPermission
 * flag blocks overlapping checks and is cleared in the granted, denied and rationale callbacks.
 * The dialog is kept in a field so that a new check can dismiss it.
 */
package com.cytavel.atlas.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.atlas.permission.PermissionHints;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.rentcar.R;
import com.yanzhenjie.permission.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class AppNecessaryPermissionDelegate {

    private Context context;
    private AlertDialog appSettingsDialog;
    private PermissionCallback permissionCallback;
    /**
     * True from the start of a check until one of its result callbacks runs; while it is true,
     * further calls to checkNecessaryPermission only dismiss the dialog.
     */
    private boolean inRequestPermission;
    private String[] checkPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Subset of checkPermission whose denial blocks the caller; denials of the other two
     * permissions are treated as granted.
     */
    private String[] necessaryPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }
    /**
     * Returns entries in the order of necessaryPermission, not of the input. Example: denied
     * [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] gives [WRITE_EXTERNAL_STORAGE], and denied
     * [READ_PHONE_STATE, ACCESS_COARSE_LOCATION] gives an empty list. Null or empty input gives an
     * immutable empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> deniedList) {
        if (deniedList == null || deniedList.size() == 0) return Collections.emptyList();
        List<String> necessaryDeniedList = new ArrayList<>();
        for (String necessary : necessaryPermission) {
            if (deniedList.contains(necessary)) {
                necessaryDeniedList.add(necessary);
            }
        }
        return necessaryDeniedList;
    }

    private void showPermissionSettingDialog(List<String> permissions) {
        // Showing a dialog on a finishing or destroyed Activity window fails, so the dialog is
        // skipped in that case and no callback fires; non-Activity contexts are not checked.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        appSettingsDialog = new AppSettingsDialog.Builder(context).setMessage(PermissionHints.buildPermissionMessage(permissions))
                .setTitle(R.string.app_setting_permission_title)
                .setPositiveButton(R.string.app_setting_permission_ok)
                .setNegativeButton(R.string.app_setting_permission_cancel)
                .build()
                .showDialog(new DialogInterface.OnClickListener() {

                    // Each button owns its own throttle, so a rapid second tap on the same button
                    // is dropped.
                    private final ClickThrottle throttle = new ClickThrottle();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!throttle.isNotDoubleTap()) return;
                        dialog.dismiss();
                        com.yanzhenjie.permission.c_2.a(context).a()
                                .a()
                                .a(new com.yanzhenjie.permission.g.a_2() {
                                    @Override
                                    public void onAction() {
                                        checkNecessaryPermission();
                                    }
                                })
                                .b();
                    }
                }, new DialogInterface.OnClickListener() {
                    private final ClickThrottle throttle = new ClickThrottle();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!throttle.isNotDoubleTap()) return;
                        dialog.dismiss();
                        permissionCallback.onPermissionDenied();
                    }
                });
    }

    /**
     * 检查必要权限
     */
    public void checkNecessaryPermission() {
        // Dismissal happens before the busy check, so a stale dialog is closed even while a
        // request is already running.
        if (appSettingsDialog != null && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }
        if (inRequestPermission) {
            return;
        }
        inRequestPermission = true;
        com.yanzhenjie.permission.c_2.a(context).a().a(checkPermission).a(new com.yanzhenjie.permission.a_2() {
            public void onGranted(List<String> permissions) {
                permissionCallback.onPermissionGranted();
                inRequestPermission = false;
            }

            // The library delivers results to onAction with an untyped argument, which is cast to
            // a List and forwarded.
            @Override
            public void onAction(Object o) {
                onGranted((List) o);
            }

        }).b(new com.yanzhenjie.permission.a_2() {
            public void onDenied(List<String> permissions) {
                List<String> deniedList = getDeniedNecessaryPermission(permissions);
                // The outcome follows the necessary subset: any necessary denial opens the dialog,
                // and otherwise the caller is told the permissions were granted even though some
                // were refused.
                if (deniedList.size() > 0) {
                    showPermissionSettingDialog(deniedList);
                } else {
                    permissionCallback.onPermissionGranted();
                }
                inRequestPermission = false;
            }

            @Override
            public void onAction(Object o) {
                onDenied((List) o);
            }
        }).a(new e_2() {
            public void showPermissionRationale(Context context, List<String> data, com.yanzhenjie.permission.f rationale) {
                LogUtils.logInfo("onShowRationale ");
                rationale.b();
                // Cleared here too, so a check that stops at the rationale step does not block
                // later checks.
                inRequestPermission = false;
            }

            @Override
            public void showRationale(Context context, Object data, com.yanzhenjie.permission.f rationale) {
                showPermissionRationale(context, (List) data, rationale);
            }
        }).o_();
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

}
