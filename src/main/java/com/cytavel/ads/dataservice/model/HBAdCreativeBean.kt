/*
 * Holds one ad creative's data, its consumption and upload flags and its tracking data, and moves
 * it between Android components through a Parcel. The outer class and each nested bean write their
 * fields in a fixed order in writeToParcel and read them back in that same order in a Parcel
 * constructor, which their CREATOR calls. Nested beans travel inside the outer parcel: ext,
 * modeSegment, tracker and trackerInfo as Parcelables, and segment and _outAdPlInfo through Java
 * serialization. fillTracker fills the tracker with page, module and position data. Small helpers
 * read the ad's origin from partnersPlan and thirdPartner, and its festival data from modeSegment.
 */
package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class HBAdCreativeBean constructor(
    var advertiser: String? = null,
    var id: String? = null,
    var clktracker: ArrayList<String>? = null,
    var imptracker: ArrayList<String>? = null,
    var templateId: String? = null,
    var templateGuid: String? = null,
    var sourceType: Int = 0,    //sourceType = 1 分销 sourceType=2 lottie动效模版
    var link: String? = null,
    var ydAdType: String? = null,
    var ext: AdCreativeExtBean? = null,

    var segment: Model? = null,
    var modeSegment: TemplateBean? = null,     //版型
    var tracker: TrackerBean? = null,

    var isExposure: Boolean = false,    //广告是否曝光过了

    var isClick: Boolean = false,   //广告是否点击过了     // isClick / isExposure 相当于广告是否消耗过了
    var adUnitId: String? = null,   //广告请求过程中的唯一id

    var traceId: String? = null,    //traceId引擎产生(解析后填充)
    var pageId: String? = null, //所属页面
    var timestamp: String? = null,  //请求中客户端时间戳(解析后填充)

    var isUploadImmediately: Boolean = false,   //是否立即上传
    var isUploadForExpose: Boolean = false, //是否已经上传过曝光这个广告
    var isUploadForClick: Boolean = false,  //是否已经上传过点击这个广告

    var partnersPlan: Boolean = false,      //判断 二方广告 还是 三方广告

    var trackerInfo: TrackInfo? = null,     //广告自身携带的用于信息统计的信息类

    var thirdPartner: String? = null,   //广告创意来自哪个广告平台

    var _outAdPlInfo: OutAdPlInfo? = null,

    var w: Float = 0f,
    var h: Float = 0f,
    /**
     * 广告数据来源  (标识热启动缓存的广告来源)
     */
    @Deprecated(message = "废弃")
    var adSource: String? = null,

    /**
     * 直播间广告唯一标识字段
     */
    var _liveUUID: String? = null
) : Parcelable {

    /**
     * Rebuilds the creative from a parcel by reading values in exactly the order writeToParcel
     * writes them, so a field added, removed or moved must change in both places at the same
     * position, or every later value is misread. Booleans come back from ints: 1 gives true and
     * any other value gives false. The two Serializable reads are cast with as, so a stream that
     * holds another type throws instead of yielding null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(AdCreativeExtBean::class.java.classLoader),
            parcel.readSerializable() as Model?,
            parcel.readParcelable(TemplateBean::class.java.classLoader),
            parcel.readParcelable(TrackerBean::class.java.classLoader),
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readParcelable(TrackInfo::class.java.classLoader),
            parcel.readString(),
            parcel.readSerializable() as OutAdPlInfo?,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readString(),
            parcel.readString()
    )


    /**
     * 判断当前广告是否为Hello自身的广告平台
     */
    fun isHelloAdSource(): Boolean = !partnersPlan

    /**
     * 是否属于三方广告
     */
    fun withThirdPartner() = !TextUtils.isEmpty(thirdPartner)

    //查询该广告的节日信息
    fun findFestivalType(): String? = modeSegment?.festivalModel?.festivalType

    //查询该广告的节日优先级
    fun findFestivalPriority(): Int = modeSegment?.festivalModel?.festivalPriority ?: -1

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format that the Parcel constructor reads. The deprecated adSource
     * is still written so that _liveUUID keeps its slot. The flags argument is ignored, and nested
     * Parcelables are written with 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(advertiser)
        dest.writeString(id)
        dest.writeStringList(clktracker)
        dest.writeStringList(imptracker)
        dest.writeString(templateId)
        dest.writeString(templateGuid)
        dest.writeInt(sourceType)
        dest.writeString(link)
        dest.writeString(ydAdType)
        // writeParcelable records the class name before the content, or a null marker that reads
        // back as null, so a null ext survives the round trip.
        dest.writeParcelable(ext, 0)
        // Java serialization is used for segment and _outAdPlInfo, so their types must be
        // Serializable for this to compile, and they cost more to write than the Parcelable
        // fields.
        dest.writeSerializable(segment)
        dest.writeParcelable(modeSegment, 0)
        dest.writeParcelable(tracker, 0)
        // Each boolean is stored as an int, 1 or 0, because the reader compares with 1.
        dest.writeInt(if (isExposure) 1 else 0)
        dest.writeInt(if (isClick) 1 else 0)
        dest.writeString(adUnitId)
        dest.writeString(traceId)
        dest.writeString(pageId)
        dest.writeString(timestamp)
        dest.writeInt(if (isUploadImmediately) 1 else 0)
        dest.writeInt(if (isUploadForExpose) 1 else 0)
        dest.writeInt(if (isUploadForClick) 1 else 0)
        dest.writeInt(if (partnersPlan) 1 else 0)
        dest.writeParcelable(trackerInfo, 0)
        dest.writeString(thirdPartner)
        dest.writeSerializable(_outAdPlInfo)
        dest.writeFloat(w)
        dest.writeFloat(h)
        // Still written even though deprecated; dropping it would shift the read of _liveUUID.
        dest.writeString(adSource)
        dest.writeString(_liveUUID)
    }

    /**
     * Returns this unchanged when tracker is null; otherwise it changes that tracker in place and
     * returns this for chaining. When adSourcesExt is null, moduleId and pageId on the tracker are
     * set to null rather than left alone. Only the tracker's pageId changes, not the creative's
     * own pageId field.
     */
    fun fillTracker(adSourcesExt: HBAdSourcesBean.AdSourcesExtBean?, position: Int): HBAdCreativeBean {
        val track = tracker ?: return this
        track.moduleId = adSourcesExt?.moduleId
        track.pageId = adSourcesExt?.pageId
        // roll_num is 1-based, so list position 0 is stored as 1 and position 4 as 5.
        track.roll_num = position + 1
        // The tracker identifies the element by templateGuid and the creative by id, copied at
        // call time, so later changes to those fields are not reflected.
        track.elem_id = templateGuid
        track.create_id = id
        return this
    }

    /**
     * The constants are the values compared against sourceType.
     */
    companion object {
        //分销广告类型
        const val DISTRIBUTED_TYPE = 1

        //lottie动效广告类型
        const val LOTTIE_TYPE = 2

        @JvmField
        val CREATOR: Parcelable.Creator<HBAdCreativeBean> = object : Parcelable.Creator<HBAdCreativeBean> {
            override fun createFromParcel(parcel: Parcel): HBAdCreativeBean {
                return HBAdCreativeBean(parcel)
            }

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<HBAdCreativeBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Extra display and behaviour settings for a creative. It is carried inside the outer parcel
     * through writeParcelable.
     */
    data class AdCreativeExtBean constructor(
        var showTimeLimit: Int = 0,
        var videoDuration: Int = 0,
        var capFrequency: Int = 0,
        var displayPeriod: ArrayList<DateBean>? = null,
        var openScreenConfig: OpenScreenConfigBean? = null,
        var openFeedback: Boolean = false,      //是否开启反馈
        var recommendText: String? = null,      //推荐理由
        var collarCouponConfig: CollarCouponConfig? = null,      //跳转行为
        var headBackgroundImage: String? = null,     //头部背景图URL
        var topSlideColor: String? = null,
        var dynamicElementScene: String? = null,    //动效广告场景
        var thirdTemplateId: String? = null,   //第三方平台模板id
        var linkType: String? = null,
        var jumpConfig: HBJumpConfig? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Unlike the outer class, this passes the incoming flags on to its nested Parcelables.
         * displayPeriod is written with writeTypedList, which stores no class names per element,
         * so the reader must supply DateBean.CREATOR. A null list is written as null and comes
         * back as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(showTimeLimit)
            dest.writeInt(videoDuration)
            dest.writeInt(capFrequency)
            dest.writeTypedList(displayPeriod)
            dest.writeParcelable(openScreenConfig, flags)
            // openFeedback is an int, 1 or 0, matching the == 1 read in the Parcel constructor.
            dest.writeInt(if (openFeedback) 1 else 0)
            dest.writeString(recommendText)
            dest.writeParcelable(collarCouponConfig, flags)
            dest.writeString(headBackgroundImage)
            dest.writeString(topSlideColor)
            dest.writeString(dynamicElementScene)
            dest.writeString((thirdTemplateId))
            dest.writeString(linkType)
            dest.writeParcelable(jumpConfig, flags)
        }

        companion object {
            /**
             * Same static-field requirement as the outer CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<AdCreativeExtBean> = object : Parcelable.Creator<AdCreativeExtBean> {
                override fun createFromParcel(parcel: Parcel): AdCreativeExtBean {
                    return AdCreativeExtBean(parcel)
                }

                override fun newArray(size: Int): Array<AdCreativeExtBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads back in the order of writeToParcel above. Values read here replace the constructor
         * defaults, so a parcel always restores the written state, not the defaults.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.createTypedArrayList(DateBean.CREATOR),
                parcel.readParcelable(OpenScreenConfigBean::class.java.classLoader),
                parcel.readInt() == 1,
                parcel.readString(),
                parcel.readParcelable(CollarCouponConfig::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(HBJumpConfig::class.java.classLoader)
        )

        /**
         * One display window as start and end strings. Nothing here parses or checks them, so
         * start may come after end or be null.
         */
        data class DateBean constructor(
            var start: String? = null,
            var end: String? = null
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            // Writes start then end, which is the read order of its Parcel constructor.
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(start)
                dest.writeString(end)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DateBean> = object : Parcelable.Creator<DateBean> {
                    override fun createFromParcel(parcel: Parcel): DateBean {
                        return DateBean(parcel)
                    }

                    override fun newArray(size: Int): Array<DateBean?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString()
            )
        }
    }

    /**
     * 开屏广告扩展部分
     */
    data class OpenScreenConfigBean(
        var interactionType: Int = 1,   //交互类型 (摇一摇 1  滑动 2)
        var configType: Int = 0,    //配置类型 (0: 默认配置, 1: 滑动开屏轻曝光, 2: 滑动开屏深曝光)
        var openScreenType: Int = 2,    //开屏按钮类型 (1: 带按钮, 2: 不带按钮)
        var buttonTintColor: String? = null,    //着色
        var buttonText: String? = null, //文字
        var buttonBottomText: String? = null,    //灰字
        var buttonImageUrl: String? = null, //底部ICON地址
        var buttonImageType: Int = 0,   //类型	(1: 摇一摇图标, 2: 箭头图标)
    ) : Parcelable {

        /**
         * Reads the three ints, four strings and final int in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
        )

        /**
         * No file descriptors are written, so this returns 0.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match the Parcel constructor above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(interactionType)
            parcel.writeInt(configType)
            parcel.writeInt(openScreenType)
            parcel.writeString(buttonTintColor)
            parcel.writeString(buttonText)
            parcel.writeString(buttonBottomText)
            parcel.writeString(buttonImageUrl)
            parcel.writeInt(buttonImageType)
        }

        companion object CREATOR : Parcelable.Creator<OpenScreenConfigBean> {
            override fun createFromParcel(parcel: Parcel): OpenScreenConfigBean {
                return OpenScreenConfigBean(parcel)
            }

            /**
             * Returns an array of nulls of the requested size.
             */
            override fun newArray(size: Int): Array<OpenScreenConfigBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 按钮边框样式
     */
    data class ButtonOutline(
        var width: String? = null,      //边框粗细
        var color: String? = null       //边框颜色(十六进制)
    ) : Parcelable {

        /**
         * Reads width then color, the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Both values are strings and are written without parsing, so any width or colour format
         * passes through unchanged.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(width)
            parcel.writeString(color)
        }

        /**
         * Same named-companion CREATOR pattern as OpenScreenConfigBean.
         */
        companion object CREATOR : Parcelable.Creator<ButtonOutline> {
            override fun createFromParcel(parcel: Parcel): ButtonOutline {
                return ButtonOutline(parcel)
            }

            override fun newArray(size: Int): Array<ButtonOutline?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Defaults both actions to 2. A parcelled instance restores whatever values were written, not
     * these defaults.
     */
    data class CollarCouponConfig(
        var collarFailedAction: Int = 2,    //领取失败行为
        var collarSuccessAction: Int = 2    //领取成功行为
    ) : Parcelable {

        /**
         * Reads collarFailedAction then collarSuccessAction; swapping the writes would silently
         * swap the two actions.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must stay failed then success to match the reader.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(collarFailedAction)
            parcel.writeInt(collarSuccessAction)
        }

        /**
         * Named-companion CREATOR, found by the framework as a static field.
         */
        companion object CREATOR : Parcelable.Creator<CollarCouponConfig> {
            override fun createFromParcel(parcel: Parcel): CollarCouponConfig {
                return CollarCouponConfig(parcel)
            }

            override fun newArray(size: Int): Array<CollarCouponConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
