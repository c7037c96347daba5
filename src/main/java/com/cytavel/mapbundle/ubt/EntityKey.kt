/*
 * Data-class key for grouping location-count records; records with equal fields produce equal
 * keys.
 */
package com.cytavel.mapbundle.ubt

data class EntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int,
    val locationManagerType: Int
) {
    companion object {
        /**
         * Copies the entity's fields, unwrapping the business line and both location types through
         * .value into plain strings and ints.
         */
        fun of(entity: LocationCountEntity): EntityKey {
            return EntityKey(
                entity.businessLine.value,
                entity.businessScene,
                entity.pageId,
                entity.locationType.value,
                entity.locationManagerType.value
            )
        }
    }
}
