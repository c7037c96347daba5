/*
 * Wraps one private SharedPreferences file for the dynamic-component settings and holds the key
 * names used for it. The file is opened lazily from the global application context on first use.
 * Every read and write catches exceptions, so callers get a fallback value instead of a crash.
 */
package com.iqiyi.android.qigsaw.core.common

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

object ComponentSpStore {

    private val appContext: Context?
        get() = Utils.getApp()

    /**
     * Stays null while no application context is available; the next access then tries again, so
     * the store starts working once the app is set up.
     */
    private var preferences: SharedPreferences? = null
        get() {
            if (field == null) {
                field = if (appContext == null) null else {
                    appContext!!.getSharedPreferences("SP_COMPONENT_DYNAMIC", Context.MODE_PRIVATE);
                }
            }
            return field
        }

    const val KEY_SPLIT_NEW_CONTENT = "sp_component_dynamic_new_content"

    const val KEY_SPLIT_CONTENT = "sp_component_dynamic_6.65.6_content"

    const val KEY_SPLIT_DEFAULT_CONTENT = "sp_component_dynamic_default_content"


    /**
     * Returns the synchronous commit result, null when preferences cannot be opened, or false if
     * the edit throws.
     */
    fun putString(key: String, value: String): Boolean? {

        try {
            return preferences?.edit()?.putString(key, value)?.commit()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun putBoolean(key: String, value: Boolean): Boolean? {
        try {
            return preferences?.edit()?.putBoolean(key, value)?.commit()
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return false
    }


    /**
     * Returns null both for a missing key and when preferences are unavailable, so callers cannot
     * tell the two apart.
     */
    fun getString(key: String): String? {
        return try {
            preferences?.getString(key, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Falls back to defValue in three cases: the key is absent, preferences are null, or the read
     * throws.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return try {
            preferences?.getBoolean(key, defValue) ?: defValue
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }

}
