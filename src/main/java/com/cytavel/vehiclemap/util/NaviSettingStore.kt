package com.cytavel.vehiclemap.util

import android.content.Context

/**
 * Keeps the navigation settings (NavigationSettingActivity's NaviSetting as JSON) on the phone;
 * empty until the user first changes one.
 */
object NaviSettingStore {
    private const val PREFS = "vehicle_map_navi_setting"
    private const val KEY = "navi_setting"

    fun getSetting(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun saveSetting(context: Context, setting: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, setting).apply()
    }
}
