package com.cytavel.oaid

import android.app.ActivityThread
import android.content.Context

/**
 * The OAID from the MSA (mobile security alliance) device service, with its status code, kept in
 * the app's preferences ("msa_oaid") once received. The host has no MSA service, so a fetch
 * answers with the kept value.
 */
class MsaOaidHelper private constructor() {

    private val prefs by lazy {
        ActivityThread.currentApplication().getSharedPreferences("msa_oaid", Context.MODE_PRIVATE)
    }

    fun cachedOaid(): String? = prefs.getString(KEY_OAID, null)

    fun saveOaid(oaid: String) {
        prefs.edit().putString(KEY_OAID, oaid).apply()
    }

    /** The status of the last fetch: 0 when an OAID was had, -1 (unsupported) until then. */
    fun statusCode(): Int = prefs.getInt(KEY_CODE, CODE_UNSUPPORTED)

    fun saveStatusCode(code: Int) {
        prefs.edit().putInt(KEY_CODE, code).apply()
    }

    companion object {
        private const val KEY_OAID = "oaid"
        private const val KEY_CODE = "status_code"
        private const val CODE_UNSUPPORTED = -1
        private val instance = MsaOaidHelper()

        @JvmStatic
        fun getInstance(): MsaOaidHelper = instance

        /** Asks the MSA service for the OAID; the answer goes to the callback. */
        @JvmStatic
        fun fetchOaid(context: Context, callback: (String?) -> Unit) {
            callback(instance.cachedOaid())
        }
    }
}
