/*
 * Chooses which popup to show on a page and records each show in shared preferences. Each page
 * keeps a JSON list of guids that were shown. Each guid keeps a show count and the time of its
 * last show. getDialogInfo only reads this state, so saveTip must be called after each show for
 * the rotation and the limits to advance.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * 弹窗弹出控制
 *
 */
object AdDialogManager {

    private const val NEW_HOME_PAGE_DIALOG_GUID = "new_home_page_dialog_guid"
    private const val NEW_HOME_PAGE_DIALOG_TIME = "new_home_page_dialog_time"
    private const val SP_NEW_HOME_PAGE_DIALOG = "sp_new_home_page_dialog"

    private val spHandle by lazy {
        SharedPrefsHelper.getInstance(AdvertManager.application, SP_NEW_HOME_PAGE_DIALOG)
    }

    private fun getTips(dialogId: String?): Int {
        return spHandle.getIntOrZero(NEW_HOME_PAGE_DIALOG_GUID + dialogId)
    }

    /**
     * A missing timestamp reads as 0, which is never today.
     */
    private fun isToday(dialogId: String?): Boolean {
        return DateUtils.isToday(spHandle.getLongOrZero(NEW_HOME_PAGE_DIALOG_TIME + dialogId))
    }

    /**
     * 优先弹今天还没弹过的, 超过最大展示次数就不展示
     * @param pageId  页面id
     * @param list 接口获取 dialog 列表
     * @return 要展示的弹窗
     */
    fun getDialogInfo(
        pageId: String?,
        list: ArrayList<DialogInfo>
    ): DialogInfo? {
        val guid = NEW_HOME_PAGE_DIALOG_GUID + pageId
        return try {
            // dialogId 列表
            val stringListOrNull =
                JsonUtils2.fromJsonList(spHandle.getStringOrNull(guid), String::class.java)
            // 首次进入
            if (stringListOrNull.isNullOrEmpty()) {
                // On a first visit the first entry wins. An empty list throws here, and the catch
                // below turns that into null.
                return list[0]
            }
            val todayList = stringListOrNull.filter { isToday(it) } // 过滤非当天
            val requestGuid = list.map { dialog -> dialog.guid }
            // 接口列表中今天还没弹过的
            val notShownToday = requestGuid - todayList
            if (!notShownToday.isNullOrEmpty()) {
                return list.find { it.guid == notShownToday[0] } // 优先取第一个
            }
            // 接口列表都已在今天弹过, 再从今天弹过的里取满足弹出次数的第一个
            val underLimit = todayList
                // 筛选满足展示次数的降级数据
                .filter { getTips(it) < (list.singleOrNull { not -> not.guid == it }?.showTimes ?: 0) }
            // This runs only when every entry was shown today. A guid missing from the list, or
            // listed twice, gets a limit of 0 and is excluded. With showTimes 3, a count of 2
            // still passes.
            if (underLimit.isNotEmpty()) {
                return list.find { find -> find.guid == underLimit[0] }
            }
            null
        } catch (ignore: Exception) {
            // Any failure, such as malformed stored JSON, is logged and gives null.
            HbLogger.log(ignore.message)
            null
        }


    }

    /**
     * 记录弹过的弹窗
     * @param pageId  页面id
     * @param dialogId diaId
     */
    fun saveTip(pageId: String?, dialogId: String?) {
        val guid = NEW_HOME_PAGE_DIALOG_GUID + pageId
        val stringListOrNull = JsonUtils2.fromJsonList(spHandle.getStringOrNull(guid), String::class.java)
        if (stringListOrNull.isNullOrEmpty()){
            spHandle.putString2(guid, JsonUtils2.toJson(if (dialogId != null) listOf(dialogId) else null))
        }else{
            spHandle.putString2(
                guid, JsonUtils2.toJson(stringListOrNull
                    .filter { isToday(it) }
                    .toMutableList()
                    .also{ mu->
                        mu.remove(dialogId)
                        // Guids not shown today are dropped. Removing and then adding keeps a
                        // single copy of dialogId at the end, so the fallback prefers the guid
                        // shown longest ago.
                        mu.add(dialogId)
                    }))
        }
        val key: String = NEW_HOME_PAGE_DIALOG_GUID + dialogId
        // 不是今天弹的, 重新计数
        if (!isToday(dialogId)) {
            spHandle.removeKey(key)
        }
        // After the removal, getInt reads 0, so the first show of a new day stores 1.
        spHandle.putInt2(key, spHandle.getInt(key, 0) + 1)
            .putLong2(NEW_HOME_PAGE_DIALOG_TIME + dialogId, System.currentTimeMillis())
    }
}
