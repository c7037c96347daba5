/*
 * Builds the permission dialog in three tiers: a default title, then the configMap entry whose key
 * equals the incoming content, then an override for each app taken from appDialogConfig under
 * currentAppId. setDialogContent must run before show, because show only displays a dialog that
 * was built earlier.
 */
package com.cytavel.bifrost.manager

import android.app.Activity
import android.content.Context
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.alibaba.ariver.permission.view.PermissionPermitListener
import com.alipay.mobile.antui.dialog.AUNoticeDialog
import com.cytavel.rentcar.R

class CustomPermissionDialog(private val context: Context) : LocalPermissionDialog {
    private var mDialog: AUNoticeDialog? = null
    private var permissionPermitListener: PermissionPermitListener? = null

    /**
     * Returns the whole override map for the current app; each caller checks for its own key.
     */
    private fun getCurrentConfig(scope: String): HashMap<String, PermissionConfig>? {
        val appId = CustomApiPermissionConfigProxy.currentAppId
        if (appId == null) {
            return null
        }

        return CustomApiPermissionConfigProxy.appDialogConfig[appId]
    }

    //根据权限配置替换弹窗的标题和内容
    override fun setDialogContent(content: String?, title: String?, icon: String?) {
        var finalContent: String? = content

        // With empty content no dialog is built, so a later show displays nothing or the dialog
        // built before.
        if (content.isNullOrEmpty()) {
            return
        }

        val config = CustomApiPermissionConfigProxy.configMap[content]
        var finalTitle: String? = context.getString(R.string.bifrost_permission_title)

        if (config == null) {
            // Unknown content that matches the camera or album phrases falls back to a combined
            // text, which each app can override under cameraStorage. Any other unknown content is
            // shown unchanged under the default title.
            if (finalContent?.contains("使用你的摄像头") == true || finalContent?.contains("相册") == true) {
                finalContent = context.getString(R.string.bifrost_permission_camera_storage)
                getCurrentConfig("cameraStorage")?.let {
                    if (it.containsKey("cameraStorage")) {
                        finalContent = it["cameraStorage"]?.content ?: ""
                        finalTitle = it["cameraStorage"]?.title ?: ""
                    }
                }

            }
        } else {
            finalTitle = config.title
            finalContent = config.content
            getCurrentConfig(content)?.let {
                if (it.containsKey(content)) {
                    finalContent = it[content]?.content ?: ""
                    finalTitle = it[content]?.title ?: ""
                }
            }
        }

        mDialog = AUNoticeDialog(
            context,
            finalTitle,
            finalContent,
            "接受",
            "拒绝"
        )

        // The listener is read at click time, so it may be set after setDialogContent; rejecting
        // reports code -1.
        mDialog?.setPositiveListener {
            permissionPermitListener?.onSuccess()
        }

        mDialog?.setNegativeListener {
            permissionPermitListener?.onFailed(-1, "", true)
        }
    }

    override fun setPermissionPermitListener(listener: PermissionPermitListener?) {
        this.permissionPermitListener = listener
    }

    override fun show() {
        if (context is Activity && !context.isFinishing) {
            mDialog?.show()
        }
    }
}
