/*
 * Bundles three optional bitmaps, named for the car, start and end, and passes them through an
 * Android Parcel one after another. Each is written with writeParcelable and read back with
 * readParcelable using the Bitmap class loader, so a null bitmap stays null.
 */
package com.cytavel.map.navigator.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class HLNaviBitmapOption(
        var carBitmap: Bitmap? = null,
        var startBitmap: Bitmap? = null,
        var endBitmap: Bitmap? = null) : Parcelable {

    /**
     * The reads must follow the car, start, end order of writeToParcel; all three are bitmaps, so
     * swapping two would not fail, but would put each bitmap in the wrong slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Bitmap::class.java.classLoader),
            parcel.readParcelable(Bitmap::class.java.classLoader),
            parcel.readParcelable(Bitmap::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(carBitmap, flags)
        parcel.writeParcelable(startBitmap, flags)
        parcel.writeParcelable(endBitmap, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HLNaviBitmapOption> {
        override fun createFromParcel(parcel: Parcel): HLNaviBitmapOption {
            return HLNaviBitmapOption(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviBitmapOption?> {
            return arrayOfNulls(size)
        }
    }
}
