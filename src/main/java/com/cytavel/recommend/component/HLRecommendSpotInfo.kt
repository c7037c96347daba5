/*
 * Holds a recommended pickup spot as a Parcelable data class. toGD converts it to the AMap SDK's
 * RecommendSpotInfo, copying only the title, location and distance. Parceling is handwritten, so
 * writeToParcel and the CREATOR's createFromParcel must handle the ten fields in the same order.
 * The nested location is delegated to RecommendLatLng's own parcel code.
 */
package com.cytavel.recommend.component

import android.os.Parcel
import android.os.Parcelable
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.recommend.model.RecommendLatLng

data class HLRecommendSpotInfo(
    val id: String,
    val title: String,
    val location: RecommendLatLng,
    val distance: Int,
    var cityName: String = "",
    var cityCode: String = "",
    var cityAdCode: String = "",
    val longAddr: String = "",
    val shortAddr: String = "",
    var countyName: String = ""
) : Parcelable {

    /**
     * id, the city fields, the county name and both address strings are not carried into the SDK
     * object.
     */
    fun toGD() = RecommendSpotInfo().also { spotInfo ->
        spotInfo.title = title
        // Converted through RecommendLatLng's own toALatLng.
        spotInfo.location = location.toALatLng()
        spotInfo.distance = distance
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        // Written inline between title and distance, so the reader must consume it at this same
        // position through RecommendLatLng.CREATOR.
        location.writeToParcel(out, flags)
        out.writeInt(distance)
        out.writeString(cityName)
        out.writeString(cityCode)
        out.writeString(cityAdCode)
        out.writeString(longAddr)
        out.writeString(shortAddr)
        out.writeString(countyName)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = readFromParcel()

        private fun readFromParcel() = object : Parcelable.Creator<HLRecommendSpotInfo> {
            override fun newArray(size: Int): Array<HLRecommendSpotInfo?> {
                // Returns a null-filled array of the requested length.
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): HLRecommendSpotInfo {
                // Arguments are read positionally in the same order writeToParcel wrote them, and
                // any null string read back becomes "".
                return HLRecommendSpotInfo(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    RecommendLatLng.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: ""
                )
            }

        }
    }
}
