/*
 * Groups an icon string with up to three TextEntity values, placed left, center and right, and
 * parcels them. Each TextEntity is nested through writeParcelable, so a null position is written
 * as null and read back as null.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class StandEntity(
    val icon: String? = null,
    val left: TextEntity? = null,
    val center: TextEntity? = null,
    val right: TextEntity? = null
) : Parcelable {
    /**
     * Each nested read passes TextEntity's class loader so the framework can find its CREATOR. The
     * read order must stay icon, left, center, right, as written below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(TextEntity::class.java.classLoader),
        parcel.readParcelable(TextEntity::class.java.classLoader),
        parcel.readParcelable(TextEntity::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeParcelable(left, flags)
        parcel.writeParcelable(center, flags)
        parcel.writeParcelable(right, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StandEntity> {
        override fun createFromParcel(parcel: Parcel): StandEntity {
            return StandEntity(parcel)
        }

        override fun newArray(size: Int): Array<StandEntity?> {
            return arrayOfNulls(size)
        }
    }
}
