/*
 * Requests the CAMERA permission through AndPermission and reports to a PermissionCallback. A
 * grant calls onRequestDismissed and then onRequestSettings. A denial calls onRequestDismissed and
 * then shows an AppSettingsDialog describing the denied permissions. Confirming that dialog hands
 * a callback to d.a, which repeats the request while requesting is 1. Cancelling it calls
 * onRequestCancelled.
 */
package com.cytavel.facebundle.permission

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.rentcar.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.d

class CameraPermissionRequester(private val context: Context, val permissionCallback: PermissionCallback) {


    /**
     * Set to 1 when a request starts and checked before re-requesting from the dialog.
     */
    private var requesting = 0


    fun requestCameraPermission() {
        requesting = 1
        AndPermission.with(context).runtime().permission("android.permission.CAMERA")
            .onGranted { _ ->
                permissionCallback.onRequestDismissed()
                permissionCallback.onRequestSettings()
            }
            .onDenied { permissions ->
                permissionCallback.onRequestDismissed()
                showRationaleDialog(permissions)
            }
            .rationale { _, _, executor ->
                executor.execute()
            }
            .start()
    }


    private fun showRationaleDialog(permissions: List<String>) {

        permissions.forEach {
            Log.i("xxxx,", "permission is $it")
        }
        Log.i("xxxx,", "")
        val permissionTips = getPermissionTips(permissions)



        val activity = context
        // The dialog is skipped only for an Activity that is finishing or destroyed. Other Context
        // types proceed.
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) {
            return
        }

        AppSettingsDialog.Builder(activity)
            .setRationale(permissionTips)
            .setTitle(context.getString(R.string.hello_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hello_face_auth_confirm))
            .setNegativeButton(context.getString(R.string.hello_face_auth_cancel))
            .build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                d.a(activity) {
                    if (requesting == 1) {
                        requestCameraPermission()
                    }
                }
            }) { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onRequestCancelled()
            }
    }

    private fun getPermissionTips(permissions: List<String>): String {

        // Branch order sets the text. Two or more permissions use the "other" tips with a fixed
        // label. A lone CAMERA, or an empty list, uses the camera tips. A lone
        // WRITE_EXTERNAL_STORAGE uses the "other" tips with a shorter label. Any other single
        // permission falls back to the camera tips.
        return if (permissions.size > 1) {
            context.getString(R.string.hello_permission_other_tips, "相机、媒体与文件")
        } else if ((permissions.size == 1 && permissions[0] == "android.permission.CAMERA") || permissions.size != 1) {
            context.getString(R.string.hello_permission_camera_tips)
        } else if (permissions.size == 1 && permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE") {
            context.getString(R.string.hello_permission_other_tips, "媒体与文件")
        } else {
            context.getString(R.string.hello_permission_camera_tips)
        }
    }

    companion object

    /**
     * onRequestSettings and onRequestDismissed have empty defaults, so implementers may leave
     * them out.
     */
    interface PermissionCallback {
        fun onRequestSettings() {}
        /**
         * Called here only from the rationale dialog's negative button, so implementers must
         * define it.
         */
        fun onRequestCancelled()
        fun onRequestDismissed() {}
    }
}
