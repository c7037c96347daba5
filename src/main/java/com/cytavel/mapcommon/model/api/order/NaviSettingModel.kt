/*
 * Carries navigation settings across Android components by flattening them into a Parcel and
 * rebuilding them. writeToParcel and CREATOR.createFromParcel must keep the same field order and
 * encoding: a length-prefixed int list, three ints, then four booleans, each stored as an int.
 */
package com.cytavel.mapcommon.model.api.order

import android.os.Parcel
import android.os.Parcelable

data class NaviSettingModel(var drivingStrategy: List<Int> = emptyList(),
                            var trackingMode: Int = 0,
                            var mapViewModeType: Int = 0,
                            var broadcastMode: Int = 0,
                            var showTraffic: Boolean = false,
                            var autoZoomMap: Boolean = true,
                            var turnOnNavi: Boolean = true,
                            var showVectorline: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // The count goes first so the reader knows how many ints belong to the list; for example
        // [1, 3] is written as 2, 1, 3.
        writeInt(drivingStrategy.size)
        drivingStrategy.forEach {
            writeInt(it)
        }
        writeInt(trackingMode)
        writeInt(mapViewModeType)
        writeInt(broadcastMode)
        // Booleans are written as 1 or 0; the reader treats any nonzero int as true.
        writeInt(if (showTraffic) 1 else 0)
        writeInt(if (autoZoomMap) 1 else 0)
        writeInt(if (turnOnNavi) 1 else 0)
        writeInt(if (showVectorline) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<NaviSettingModel> {
        override fun createFromParcel(parcel: Parcel): NaviSettingModel = with(parcel) {
            val size = readInt()
            // Reads exactly the stored count of ints before the scalar fields, matching the write
            // order, so the list keeps its order.
            val drivingStrategyList: MutableList<Int> = ArrayList(size)
            for (i in 0 until size) {
                drivingStrategyList.add(readInt())
            }

            val trackingMode = readInt()
            val mapViewModeType = readInt()
            val broadcastMode = readInt()
            val showTraffic = readInt() != 0
            val autoZoomMap = readInt() != 0
            val turnOnNavi = readInt() != 0
            val showVectorline = readInt() != 0

            return NaviSettingModel(drivingStrategyList, trackingMode, mapViewModeType, broadcastMode,
                    showTraffic, autoZoomMap, turnOnNavi, showVectorline)
        }

        override fun newArray(size: Int): Array<NaviSettingModel?> {
            return arrayOfNulls(size)
        }
    }
}
