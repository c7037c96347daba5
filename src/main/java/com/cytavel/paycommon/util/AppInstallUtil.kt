/*
 * Checks whether apps are present on the device: Alipay by resolving an alipays scheme intent, any
 * other app by a package lookup.
 */
package com.cytavel.paycommon.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

object AppInstallUtil {
    /**
     * 判断支付宝是否安装
     */
    fun isAliPayInstall(context: Context): Boolean {
        val uri: Uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Null means no activity on the device handles this URI, so the app counts as absent.
        val componentName: ComponentName? = intent.resolveActivity(context.getPackageManager())
        return componentName != null
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        // Any exception, such as an unknown package name, leaves packageInfo null and yields
        // false.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
        }
        return packageInfo != null
    }
}
