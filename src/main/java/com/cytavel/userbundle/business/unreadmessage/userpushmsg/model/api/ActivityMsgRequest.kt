/*
 * Request for the action "msg.activity.list", carrying an anchor message id and a paging
 * direction, which default to "" and -1.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("msg.activity.list")
class ActivityMsgRequest(

        /**
         * 消息id
         */
        var msgId: String = "",

        /**
         * 拉取方向标志
         */
        var direction: Int = -1

) : BaseAction()
