/*
 * Holds display settings for a popup page: a top background, a fixed middle section, a footer, and
 * a get button and a cancel button that each have a before-and-after colour, text and background.
 * The outer bean and its three nested types each implement Parcelable by hand. Each has a parcel
 * constructor that must read fields in exactly the order writeToParcel writes them, and a CREATOR
 * that rebuilds instances. Three helper methods turn nullable string flags into booleans, and a
 * missing value always gives false.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Parcel
import android.os.Parcelable

data class NewPageContentBean(
    var topBgNew: TopBgNew? = null,
    var fixMidTop: TopSetting? = null,
    var footBg: StyleBean? = null,

    var redPackType: String? = null, //twoBtn 两个按钮

    var getBtnAction: String? = null,   // 取 1 点击后关闭弹窗
    var getBtnBg: StyleBean? = null,      //获得红包--
    var getBtnColor: String? = null,      //color 颜色
    var getBtnText: String? = null,      //文案
    var getBtnAfterBg: StyleBean? = null,  //领取后--------
    var getBtnAfterColor: String? = null,  //color 颜色
    var getBtnAfterText: String? = null,   //文案
    var cancelBtnBg: StyleBean? = null,
    var cancelBtnColor: String? = null,      //color 颜色
    var cancelBtnText: String? = null,      //文案
    var cancelBtnAfterBg: StyleBean? = null,  //领取后--------
    var cancelBtnAfterColor: String? = null,  //color 颜色
    var cancelBtnAfterText: String? = null,   //文案
    var getBtnAfterAppLink: String? = null      // 领取后点击"查看详情"跳转地址
) : Parcelable {
    /**
     * Reads fields in the same sequence and with the same types that writeToParcel uses.
     * Reordering, adding or dropping a field on only one side shifts every later read and corrupts
     * the rest of the object. A nested bean that was written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TopBgNew::class.java.classLoader),
        parcel.readParcelable(TopSetting::class.java.classLoader),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeParcelable records the nested object's class name, so the reading side can pick the
     * matching CREATOR through the class loader it is given.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(topBgNew, flags)
        parcel.writeParcelable(fixMidTop, flags)
        parcel.writeParcelable(footBg, flags)
        parcel.writeString(redPackType)
        parcel.writeString(getBtnAction)
        parcel.writeParcelable(getBtnBg, flags)
        parcel.writeString(getBtnColor)
        parcel.writeString(getBtnText)
        parcel.writeParcelable(getBtnAfterBg, flags)
        parcel.writeString(getBtnAfterColor)
        parcel.writeString(getBtnAfterText)
        parcel.writeParcelable(cancelBtnBg, flags)
        parcel.writeString(cancelBtnColor)
        parcel.writeString(cancelBtnText)
        parcel.writeParcelable(cancelBtnAfterBg, flags)
        parcel.writeString(cancelBtnAfterColor)
        parcel.writeString(cancelBtnAfterText)
        parcel.writeString(getBtnAfterAppLink)
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Top section settings: poster data, a colour string, two nested styles, a click type and an
     * optional target. All of them round-trip through the parcel in declaration order.
     */
    class TopBgNew(
        var topImgJson: String? = null,//顶部海报
        var deviationColor: String? = null,
        var btnUseBg: StyleBean? = null,
        var redPacketColor: StyleBean? = null,
        var clickType: String? = null,//none:没有跳转
        var targetUrl: TargetUrl? = null
    ) : Parcelable {
        /**
         * Mirrors writeToParcel below: two strings, two StyleBeans, a string, then a TargetUrl.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(StyleBean::class.java.classLoader),
            parcel.readParcelable(StyleBean::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(TargetUrl::class.java.classLoader)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(topImgJson)
            parcel.writeString(deviationColor)
            parcel.writeParcelable(btnUseBg, flags)
            parcel.writeParcelable(redPacketColor, flags)
            parcel.writeString(clickType)
            parcel.writeParcelable(targetUrl, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The object must be named CREATOR so the platform can find it when readParcelable
         * rebuilds a TopBgNew.
         */
        companion object CREATOR : Parcelable.Creator<TopBgNew> {
            override fun createFromParcel(parcel: Parcel): TopBgNew {
                return TopBgNew(parcel)
            }

            override fun newArray(size: Int): Array<TopBgNew?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fixed middle section; type is expected to be one of the AD, TOP_COUPON or NONE constants
     * below.
     */
    class TopSetting(
        var type: Int = NONE,//广告或者优惠券
        var fixedImgJson: String? = null,
        var clickType: String? = null,//none:没有跳转
        var targetUrl: TargetUrl? = null
    ) : Parcelable {
        /**
         * type is read with readInt, so it is never null and keeps whatever value was written, for
         * example 0 for AD.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(TargetUrl::class.java.classLoader)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeString(fixedImgJson)
            parcel.writeString(clickType)
            parcel.writeParcelable(targetUrl, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TopSetting> {
            override fun createFromParcel(parcel: Parcel): TopSetting {
                return TopSetting(parcel)
            }

            override fun newArray(size: Int): Array<TopSetting?> {
                return arrayOfNulls(size)
            }

            /**
             * NONE is 2, not 0, so the default type stays distinct from AD, whose value is 0.
             */
            const val NONE=2
            const val AD=0
            const val TOP_COUPON=1
        }
    }

    /**
     * Wraps a single optional app target string; it is used by both TopBgNew and TopSetting.
     */
    class TargetUrl(
        var app: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(app)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TargetUrl> {
            override fun createFromParcel(parcel: Parcel): TargetUrl {
                return TargetUrl(parcel)
            }

            override fun newArray(size: Int): Array<TargetUrl?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only the exact string "1" closes the dialog. Null gives false through the elvis branch, and
     * "01" or " 1" also give false because equals is exact.
     */
    fun isCloseDialog() = (getBtnAction?.equals("1") ?: let {
        false
    })

    /**
     * Returns true for any non-null value other than "none". For example, "h5" gives true, "none"
     * gives false, and null falls through to false.
     */
    fun judgeClickable(clickType: String?) = clickType?.equals("none")?.not() ?: let {
        false
    }

    /**
     * True only when redPackType is exactly "twoBtn". Null or any other value, including a
     * different case such as "TwoBtn", gives false.
     */
    fun showTemporary() = redPackType?.equals("twoBtn") ?: let {
        false
    }

    /**
     * Outer creator used when a NewPageContentBean is unparcelled. newArray returns an array of
     * nulls that the caller fills in.
     */
    companion object CREATOR : Parcelable.Creator<NewPageContentBean> {
        override fun createFromParcel(parcel: Parcel): NewPageContentBean {
            return NewPageContentBean(parcel)
        }

        override fun newArray(size: Int): Array<NewPageContentBean?> {
            return arrayOfNulls(size)
        }
    }


}
