/*
 * Defines the one-shot UISingleEvent values the map screen emits: moving the camera, updating the
 * bubble text and opening the POI search. Each event overrides toString with a name ending in
 * SingleEvent.
 */
package com.cytavel.poi.business.map.event

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class MapEvent : UISingleEvent {
    // 地图移动到指定位置
    data class MapMoveToLocationEvent(val poiEntity: POIEntity) : MapEvent() {
        override fun toString(): String = "MapMoveToLocationSingleEvent(poiEntity=$poiEntity)"
    }

    /**
     * bubbleSubtext may be null, and toString then prints the word null.
     */
    data class UpdateMapBubbleTextEvent(val bubbleText: String, val bubbleSubtext: String?) : MapEvent() {
        override fun toString(): String =
            "UpdateMapBubbleTextSingleEvent(bubbleText=$bubbleText, bubbleSubtext=$bubbleSubtext)"
    }

    // 打开POI搜索
    data class OpenPoiSearchEvent(val arg: HLPHPOISearchArg) : MapEvent() {
        override fun toString(): String = "OpenPoiSearchSingleEvent(arg=$arg)"
    }
}
