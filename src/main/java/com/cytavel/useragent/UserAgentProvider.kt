package com.cytavel.useragent

import android.content.Context
import android.os.Build
import com.cytavel.networking.json.AppInfo2

/**
 * The app's user agent: the system's HTTP agent followed by the app's package and version.
 */
class UserAgentProvider private constructor(private val context: Context) {

    fun getPackageName(): String = context.packageName

    fun getVersionName(): String = AppInfo2.getAppVersion(context)

    fun getUserAgent(): String {
        val system = System.getProperty("http.agent")
            ?: "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        return "$system ${getPackageName()}/${getVersionName()}"
    }

    companion object {
        @Volatile
        private var instance: UserAgentProvider? = null

        @JvmStatic
        fun getInstance(context: Context): UserAgentProvider =
            instance ?: synchronized(this) {
                instance ?: UserAgentProvider(context.applicationContext).also { instance = it }
            }
    }
}
