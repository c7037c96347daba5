package com.cytavel.versionupdate.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import java.io.File

/**
 * Helpers of the update library: network state, app name and version, installing the downloaded
 * package, and reporting failures to the configured listener.
 */
object UpdateUtils {

    fun checkNetwork(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun checkWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getAppVersionName(context: Context?): String? {
        context ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The update screens keep the default font scale, whatever the system's.
     */
    fun getContextCustom(base: Context): Context {
        val configuration = Configuration(base.resources.configuration)
        configuration.fontScale = 1.0f
        return base.createConfigurationContext(configuration)
    }

    fun installApk(context: Context?, path: String?) {
        if (context == null || path.isNullOrEmpty()) return
        val file = File(path)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".versionupdate.provider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    fun openSystemSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun onUpdateError(code: Int, msg: String? = null, updateInfo: UpdateInfo? = null) {
        InitDataHolder.appConfig.onUpdateFailureListener?.onFailure(UpdateError(code, msg))
    }
}
