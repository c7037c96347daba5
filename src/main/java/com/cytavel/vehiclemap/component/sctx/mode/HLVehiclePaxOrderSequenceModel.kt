/*
 * Pairs a passenger order id with an integer sequence type, and parcels them as one string
 * followed by one int. equals is written by hand over both properties, and hashCode stays the data
 * class's generated one over the same two, so the two agree.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

/**
 * Description:乘客单时序信息
 */
data class HLVehiclePaxOrderSequenceModel(
    var paxOrderId: String = "",
    var sequenceType: Int = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehiclePaxOrderSequenceModel> =
            object : Parcelable.Creator<HLVehiclePaxOrderSequenceModel> {
                // Reads in the order writeToParcel writes, string then int; the !! throws if a
                // null string arrives.
                override fun createFromParcel(parcel: Parcel): HLVehiclePaxOrderSequenceModel {
                    return HLVehiclePaxOrderSequenceModel(
                        parcel.readString()!!,
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<HLVehiclePaxOrderSequenceModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(paxOrderId)
        out.writeInt(sequenceType)
    }

    /**
     * The javaClass check means an instance of any other class is never equal, even when its
     * fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HLVehiclePaxOrderSequenceModel

        if (paxOrderId != other.paxOrderId) return false
        return sequenceType == other.sequenceType
    }
}
