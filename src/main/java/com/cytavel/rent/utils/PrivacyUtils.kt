package com.cytavel.rent.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * The rental home's privacy state, kept in the preferences "rent_privacy": the consents (privacy
 * policy, location), a per-install privacy UUID, and the last time the
 * message-setting prompt was shown.
 */
class PrivacyUtils private constructor(private val prefs: SharedPreferences) {

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    companion object {
        private const val KEY_AGREED = "privacy_agreed"
        private const val KEY_LOCATION_AGREED = "location_privacy_agreed"
        private const val KEY_UUID = "privacy_uuid"
        private const val KEY_MESSAGE_ALERT_TIME = "message_alert_time"

        @JvmStatic
        fun getInstance(context: Context): PrivacyUtils =
            PrivacyUtils(context.applicationContext.getSharedPreferences("rent_privacy", Context.MODE_PRIVATE))

        private fun prefs(context: Context) = getInstance(context).prefs

        @JvmStatic
        fun isAgreed(context: Context): Boolean = prefs(context).getBoolean(KEY_AGREED, false)

        @JvmStatic
        fun setAgreed(context: Context, agreed: Boolean) {
            prefs(context).edit().putBoolean(KEY_AGREED, agreed).apply()
        }

        @JvmStatic
        fun isPrivacyAgreed(context: Context): Boolean = isAgreed(context)

        @JvmStatic
        fun setPrivacyAgreed(context: Context, agreed: Boolean) = setAgreed(context, agreed)

        @JvmStatic
        fun isLocationPrivacyAgreed(context: Context): Boolean = prefs(context).getBoolean(KEY_LOCATION_AGREED, false)

        @JvmStatic
        fun setLocationPrivacyAgreed(context: Context, agreed: Boolean) {
            prefs(context).edit().putBoolean(KEY_LOCATION_AGREED, agreed).apply()
        }

        /**
         * Made on first use and kept for the install.
         */
        @JvmStatic
        fun getPrivacyUuid(context: Context): String {
            val prefs = prefs(context)
            return prefs.getString(KEY_UUID, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_UUID, it).apply()
            }
        }

        /**
         * 0 when the prompt was never shown.
         */
        @JvmStatic
        fun getLastMessageAlertTime(context: Context): Long = prefs(context).getLong(KEY_MESSAGE_ALERT_TIME, 0L)

        @JvmStatic
        fun saveMessageAlertTime(context: Context) {
            prefs(context).edit().putLong(KEY_MESSAGE_ALERT_TIME, System.currentTimeMillis()).apply()
        }
    }
}
