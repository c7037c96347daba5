/*
 * Parcelable pair of coordinates with a timestamp, written as two doubles and then a long.
 */
package com.cytavel.mapcommon.net.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleUserPositionRes(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var timestamp: Long = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleUserPositionRes> {
        /**
         * Kotlin evaluates arguments left to right, so the reads take lat, lon, then timestamp in
         * the order writeToParcel wrote them; reordering either side would swap lat and lon.
         */
        override fun createFromParcel(parcel: Parcel): VehicleUserPositionRes {
            return VehicleUserPositionRes(parcel.readDouble(), parcel.readDouble(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<VehicleUserPositionRes?> {
            return arrayOfNulls(size)
        }
    }
}
