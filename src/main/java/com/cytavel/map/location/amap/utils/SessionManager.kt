/*
 * Hands out one session ID per process. The ID is created lazily and replaced by refreshSessionId.
 * It is built from the stored user ID and the start time when a user ID exists, and is a random
 * UUID otherwise.
 */
package com.cytavel.map.location.amap.utils

import android.text.TextUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import java.util.UUID

object SessionManager {
    private var sessionId: String? = null
    private var sessionStartTime: Long = 0

    fun getSessionId(): String? {
        if (sessionId == null) {
            refreshSessionId()
        }
        return sessionId
    }

    fun refreshSessionId() {
        try {
            sessionStartTime = System.currentTimeMillis()
            val appPackInfo = UserDbHelper.getInstance().database
            val userId = appPackInfo.userId
            // For example, user "42" refreshed at time 5000 gives "42_5000"; an empty user ID
            // gives a UUID instead.
            sessionId = if (!TextUtils.isEmpty(userId)) {
                "${userId}_${sessionStartTime}"
            } else {
                UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            // If reading the user database fails, the current time in milliseconds becomes the ID,
            // so getSessionId still returns a value.
            sessionId = System.currentTimeMillis().toString()
            e.printStackTrace()
        }
    }
}
