package com.cytavel.bundlelibrary.permission

import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.bundlelibrary.R

/**
 * The text of the settings dialog after permissions were denied for good: which ones to allow, by
 * the names the system gives them.
 */
object PermissionMessages {

    @JvmStatic
    fun buildMessage(context: Context, permissions: List<String>): String {
        val packageManager = context.packageManager
        val labels = permissions.map {
            try {
                packageManager.getPermissionInfo(it, 0).loadLabel(packageManager).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                it.substringAfterLast('.')
            }
        }.distinct()
        return context.getString(R.string.app_setting_permission_message, labels.joinToString(", "))
    }
}
