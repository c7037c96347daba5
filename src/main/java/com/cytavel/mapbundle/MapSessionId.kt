/*
 * Keeps one process-wide map session id, built lazily on first read and replaced on each
 * generateSessionId call. It joins the user id with the start time, uses a random UUID when the
 * user id is empty, and uses the current time plus "_E" if building the id throws.
 */
package com.cytavel.mapbundle

import android.text.TextUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import java.util.UUID

/**
 * 全局地图 Session
 */
object MapSessionId {
    private var sessionId: String? = null // session ID
    private var sessionStartMillis: Long = 0 // session 开始时间

    /**
     * 获取地图 Session
     */
    fun getSessionId(): String? {
        if (sessionId == null) {
            generateSessionId()
        }
        return sessionId
    }

    fun generateSessionId() {
        try {
            // 获取当前时间戳
            sessionStartMillis = System.currentTimeMillis()
            // 使用用户ID+时间戳，作为唯一session ID
            val userId = UserDbHelper.getInstance().getUserInfo().getUserId()
            // A user id of "u1" at 1000 ms gives "u1_1000".
            sessionId = if (!TextUtils.isEmpty(userId)) {
                "${userId}_$sessionStartMillis"
            } else {
                UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            // 异常情况下，使用时间戳+后缀E
            sessionId = "${System.currentTimeMillis()}_E"
            e.printStackTrace()
        }
    }
}
