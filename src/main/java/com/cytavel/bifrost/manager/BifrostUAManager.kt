/*
 * Keeps one shared custom user-agent fragment for the process. appendUA concatenates onto it
 * without a separator, setUA replaces it, and getUA returns it prefixed with "; " or returns ""
 * when unset or empty.
 */
package com.cytavel.bifrost.manager

import android.text.TextUtils

class BifrostUAManager private constructor() {

    private var customUserAgent: String? = null

    /**
     * For example, "a" then "b" gives "ab". The result is also returned to the caller.
     */
    fun appendUA(ua: String): String {
        customUserAgent = if (customUserAgent != null) {
            customUserAgent + ua
        } else {
            ua
        }
        return customUserAgent!!
    }

    fun getUA(): String {
        return if (customUserAgent == null || TextUtils.isEmpty(customUserAgent)) {
            ""
        } else {
            "; $customUserAgent"
        }
    }

    fun setUA(ua: String) {
        customUserAgent = ua
    }


    companion object {

        private val instance: BifrostUAManager = BifrostUAManager()

        fun getInstance(): BifrostUAManager {
            return instance
        }
    }
}
