/*
 * Carries the targets for a marketing jump: a mini-program package name, username and path, a
 * wakePortLink, a landing page link and a market URL. It is Parcelable: the six nullable strings
 * are written in declaration order and read back by position in the Parcel constructor.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @description marketing数据的跳转配置
 */
data class HBJumpConfig(
    var androidPkgName: String? = null,     //android小程序包名
    var userName: String? = null,           //android小程序username
    var path: String? = null,               //android小程序path
    var wakePortLink: String? = null,       //wakePortLink
    var link: String? = null,               //落地页
    var marketUrl: String? = null           //应用宝marketUrl
): Parcelable{
    /**
     * Strings are read by position, so this order must match writeToParcel. Swapping either side
     * moves values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(androidPkgName)
            writeString(userName)
            writeString(path)
            writeString(wakePortLink)
            writeString(link)
            writeString(marketUrl)
        }
    }

    companion object CREATOR : Parcelable.Creator<HBJumpConfig> {
        override fun createFromParcel(parcel: Parcel): HBJumpConfig {
            return HBJumpConfig(parcel)
        }

        override fun newArray(size: Int): Array<HBJumpConfig?> {
            return arrayOfNulls(size)
        }
    }
}
