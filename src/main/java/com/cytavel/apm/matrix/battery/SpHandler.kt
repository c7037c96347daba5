package com.cytavel.apm.matrix.battery

import android.content.Context

/**
 * The battery metrics' own preferences ("apm_battery"): typed reads with a default and writes of
 * booleans, ints, longs and strings, and clearing once a run's figures are reported.
 */
class SpHandler(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("apm_battery", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default) as T
        is Int -> prefs.getInt(key, default) as T
        is Long -> prefs.getLong(key, default) as T
        is String -> prefs.getString(key, default) as T
        else -> throw IllegalArgumentException("unsupported type for $key")
    }

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("unsupported type for $key")
        }
        editor.apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
