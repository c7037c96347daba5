package com.cytavel.middle.poi_bundle.ubt.event

import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt

/**
 * Ubt 曝光事件
 * @param pageId String          页码领域id
 * @param moduleId String        模块id
 * @param exposureTimes Int      曝光次数
 * @param contentId String       内容领域id
 * @param categoryId String      分类领域id
 */
data class PoiExposeEvent(
    var pageId: String = "",
    var moduleId: String = "",
    var contentId: String = moduleId,
    var exposureTimes: Int = 1,
    var categoryId: String = PoiMiddleUbt.HITCH_NEW_UBT_CATEGORY
) : PoiEvent()
