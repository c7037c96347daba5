/*
 * Parcelable snapshot of a user's level: points, current and next LevelEntity, two long timestamps
 * and a flag asking for an upgrade notice. The Parcel constructor and writeToParcel must keep the
 * same field order. userInfo is declared in the class body, so it is not parcelled and takes no
 * part in the data class equality, hashCode, toString or copy.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.userbundle.business.vip.model.entity.UserInfo

data class UserLevelEntity(
    var userNewId: String? = null,
    var currentPoint: Int = 0,
    var upgradeNoticeFlag: Int = 0,//是否需要提示用户，0不需要，1需要
    val currentLevel: LevelEntity? = null,
    val nextLevel: LevelEntity? = null,
    val upgradeDate: Long = 0L,
    val endDate: Long = 0L
) : Parcelable {
    var userInfo: UserInfo? = null

    /**
     * Reads the seven constructor fields in writeToParcel order; the LevelEntity class loader is
     * used to unmarshal the two nested parcelables.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readParcelable<LevelEntity>(LevelEntity::class.java.classLoader),
        source.readParcelable<LevelEntity>(LevelEntity::class.java.classLoader),
        source.readLong(),
        source.readLong()
    )

    /**
     * True only for flag value 1; 0 or any other number means no notice.
     */
    fun showNotice() = upgradeNoticeFlag == 1

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(userNewId)
        writeInt(currentPoint)
        writeInt(upgradeNoticeFlag)
        writeParcelable(currentLevel, 0)
        writeParcelable(nextLevel, 0)
        writeLong(upgradeDate)
        writeLong(endDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLevelEntity> = object : Parcelable.Creator<UserLevelEntity> {
            override fun createFromParcel(source: Parcel): UserLevelEntity =
                UserLevelEntity(source)

            override fun newArray(size: Int): Array<UserLevelEntity?> = arrayOfNulls(size)
        }
    }
}
