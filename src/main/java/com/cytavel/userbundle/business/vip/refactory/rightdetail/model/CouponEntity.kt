/*
 * Holds a coupon's name and icon URL as nullable strings and writes them to a Parcel as two
 * strings in a row.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponEntity(val name: String? = null, val iconUrl: String? = null) : Parcelable {
    /**
     * Reads name first and iconUrl second, the order writeToParcel writes them; swapping either
     * side would put each value into the other field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(iconUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponEntity> = object : Parcelable.Creator<CouponEntity> {
            override fun createFromParcel(source: Parcel): CouponEntity = CouponEntity(source)
            override fun newArray(size: Int): Array<CouponEntity?> = arrayOfNulls(size)
        }
    }
}
