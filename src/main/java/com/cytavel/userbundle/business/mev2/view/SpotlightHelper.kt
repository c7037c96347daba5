/*
 * Decides whether a grid's first page has a spotlight item that has not been shown yet, and
 * records shown spotlights in the store named by HOME_PAGE_SP. Shown guids are kept as one
 * space-joined string: isSpotLightGuidShowed and saveSpotLightInfo split it on spaces to check
 * membership. saveShowSpotlight stores the time of the last show, and isShowedSpotlightToday reads
 * it back.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import com.blankj.utilcode.util.bc
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.publicbundle.storage.CacheStore
import java.util.Date

const val HOME_PAGE_SP = "home_page_sp"
const val SP_SHOW_ME_SPOT_LIGHT = "sp_show_me_spot_light" //我的页面聚光灯最近一次展示的时间
const val SP_SHOW_SPOT_LIGHT_GUID = "sp_show_spot_light_guid" //已展示过的聚光灯guid，以空格分隔

fun getSp(context: Context): CacheStore = CacheStore.newInstance(context, HOME_PAGE_SP)

/**
 * 对宫格数据进行预处理
 * @return 是否展示聚光灯
 */
fun hasValidSpotlight(context: Context?, entity: GridListEntity): Pair</* IsValid */Boolean, /* 日志信息 */String> { //检查spotlight
    val items = entity.getItems()
    if (items == null || items.isEmpty()) {
        return Pair(false, "宫格items数据为空")
    }
    var logMsg = ""
    // Returns at the first first-page item whose spotlight guid is unseen. Items whose guid was
    // already seen lose their spotlight, so this call changes the entity it is given.
    items.forEachIndexed { index, item ->
        if (index >= entity.maxItem1Page()) {
            // Once the index reaches the first-page size, the result is false even if an earlier
            // item already had its spotlight cleared.
            return Pair(false, "index不在第一页")
        }
        val spotlightEntity = item.getSpotlight()
        if (spotlightEntity != null) {
            //检查guid是否已展示过
            if (!isSpotLightGuidShowed(context, item.getGuid())) {
                return Pair(true, "")
            } else {
                logMsg = "guid已经显示过"
                item.setSpotlight(null)
            }
        }
    }
    // The message tells apart two cases: all spotlights found were already seen, or no item had
    // one.
    if (logMsg.isEmpty()) {
        logMsg = "无聚光灯数据"
    }
    return Pair(false, logMsg)
}

fun isSpotLightGuidShowed(context: Context?, guid: String?): Boolean {
    if (guid.isNullOrEmpty() || context == null) return false
    val showedGuid = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    // Matches whole tokens only: stored "a b" with guid "b" gives true, but guid "ab" gives false.
    return showedGuid?.split(" ")?.contains(guid) ?: false
}

fun saveShowSpotlight(context: Context?) {
    context?.let {
        getSp(context).putLong(SP_SHOW_ME_SPOT_LIGHT, Date().time)
    }
}

fun saveSpotLightInfo(context: Context?, guid: String?): Boolean {
    if (context == null) return false
    if (guid.isNullOrBlank()) return false
    val showedGuid = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    if (showedGuid?.split(" ")?.contains(guid) == true) {
        return false
    }
    // Starting from "", saving g1 stores "g1"; saving g2 next stores "g1 g2".
    val saveGuid = if (showedGuid.isNullOrEmpty()) guid.toString() else "$showedGuid $guid"
    getSp(context).putString(SP_SHOW_SPOT_LIGHT_GUID, saveGuid)
    return true
}

fun isShowedSpotlightToday(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val saveTime = getSp(context).getLong(SP_SHOW_ME_SPOT_LIGHT, 0L)
    // A stored 0 means no show was ever saved, so it is never passed to bc.d.
    return saveTime != 0L && bc.d(saveTime)
}
