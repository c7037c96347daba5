package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A creative's layout ("版型"): its title, main image, video, festival data, free-form segment and
 * extension.
 */
data class TemplateBean(
    var title: String? = null,
    var image: ImageBean? = null,
    var video: VideoBean? = null,
    var festivalModel: HBFestivalModel? = null,
    var segment: Model? = null,
    var ext: TemplateExtBean? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable(ImageBean::class.java.classLoader),
        source.readParcelable(VideoBean::class.java.classLoader),
        source.readParcelable(HBFestivalModel::class.java.classLoader),
        source.readSerializable() as Model?,
        source.readParcelable(TemplateExtBean::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeParcelable(image, flags)
        writeParcelable(video, flags)
        writeParcelable(festivalModel, flags)
        writeSerializable(segment)
        writeParcelable(ext, flags)
    }

    companion object CREATOR : Parcelable.Creator<TemplateBean> {
        override fun createFromParcel(source: Parcel) = TemplateBean(source)
        override fun newArray(size: Int): Array<TemplateBean?> = arrayOfNulls(size)
    }

    data class ImageBean(var url: String? = null) : Parcelable {
        constructor(source: Parcel) : this(source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

        companion object CREATOR : Parcelable.Creator<ImageBean> {
            override fun createFromParcel(source: Parcel) = ImageBean(source)
            override fun newArray(size: Int): Array<ImageBean?> = arrayOfNulls(size)
        }
    }

    data class VideoBean(var videoUrl: String? = null) : Parcelable {
        constructor(source: Parcel) : this(source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(videoUrl)

        companion object CREATOR : Parcelable.Creator<VideoBean> {
            override fun createFromParcel(source: Parcel) = VideoBean(source)
            override fun newArray(size: Int): Array<VideoBean?> = arrayOfNulls(size)
        }
    }

    /** Where the template is used (for example "community_feeds"). */
    data class TemplateExtBean(var usageScenario: String? = null) : Parcelable {
        constructor(source: Parcel) : this(source.readString())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(usageScenario)

        companion object CREATOR : Parcelable.Creator<TemplateExtBean> {
            override fun createFromParcel(source: Parcel) = TemplateExtBean(source)
            override fun newArray(size: Int): Array<TemplateExtBean?> = arrayOfNulls(size)
        }
    }
}
