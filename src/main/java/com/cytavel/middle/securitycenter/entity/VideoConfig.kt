/*
 * Holds camera recording and upload-polling settings together with display text, and the
 * annotation makes Jackson skip unknown JSON properties. As a Parcelable, each nullable Int is
 * written as a presence flag followed by its value, and getIntInfo reverses this on read, so null
 * survives the round trip instead of turning into 0. Strings go through writeString and
 * readString, which carry null directly. The write order in writeToParcel and the read order in
 * CREATOR must stay the same.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)

data class VideoConfig(
    var camera_videorate_android: Int? = 0,
    var camera_recordingtime: Int? = 0,
    var camera_title: String? = "",
    var camera_content: String? = "",
    var camera_notice: String? = "",
    var preview_notice: String? = "",
    var result_uploadingtime: Int? = 0,
    var result_roundrobintime: Int? = 0,
    var shootSubTitle: String? = null,
    var shootTitle: String? = null,
    var vehiclePlaceholderPic: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A flag of 0 marks null and no value follows it. A flag of 1 is followed by the int, so
        // 30 is written as 1, 30.
        if (camera_videorate_android == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(camera_videorate_android!!)
        }

        if (camera_recordingtime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(camera_recordingtime!!)
        }
        // These four strings sit between the second and third flagged ints, so the reader must
        // read four strings at this point.
        out.writeString(camera_title)
        out.writeString(camera_content)
        out.writeString(camera_notice)
        out.writeString(preview_notice)

        if (result_uploadingtime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(result_uploadingtime!!)
        }

        if (result_roundrobintime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(result_roundrobintime!!)
        }

        out.writeString(shootSubTitle)
        out.writeString(shootTitle)
        out.writeString(vehiclePlaceholderPic)

    }

    /**
     * Kotlin evaluates named arguments in the order they are written, so the parcel reads happen
     * in the same sequence as the writes.
     */
    companion object CREATOR : Parcelable.Creator<VideoConfig> {
        override fun createFromParcel(parcel: Parcel): VideoConfig {
            return VideoConfig(
                camera_videorate_android = getIntInfo(parcel),
                camera_recordingtime = getIntInfo(parcel),
                camera_title = parcel.readString(),
                camera_content = parcel.readString(),
                camera_notice = parcel.readString(),
                preview_notice = parcel.readString(),
                result_uploadingtime = getIntInfo(parcel),
                result_roundrobintime = getIntInfo(parcel),
                shootSubTitle = parcel.readString(),
                shootTitle = parcel.readString(),
                vehiclePlaceholderPic = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VideoConfig?> {
            return arrayOfNulls(size)
        }
    }
}


// Reads a presence flag followed by the value when the flag is non-zero
fun getIntInfo(parcel: Parcel): Int? {
    // A null takes one int in the parcel and a present value takes two. Any non-zero flag is
    // treated as present.
    return if (parcel.readInt() == 0) null else parcel.readInt()
}
