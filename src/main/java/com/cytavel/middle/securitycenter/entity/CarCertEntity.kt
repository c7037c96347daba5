package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车辆视频认证的参数（H5 传入）：车牌号，拍摄配置与引导文案配置。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertEntity(
    var plateNum: String? = null,
    var videoConfig: VideoConfig? = null,
    var videoTextConfig: VideoTextConfig? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(plateNum)
        out.writeParcelable(videoConfig, flags)
        out.writeParcelable(videoTextConfig, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarCertEntity> {
            override fun createFromParcel(parcel: Parcel) = CarCertEntity(
                parcel.readString(),
                parcel.readParcelable(VideoConfig::class.java.classLoader),
                parcel.readParcelable(VideoTextConfig::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<CarCertEntity?>(size)
        }
    }
}
