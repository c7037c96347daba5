/*
 * Holds navigation settings and copies them through an Android Parcel as a flat run of ints. The
 * run is the strategy list as a count followed by its entries, then three mode ints, then four
 * flags each written as 1 or 0. createFromParcel reads the same sequence back and passes it by
 * position to the constructor. The write order, the read order and the constructor parameter order
 * must therefore all change together.
 */
package com.cytavel.map.navigator.drive

import android.os.Parcel
import android.os.Parcelable

data class HLNaviSettingModel(var drivingStrategy: List<Int> = emptyList(), var trackingMode: Int = 0,
                              var mapViewModeType: Int = 0, var broadcastMode: Int = 0, var showTraffic: Boolean = false,
                              var autoZoomMap: Boolean = true, var turnOnNavi: Boolean = true, var showVectorline: Boolean = false)
    : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many entries follow: the list [2, 5] writes
        // 2, 2, 5, and an empty list writes only 0.
        parcel.writeInt(drivingStrategy.size)
        drivingStrategy.forEach { parcel.writeInt(it) }
        parcel.writeInt(trackingMode)
        parcel.writeInt(mapViewModeType)
        parcel.writeInt(broadcastMode)
        parcel.writeInt(if (showTraffic) 1 else 0)
        parcel.writeInt(if (autoZoomMap) 1 else 0)
        parcel.writeInt(if (turnOnNavi) 1 else 0)
        parcel.writeInt(if (showVectorline) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLNaviSettingModel> {
        override fun createFromParcel(parcel: Parcel): HLNaviSettingModel {
            // Any nonzero int reads back as true, matching the 1 or 0 that writeToParcel stores
            // for each flag.
            return HLNaviSettingModel(
                    parcel.readInt().let { size -> ArrayList<Int>(size).also { list -> repeat(size) { list.add(parcel.readInt()) } } },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HLNaviSettingModel?> {
            return arrayOfNulls(size)
        }
    }
}
