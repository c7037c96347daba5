/*
 * Request for the action "msg.activity.del", naming by id the one activity message to delete.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("msg.activity.del")
class DeleteActivityMsgClickRequest(
        /**
         * 消息id
         */
        var msgId: String = ""

) : BaseAction()
