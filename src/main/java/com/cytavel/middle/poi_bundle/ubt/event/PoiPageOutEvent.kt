package com.cytavel.middle.poi_bundle.ubt.event

import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt

/**
 * Ubt退页面事件
 */
data class PoiPageOutEvent(
    var pageId: String = "", var categoryId: String = PoiMiddleUbt.HITCH_NEW_UBT_CATEGORY
) : PoiEvent()
