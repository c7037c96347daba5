/*
 * Holds a remaining distance and an estimated time as two integers and carries them across Android
 * Parcel boundaries. writeToParcel writes the distance first and then the time, and the creator
 * must read them back in that same order.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description ETA信息模型
 */
data class HLVehicleEtaInfoModel(
    var remainingDistance: Int = 0,
    var estimatedTime: Int = 0,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehicleEtaInfoModel> = EtaInfoModelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HLVehicleEtaInfoModel) return false

        if (remainingDistance != other.remainingDistance) return false
        if (estimatedTime != other.estimatedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = remainingDistance
        // Combines the two values with the usual 31 multiplier. For example, distance 100 and time
        // 5 give 31 * 100 + 5 = 3105.
        result = 31 * result + estimatedTime
        return result
    }

    override fun toString(): String {
        return "HLVehicleEtaInfoModel(remainingDistance=$remainingDistance, estimatedTime=$estimatedTime)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainingDistance)
        parcel.writeInt(estimatedTime)
    }

    private class EtaInfoModelCreator: Parcelable.Creator<HLVehicleEtaInfoModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleEtaInfoModel {
            // Kotlin evaluates arguments left to right, so the first readInt fills
            // remainingDistance and the second fills estimatedTime, matching the order of
            // writeToParcel.
            return HLVehicleEtaInfoModel(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<HLVehicleEtaInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
