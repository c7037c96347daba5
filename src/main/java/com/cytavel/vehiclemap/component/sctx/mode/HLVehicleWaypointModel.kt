/*
 * Describes one waypoint by its order id, place name and id, coordinates and an integer type, and
 * parcels it in declaration order. Its string fields may be null.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

data class HLVehicleWaypointModel(
    var paxOrderId: String? = "",
    var poiName: String? = "",
    var poiId: String? = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var type: Int = 0
) : Parcelable {

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android's
     * unparcelling looks up.
     */
    companion object CREATOR : Parcelable.Creator<HLVehicleWaypointModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleWaypointModel {
            return HLVehicleWaypointModel(parcel)
        }

        override fun newArray(size: Int): Array<HLVehicleWaypointModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paxOrderId)
        parcel.writeString(poiName)
        parcel.writeString(poiId)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeInt(type)
    }

    /**
     * Reads in the same order writeToParcel writes; the strings are nullable, so a null written by
     * writeString comes back as null without throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt()
    )
}
