/*
 * Parcelable latitude/longitude pair. NaviMapRequest reads its lists of these points through this
 * CREATOR.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class VehicleNaviLatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Parcelable {
    /**
     * Latitude is read first and then longitude, matching writeToParcel; swapping either side
     * would transpose the coordinates.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleNaviLatLng> {
        override fun createFromParcel(parcel: Parcel): VehicleNaviLatLng {
            return VehicleNaviLatLng(parcel)
        }

        override fun newArray(size: Int): Array<VehicleNaviLatLng?> {
            return arrayOfNulls(size)
        }
    }
}
