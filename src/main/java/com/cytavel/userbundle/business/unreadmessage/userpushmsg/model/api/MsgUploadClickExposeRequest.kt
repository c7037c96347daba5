/*
 * Request for the action "msg.activity.click", carrying a batch of whole ActivityMsgInfo entries
 * whose clicks are reported together.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

@ActionValue("msg.activity.click")
class MsgUploadClickExposeRequest(
        var msgInfoList: List<ActivityMsgInfo>
) : BaseAction()
