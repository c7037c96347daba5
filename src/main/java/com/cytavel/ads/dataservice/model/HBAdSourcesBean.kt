package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One ad position's answer from the ad server ("adm" entry): the impression id it answers, the
 * engine's trace id and time, its creatives, the position's settings (ext) and, for outside
 * platforms, the creative-to-slot mappings.
 */
data class HBAdSourcesBean(
    var impid: String? = null,
    var traceId: String? = null,
    var timestamp: String? = null,
    var creative: List<HBAdCreativeBean>? = null,
    var ext: AdSourcesExtBean? = null,
    var resourceMappings: HBResourceMappings? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(HBAdCreativeBean.CREATOR),
        source.readParcelable(AdSourcesExtBean::class.java.classLoader),
        source.readSerializable() as HBResourceMappings?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(impid)
        writeString(traceId)
        writeString(timestamp)
        writeTypedList(creative)
        writeParcelable(ext, flags)
        writeSerializable(resourceMappings)
    }

    companion object CREATOR : Parcelable.Creator<HBAdSourcesBean> {
        override fun createFromParcel(source: Parcel) = HBAdSourcesBean(source)
        override fun newArray(size: Int): Array<HBAdSourcesBean?> = arrayOfNulls(size)
    }

    /**
     * The position's settings: page and module ids for reports, slot type, size, carousel and
     * grid layout, and the feedback options offered on its creatives.
     */
    data class AdSourcesExtBean(
        var moduleId: String? = null,
        var pageId: String? = null,
        var slotType: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
        var autoCarousel: Boolean = false,
        var carouselTime: Int = 0,
        var lineCount: Int = 1,
        var horizontalMargin: Int = 0,
        var verticalMargin: Int = 0,
        var gridWidth: Int = 0,
        var gridHeight: Int = 0,
        var openFeedback: Boolean = false,
        var feedbackTypes: List<AdFeedbackBean>? = null
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readString(), source.readString(), source.readInt(), source.readInt(),
            source.readInt(), source.readInt() == 1, source.readInt(), source.readInt(),
            source.readInt(), source.readInt(), source.readInt(), source.readInt(),
            source.readInt() == 1, source.createTypedArrayList(AdFeedbackBean)
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(moduleId)
            writeString(pageId)
            writeInt(slotType)
            writeInt(width)
            writeInt(height)
            writeInt(if (autoCarousel) 1 else 0)
            writeInt(carouselTime)
            writeInt(lineCount)
            writeInt(horizontalMargin)
            writeInt(verticalMargin)
            writeInt(gridWidth)
            writeInt(gridHeight)
            writeInt(if (openFeedback) 1 else 0)
            writeTypedList(feedbackTypes)
        }

        companion object CREATOR : Parcelable.Creator<AdSourcesExtBean> {
            override fun createFromParcel(source: Parcel) = AdSourcesExtBean(source)
            override fun newArray(size: Int): Array<AdSourcesExtBean?> = arrayOfNulls(size)
        }
    }

    /** One feedback option ("not interested" ...): its code and the text shown. */
    data class AdFeedbackBean(var type: Int = 0, var text: String? = null) : Parcelable {
        constructor(source: Parcel) : this(source.readInt(), source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(type)
            dest.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<AdFeedbackBean> {
            override fun createFromParcel(source: Parcel) = AdFeedbackBean(source)
            override fun newArray(size: Int): Array<AdFeedbackBean?> = arrayOfNulls(size)
        }
    }
}
