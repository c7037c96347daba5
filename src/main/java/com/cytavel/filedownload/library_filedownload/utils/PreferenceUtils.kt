/*
 * Wraps one private SharedPreferences file, opened lazily from the application that Utils.getApp
 * returns and cached after the first successful open.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

internal object PreferenceUtils {

    private val context: Context?
        get() = Utils.getApp()
    private var preferences: SharedPreferences? = null

    private val prefs: SharedPreferences?
        get() {
            if (preferences == null) {
                preferences = context?.getSharedPreferences("SP_DOWNLOAD_MANAGER", Context.MODE_PRIVATE)
            }
            return preferences
        }

    /**
     * Writes synchronously with commit; returns null when no preferences are available and false
     * if an exception is thrown.
     */
    fun putString(key: String, value: String): Boolean? {
        try {
            return prefs?.edit()?.putString(key, value)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }


    /**
     * Falls back to defValue when preferences are unavailable or reading throws.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        try {
            return prefs?.getBoolean(key, defValue) ?: defValue
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defValue

    }

}
