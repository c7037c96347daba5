/*
 * Holds a guarantee section and safety tips, and writes them to an Android Parcel field by field.
 * The nested Creator reads them back in the same order, so the write and read sequences must stay
 * matched.
 */
package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全保障
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SafeGuaranteeResult(var guaranteeTitle: String? = "",
                               var guaranteeItem: List<GuaranteeEntry>? = null,
                               var safeTipTitle: String? = "",
                               var safeTips: List<String>? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guaranteeTitle)
        // presence flag, then size, then each entry
        val items = guaranteeItem
        // Writing 0 lets the reader restore null, while an empty list writes 1 and then size 0.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (entry in items) {
                entry.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(safeTipTitle)
        parcel.writeStringList(safeTips)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SafeGuaranteeResult> {
        override fun createFromParcel(parcel: Parcel): SafeGuaranteeResult {
            return SafeGuaranteeResult(
                parcel.readString(),
                if (parcel.readInt() == 0) null else arrayListOf<GuaranteeEntry>().also {
                    // The range reads the count once when it is built, and then each entry reads
                    // its own fields from the parcel.
                    for (i in 0 until parcel.readInt()) {
                        it.add(GuaranteeEntry.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<SafeGuaranteeResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SafeGuaranteeResult> = Creator()
    }
}
