/*
 * Holds two optional text fields parsed from JSON, where unknown keys are skipped. It travels
 * between Android components as a Parcelable that writes and reads the fields in one fixed order.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoTextConfig(
    var directionText: String? = null,
    var guidetype: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(directionText)
            writeString(guidetype)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoTextConfig> {

        /**
         * Reads directionText first and then guidetype, the same order writeToParcel writes them.
         * Swapping either side would exchange the two values.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            VideoTextConfig(
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<VideoTextConfig?> {
            return arrayOfNulls(size)
        }
    }
}
