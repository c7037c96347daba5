package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One of a coupon store goods' property entries (CouponAndCardGoods.propertyDetailList), parcelled
 * with the goods; the tree reads none of its fields.
 */
class PropertyDetail() : Parcelable {

    constructor(source: Parcel) : this()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyDetail> = object : Parcelable.Creator<PropertyDetail> {
            override fun createFromParcel(source: Parcel): PropertyDetail = PropertyDetail(source)
            override fun newArray(size: Int): Array<PropertyDetail?> = arrayOfNulls(size)
        }
    }
}
