/*
 * Mutable, non-serializable tab draft with TabInfo's fields plus index, position, count, priority,
 * enabled and visible; equality is by identity.
 */
package com.cytavel.middleware.tablibrary.tabconfig

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

class TabInfoDraft {
    var index = -1
    var checkedPicUrl: String? = null
    var position = 0
    var count = 0
    /**
     * width, height, duration and useCache are val, so every draft keeps these initial values.
     */
    val width = 0
    val height = 0
    val duration = 0
    var enabled: Boolean? = false
    var showType: String? = ShowTypeEnum.PICTURE.name
    var checkedSuffix: String? = "jpg"
    var alwaysShow: Int? = 1
    var uncheckedPicUrl: String? = null
    var tabType: String? = null
    val useCache: Int? = 0
    var tabName: String? = null
    var guid: String? = null
    /**
     * Defaults to Long.MAX_VALUE, where TabInfo uses null.
     */
    var endTime: Long? = Long.MAX_VALUE
    var priority = 0
    var showMomentRedPoint: Boolean? = false
    var visible: Boolean? = false

    var metrics: HBAdMetricsBean? = null

    // 该Bean是否来源于广告
    var fromAds: Boolean = true

    // 广告tab的广告创意cid
    var creativeId: String = ""

    // 广告tab的广告位slotId
    var slotId: String = ""

}
