/*
 * Stores a coordinate whose longitude may sit in either lon or lng, and parcels the three doubles
 * in the order lat, lon, lng.
 */
package com.cytavel.mapeco.main.data

import android.os.Parcel
import android.os.Parcelable

data class LatLngModel(
        /**
         * 纬度
         */
        val lat: Double = 0.0,
        /**
         * 经度
         */
        val lon: Double = 0.0,
        //在外部使用中可能是从其他地方转换过来有可以会变成lng
        val lng: Double = 0.0
) : Parcelable {

    companion object {
        /**
         * Returns lon unless it is exactly 0.0, and then falls back to lng. For lon 0.0 and lng
         * 116.4 it gives 116.4, and a null model gives 0.0. A real longitude of 0.0 stored in lon
         * also defers to lng.
         */
        fun pickCoordinate(latLng: LatLngModel?): Double {
            return latLng?.run {
                when {
                    lon != 0.0 -> lon
                    else -> lng
                }
            } ?: 0.0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<LatLngModel> = object : Parcelable.Creator<LatLngModel> {
            override fun createFromParcel(parcel: Parcel): LatLngModel {
                parcel.run {
                    return LatLngModel(readDouble(), readDouble(), readDouble())
                }
            }

            override fun newArray(size: Int): Array<out LatLngModel?> {
                return arrayOfNulls(size)
            }
        }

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

    /**
     * Combines the three field hashes with the multiplier 31, matching equals, which compares all
     * three fields.
     */
    override fun hashCode(): Int {
        var result = lat.hashCode()
        result = 31 * result + lon.hashCode()
        result = 31 * result + lng.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeDouble(lng)
    }
}
