package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper

/**
 * Whether one-click (carrier) login can be offered: the config switches per carrier route, and the
 * number the carrier service prefetched. No carrier sign-in service is in this build, so a
 * prefetch never yields a number and the login screen falls back to the SMS-code page.
 */
object QuickLoginChecker {
    private const val PREFS = "sp_user_login_quick_login"
    private const val PHONE = "user_login_quick_login_phone"
    private val ROUTES = listOf("china_mobile", "china_unicom", "china_telecom", "china_mobile_sdk", "mob")

    private fun prefs(context: Context) = SharedPrefsHelper.getInstance(context, PREFS)

    fun setChinaMobileEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean("china_mobile", enabled)

    fun setChinaUnicomEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean("china_unicom", enabled)

    fun setChinaTelecomEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean("china_telecom", enabled)

    fun setChinaMobileSdkEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean("china_mobile_sdk", enabled)

    fun setMobEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean("mob", enabled)

    fun setSwitchesInitialized(context: Context, initialized: Boolean) = prefs(context).putBoolean("initialized", initialized)

    /** A carrier route is switched on (every route counts as on until the switches are stored). */
    fun isAvailable(context: Context): Boolean {
        val prefs = prefs(context)
        return !prefs.getBoolean("initialized", false) || ROUTES.any { prefs.getBoolean(it, true) }
    }

    /** One-click login can be shown: a route is on and the carrier gave a number. */
    fun isQuickLoginAvailable(context: Context): Boolean =
        isAvailable(context) && !prefs(context).getStringOrNull(PHONE).isNullOrEmpty()

    /**
     * Asks the carrier for the number (cached unless [force]); without a carrier service the
     * prefetch fails, so no number is kept.
     */
    fun check(context: Context, force: Boolean) {
        prefs(context).removeKey(PHONE)
    }
}
