package com.cytavel.servicepoi.model

/** ==================================================
 * 搜索结果
 * ==================================================
 */
data class HLPHPOISearchResult(
    val tip: HLPHPOISearchResultTip? = null,
    val poiList: List<HLPHPOIAddress>? = null,
    val emptyInfo: HLPHPOISearchEmptyInfo? = null
)
