/*
 * Holds road class, link type, remaining distance and estimated time for navigation, and is
 * parcelable through a private creator that calls the Parcel constructor. Only the two integers
 * cross a parcel, distance first and then time. A model rebuilt from a parcel therefore has
 * roadClass COMMON_WAY and linkType ORDINARY_ROAD, whatever the sender held.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.sctx.enums.HLLinkType
import com.cytavel.vehiclemap.component.sctx.enums.HLRoadClass

/**
 * @Description 导航信息模型
 */
class HLVehicleNaviInfoModel() : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehicleNaviInfoModel> = NaviInfoModelCreator()
    }

    var roadClass = HLRoadClass.COMMON_WAY

    var linkType = HLLinkType.ORDINARY_ROAD

    var remainingDistance: Int = 0

    var estimatedTime: Int = 0

    /**
     * Reads in the same order that writeToParcel writes, distance first and then time. Changing
     * either side alone shifts every value that follows.
     */
    constructor(parcel: Parcel) : this() {
        remainingDistance = parcel.readInt()
        estimatedTime = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remainingDistance)
        parcel.writeInt(estimatedTime)
    }

    private class NaviInfoModelCreator: Parcelable.Creator<HLVehicleNaviInfoModel> {
        override fun createFromParcel(parcel: Parcel): HLVehicleNaviInfoModel {
            return HLVehicleNaviInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<HLVehicleNaviInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
