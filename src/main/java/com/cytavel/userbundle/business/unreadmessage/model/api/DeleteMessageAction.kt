package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * 删除消息的API类
 */
@ActionValue("msg.inner.del")
class DeleteMessageAction(
    val msgId: String? = null
) : BaseAction()
