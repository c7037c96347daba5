/*
 * Groups CouponEntity items with a count and a URL, and writes the list and the count to a Parcel.
 * Each list element goes through CouponEntity's own write and CREATOR.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponListEntity(
    val couponPackages: ArrayList<CouponEntity> = ArrayList(),
    var couponCount: Int = 0,
    var url:String? =null
) : Parcelable {
    // url is not parcelled
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CouponEntity.CREATOR) as ArrayList<CouponEntity>,
        source.readInt()
    )

    /**
     * The list is written before the count, matching the read order in the secondary constructor.
     * couponCount is stored on its own, so it can differ from couponPackages.size.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(couponPackages)
        writeInt(couponCount)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListEntity> =
            object : Parcelable.Creator<CouponListEntity> {
                override fun createFromParcel(source: Parcel): CouponListEntity =
                    CouponListEntity(source)

                override fun newArray(size: Int): Array<CouponListEntity?> = arrayOfNulls(size)
            }

        //todo remove mock data
        fun mock(): ArrayList<CouponEntity> {
            return ArrayList<CouponEntity>().apply {
                // The range 0..6 includes both ends, so seven entries are built, each with a name
                // and a null iconUrl.
                for (i in 0..6) {
                    add(CouponEntity("假数据" + i))
                }
            }
        }
    }
}
