/*
 * Carries payment details for an order through an Android Parcel: whether to show a pay button,
 * plus the amount, charge type, order number and payment number as strings. The constructor that
 * reads a Parcel must mirror writeToParcel field by field, because values are matched only by
 * position.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class PayInfoEntity(
    var showPayButton: Boolean = false,
    var money: String? = null,
    var chargeType: String? = null,
    var orderNo: String? = null,
    var payNo: String? = null
) : Parcelable {
    /**
     * The boolean travels as one byte, and any nonzero byte reads back as true. The 1 or 0 written
     * below therefore round-trips exactly.
     */
    constructor(source: Parcel) : this(
        source.readByte().toInt() != 0,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte((if (showPayButton) 1 else 0).toByte())
        writeString(money)
        writeString(chargeType)
        writeString(orderNo)
        writeString(payNo)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfoEntity> = object : Parcelable.Creator<PayInfoEntity> {
            override fun createFromParcel(source: Parcel): PayInfoEntity = PayInfoEntity(source)
            override fun newArray(size: Int): Array<PayInfoEntity?> = arrayOfNulls(size)
        }
    }
}
