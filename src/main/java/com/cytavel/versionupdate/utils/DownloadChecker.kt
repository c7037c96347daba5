/*
 * Runs the subclass's download only after the external-storage write permission is confirmed or
 * granted. checkPermissionAndDownload first registers the checker as an observer when the context
 * is a LifecycleOwner, then startCheck either downloads at once or asks for the permission at
 * runtime through AndPermission. On a permanent denial, one cached dialog offers to open the
 * system settings. The ON_DESTROY callback dismisses that dialog and unregisters the observer. The
 * permissionDialog field is the state shared between getDialog, the denial callback and onDestroy.
 */
package com.cytavel.versionupdate.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.hellobikeatlas.R
import com.cytavel.rentcar.R as RentcarR
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission

/**
 * Requests the storage permission before running [download].
 */
abstract class DownloadChecker(val context: Context) : LifecycleObserver {

    /**
     * The dialog is built on the first call and cached in permissionDialog. Later calls return
     * that same instance, so its texts and click listeners are set only once.
     */
    private fun getDialog(): AppUpdateNormalDialog {
        if (permissionDialog != null) {
            return permissionDialog!!
        }
        val dialog = AppUpdateNormalDialog(context)
        val view = LayoutInflater.from(dialog.context)
            .inflate(R.layout.dialog_version_update_normal_tips, null)
        view.findViewById<TextView>(RentcarR.id.titleTv).text =
            view.context.getString(RentcarR.string.app_update_str_tips_title)
        view.findViewById<TextView>(RentcarR.id.contentTv).text =
            view.context.getString(RentcarR.string.app_update_error_download_permission_denied)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).text =
            view.context.getString(RentcarR.string.app_update_str_cancel)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).setOnClickListener {
            // Both buttons close the dialog through dismissSafely, so an exception thrown by
            // dismiss is swallowed instead of reaching the click handler.
            dismissSafely(dialog)
        }
        view.findViewById<TextView>(RentcarR.id.confirmBtn).text =
            view.context.getString(RentcarR.string.app_update_str_confirm)
        view.findViewById<TextView>(RentcarR.id.confirmBtn).setOnClickListener {
            // Opening the settings comes before dismissing, and it uses the clicked view's
            // context.
            UpdateUtils.openSystemSetting(it.context)
            dismissSafely(dialog)
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        permissionDialog = dialog
        return dialog
    }

    private val necessaryPermission = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    private var permissionDialog: AppUpdateNormalDialog? = null

    private fun startCheck() {
        // When the permission is already held, download runs synchronously inside this call.
        // Otherwise it runs later from onGranted, or not at all if the user denies.
        if (!AndPermission.hasPermissions(context, necessaryPermission)) {
            AndPermission.with(context)
                .runtime()
                .permission(necessaryPermission)
                .onGranted {
                    download()
                }
                .onDenied {
                    // Permanently denied: offer to open the system settings
                    if (AndPermission.hasAlwaysDeniedPermission(
                            context,
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    ) {
                        // Only a permanent denial shows the dialog. A denial that can still be
                        // asked again shows nothing.
                        val permissionDialog = getDialog()
                        if (!permissionDialog.isShowing) {
                            permissionDialog.show()
                        }
                    }
                }.start()
        } else {
            download()
        }
    }

    /**
     * Registering the observer before the check lets onDestroy dismiss a dialog shown for this
     * request. Contexts that are not LifecycleOwners get no such cleanup.
     */
    fun checkPermissionAndDownload() {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        startCheck()
    }

    private fun dismissSafely(dialog: AppUpdateNormalDialog?) {
        if (dialog != null && dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * This callback only fires if checkPermissionAndDownload added the observer. Removing it here
     * drops the lifecycle's reference to this checker.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dismissSafely(permissionDialog)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    abstract fun download()
}
