package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/** Outside monitoring that a creative carries: the MiaoZhen click trackers. */
data class TrackInfo(var miaozhen: MiaoZhen? = null) : Parcelable {
    constructor(source: Parcel) : this(source.readParcelable<MiaoZhen>(MiaoZhen::class.java.classLoader))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(miaozhen, flags)

    companion object CREATOR : Parcelable.Creator<TrackInfo> {
        override fun createFromParcel(source: Parcel) = TrackInfo(source)
        override fun newArray(size: Int): Array<TrackInfo?> = arrayOfNulls(size)
    }

    data class MiaoZhen(
        var clickTracker: String? = null,
        var clickTrackers: ArrayList<String>? = null,
        var exposeTracker: String? = null,
        var exposeTrackers: ArrayList<String>? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(), source.createStringArrayList(), source.readString(), source.createStringArrayList()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(clickTracker)
            dest.writeStringList(clickTrackers)
            dest.writeString(exposeTracker)
            dest.writeStringList(exposeTrackers)
        }

        companion object CREATOR : Parcelable.Creator<MiaoZhen> {
            override fun createFromParcel(source: Parcel) = MiaoZhen(source)
            override fun newArray(size: Int): Array<MiaoZhen?> = arrayOfNulls(size)
        }
    }
}
