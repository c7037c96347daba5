/*
 * Holds the banner settings read from module data. Equality covers all four fields, so the card
 * can tell whether a refresh changed anything.
 */
package com.cytavel.library.lego.helper.banner.model

data class AdBannerEntity(var bannerID: String? = null,
                          var indicatorColor: String? = null,
                          var indicatorSelectColor: String? = null,
                          var edgeInsetsMake: String? = null
){
    /**
     * Returns exactly four integers or null. "8,8,12,12" gives four values, while "1,2,3" or a
     * null string gives null. A part that is not numeric or has padding, such as " 2", makes toInt
     * throw, and that exception is caught and also gives null.
     */
    fun parseEdgeInsetsMake(): List<Int>? {
        return try {
            val values = ArrayList<Int>()
            edgeInsetsMake?.split(",")?.forEach {
                values.add(it.toInt())
            }
            if (values.size == 4) values else null
        } catch (e: Exception) {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdBannerEntity

        if (bannerID != other.bannerID) return false
        if (indicatorColor != other.indicatorColor) return false
        if (indicatorSelectColor != other.indicatorSelectColor) return false
        if (edgeInsetsMake != other.edgeInsetsMake) return false

        return true
    }
}
