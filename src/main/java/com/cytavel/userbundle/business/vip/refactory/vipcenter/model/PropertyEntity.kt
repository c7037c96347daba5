package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A VIP property (a benefit): its name, icon and description, whether the user's level has it
 * unlocked, the levels it applies to, and its gift (when it has one: whether taken, and the
 * button's titles). A polymerize entry stands for "more" in the VIP centre's grid.
 */
data class PropertyEntity(
    var propGuid: String? = null,
    var propType: Int = 0,
    var propName: String? = null,
    var propActiveIcon: String? = null,
    var propDesc: String? = null,
    var badgeTitle: String? = null,
    var isLock: Boolean = false,
    var polymerize: Boolean = false,
    var applyLevels: ArrayList<RightRangeEntity>? = null,
    var gift: Boolean = false,
    var isGiftTaken: Boolean = false,
    var giftCanReceiveBtnTitle: String? = null,
    var giftReceivedBtnTitle: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt() == 1,
        source.readInt() == 1,
        source.createTypedArrayList(RightRangeEntity.CREATOR),
        source.readInt() == 1,
        source.readInt() == 1,
        source.readString(),
        source.readString()
    )

    fun hasGift() = gift

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(propGuid)
        writeInt(propType)
        writeString(propName)
        writeString(propActiveIcon)
        writeString(propDesc)
        writeString(badgeTitle)
        writeInt(if (isLock) 1 else 0)
        writeInt(if (polymerize) 1 else 0)
        writeTypedList(applyLevels)
        writeInt(if (gift) 1 else 0)
        writeInt(if (isGiftTaken) 1 else 0)
        writeString(giftCanReceiveBtnTitle)
        writeString(giftReceivedBtnTitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyEntity> = object : Parcelable.Creator<PropertyEntity> {
            override fun createFromParcel(source: Parcel): PropertyEntity = PropertyEntity(source)
            override fun newArray(size: Int): Array<PropertyEntity?> = arrayOfNulls(size)
        }
    }
}
