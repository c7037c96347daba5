package com.cytavel.hiubt.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.UUID

/**
 * Device facts and small file helpers.
 */
object DeviceUtils2 {

    /** The helpers as an instance, for callers that hold one. */
    @JvmStatic
    val shared: DeviceUtils2
        get() = this

    @JvmStatic
    fun getOperatorName(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Apps can no longer read the IMEI; null. */
    @JvmStatic
    fun getImei(context: Context): String? = null

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Used memory over total memory, 0..1. */
    @JvmStatic
    fun getMemoryUsageRatio(context: Context): Double {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        if (info.totalMem <= 0) return 0.0
        return (info.totalMem - info.availMem).toDouble() / info.totalMem
    }

    @JvmStatic
    fun isMainProcess(application: Application): Boolean {
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return name == null || name == application.packageName
    }

    /** The MD5 of a file in lower-case hex, or null when it cannot be read. */
    @JvmStatic
    fun md5Of(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun deleteRecursively(file: File): Boolean = file.deleteRecursively()

    /** Opens an asset, or null when it is missing. */
    @JvmStatic
    fun openAsset(context: Context, path: String): InputStream? = try {
        context.assets.open(path)
    } catch (e: Exception) {
        null
    }

    fun generateUuid(): String = UUID.randomUUID().toString()
}
