/*
 * Wraps the goods list and a homeUrl string for the homepage store and parcels them. The list goes
 * out first through writeList, then the URL, and the Parcel constructor reads them in that order.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable

data class HomePageStoreInfo(
        var couponAndCardGoodsList: ArrayList<CouponAndCardGoods>? = null,
        var homeUrl: String? = null
) : Parcelable {
  constructor(source: Parcel) : this(
          ArrayList<CouponAndCardGoods>().apply { source.readList(this as MutableList<Any?>, CouponAndCardGoods::class.java.classLoader) },
          source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeList(couponAndCardGoodsList as List<Any?>?)
      writeString(homeUrl)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<HomePageStoreInfo> = object : Parcelable.Creator<HomePageStoreInfo> {
      override fun createFromParcel(source: Parcel): HomePageStoreInfo = HomePageStoreInfo(source)
      override fun newArray(size: Int): Array<HomePageStoreInfo?> = arrayOfNulls(size)
    }
  }
}
