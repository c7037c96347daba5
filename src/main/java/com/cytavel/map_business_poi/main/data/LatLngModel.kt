/*
 * Holds a position as three doubles, lat, lon and lng, each defaulting to 0.0, and passes it
 * between Android components as a Parcelable. Equality and hashing go field by field, and the
 * companion helper picks whichever of lon and lng is set.
 */
package com.cytavel.map_business_poi.main.data

import android.os.Parcel
import android.os.Parcelable

data class LatLngModel(val lat: Double = .0, val lon: Double = .0, val lng: Double = .0) : Parcelable {

    /**
     * Writes lat, lon, lng in that order; createFromParcel reads them back by position, so both
     * orders must stay the same or the values come back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeDouble(lng)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LatLngModel

        if (lat != other.lat) return false
        if (lon != other.lon) return false
        if (lng != other.lng) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lat.hashCode()
        result = 31 * result + lon.hashCode()
        result = 31 * result + lng.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLngModel> {
            override fun createFromParcel(parcel: Parcel): LatLngModel {
                return LatLngModel(parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<LatLngModel?> {
                return arrayOfNulls(size)
            }
        }

        // Returns lon when it is non-zero, otherwise lng; 0.0 for a missing position.
        fun pickNonZeroLon(position: LatLngModel?): Double {
            // For example lon 0.0 with lng 113.9 gives 113.9, while a non-zero lon is returned
            // whatever lng holds.
            return position?.let {
                if (it.lon != .0) {
                    return@let it.lon
                }
                return@let it.lng
            } ?: .0
        }
    }
}
