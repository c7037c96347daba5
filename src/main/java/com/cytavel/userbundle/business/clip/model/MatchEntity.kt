/*
 * Holds the result of a command match, as returned by PincodeService.match, and lets it travel
 * between Android components as a Parcelable. The Parcel constructor reads eleven strings and then
 * two bytes in the same order that writeToParcel writes them, so both lists must change together
 * or fields will shift. CREATOR hands each incoming Parcel to that constructor, and loginRequired
 * and nextPopRequired only expose the two boolean flags.
 */
package com.cytavel.userbundle.business.clip.model

import android.os.Parcel
import android.os.Parcelable

data class MatchEntity(
        var buttonPlace: String? = "",
        var timeStamp: String? = "",
        var openId: String? = "",
        var commandName: String? = null,
        var commandType: String? = "",
        var buttonText: String? = null,
        var link: String? = null,
        var boxText: String? = null,
        var activityCode: String? = null,
        var command: String? = null,
        var channelCode: String? = null,
        var forceLogin: Boolean =false ,
        var afterLoginPopupWindow: Boolean=false
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte()
    )

    fun loginRequired():Boolean{
        return forceLogin
    }

    fun nextPopRequired():Boolean{
        return afterLoginPopupWindow
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@MatchEntity.buttonPlace)
        writeString(this@MatchEntity.timeStamp)
        writeString(this@MatchEntity.openId)
        writeString(this@MatchEntity.commandName)
        writeString(this@MatchEntity.commandType)
        writeString(this@MatchEntity.buttonText)
        writeString(this@MatchEntity.link)
        writeString(this@MatchEntity.boxText)
        writeString(this@MatchEntity.activityCode)
        writeString(this@MatchEntity.command)
        writeString(this@MatchEntity.channelCode)
        // Each boolean is written as a single byte, 1 or 0; the constructor reads any non-zero
        // byte back as true.
        writeByte(if (forceLogin) 1 else 0)
        writeByte(if (afterLoginPopupWindow) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MatchEntity> = object : Parcelable.Creator<MatchEntity> {
            override fun createFromParcel(source: Parcel): MatchEntity = MatchEntity(source)
            override fun newArray(size: Int): Array<MatchEntity?> = arrayOfNulls(size)
        }
    }
}
