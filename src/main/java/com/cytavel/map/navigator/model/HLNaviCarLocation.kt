/*
 * Holds one position fix with its accuracy, altitude, headings, speed and time, plus two type
 * codes and three indexes, and moves it through an Android Parcel. writeToParcel emits the fields
 * as doubles, floats, a long and then ints, and the Parcel constructor reads them in exactly that
 * order. This order differs from the declaration order, so any field added or moved must be placed
 * identically in both methods.
 */
package com.cytavel.map.navigator.model

import android.os.Parcel
import android.os.Parcelable

class HLNaviCarLocation() : Parcelable {
    /**
     * Only this field starts at -1; every other field starts at zero.
     */
    var type: Int = -1
    var lat: Double = 0.0
    var lng: Double = 0.0
    var accuracy: Float = 0f
    var altitude: Double = 0.0
    var bearing: Float = 0f
    var roadBearing: Float = 0f
    var speed: Float = 0f
    var time: Long = 0
    var locationType: Int = 0
    var curStepIndex: Int = 0
    var curLinkIndex: Int = 0
    var curPointIndex: Int = 0

    constructor(parcel: Parcel) : this() {
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        accuracy = parcel.readFloat()
        altitude = parcel.readDouble()
        bearing = parcel.readFloat()
        roadBearing = parcel.readFloat()
        speed = parcel.readFloat()
        time = parcel.readLong()
        // type is read here, after time, to match where writeToParcel puts it rather than where it
        // is declared.
        type = parcel.readInt()
        locationType = parcel.readInt()
        curStepIndex = parcel.readInt()
        curLinkIndex = parcel.readInt()
        curPointIndex = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeFloat(accuracy)
        parcel.writeDouble(altitude)
        parcel.writeFloat(bearing)
        parcel.writeFloat(roadBearing)
        parcel.writeFloat(speed)
        parcel.writeLong(time)
        // Written after the long and before the other ints; the Parcel constructor relies on this
        // position.
        parcel.writeInt(type)
        parcel.writeInt(locationType)
        parcel.writeInt(curStepIndex)
        parcel.writeInt(curLinkIndex)
        parcel.writeInt(curPointIndex)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HLNaviCarLocation> {
        override fun createFromParcel(parcel: Parcel): HLNaviCarLocation {
            return HLNaviCarLocation(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviCarLocation?> {
            return arrayOfNulls(size)
        }
    }
}
