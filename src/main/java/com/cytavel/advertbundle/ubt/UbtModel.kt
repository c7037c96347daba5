/*
 * Parcelable holder for a model id and description, written and read as two nullable strings in a
 * fixed order.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

data class UbtModel(val modelId: String?, val modelDesc: String?) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; changing one side alone would swap the fields.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(modelId)
        dest.writeString(modelDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtModel> = object : Parcelable.Creator<UbtModel> {
            override fun createFromParcel(source: Parcel): UbtModel = UbtModel(source)
            override fun newArray(size: Int): Array<UbtModel?> = arrayOfNulls(size)
        }
    }
}
