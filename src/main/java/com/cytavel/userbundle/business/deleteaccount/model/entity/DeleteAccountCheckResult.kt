/*
 * Carries one nullable verifyCode through a Parcel. writeToParcel and the Parcel constructor must
 * write and read in the same order, and a null code comes back as null through writeString and
 * readString.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import android.os.Parcel
import android.os.Parcelable

data class DeleteAccountCheckResult(var verifyCode:String? = null) : Parcelable {

    constructor(source: Parcel) : this(source.readString())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(verifyCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAccountCheckResult> = object : Parcelable.Creator<DeleteAccountCheckResult> {
            override fun createFromParcel(source: Parcel): DeleteAccountCheckResult = DeleteAccountCheckResult(source)
            override fun newArray(size: Int): Array<DeleteAccountCheckResult?> = arrayOfNulls(size)
        }
    }
}
