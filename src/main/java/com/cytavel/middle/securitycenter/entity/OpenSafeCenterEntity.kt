/*
 * Carries the settings for opening a safety-center screen: which center to open, the current
 * passenger guid, the user's business role and a journey type. It moves between components as a
 * Parcelable, so writeToParcel and CREATOR must keep the same int, string, int, int order. The
 * annotation makes Jackson skip unknown JSON properties. The getters and setters are the only
 * access to the private constructor fields.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)

class OpenSafeCenterEntity(private var safeCenterType: Int = HitchSafeCenter,
                           private var currentPaxGuid: String? = null,
                           private var userType: Int = BUSINESS_TYPE_PASSENGER,
                           private var journeyType: Int = 4) :Parcelable {

    companion object {
        /**
         * Possible values of safeCenterType, which defaults to HitchSafeCenter.
         */
        const val HitchSafeCenter = 0x1
        const val EconomicSafeCenter = 0x2//经济车安心界面

        /**
         * Possible values of userType, which defaults to BUSINESS_TYPE_PASSENGER.
         */
        const val BUSINESS_TYPE_PASSENGER = 1 // 乘客
        const val BUSINESS_TYPE_DRIVER = 2 // 司机
        const val BUSINESS_TYPE_CARLIFE = 3
        const val BUSINESS_TYPE_XTAB = 4
        const val BUSINESS_TYPE_EXPRESS = 5
        const val BUSINESS_TYPE_EXPRESS_MAIN = 6
        const val BUSINESS_TYPE_ECO_DRIVER = 7  //经济车司机

        @JvmField
        val CREATOR: Parcelable.Creator<OpenSafeCenterEntity> = object : Parcelable.Creator<OpenSafeCenterEntity> {
            override fun createFromParcel(parcel: Parcel): OpenSafeCenterEntity {
                // The reads follow writeToParcel exactly: safeCenterType, paxGuid, userType,
                // journeyType.
                val type = parcel.readInt()
                val paxGuid = parcel.readString()
                val userType = parcel.readInt()
                val journeyTypeID = parcel.readInt()

                return OpenSafeCenterEntity(type, paxGuid, userType, journeyTypeID)
            }

            override fun newArray(size: Int): Array<OpenSafeCenterEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getCurrentPaxGuid(): String? {
        return currentPaxGuid
    }

    fun getJourneyType(): Int {
        return journeyType
    }

    fun getSafeCenterType(): Int {
        return safeCenterType
    }

    fun getUserType(): Int {
        return userType
    }

    fun setCurrentPaxGuid(currentPaxGuid: String?) {
        this.currentPaxGuid = currentPaxGuid
    }

    fun setJourneyType(journeyType: Int) {
        this.journeyType = journeyType
    }

    fun setSafeCenterType(safeCenterType: Int) {
        this.safeCenterType = safeCenterType
    }

    fun setUserType(userType: Int) {
        this.userType = userType
    }

    /**
     * The field order here must match createFromParcel. A null currentPaxGuid is written as a null
     * string and comes back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(safeCenterType)
        out.writeString(currentPaxGuid)
        out.writeInt(userType)
        out.writeInt(journeyType)
    }
}
