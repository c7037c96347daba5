/*
 * Gathers device details: screen size in pixels, density, manufacturer, a whitespace-free model
 * name and the Wi-Fi MAC address. The MAC lookup asks DeviceIdProvider with the caller's context,
 * then with the application from AppContextHolder, then reads the wlan0 address file, moving on
 * whenever a source returns 02:00:00:00:00:00. A failure to read the file maps to that same value,
 * so the chain then ends with an empty string. getMacIfSupported runs the lookup only on Android 9
 * (API 28) and below.
 */
package com.cytavel.identityverify.device

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import com.cytavel.device.DeviceIdProvider
import com.cytavel.startup.AppContextHolder
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

object DeviceInfo2 {

    // 依次尝试三种来源，都拿到默认地址时返回空字符串
    @SuppressLint("HardwareIds")
    fun resolveMacAddress(context: Context): String {
        var mac = getMacFromContext(context)
        if ("02:00:00:00:00:00" != mac) {
            return mac
        }

        mac = getMacFromApplication()
        if ("02:00:00:00:00:00" != mac) {
            return mac
        }

        // trim strips surrounding whitespace, such as a line break at the end of the file text,
        // before the comparison.
        mac = getMacFromSysFile().trim()
        return if ("02:00:00:00:00:00" == mac) {
            ""
        } else mac
    }

    private fun getMacFromSysFile(): String {
        var `is`: InputStream?
        try {
            val file = File("/sys/class/net/wlan0/address")
            `is` = FileInputStream(file)
            return readStream(`is`)
        } catch (e: Exception) {
            e.printStackTrace()
            return "02:00:00:00:00:00"
        }

    }

    private fun getMacFromContext(context: Context): String {
        return DeviceIdProvider.getMac(context)
    }

    private fun getMacFromApplication(): String {
        return DeviceIdProvider.getMac(AppContextHolder.getApplication())
    }


    private fun readStream(`in`: InputStream?): String {
        if (`in` == null) {
            return "02:00:00:00:00:00"
        }
        var reader: BufferedReader? = null
        val buf = StringWriter()
        try {
            reader = BufferedReader(InputStreamReader(`in`, "UTF-8"))
            // Copies the stream in 2048-character chunks until read returns -1.
            val buff = CharArray(2048)
            var len = reader.read(buff)
            while (len != -1) {
                buf.write(buff, 0, len)
                len = reader.read(buff)
            }
            return buf.toString()
        } finally {
            closeQuietly(`in`, reader!!, buf)
            `in`.close()
        }
    }

    /**
     * Closes each non-null item, printing and ignoring IOExceptions so one failure does not stop
     * the rest.
     */
    private fun closeQuietly(vararg closeable: Closeable?) {
        if (closeable == null) return

        for (c in closeable) {
            if (c != null) {
                try {
                    c.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun getDisplaySize(context: Context): Point {
        val displayMetrics = context.resources.displayMetrics
        val displaySize = Point()
        displaySize.x = displayMetrics.widthPixels
        displaySize.y = displayMetrics.heightPixels
        return displaySize
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun getModel(): String {
        var str = Build.MODEL
        if (str == null) {
            str = ""
        } else {
            // First trims characters at or below space, then removes all remaining whitespace;
            // e.g. " AB 12 " becomes "AB12".
            val s = str.trim { it <= ' ' }
            str = Regex("\\s*").replace(s, "")
        }
        return str
    }

    fun getMacIfSupported(context: Context): String {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) resolveMacAddress(context) else ""
    }
}
