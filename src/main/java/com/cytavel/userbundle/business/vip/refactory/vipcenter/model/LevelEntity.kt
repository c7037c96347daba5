package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A VIP level: its guid, name, icon and description, the growth points that reach (or keep) it, its
 * upgrade text, and its card's colour and background image.
 */
data class LevelEntity(
    var guid: String? = null,
    var levelName: String? = null,
    var levelIcon: String? = null,
    var levelDesc: String? = null,
    var growthPoint: Int = 0,
    var upgradeDesc: String? = null,
    var color: Int = 0,
    var bgImg: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(guid)
        writeString(levelName)
        writeString(levelIcon)
        writeString(levelDesc)
        writeInt(growthPoint)
        writeString(upgradeDesc)
        writeInt(color)
        writeString(bgImg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LevelEntity> = object : Parcelable.Creator<LevelEntity> {
            override fun createFromParcel(source: Parcel): LevelEntity = LevelEntity(source)
            override fun newArray(size: Int): Array<LevelEntity?> = arrayOfNulls(size)
        }
    }
}
