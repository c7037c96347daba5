/*
 * Request for "user.msg.activity.notification.list", bounded by first and last message ids; unlike
 * ActivityMsgRequest, direction is a String.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.msg.activity.notification.list")
class UserPushMsgRequest(
        var firstMsgId: String = "",
        var lastMsgId: String = "",
        var direction: String = ""
) : BaseAction()
