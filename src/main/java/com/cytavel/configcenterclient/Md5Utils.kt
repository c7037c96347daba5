/*
 * Provides an MD5 hex digest of a string and a warning for database-backed methods called on the
 * Android main thread. The warning is checked only when ConfigLogger is enabled, and it prints a
 * stack trace so the caller can be found.
 */
package com.cytavel.configcenterclient

import android.os.Looper
import android.text.TextUtils

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Md5Utils {

    companion object {
        //判断当前线程 是否是主线程
        private fun isMainThread(): Boolean {
            // The current thread is compared by identity with the main looper's thread.
            return Looper.getMainLooper().thread === Thread.currentThread()
        }

        @JvmStatic
        fun md5(string: String?): String {
            var result = ""
            // Null or empty input returns the empty string without hashing.
            if (TextUtils.isEmpty(string)) return result
            try {
                val md5 = MessageDigest.getInstance("MD5")
                // Hashing the UTF-8 bytes gives the same digest whatever the platform's default
                // charset is.
                val bytes = md5.digest(string!!.toByteArray(Charset.forName("UTF-8")))
                val sb = StringBuffer()
                for (b in bytes) {
                    // Masking with 0xFF maps the signed byte into 0..255, and padding keeps two
                    // digits per byte, e.g. byte 10 becomes 0a, so a digest is 32 lowercase hex
                    // characters.
                    var s = Integer.toHexString(b.toInt() and 0xFF)
                    if (s.length < 2) {
                        s = "0$s"
                    }
                    sb.append(s)
                }
                result = sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                // If MD5 is unavailable, the trace is printed and the empty string is returned.
                e.printStackTrace()
            }
            return result
        }

        @JvmStatic
        fun warnIfOnMainThread(methodName: String, key: String) {
            if (ConfigLogger.isEnabled()) {
                if (isMainThread()) {
                    ConfigLogger.error(
                        "ConfigCenterManager",
                        "请不要在主线程调用 ${methodName}$key 该方法内部设计到数据库操作，可能会阻塞UI线程"
                    )
                    (Throwable() as java.lang.Throwable).printStackTrace()
                }
            }
        }
    }
}
