/*
 * Wraps a nullable list of HBAdSourcesBean and parcels it as a typed list. Each element is written
 * by its own writeToParcel and rebuilt through HBAdSourcesBean.CREATOR.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @description 数据结构-营销广告数据
 */
data class HBMarketingAdModuleBean(
    var adm: List<HBAdSourcesBean>? = null,     //data节点的数据内容
) : Parcelable {
    /**
     * A null adm written by writeTypedList comes back as null.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(HBAdSourcesBean.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(adm)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBMarketingAdModuleBean> = object : Parcelable.Creator<HBMarketingAdModuleBean> {
            override fun createFromParcel(source: Parcel): HBMarketingAdModuleBean = HBMarketingAdModuleBean(source)
            override fun newArray(size: Int): Array<HBMarketingAdModuleBean?> = arrayOfNulls(size)
        }
    }
}
