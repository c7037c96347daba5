/*
 * Parcelable holder for the mini program share settings nested in PageContentBean: image URLs,
 * ids, path and share text. All eight fields are nullable strings, written and read back in the
 * same order.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ShareConfigBean(
        var wxMiniImg: String? = null,
        var shareImageUrl: String? = null,
        var shareMiniGramOriginId: String? = null,//小程序原始id
        var qrShareBg: String? = null,//朋友圈二维码背景
        var wechatChannelShareAppId: String? = null,
        var description: String? = null,
        var title: String? = null,
        var miniPath: String? = null
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them. Any new property must go in the
     * same position in both places.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(wxMiniImg)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareMiniGramOriginId)
        parcel.writeString(qrShareBg)
        parcel.writeString(wechatChannelShareAppId)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeString(miniPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is itself named CREATOR, so it serves as the static Creator that
     * Android needs without a separate field.
     */
    companion object CREATOR : Parcelable.Creator<ShareConfigBean> {
        override fun createFromParcel(parcel: Parcel): ShareConfigBean {
            return ShareConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<ShareConfigBean?> {
            return arrayOfNulls(size)
        }
    }

}
