/*
 * Holds a coordinate pair and a poiId, writes them to a Parcel field by field, and converts
 * between this type and AMap's LatLng and LatLonPoint, Android's Location and IRecommendPoi. The
 * companion holds the Parcel creator and the conversion factories.
 */
package com.cytavel.recommend.model

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

data class RecommendLatLng(
        override var lat: Double = 0.0,
        override var lng: Double = 0.0,
        override var poiId: String = ""
) : Parcelable, IRecommendLatLng {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order lat, lng, poiId, and createFromParcel must read them in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lng)
        out.writeString(poiId)
    }

    // Equality only compares the coordinates, poiId is ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RecommendLatLng
        if (lat != other.lat) return false
        return lng == other.lng
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal points always share a hash
        // whatever their poiId.
        return lat.hashCode() * 31 + lng.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendLatLng> = object : Parcelable.Creator<RecommendLatLng> {
            override fun createFromParcel(parcel: Parcel): RecommendLatLng {
                return RecommendLatLng(
                        lat = parcel.readDouble(),
                        lng = parcel.readDouble(),
                        poiId = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<RecommendLatLng?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each from overload returns null for null input, and the result gets an empty poiId
         * unless one is copied in.
         */
        fun from(loc: Location?): RecommendLatLng? {
            loc?:return null
            return RecommendLatLng(loc.latitude, loc.longitude)
        }

        fun from(latLng: LatLng?): RecommendLatLng? {
            latLng?:return null
            return RecommendLatLng(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0)
        }

        fun from(latLng: LatLonPoint?): RecommendLatLng? {
            latLng?:return null
            return RecommendLatLng(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0)
        }

        fun from(latLng: IRecommendPoi?): RecommendLatLng? {
            latLng?:return null
            // The source's lon becomes lng, and a missing poiId becomes an empty string.
            return RecommendLatLng(latLng.lat ?: 0.0, latLng.lon ?: 0.0, latLng.poiId ?: "")
        }

        /**
         * Unlike the from overloads, a null location gives a point at 0.0, 0.0 rather than null.
         */
        fun fromAMapLocation(loc: AMapLocation?): RecommendLatLng {
            return RecommendLatLng(loc?.latitude ?: 0.0, loc?.longitude ?: 0.0)
        }

        fun toALatLng(latLng: RecommendLatLng): LatLng {
            return LatLng(latLng.lat, latLng.lng)
        }
    }

    /**
     * Delegates to the companion conversion.
     */
    override fun toALatLng():LatLng {
        return RecommendLatLng.toALatLng(this);
    }

    override fun toLatLngPoint():LatLonPoint {
        return LatLonPoint(lat,lng);
    }
}
