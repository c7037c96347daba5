/*
 * Route preference flags carried as a Parcelable: avoid congestion, avoid highways, avoid tolls,
 * and prefer highways. Each flag travels as one byte, 1 for true and 0 for false, in declaration
 * order.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HelloNaviOption : Parcelable {
    var avoidCongestion = false//是否避免拥堵
    var avoidHighway = false//是否避免高速
    var avoidCost = false//是否避免收费
    var prioritiseHighway = false//是否优先高速

    /**
     * Leaves every flag false.
     */
    constructor() {}
    /**
     * Any non-zero byte reads as true. The four reads must stay in the same order as the writes
     * below, or the flags would swap.
     */
    constructor(parcel: Parcel) {
        avoidCongestion = parcel.readByte() != 0.toByte()
        avoidHighway = parcel.readByte() != 0.toByte()
        avoidCost = parcel.readByte() != 0.toByte()
        prioritiseHighway = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (avoidCongestion) 1 else 0)
        parcel.writeByte(if (avoidHighway) 1 else 0)
        parcel.writeByte(if (avoidCost) 1 else 0)
        parcel.writeByte(if (prioritiseHighway) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HelloNaviOption> {
        override fun createFromParcel(parcel: Parcel): HelloNaviOption {
            return HelloNaviOption(parcel)
        }

        override fun newArray(size: Int): Array<HelloNaviOption?> {
            return arrayOfNulls(size)
        }
    }
}
