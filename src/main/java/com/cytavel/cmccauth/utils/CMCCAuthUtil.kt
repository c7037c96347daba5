/*
 * Reads "operatortype" from AuthnHelper's network-type JSON and maps it to a label.
 * getPlatformType gives "CM", "CU" or "CT", and getQuickLoginPlatformType gives the provider name
 * used for quick login. Both return null for an empty or unrecognized type, so callers must handle
 * null.
 */
package com.cytavel.cmccauth.utils

import android.content.Context
import com.cmic.sso.sdk.auth.AuthnHelper

/**
 * Describe: cncc auth util
 */
class CMCCAuthUtil {

    companion object {
        @JvmStatic
        fun getPlatformType(context: Context): String? {
            val authHelper = AuthnHelper.getInstance(context.applicationContext)
            val networkType = authHelper.getNetworkType(context)
            val operatorType = networkType.optString("operatortype")
            return if (operatorType.isNotEmpty()) when (operatorType) {
                "1" -> "CM"
                "2" -> "CU"
                "3" -> "CT"
                else -> null
            } else null
        }

        /**
         * 除去CMCC外的其他两家都走MOBTECH
         */
        @JvmStatic
        fun getQuickLoginPlatformType(context: Context): String? {
            val authHelper = AuthnHelper.getInstance(context.applicationContext)
            val networkType = authHelper.getNetworkType(context)
            // Types "2" and "3" share one provider; only "1" selects "CMCC".
            val operatorType = networkType.optString("operatortype")
            return if (operatorType.isNotEmpty()) when (operatorType) {
                "1" -> "CMCC"
                "2" -> "MOBTECH"
                "3" -> "MOBTECH"
                else -> null
            } else null
        }
    }
}
