/*
 * Picks which home-page push to show and remembers which ones were shown today, using one
 * shared-preferences file. A JSON list of guids is kept under one key, and each guid's last save
 * time is kept under the time key with the guid appended. getPushInfo skips guids whose saved time
 * is today, and saveTip adds a guid and its time so later picks that day pass it over.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.cache

import android.text.format.DateUtils

import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2

object AdPushManager {

    private const val SP_NEW_HOME_PAGE_PUSH = "sp_new_home_page_push" // 新首页push
    private const val NEW_HOME_PAGE_PUSH_GUID = "new_home_page_push_guid"
    private const val NEW_HOME_PAGE_PUSH_TIME = "new_home_page_push_time"

    /**
     * Created on first use from AdvertManager.application.
     */
    private val spHandle by lazy {
        SharedPrefsHelper.getInstance(AdvertManager.application, SP_NEW_HOME_PAGE_PUSH)
    }

    private fun isToday(pushId: String?): Boolean {
        val time: Long = spHandle.getLongOrZero(NEW_HOME_PAGE_PUSH_TIME + pushId)
        return DateUtils.isToday(time)
    }

    /**
     * 获取push 信息
     */
    fun getPushInfo(list: ArrayList<PushInfo>): PushInfo? {
        try {
            val pushListStr = spHandle.getStringOrNull(NEW_HOME_PAGE_PUSH_GUID)
            val old = JsonUtils2.fromJsonList<String>(pushListStr, String::class.java)
            if (old == null || old.isEmpty()) {
                // With nothing stored, the first candidate is returned; an empty list throws here
                // and ends up as null through the catch.
                return list[0]
            }
            val collect = old.filter { isToday(it) }
            // 排除今天已展示过的 push
            val pushIds = list.map { it.guid }.minus(collect)
            // For example, candidates a, b, c with stored a shown today and b shown yesterday give
            // pushIds b, c, so b is returned.
            return if (pushIds.isNotEmpty()) {
                list.first { it.guid == pushIds[0] }
            } else {
                null
            }
        } catch (e: Exception) {
            HbLogger.error(e.message)
        }
        return null
    }

    /**
     * 保存
     */
    fun saveTip(guid: String?) {
        val pushListStr = spHandle.getStringOrNull(NEW_HOME_PAGE_PUSH_GUID)
        val old = JsonUtils2.fromJsonList<String?>(pushListStr, String::class.java)
        if (old == null || old.isEmpty()) {
            val last: List<String?>? = if (guid == null) {
                null
            } else {
                listOf(guid)
            }
            spHandle.putString2(NEW_HOME_PAGE_PUSH_GUID, JsonUtils2.toJson(last))
        } else {
            // Dropping guids not saved today keeps the list from growing across days.
            val aes = old.filter { isToday(it) }
            val pushIds = aes.toMutableList()
            pushIds.add(guid)
            spHandle.putString2(NEW_HOME_PAGE_PUSH_GUID, JsonUtils2.toJson(pushIds))
        }
        spHandle.putLong2(NEW_HOME_PAGE_PUSH_TIME + guid, System.currentTimeMillis())
    }
}
