/*
 * Adds a custom dialog factory and a hook that runs before the dialog to the mPaaS permission
 * flow. The hook stores the current app id for CustomPermissionDialog, and it marks a scope as
 * granted when the device already holds all of that scope's system permissions.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.yanzhenjie.permission.AndPermission

class CustomAuthDialogProxy constructor(
    private val appContext: Context
) : LocalPermissionDialogProxy {

    private val config = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)

    override fun create(context: Context): LocalPermissionDialog {
        return CustomPermissionDialog(context)
    }

    override fun interceptPermission(
        apiId: String?,
        url: String?,
        key: String?,
        scope: String?,
        permissions: MutableList<String>?
    ): Boolean {
        if (apiId.isNullOrEmpty()) {
            return false
        }

        if (scope.isNullOrEmpty()) {
            return false
        }

        if (CustomApiPermissionConfigProxy.currentAppId != apiId) {
            CustomApiPermissionConfigProxy.currentAppId = apiId
        }

        // A null or empty list is never counted as held, so the scope stays unmarked. The scope is
        // passed without a prefix, unlike in checkPermission. Every path returns false.
        val pers = permissions?.toTypedArray() ?: arrayOf()
        // 用户已授权，则直接告诉mpass不再弹窗
        if (pers.isNotEmpty() && AndPermission.hasPermissions(
                appContext,
                *pers
            )
        ) {
            config.setPermissionState(apiId, scope, true)
        }

        return false
    }
}
