/*
 * A mutable coordinate with an optional poiId, parceled by hand and converted to and from AMap
 * types through companion extensions. Equality and hashing use only lat and lng, so points that
 * differ only in poiId are equal. writeToParcel and parseParcel must keep the same field order:
 * lat, lng, poiId.
 */
package com.cytavel.vehiclemap.component.lbs

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

data class VehicleLatLng(
    override var lat: Double = 0.0,
    override var lng: Double = 0.0,
    override var poiId: String = "",
) : Parcelable, IRecommendLatLng {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in parseParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(poiId)
    }

    /**
     * poiId is left out on purpose, so (1.0, 2.0, "a") equals (1.0, 2.0, "b").
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VehicleLatLng
        if (lat != other.lat) return false
        return lng == other.lng
    }

    /**
     * The hash uses the same fields as equals, so equal points hash alike.
     */
    override fun hashCode(): Int {
        return lat.hashCode() * 31 + lng.hashCode()
    }

    /**
     * It always returns a LatLng even though the return type allows null.
     */
    override fun toALatLng(): LatLng? {
        return this.toAMapLatLng()
    }

    override fun toLatLngPoint(): LatLonPoint? {
        return LatLonPoint(lat, lng)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VehicleLatLng> = LatLngParcelCreator()

        fun VehicleLatLng.toAMapLatLng(): LatLng {
            return LatLng(lat, lng)
        }

        /**
         * Unlike the other converters, a null receiver gives (0.0, 0.0) here instead of null.
         */
        fun AMapLocation?.fromAMapLocation(): VehicleLatLng {
            return VehicleLatLng(this?.latitude ?: 0.0, this?.longitude ?: 0.0)
        }

        fun Location?.fromLocation(): VehicleLatLng? {
            return this?.let {
                VehicleLatLng(it.latitude, it.longitude)
            }
        }

        fun LatLng?.fromALatLng(): VehicleLatLng? {
            return this?.let {
                VehicleLatLng(it.latitude, it.longitude)
            }
        }

        fun LatLonPoint?.fromLatLonPoint(): VehicleLatLng? {
            return this?.let {
                VehicleLatLng(it.latitude, it.longitude)
            }
        }

        /**
         * This is the only converter that carries a poiId, and all the others leave it empty.
         */
        fun VehiclePoi?.fromPoi(): VehicleLatLng? {
            return this?.let {
                VehicleLatLng(it.lat, it.lon, it.poiId)
            }
        }
    }


    private class LatLngParcelCreator : Parcelable.Creator<VehicleLatLng> {

        override fun createFromParcel(parcel: Parcel): VehicleLatLng? = parseParcel(parcel)

        override fun newArray(size: Int): Array<VehicleLatLng?> = createArray(size)

        fun parseParcel(parcel: Parcel): VehicleLatLng? {
            return VehicleLatLng().apply {
                lat = parcel.readDouble()
                lng = parcel.readDouble()
                // The !! throws if a null string was read, but writeToParcel always writes the
                // non-null poiId.
                poiId = parcel.readString()!!
            }
        }

        /**
         * The slots start out null until the parcel framework fills them.
         */
        fun createArray(size: Int): Array<VehicleLatLng?> = arrayOfNulls(size)
    }

}
