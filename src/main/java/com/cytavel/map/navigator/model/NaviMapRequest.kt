/*
 * Parcelable route request made of destination points, optional waypoints, a strategy code and a
 * navigation type, which default to 10 and 1.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

data class NaviMapRequest(
    val to: List<VehicleNaviLatLng>,//终点经纬度集合
    val wayPoints: List<VehicleNaviLatLng>? = null,//途经点集合
    val starategy: Int = 10,//计算策略
    val naviType: Int = 1
) : Parcelable {

    /**
     * The destination list is declared non-null, so it is unwrapped with !!. Waypoints stay
     * nullable because a list written as null reads back as null. The two ints follow in write
     * order.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(VehicleNaviLatLng.CREATOR)!!,
        parcel.createTypedArrayList(VehicleNaviLatLng.CREATOR),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(to)
        parcel.writeTypedList(wayPoints)
        parcel.writeInt(starategy)
        parcel.writeInt(naviType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NaviMapRequest> {
        override fun createFromParcel(parcel: Parcel): NaviMapRequest {
            return NaviMapRequest(parcel)
        }

        override fun newArray(size: Int): Array<NaviMapRequest?> {
            return arrayOfNulls(size)
        }
    }
}
