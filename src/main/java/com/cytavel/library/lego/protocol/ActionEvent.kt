/*
 * A page event made of an action string and an optional Bundle. It is Parcelable so it can be
 * passed between Android components, but only action and bundle go into the parcel.
 */
package com.cytavel.library.lego.protocol

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * 页面事件
 */
data class ActionEvent(
        var action: String? = null,
        var bundle: Bundle? = null
) : Parcelable {
    companion object {

        const val LOAD_END = "LOAD_END_ACTION"

        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent {
                return ActionEvent(source)
            }

            override fun newArray(size: Int): Array<ActionEvent?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * This field is never written to the parcel, so any copy rebuilt through CREATOR has it null.
     */
    var data:HashMap<String,Any>?=null

    /**
     * Reads action first and then bundle, the same order writeToParcel writes them, so both sides
     * must change together.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeParcelable(bundle, 0)
    }
}
