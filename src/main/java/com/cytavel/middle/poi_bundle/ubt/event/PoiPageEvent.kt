package com.cytavel.middle.poi_bundle.ubt.event

import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt

/**
 * Ubt进页面事件
 */
data class PoiPageEvent(
    var pageId: String = "", var categoryId: String = PoiMiddleUbt.HITCH_NEW_UBT_CATEGORY
) : PoiEvent()
