/*
 * Holds one goods item of the homepage coupon store and moves it across Android Parcels. The
 * secondary constructor must read the fields in exactly the order writeToParcel writes them, and
 * CREATOR ties the two together for the framework.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CouponAndCardGoods(
        var categoryId: String? = null,
        var categoryName: String? = null,
        var spuId: String? = null,
        var goodsName: String? = null,
        var picUrl: String? = null,  //商品图片地址
        var goodsDetailUrl: String? = null, //商品跳转链接
        var salePrice: BigDecimal? = null,
        var originalPrice: BigDecimal? = null,
        var marketingInfo: String? = null,  //营销信息文案
        var propertyList: ArrayList<String>? = null,    //商品属性文案
        var propertyDetailList: ArrayList<PropertyDetail>? = null
) : Parcelable {
  /**
   * Reads are positional: swapping two readString calls would silently shuffle the string fields,
   * since nothing in the Parcel names them.
   */
  constructor(source: Parcel) : this(
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readSerializable() as BigDecimal?,
          source.readSerializable() as BigDecimal?,
          source.readString(),
          source.createStringArrayList(),
          source.createTypedArrayList(PropertyDetail.CREATOR)
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(categoryId)
      writeString(categoryName)
      writeString(spuId)
      writeString(goodsName)
      writeString(picUrl)
      writeString(goodsDetailUrl)
      // Prices go through Java serialization because Parcel has no BigDecimal writer. A null price
      // is written as null and read back as null.
      writeSerializable(salePrice)
      writeSerializable(originalPrice)
      writeString(marketingInfo)
      writeStringList(propertyList)
      // Each PropertyDetail is written by its own writeToParcel, matching
      // createTypedArrayList(PropertyDetail.CREATOR) on the read side.
      writeTypedList(propertyDetailList)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CouponAndCardGoods> = object : Parcelable.Creator<CouponAndCardGoods> {
      override fun createFromParcel(source: Parcel): CouponAndCardGoods = CouponAndCardGoods(source)
      override fun newArray(size: Int): Array<CouponAndCardGoods?> = arrayOfNulls(size)
    }
  }
}
