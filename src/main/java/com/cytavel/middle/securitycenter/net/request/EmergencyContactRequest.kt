/*
 * Body for the emergency contacts action, with a companion helper that turns the String data
 * returned by fetchEmergencyContacts into a list of EmergencyContact.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.util.SecurityTextUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.publicbundle.util.JsonUtils2

@ActionValue(value = "taxi.onlinecar.getEmergencyContacts")
class EmergencyContactRequest : SCCommonApiModel() {

    companion object {
        fun getEmergencyContactList(result: String): ArrayList<EmergencyContact> {
            val dateEmergencyStr = SecurityTextUtil.decode(result)

            val emergencyContactList = JsonUtils2.fromJsonList(dateEmergencyStr, EmergencyContact::class.java)
            // If parsing yields null, an empty list is returned instead, so callers never receive
            // null here.
            return emergencyContactList ?: arrayListOf()
        }
    }
}
