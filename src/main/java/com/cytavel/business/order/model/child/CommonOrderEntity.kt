/*
 * Parcelable order summary: identifiers, amounts, business and status codes with their labels,
 * line items and a free-form parameter map. Parcel data carries no field names, so the Parcel
 * constructor and writeToParcel must keep the same field order. businessParams is skipped in both
 * directions, so an entity read back from a Parcel has it null. equals and hashCode are
 * hand-written over the same fields and leave out url, so two entities that differ only in url
 * compare equal and hash alike.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class CommonOrderEntity(
    var orderId: String? = "",
    var createTime: String? = "",
    var money: String? = "",
    var otherMoney: String? = "",
    var businessType: Int = -1,
    var businessText: String? = "",
    var payExplanation: String? = "",
    var status: Int = -1,
    var orderDetail: List<NewOrderContentItem>? = listOf(),
    var statusText: String? = "",
    var statusColor: String? = "#999999",
    var remark: String? = "",
    var url: String? = "",
    var businessParams : HashMap<String,Any>? = null
) : Parcelable {

    // businessParams is not parcelled
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createTypedArrayList(NewOrderContentItem.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. A new field must go in
     * at the same position in both places, or every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(createTime)
        parcel.writeString(money)
        parcel.writeString(otherMoney)
        // businessType and status are plain Ints that default to -1 when not supplied.
        parcel.writeInt(businessType)
        parcel.writeString(businessText)
        parcel.writeString(payExplanation)
        parcel.writeInt(status)
        // Each item is written through its own Parcelable code and read back through
        // NewOrderContentItem.CREATOR. A null list is written as a marker, and it comes back as
        // null.
        parcel.writeTypedList(orderDetail)
        parcel.writeString(statusText)
        parcel.writeString(statusColor)
        parcel.writeString(remark)
        parcel.writeString(url)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // url is left out of equals and hashCode
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes. A null other gives a null class here and returns false.
        if (javaClass != other?.javaClass) return false

        other as CommonOrderEntity

        if (orderId != other.orderId) return false
        if (createTime != other.createTime) return false
        if (money != other.money) return false
        if (otherMoney != other.otherMoney) return false
        if (businessType != other.businessType) return false
        if (businessText != other.businessText) return false
        if (payExplanation != other.payExplanation) return false
        if (status != other.status) return false
        // List equality is element by element, so it depends on NewOrderContentItem's own equals.
        if (orderDetail != other.orderDetail) return false
        if (statusText != other.statusText) return false
        if (statusColor != other.statusColor) return false
        if (remark != other.remark) return false
        // The map takes part in equality even though it is never parcelled, so an entity and its
        // parcelled copy can differ here.
        if (businessParams != other.businessParams) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields that equals checks, using a multiplier of 31. A null field
        // contributes 0, and the Int fields are added directly. For example, a null orderId makes
        // the starting value 0.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (money?.hashCode() ?: 0)
        result = 31 * result + (otherMoney?.hashCode() ?: 0)
        result = 31 * result + businessType
        result = 31 * result + (businessText?.hashCode() ?: 0)
        result = 31 * result + (payExplanation?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (orderDetail?.hashCode() ?: 0)
        result = 31 * result + (statusText?.hashCode() ?: 0)
        result = 31 * result + (statusColor?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (businessParams?.hashCode() ?: 0)
        return result
    }

    /**
     * The companion is named CREATOR, which is the Parcelable.Creator that Android looks up.
     * createFromParcel simply delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CommonOrderEntity> {
        override fun createFromParcel(parcel: Parcel): CommonOrderEntity {
            return CommonOrderEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommonOrderEntity?> {
            // Returns an all-null array of the requested size, which is used when unparceling
            // typed arrays.
            return arrayOfNulls(size)
        }
    }
}
