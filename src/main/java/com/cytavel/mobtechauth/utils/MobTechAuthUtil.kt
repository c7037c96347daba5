/*
 * Sorts the SIM operator code from TelephonyManager into one of three internal codes. It then maps
 * each internal code onto three naming schemes: a short platform type, the SDK that handles quick
 * login, and an operator name. Each public lookup calls getPlatformCode again, so it reads the SIM
 * state at that moment. Unknown operators give null from the first two lookups and an empty string
 * from the third.
 */
package com.cytavel.mobtechauth.utils

import android.content.Context
import android.telephony.TelephonyManager

import kotlin.jvm.JvmStatic

class MobTechAuthUtil {
    companion object {

        /**
         * Private codes that link getPlatformCode to the public lookups; they never leave this
         * class.
         */
        private const val OPERATOR_CODE_CMCC = "1"
        private const val OPERATOR_CODE_CUCC = "2"
        private const val OPERATOR_CODE_CTCC = "3"

        @JvmStatic
        fun getPlatformType(context: Context): String? {
            val platformCode = getPlatformCode(context)
            return when (platformCode) {
                OPERATOR_CODE_CMCC -> {
                    "CM"
                }
                OPERATOR_CODE_CTCC -> {
                    "CT"
                }
                OPERATOR_CODE_CUCC -> {
                    "CU"
                }
                else -> {
                    // A missing or unlisted SIM gives null. MobTechServiceProvider.init then skips
                    // SDK setup.
                    null
                }
            }
        }

        @JvmStatic
        fun getQuickLoginPlatformSdkType(context: Context): String? {
            val platformCode = getPlatformCode(context)
            return when (platformCode) {
                OPERATOR_CODE_CMCC -> {
                    "CMCC"
                }
                OPERATOR_CODE_CTCC -> {
                    "MOBTECH"
                }
                OPERATOR_CODE_CUCC -> {
                    "MOBTECH"
                }
                else -> {
                    null
                }
            }
        }

        @JvmStatic
        fun getQuickLoginPlatformOperatorType(context: Context): String {
            return when (getPlatformCode(context)) {
                OPERATOR_CODE_CMCC -> {
                    "CMCC"
                }
                OPERATOR_CODE_CTCC -> {
                    "CTCC"
                }
                OPERATOR_CODE_CUCC -> {
                    "CUCC"
                }
                else -> {
                    ""
                }
            }
        }

        private fun getPlatformCode(context: Context): String? {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // A null simOperator becomes "", which matches no branch and gives null. For
                // example, "46001" gives code 2, which maps to "CU".
                val operator = telephonyManager.simOperator ?: ""
                return when (operator) {
                    "46000", "46002", "46004", "46007" -> {
                        //中国移动
                        OPERATOR_CODE_CMCC
                    }
                    "46001", "46006", "46009" -> {
                        //中国联通
                        OPERATOR_CODE_CUCC
                    }
                    "46003","46005","46011" -> {
                        //中国电信
                        OPERATOR_CODE_CTCC
                    }
                    else -> null
                }
            } catch (e: Throwable) {
                // Any throwable from looking up or querying the telephony service counts as an
                // unknown operator.
                return null
            }
        }

    }
}
