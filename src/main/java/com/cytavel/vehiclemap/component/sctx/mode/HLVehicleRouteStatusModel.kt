/*
 * Holds a route's distance and time together with the remaining distance and the estimated time,
 * and carries them across Parcel boundaries. Each float and long is written and read in
 * declaration order. equals and hashCode are the data class's generated ones.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

data class HLVehicleRouteStatusModel(
    var distance: Float = 0f,
    var time: Long = 0L,
    var remainingDistance: Float = 0f,
    var estimatedTime: Long = 0L
) : Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehicleRouteStatusModel> =
            object : Parcelable.Creator<HLVehicleRouteStatusModel> {
                // The read types must line up exactly with the writes, float, long, float, long;
                // reading one with the wrong width would shift every later value.
                override fun createFromParcel(parcel: Parcel): HLVehicleRouteStatusModel {
                    return HLVehicleRouteStatusModel(
                        parcel.readFloat(),
                        parcel.readLong(),
                        parcel.readFloat(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<HLVehicleRouteStatusModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(distance)
        out.writeLong(time)
        out.writeFloat(remainingDistance)
        out.writeLong(estimatedTime)
    }
}
