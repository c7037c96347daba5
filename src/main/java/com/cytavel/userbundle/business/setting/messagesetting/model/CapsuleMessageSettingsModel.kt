/*
 * Holds one serializable message setting item whose on/off state is the string in
 * capsuleTypeStatus, read and written only as "open" or "close" by the helpers.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class CapsuleMessageSettingsModel : Serializable {
    var capsuleKey: String? = ""
    var capsuleKeyName: String? = ""
    var capsuleDesc: String? = ""
    var capsuleTypeStatus: String? = ""
    var capsuleType: String? = ""
    var capsuleClassify: String? = ""

    /**
     * Any other value, including the empty default or null, makes both this check and isStatusOpen
     * false.
     */
    fun isStatusClose(): Boolean = capsuleTypeStatus == "close"

    fun isStatusOpen(): Boolean = capsuleTypeStatus == "open"

    fun setStatusClose() {
        capsuleTypeStatus = "close"
    }

    fun setStatusOpen() {
        capsuleTypeStatus = "open"
    }
}
