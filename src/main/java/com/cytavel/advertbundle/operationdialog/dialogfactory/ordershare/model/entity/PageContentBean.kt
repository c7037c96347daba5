/*
 * Parcelable holder for the share popup content: titles, images, links, switches, an entry type
 * and a nested ShareConfigBean. The secondary constructor reads fields in the same order and with
 * the same types that writeToParcel writes them, so CREATOR can rebuild an equal instance from the
 * parcel.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity

import android.os.Parcel
import android.os.Parcelable

data class PageContentBean(
        var shareTitle: String? = null,
        var popSwitch: Boolean = false,
        var shareThumb: String? = null,
        var combineBikePopImg: String? = null,
        var shareUrl: String? = null,
        var shareDesc: String? = null,
        var combineBikePop: Boolean = false,
        var popImg: String? = null,
        var shareEntry: Int = 0,
        var dialog2TitleTextPre: String? = null,
        var dialog2TitleTextMiddle: String? = null,
        var dialog2TitleTextEnd: String? = null,
        var shareConfig: ShareConfigBean? = null
) : Parcelable {
    /**
     * Reads each field in the order writeToParcel writes them. Adding or reordering a property
     * means changing both places, or every later field reads the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(ShareConfigBean::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeByte(if (popSwitch) 1 else 0)
        parcel.writeString(shareThumb)
        parcel.writeString(combineBikePopImg)
        parcel.writeString(shareUrl)
        parcel.writeString(shareDesc)
        parcel.writeByte(if (combineBikePop) 1 else 0)
        parcel.writeString(popImg)
        parcel.writeInt(shareEntry)
        parcel.writeString(dialog2TitleTextPre)
        parcel.writeString(dialog2TitleTextMiddle)
        parcel.writeString(dialog2TitleTextEnd)
        parcel.writeParcelable(shareConfig, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * shareEntry defaults to 0, which matches neither of the entry constants below.
     */
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PageContentBean> {
            override fun createFromParcel(parcel: Parcel): PageContentBean {
                return PageContentBean(parcel)
            }

            override fun newArray(size: Int): Array<PageContentBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 默认的分享基础入口
         */
        const val SHARE_ENTRY_NO_CHANNEL = 1
        /**
         * 渠道分享码的分享入口
         */
        const val SHARE_ENTRY_CHANNEL = 2
    }

}
