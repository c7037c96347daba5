package com.cytavel.publicbundle.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Values kept across runs in a SharedPreferences file (by default "cache_store").
 */
class CacheStore private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    /** The value stored under the key, read as the default's type, or the default. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T = when (defaultValue) {
        is String -> prefs.getString(key, defaultValue) as T
        is Int -> prefs.getInt(key, defaultValue) as T
        is Long -> prefs.getLong(key, defaultValue) as T
        is Boolean -> prefs.getBoolean(key, defaultValue) as T
        is Float -> prefs.getFloat(key, defaultValue) as T
        else -> defaultValue
    }

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /** Stores a string, number or boolean under its own type; anything else as its text. */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    companion object {
        private const val DEFAULT_NAME = "cache_store"

        @JvmStatic
        fun getInstance(context: Context): CacheStore = getInstance(context, DEFAULT_NAME)

        @JvmStatic
        fun getInstance(context: Context, name: String): CacheStore =
            CacheStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))

        @JvmStatic
        fun getDefault(context: Context): CacheStore = getInstance(context)

        @JvmStatic
        fun get(context: Context, name: String): CacheStore = getInstance(context, name)

        @JvmStatic
        fun newInstance(context: Context): CacheStore = getInstance(context)

        @JvmStatic
        fun newInstance(context: Context, name: String): CacheStore = getInstance(context, name)
    }
}
