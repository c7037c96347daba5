/*
 * Carries the parameters of a navigation request (start, end, waypoints, vehicle data, preferences
 * and route style) as a Parcelable. writeToParcel flattens the ten fields in constructor order,
 * and the Parcel constructor rebuilds them in that same order, so the two must change together.
 * Nested points, options and styles use their own Parcelable code.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviParams constructor(
    var endPoi: HLNaviPoi? = null,                        // 终点
    var startPoi: HLNaviPoi? = null,                      // 起点
    var waypointPoiList: List<HLNaviPoi>? = null,           // 途经点
    var autoFinish: Boolean = false,                             // 是否自动结束
    var carNumber: String? = null,                          //车牌号
    var carType: Int = 0,                                   //车类型
    var restriction: Boolean = true,                             //是否开启限行
    var naviType: Int = 0,                                   // 导航类型
    var naviOption: HelloNaviOption? = null,                //导航偏好设置
    var routeBitmapOption: HLNaviBitmapOption? = null       // 路径样式
) : Parcelable {

    /**
     * Each read consumes exactly what the matching write produced. A boolean comes back from a
     * byte, where any non-zero value means true. Null nested objects return as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(HLNaviPoi::class.java.classLoader),
        parcel.readParcelable(HLNaviPoi::class.java.classLoader),
        parcel.createTypedArrayList(HLNaviPoi.CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readParcelable(HelloNaviOption::class.java.classLoader),
        parcel.readParcelable(HLNaviBitmapOption::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(endPoi, flags)
        parcel.writeParcelable(startPoi, flags)
        // A null waypoint list is written as a count of -1, which createTypedArrayList turns back
        // into null rather than an empty list.
        parcel.writeTypedList(waypointPoiList)
        parcel.writeByte(if (autoFinish) 1 else 0)
        parcel.writeString(carNumber)
        parcel.writeInt(carType)
        parcel.writeByte(if (restriction) 1 else 0)
        parcel.writeInt(naviType)
        parcel.writeParcelable(naviOption, flags)
        parcel.writeParcelable(routeBitmapOption, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLNaviParams> {
        override fun createFromParcel(parcel: Parcel): HLNaviParams {
            return HLNaviParams(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviParams?> {
            return arrayOfNulls(size)
        }
    }
}
