/*
 * Builds request signatures for the managers and checks response codes against a fixed set.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.EncryptUtils
import java.util.Locale

object RequestSigner {

    // Signature is the lowercase MD5 hex of arg0 + timestamp + secret key
    fun signRequest(arg0Str: String, secretKey: String, timestamp: String): String {
        // No separator is used: arg0 {"a":1}, timestamp 1700 and key k hash the string
        // {"a":1}1700k.
        val src = "$arg0Str$timestamp$secretKey"
        val encoded = EncryptUtils.encryptMD5ToString(src)
        // A fixed locale keeps the lowercasing the same on any device setting.
        return encoded.lowercase(Locale.ENGLISH)
    }

    fun containsErrorCode(errorCode: Int?): Boolean {
        // A null or unlisted code gives false.
        return errorCodes.contains(errorCode)
    }

    fun isErrorCode10020(errorCode: Int?): Boolean {
        return errorCode == 10020
    }


    // Error codes matched by containsErrorCode
    private val errorCodes = arrayListOf(
        10014,
        10015,
        10016,
        10017,
        10019,
        10020,
        10021,
        10022,
        10023,
        10029,
        10044, 10045,
        1800,
        10003
    )
}
