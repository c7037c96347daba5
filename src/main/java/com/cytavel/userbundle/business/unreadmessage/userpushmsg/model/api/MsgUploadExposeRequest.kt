/*
 * Request for the action "msg.activity.read", carrying a batch of ActivityMsgInfo entries to
 * report as exposed, shaped like the click request.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

@ActionValue("msg.activity.read")
class MsgUploadExposeRequest(
        var msgInfoList: List<ActivityMsgInfo>
) : BaseAction()
