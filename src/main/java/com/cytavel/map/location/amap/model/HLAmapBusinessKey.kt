/*
 * Identifies a business by its number and id.
 */
package com.cytavel.map.location.amap.model

data class HLAmapBusinessKey(
    val business: Int,
    val businessId: String
) {
    /**
     * Agrees with the generated hashCode, which is built from the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HLAmapBusinessKey) return false
        return other.business == business && other.businessId == businessId
    }
}
