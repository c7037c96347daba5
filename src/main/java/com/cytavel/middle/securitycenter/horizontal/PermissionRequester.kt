/*
 * Runs Android runtime permission requests through AndPermission for three permission sets and
 * reports the result to a PermissionCallback. Each public request method stores its code in
 * requestType and then starts a request. A granted request calls onPermissionsGranted. A denied
 * request opens a settings dialog. The dialog's message and the retry after confirming both read
 * requestType, so both follow whichever request was started last. Declining the dialog reports
 * onPermissionsCancelled.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.cytavel.rentcar.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.d

/**
 * One instance holds a single requestType, so it tracks one request at a time. Starting another
 * request overwrites the code that the dialog and the retry use.
 */
class PermissionRequester(private val context: Context, private val permissionCallback: PermissionCallback) {

    /**
     * These codes only choose the dialog message and the retry target. The contact and
     * record-audio codes are read only in getRationaleMessage.
     */
    companion object {
        private const val PERMISSION_CODE_LOCATION = 7
        private const val PERMISSION_CODE_CAMERA = 4
        private const val PERMISSION_CODE_CAMERA_AND_STORAGE = 1
        private const val PERMISSION_CODE_CONTACT = 3
        private const val PERMISSION_CODE_RECORD_AUDIO = 6
    }

    /**
     * Zero matches no code. Before any request runs, the message falls to the generic tip and
     * retryRequest does nothing.
     */
    private var requestType: Int = 0

    /**
     * onPermissionsGranted fires on every granted path, including each retry.
     * onPermissionsCancelled fires only when the settings dialog is declined.
     */
    interface PermissionCallback {
        fun onPermissionsGranted()
        fun onPermissionsCancelled()
    }

    /**
     * Coarse and fine location are asked for together, so either both are granted or the denied
     * path runs.
     */
    fun requestLocationPermission() {
        requestType = PERMISSION_CODE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .onGranted { notifyLocationGranted(it) }
            .onDenied { onLocationDenied(it) }
            .rationale { ctx, permissions, executor -> resumeLocationRationale(ctx, permissions, executor) }
            .start()
    }

    fun requestCameraPermission() {
        requestType = PERMISSION_CODE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { notifyCameraGranted(it) }
            .onDenied { onCameraDenied(it) }
            .rationale { ctx, permissions, executor -> resumeCameraRationale(ctx, permissions, executor) }
            .start()
    }

    /**
     * Camera is paired with external storage write in one request. TakeVideoActivity starts this
     * variant.
     */
    fun requestCameraAndStoragePermission() {
        requestType = PERMISSION_CODE_CAMERA_AND_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted { notifyStorageGranted(it) }
            .onDenied { onStorageDenied(it) }
            .rationale { ctx, permissions, executor -> resumeStorageRationale(ctx, permissions, executor) }
            .start()
    }

    /**
     * The granted list is ignored, so the callback gets no detail about which permissions were
     * granted.
     */
    private fun notifyLocationGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionsGranted()
    }

    /**
     * Every denial, whichever permission caused it, leads to the same settings dialog.
     */
    private fun onLocationDenied(permissions: MutableList<String>) = showSettingsDialogIfAlive()

    /**
     * Resumes the paused request at once, so no explanation is shown before the system prompt
     * returns.
     */
    private fun resumeLocationRationale(ctx: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun notifyCameraGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionsGranted()
    }

    private fun onCameraDenied(permissions: MutableList<String>) = showSettingsDialogIfAlive()

    private fun resumeCameraRationale(ctx: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    private fun notifyStorageGranted(permissions: MutableList<String>) {
        permissionCallback.onPermissionsGranted()
    }

    private fun onStorageDenied(permissions: MutableList<String>) = showSettingsDialogIfAlive()

    private fun resumeStorageRationale(ctx: Context, permissions: MutableList<String>, executor: RequestExecutor) {
        executor.execute()
    }

    /**
     * The dialog is skipped only when the context is an Activity that is finishing. A context that
     * is not an Activity still gets the dialog.
     */
    private fun showSettingsDialogIfAlive() {
        val activity = context as? Activity
        if (activity == null || !activity.isFinishing) {
            showSettingsDialog()
        }
    }

    /**
     * The message depends on requestType. The positive button goes to onSettingsConfirm and the
     * negative button to onSettingsCancel.
     */
    private fun showSettingsDialog() {
        val message = getRationaleMessage()
        AppSettingsDialog
            .Builder(context)
            .setRationale(message)
            .setTitle(context.getString(R.string.sc_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.sc_dialog_confirm))
            .setNegativeButton(context.getString(R.string.sc_cancel))
            .build()
            .showDialog(
                { dialog, _ -> onSettingsConfirm(dialog) },
                { dialog, _ -> onSettingsCancel(dialog) })
    }

    private fun onSettingsConfirm(dialog: DialogInterface?) {
        dialog?.dismiss()
        // retryRequest is handed to d.a as a lambda together with the context. The request
        // restarts only when that lambda runs.
        d.a(context) { retryRequest() }
    }

    private fun onSettingsCancel(dialog: DialogInterface?) {
        dialog?.dismiss()
        permissionCallback.onPermissionsCancelled()
    }

    /**
     * Restarts the last request, which sets requestType again to the same code. Codes without a
     * request method fall through the when, and nothing happens.
     */
    private fun retryRequest() {
        when (requestType) {
            PERMISSION_CODE_LOCATION -> requestLocationPermission()
            PERMISSION_CODE_CAMERA -> requestCameraPermission()
            PERMISSION_CODE_CAMERA_AND_STORAGE -> requestCameraAndStoragePermission()
        }
    }

    /**
     * Location uses a fixed Chinese string instead of a resource, and both camera codes share the
     * camera tip. Example: after requestCameraAndStoragePermission, requestType is 1, so the
     * camera tip resource is shown.
     */
    private fun getRationaleMessage(): String = when (requestType) {
        PERMISSION_CODE_LOCATION -> "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
        PERMISSION_CODE_CAMERA_AND_STORAGE -> context.getString(R.string.sc_permission_camera_tips)
        PERMISSION_CODE_CAMERA -> context.getString(R.string.sc_permission_camera_tips)
        PERMISSION_CODE_CONTACT -> context.getString(R.string.sc_permission_contact_tips)
        PERMISSION_CODE_RECORD_AUDIO -> context.getString(R.string.sc_permission_record_audio_tips)
        else -> context.getString(R.string.sc_permission_other_tips)
    }
}
