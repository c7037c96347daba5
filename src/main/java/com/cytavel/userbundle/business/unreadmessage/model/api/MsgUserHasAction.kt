package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * The signed-in user's unread messages by kind (answered as MsgUserHasData)
 */
@ActionValue("msg.user.has")
class MsgUserHasAction : BaseAction()
