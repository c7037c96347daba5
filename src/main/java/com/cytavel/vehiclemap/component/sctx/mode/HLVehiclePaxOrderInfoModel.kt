/*
 * Holds one passenger order's ids, status, start and end coordinates and place names, and carries
 * it across Android Parcel boundaries. writeToParcel writes the fields in one fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order, handing both coordinates to
 * VehicleLatLng's own parcel code. Any field added or reordered must change on both sides
 * together. equals and hashCode are written by hand over all nine properties.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * Description:乘客单信息
 */
data class HLVehiclePaxOrderInfoModel(
    var orderId: String = "",
    var userId: String = "",
    var orderStatus: Int = 20,
    var startLatLng: VehicleLatLng = VehicleLatLng(0.0, 0.0),
    var endLatLng: VehicleLatLng = VehicleLatLng(0.0, 0.0),
    var startPOIId: String = "",
    var endPOIId: String = "",
    var startName: String = "",
    var endName: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehiclePaxOrderInfoModel> =
            object : Parcelable.Creator<HLVehiclePaxOrderInfoModel> {
                override fun createFromParcel(parcel: Parcel): HLVehiclePaxOrderInfoModel {
                    // Reads must mirror writeToParcel one for one; each !! throws
                    // NullPointerException if the parcel holds a null string at that spot.
                    val paxOrderInfoModel = HLVehiclePaxOrderInfoModel(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        VehicleLatLng.CREATOR.createFromParcel(parcel),
                        VehicleLatLng.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                    return paxOrderInfoModel
                }

                // Returns an array of the requested size with every slot null, for the parcel code
                // to fill.
                override fun newArray(size: Int): Array<HLVehiclePaxOrderInfoModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderId)
        out.writeString(userId)
        out.writeInt(orderStatus)
        // Each coordinate is written inline without a type tag, which is why createFromParcel
        // reads it straight through VehicleLatLng.CREATOR.
        startLatLng.writeToParcel(out, flags)
        endLatLng.writeToParcel(out, flags)
        out.writeString(startPOIId)
        out.writeString(endPOIId)
        out.writeString(startName)
        out.writeString(endName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HLVehiclePaxOrderInfoModel

        if (orderId != other.orderId) return false
        if (userId != other.userId) return false
        if (orderStatus != other.orderStatus) return false
        if (startLatLng != other.startLatLng) return false
        if (endLatLng != other.endLatLng) return false
        if (startPOIId != other.startPOIId) return false
        if (endPOIId != other.endPOIId) return false
        if (startName != other.startName) return false
        if (endName != other.endName) return false

        return true
    }

    override fun hashCode(): Int {
        // Only the first four properties are folded through repeated multiplication by 31; the
        // last five are simply added. Swapping two of them, such as startPOIId and endPOIId,
        // therefore gives the same hash, while equal objects still always hash alike.
        val result = ((orderId.hashCode() * 31 + userId.hashCode() * 31 + orderStatus) * 31 + startLatLng.hashCode()) * 31
        return result + endLatLng.hashCode() + startPOIId.hashCode() + endPOIId.hashCode() + startName.hashCode() +
                endName.hashCode()
    }
}
