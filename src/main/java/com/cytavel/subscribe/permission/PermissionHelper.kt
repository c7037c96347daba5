/*
 * Wraps AndPermission runtime requests in a flow that keeps asking until the user gives a final
 * answer. requestPermissions reports onGranted once all permissions are allowed. A denial opens a
 * settings dialog: its positive button runs the request again, and its negative button delivers
 * onDenied. One request can therefore loop through the dialog several times.
 */
package com.cytavel.subscribe.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.d

/**
 * @Description:权限帮助类
 */
object PermissionHelper {

    /**
     *  @Description:权限请求结果回调
     */
    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }

    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback,
    ) {
        // The rationale step calls execute at once, so the request goes on without showing an
        // explanation first.
        AndPermission.with(context)
            .runtime()
            .permission(*permissions)
            .onGranted { list ->
                callback.onGranted()
            }
            .onDenied { list ->
                showSettingsDialog(context, permissions, title, explain, callback)
            }
            .rationale { context1: Context?, list: List<String?>?, f ->
                f.execute()
            }
            .start()
    }


    fun hasPermission(context: Context, permission: String): Boolean {
        return AndPermission.hasPermissions(context, permission)
    }


    private fun showSettingsDialog(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback,
    ) {
        if (context is Activity) {
            // A destroyed or finishing Activity gets no dialog, and the callback then receives
            // neither onGranted nor onDenied.
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        AppSettingsDialog.Builder(context)
            .setRationale(explain)
            .setTitle(title)
            .setPositiveButton("去设置")
            .setNegativeButton("知道了")
            .build()
            .showDialog(DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                //再次尝试申请权限
                d.a(context) { retryRequest(context, permissions, title, explain, callback) }
            }, DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss()
                //最终用户拒绝
                callback.onDenied()
            })
    }


    private fun retryRequest(
        context: Context,
        permissions: Array<String>,
        title: String,
        explain: String,
        callback: PermissionCallback,
    ) {
        // This goes back through requestPermissions with the same title and text, so a further
        // denial shows the dialog again.
        requestPermissions(context, permissions, title, explain, callback)
    }
}
