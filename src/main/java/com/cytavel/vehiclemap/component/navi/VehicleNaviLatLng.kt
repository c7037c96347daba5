/*
 * A Parcelable latitude/longitude pair (each defaulting to 0.0) that calculateRoute takes for
 * route points and waypoints. writeToParcel and the Parcel constructor must keep the same field
 * order: latitude first, then longitude.
 */
package com.cytavel.vehiclemap.component.navi

import android.os.Parcel
import android.os.Parcelable

class VehicleNaviLatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
): Parcelable {

    /**
     * Reads back in exactly the order writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(), parcel.readDouble()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field it needs to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<VehicleNaviLatLng> {
        override fun createFromParcel(parcel: Parcel): VehicleNaviLatLng {
            return VehicleNaviLatLng(parcel)
        }

        override fun newArray(size: Int): Array<VehicleNaviLatLng?> {
            return arrayOfNulls(size)
        }
    }
}
