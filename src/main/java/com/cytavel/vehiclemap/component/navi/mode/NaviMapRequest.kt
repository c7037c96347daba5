/*
 * Carries a navigation map request (destination points, optional via points, a strategy code
 * defaulting to 10 and a navigation type) across Android Parcel boundaries; the secondary
 * constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package com.cytavel.vehiclemap.component.navi.mode

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.cytavel.vehiclemap.component.navi.VehicleNaviLatLng

@Keep
data class NaviMapRequest(
    val to: List<VehicleNaviLatLng>,
    val wayPoints: List<VehicleNaviLatLng>? = null,
    val starategy: Int = 10,
    val naviType: Int = 0
) : Parcelable {

    /**
     * The destination list is asserted non-null because writeToParcel always writes a list for it,
     * while a null wayPoints round-trips as null because writeTypedList records a missing list and
     * createTypedArrayList returns null for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(VehicleNaviLatLng)!!,
        parcel.createTypedArrayList(VehicleNaviLatLng),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(to)
        parcel.writeTypedList(wayPoints)
        parcel.writeInt(starategy)
        parcel.writeInt(naviType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NaviMapRequest> {
        override fun createFromParcel(parcel: Parcel): NaviMapRequest {
            return NaviMapRequest(parcel)
        }

        override fun newArray(size: Int): Array<NaviMapRequest?> {
            return arrayOfNulls(size)
        }
    }
}
