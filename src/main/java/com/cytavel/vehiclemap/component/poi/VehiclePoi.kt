/*
 * Holds one resolved place for the vehicle map: map and raw coordinates, long and short addresses,
 * city and district codes, POI identity and a recommend flag. It extends SelectablePoi, and
 * equality and hashing include the inherited isSelected. It is Serializable.
 */
package com.cytavel.vehiclemap.component.poi

import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import java.io.Serializable

data class VehiclePoi(
    override var mapLat: Double = 0.0,
    override var mapLon: Double = 0.0,
    override var lon: Double = 0.0,
    override var lat: Double = 0.0,
    override var longAddr: String = "",
    override var shortAddr: String = "",
    override var cityCode: String = "",
    override var cityName: String = "",
    override var adCode: String = "",
    override var adName: String = "",
    override var poiId: String = "",
    override var poiType: String? = "",
    override var recommend: Boolean = false,
    override var originalShortAddr: String = ""
) : SelectablePoi<VehiclePoi>(), IRecommendPoi, Serializable {
    /**
     * Built fresh on every read from lat, lon and poiId, so it follows later changes to those
     * mutable fields; mapLat and mapLon are not used.
     */
    val vehicleLatLng: VehicleLatLng
        get() = VehicleLatLng(
            lat, lon, poiId
        )

    /**
     * A data class's generated equals covers only constructor properties, so this override adds
     * the inherited isSelected; the same place selected and unselected compares unequal. The
     * javaClass check returns false for null and for any other type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VehiclePoi

        if (mapLat != other.mapLat) return false
        if (mapLon != other.mapLon) return false
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (longAddr != other.longAddr) return false
        if (shortAddr != other.shortAddr) return false
        if (cityCode != other.cityCode) return false
        if (cityName != other.cityName) return false
        if (adCode != other.adCode) return false
        if (adName != other.adName) return false
        if (poiId != other.poiId) return false
        if (poiType != other.poiType) return false
        if (recommend != other.recommend) return false
        if (originalShortAddr != other.originalShortAddr) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Mixes the same fields as equals with the multiplier 31, so equal objects hash alike; because
     * every field is a var, changing one while the object is a HashMap key leaves it under a stale
     * hash. A null poiType contributes 0.
     */
    override fun hashCode(): Int {
        var result = hashCode(mapLat)
        result = 31 * result + hashCode(mapLon)
        result = 31 * result + hashCode(lon)
        result = 31 * result + hashCode(lat)
        result = 31 * result + longAddr.hashCode()
        result = 31 * result + shortAddr.hashCode()
        result = 31 * result + cityCode.hashCode()
        result = 31 * result + cityName.hashCode()
        result = 31 * result + adCode.hashCode()
        result = 31 * result + adName.hashCode()
        result = 31 * result + poiId.hashCode()
        result = 31 * result + poiType.hashCode()
        result = 31 * result + recommend.hashCode()
        result = 31 * result + originalShortAddr.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    /**
     * Folds the 64 bits of a Double into 32 by XORing the high half into the low half, like
     * java.lang.Double.hashCode; 1.0 has bits 0x3FF0000000000000 and yields 0x3FF00000.
     */
    fun hashCode(value: Double): Int {
        val bits = value.toBits()
        return (bits xor (bits ushr 32)).toInt()
    }
}
