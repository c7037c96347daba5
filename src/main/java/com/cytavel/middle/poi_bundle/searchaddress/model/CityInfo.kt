/*
 * City entry that Jackson can read while skipping unknown JSON fields. It offers its spelling as
 * the index key and its name as the display text, returning an empty string when either is null.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class CityInfo(
    var cityCode: String? = "",
    var cityName: String? = "",
    var isHistory: Boolean = false,
    var spelling: String? = null
) : CityItemInterface, Serializable {
    override fun getItemForIndex(): String {
        return spelling ?: ""
    }

    override fun getDisplayInfo(): String {
        return cityName ?: ""
    }

    /**
     * Equality and hashing use only cityCode, so entries with different names or history flags but
     * the same code are equal. The comparison is case-sensitive, and two null codes count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is CityInfo && this.cityCode.equals(other.cityCode, false)
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + (cityCode?.hashCode() ?: 0)
        return result
    }
}
