/*
 * Carries an action name and an optional Bundle as a Parcelable, so events that BaseView posts
 * through its LiveData can also be written to a parcel and rebuilt from it.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(var action: String? = null, var bundle: Bundle? = null) : Parcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them, action then bundle;
     * changing one order without the other misreads the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable<Bundle>(Bundle::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeParcelable(bundle, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val LOAD_END = "LOAD_END_ACTION"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(parcel: Parcel): ActionEvent {
                return ActionEvent(parcel)
            }

            override fun newArray(size: Int): Array<ActionEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
