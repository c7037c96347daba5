package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.quicklogin.presenter.PrefetchCallback
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginListener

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

    /**
     * Asks the carrier's one-click platform (the one this SIM's carrier uses) for the masked
     * number and keeps it for the quick-login page; without such a platform the prefetch fails.
     */
    fun checkPrefetch(context: Context?, callback: PrefetchCallback) {
        fetchPhone(context, { callback.onSuccess() }, { code, msg -> callback.onFailure(code, msg) })
    }

    /** As [checkPrefetch], told as whether a number is there for one-click login. */
    fun checkQuickLogin(context: Context?, listener: QuickLoginListener) {
        fetchPhone(context, { listener.onPhoneAvailable() }, { code, msg -> listener.onPhoneUnavailable(code, msg) })
    }

    private fun fetchPhone(context: Context?, onPhone: () -> Unit, onFailure: (String?, String?) -> Unit) {
        val platformType = context?.let { MobTechAuthUtil.getPlatformType(it) }
        val platform = platformType?.let { HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(it) }
        if (context == null || platform == null || !isAvailable(context)) {
            context?.let { prefs(it).removeKey(PHONE) }
            onFailure(NO_PLATFORM, "no one-click login platform")
            return
        }
        platform.getPhoneInfo(object : AuthListener<String> {
            override fun onSuccess(value: String?) {
                if (value.isNullOrEmpty()) {
                    prefs(context).removeKey(PHONE)
                    onFailure(NO_PLATFORM, "no number")
                } else {
                    prefs(context).putString2(PHONE, value)
                    onPhone()
                }
            }

            override fun onFailed(code: String, errMsg: String) {
                prefs(context).removeKey(PHONE)
                onFailure(code, errMsg)
            }
        })
    }

    private const val NO_PLATFORM = "-1"
}
