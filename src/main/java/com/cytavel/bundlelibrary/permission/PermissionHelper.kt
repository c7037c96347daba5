/*
 * Checks which requested permissions are still denied, then either reports success at once or
 * shows an explanatory tip before asking for them. requestPermissions filters the list,
 * PopupCallback reacts to the tip's confirm or cancel, request builds an authType string and
 * passes the list with a PermissionCallback on, and PermissionCallback sends tracking events and
 * routes the outcome to the caller's listener. The context, title, content, showSettings flag and
 * listener are carried unchanged along this chain. The listener may be null, in which case
 * outcomes are dropped.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

/**
 * 权限工具类
 */
object PermissionHelper {

    /**
     * 申请权限
     */
    fun requestPermissions(context: Context, popTitle: String, popContent: String, listener: PermissionListener?,showSettings: Boolean, vararg permissions: String) {
        // Only permissions currently reported as denied are collected, so already-granted ones are
        // neither explained nor asked for again.
        val needRequestList = ArrayList<String>()
        permissions
                .filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED }
                .mapTo(needRequestList) { it }
        // If nothing is left, for example when all three of three permissions are already granted,
        // the listener hears granted and no tip is shown.
        if (needRequestList.size == 0) {
            listener?.onPermissionGranted()
        } else {
            PermissionTipHelper.show(context, popTitle, popContent, PopupCallback(context, popTitle, popContent, needRequestList, showSettings,listener))
        }
    }

    private class PopupCallback(private val context: Context, private val popTitle: String, private val popContent: String, private val permissions: ArrayList<String>, private val showSettings : Boolean, private val listener: PermissionListener?) : PermissionTipHelper.Callback {
        /**
         * Confirming the tip starts the real request for the still-denied list, and both outcomes
         * reach the listener as plain lambdas.
         */
        override fun onConfirm() {
            PermissionHelper.request(context, popTitle, popContent, permissions, {
                listener?.onPermissionGranted()
            }, {
                listener?.onPermissionDenied()
            },showSettings)
        }

        /**
         * Cancelling the tip counts as a denial, and no request is made.
         */
        override fun onCancel() {
            listener?.onPermissionDenied()
        }
    }

    /**
     * 权限申请
     * @param context：上下文
     * @param popTitle：弹窗标题
     * @param popContent：弹窗内容
     * @param list：权限列表
     * @param grandCallback：接受回调
     * @param onDenied：拒绝回调
     */
    private fun request(context: Context, popTitle: String, popContent: String, list: ArrayList<String>, grandCallback: () -> Unit, onDenied: () -> Unit, showSettings: Boolean) {
        // The authType is computed once here and reused by every tracking call of this request, so
        // exit, agree and grant events share one value.
        val authType = buildAuthType(list)
        // isTest is passed as true here, so every event from this path carries isTest 1.
        val permissionCallback = PermissionCallback(authType, true, grandCallback, list, context, showSettings, onDenied)
        d.a(showSettings).a(context, popTitle, popContent, permissionCallback, *list.toTypedArray())
    }

    /**
     * 权限回调
     */
    class PermissionCallback(
            private val authType: String,
            private val isTest: Boolean,
            private val grandCallback: () -> Unit,
            private val permissions: ArrayList<String>,
            private val context: Context,
            private val showSettings: Boolean,
            private val deniedCallback: () -> Unit
    ) : e() {

        /**
         * Tracking runs first with the full requested list. A non-empty denied list then leads to
         * the settings dialog, while a null or empty one falls through to grandCallback and counts
         * as granted.
         */
        override fun onDenied(deniedPermissions: List<String>?, partiGranted: List<String>?) {
            // 权限动作结束
            trackAuthResult(authType, permissions, deniedPermissions ?: emptyList(), isTest)
            deniedPermissions?.takeIf { it.isNotEmpty() }?.let {
                PermissionDialogHelper.showSettingDialog(context, it, {
                    // Re-checks the denied permissions, so if they have been granted by now
                    // grandCallback runs instead of deniedCallback.
                    checkAndInvoke(context, it, grandCallback, deniedCallback)
                }, if(showSettings) Runnable {
                        deniedCallback()
                } else null,showSettings)
            } ?: run { grandCallback() }
        }

        override fun onGranted(grantedPermissions: List<String>) {
            // 上报授权页退出及同意
            trackAuthOutcome(authType, isTest)
            grandCallback()
        }

        /**
         * Runs before the rationale step and only reports a page view built from the permissions
         * it receives.
         */
        override fun beforeRationaleExec(context: Context?, permissions: List<String>?, executor: com.yanzhenjie.permission.RequestExecutor?) {
            // 上报授权页展示
            trackAuthTypes(permissions ?: emptyList(), isTest)
        }

        companion object {

            /**
             * Takes the success path only when AndPermission.hasPermissions reports every listed
             * permission as held; otherwise the failure callback runs.
             */
            private fun checkAndInvoke(context: Context, permissions: List<String>, successInvoke: () -> Unit, failInvoke: () -> Unit) {
                if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, permissions.toTypedArray())) {
                    successInvoke()
                } else {
                    failInvoke()
                }
            }
        }
    }
}
