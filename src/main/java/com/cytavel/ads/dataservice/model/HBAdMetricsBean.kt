/*
 * Parcelable structure that holds a list of ad sources, parcelled the same way as HBAdContent.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告内容数据结构
 */
data class HBAdMetricsBean(var adm: List<HBAdSourcesBean>? = null):
    Parcelable {
    /**
     * Reads the one typed list written by writeToParcel, so null and empty lists survive the round
     * trip unchanged.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(HBAdSourcesBean)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(adm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HBAdMetricsBean> {
        override fun createFromParcel(parcel: Parcel): HBAdMetricsBean {
            return HBAdMetricsBean(parcel)
        }

        override fun newArray(size: Int): Array<HBAdMetricsBean?> {
            return arrayOfNulls(size)
        }
    }
}
