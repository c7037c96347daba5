/*
 * Defines the closed set of user intents the map-selection screen sends as UIAction values, so a
 * when over them can be exhaustive.
 */
package com.cytavel.poi.business.map.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class MapAction : UIAction {
    // 初始化操作
    data class InitAction(val arg: HLPHPOIMapSelectArg) : MapAction()

    // 打开POI搜索操作
    data class OpenPoiSearchAction(val selectCity: Boolean) : MapAction()

    // 更新地图位置操作
    data class UpdateMapLocationAction(val poiAddress: HLPHPOIAddress) : MapAction()

    /**
     * Finishes selection with the chosen address; it carries the same payload as the update action
     * and differs only in type.
     */
    data class CompleteSelectPoiAction(val poiAddress: HLPHPOIAddress) : MapAction()
}
