/*
 * Parcelable award card with a name, description, card type, days and number. writeToParcel writes
 * two strings and then three ints, and the Parcel constructor reads them back in that same order,
 * so moving a field in one without the other shifts every later value.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

import android.os.Parcel
import android.os.Parcelable

data class CardAwardBean(
        var cardName: String? = null,
        var cardDesc: String? = null,
        var rideCardType: Int = 0,
        var days: Int = 0,
        var number: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(cardName)
        writeString(cardDesc)
        writeInt(rideCardType)
        writeInt(days)
        writeInt(number)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardAwardBean> = object : Parcelable.Creator<CardAwardBean> {
            override fun createFromParcel(source: Parcel): CardAwardBean = CardAwardBean(source)
            override fun newArray(size: Int): Array<CardAwardBean?> = arrayOfNulls(size)
        }
    }
}
