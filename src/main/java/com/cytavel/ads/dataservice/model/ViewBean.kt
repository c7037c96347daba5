package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/** One element of an AI template: a text run list or an image, with its size and place. */
data class ViewBean(
    var type: String? = null,
    var url: String? = null,
    var text: List<Text>? = null,
    var viewSize: ViewSize? = null,
    var position: Position? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.createTypedArrayList(Text),
        source.readParcelable(ViewSize::class.java.classLoader),
        source.readParcelable(Position::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(url)
        writeTypedList(text)
        writeParcelable(viewSize, flags)
        writeParcelable(position, flags)
    }

    companion object CREATOR : Parcelable.Creator<ViewBean> {
        override fun createFromParcel(source: Parcel) = ViewBean(source)
        override fun newArray(size: Int): Array<ViewBean?> = arrayOfNulls(size)
    }
}

/** A run of text: its content, colour ("#RRGGBB" or without '#'), size and weight (>0 is bold). */
data class Text(
    var content: String? = null,
    var color: String? = null,
    var size: Float = 0f,
    var weight: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readFloat(), source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(content)
        writeString(color)
        writeFloat(size)
        writeInt(weight)
    }

    companion object CREATOR : Parcelable.Creator<Text> {
        override fun createFromParcel(source: Parcel) = Text(source)
        override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
    }
}

/** The top-left corner of an element, in the template's own units. */
data class Position(var x: Float = 0f, var y: Float = 0f) : Parcelable {
    constructor(source: Parcel) : this(source.readFloat(), source.readFloat())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(x)
        writeFloat(y)
    }

    companion object CREATOR : Parcelable.Creator<Position> {
        override fun createFromParcel(source: Parcel) = Position(source)
        override fun newArray(size: Int): Array<Position?> = arrayOfNulls(size)
    }
}
