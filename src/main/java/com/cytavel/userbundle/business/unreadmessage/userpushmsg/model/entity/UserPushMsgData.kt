/*
 * Wraps a list of push messages with the time of the newest one, and defines the two item-type
 * codes entries report.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

data class UserPushMsgData(
    var lastNewMsgTime: Long = 0L,
    var hbaseMessageTabList: MutableList<UserPushMsgInfo>? = null
) : Serializable {
    companion object {
        const val TYPE_NORMAL_MSG = 1
        const val TYPE_HAVE_OLD_MSG_TITLE_MSG = 2
    }
}
