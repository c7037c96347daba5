/*
 * Serializable group of message setting items, with a display name and a key.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class UserCapsuleMessageSettingsModel : Serializable {
    var capsuleGroup: List<CapsuleMessageSettingsModel>? = null
    var groupName: String? = ""
    var groupKey: String? = ""

    /**
     * True for any key other than the three listed, including null or the empty default.
     */
    fun isNotImportant(): Boolean = !(groupKey == "orderMsgs" || groupKey == "interactMsgs" || groupKey == "accountMsgs")
}
