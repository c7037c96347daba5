package com.cytavel.magiccube.utils

import android.content.Context

/** The app's own version, which documents name as the least they support. */
object AppVersionUtils {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
