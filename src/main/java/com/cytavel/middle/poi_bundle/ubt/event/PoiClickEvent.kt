package com.cytavel.middle.poi_bundle.ubt.event

import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt

/**
 * Ubt点击事件
 * @param buttonName String      按钮领域id
 * @param pageId String          页码领域id
 * @param categoryId             分类领域id
 */
data class PoiClickEvent(
    var buttonName: String = "", var pageId: String = "",
    var categoryId: String = PoiMiddleUbt.HITCH_NEW_UBT_CATEGORY
) : PoiEvent()
