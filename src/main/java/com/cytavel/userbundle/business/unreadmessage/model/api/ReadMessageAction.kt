/*
 * Request parameters for fetching a page of messages, bounded by a first or last message id and a
 * direction.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.dbbundle.helper.UserDbHelper as UserDbManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * 获取消息列表的api类
 */
@ActionValue("use.msg.tab.getMessageList")
class ReadMessageAction(
        val firstMsgId: String? = null,
        val lastMsgId: String? = null,
        val direction: String? = null
) : BaseAction() {
    /**
     * Captured once, from the locally stored user, when the action is created.
     */
    val userGuid: String? = UserDbManager.getInstance().getUser().getGuid()
}
