/*
 * Key grouping count entities by everything except id, count and timestamps, so records differing
 * only in those fields collapse together.
 */
package com.cytavel.map.location.amap.model

data class HLAmapEntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int,
    val locationManagerType: Int
) {
    companion object {
        /**
         * Enums are reduced to their value fields; a ONCE entity, for example, yields locationType
         * 1.
         */
        fun of(entity: HLAmapLocationCountEntity): HLAmapEntityKey {
            return HLAmapEntityKey(
                businessLine = entity.businessLine.value,
                businessScene = entity.businessScene,
                pageId = entity.pageId,
                locationType = entity.locationType.value,
                locationManagerType = entity.locationManagerType.value
            )
        }
    }
}
