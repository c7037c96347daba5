/*
 * Describes one push message as a serializable list entry whose item type depends on
 * hasOldMsgTitle.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class UserPushMsgInfo(
    var rowKey: String? = "",
    var businessLine: String? = "",
    var title: String = "",
    var subTitle: String = "",
    var content: String = "",
    var redirectUrl: String = "",
    var iconUrl: String = "",
    var msgSendTime: Long = 0L,
    var businessLineName: String? = "",
    //是否显示已读消息提示
    var hasOldMsgTitle: Boolean = false,
    var msgId: String = ""
) : MultiItemEntity, Serializable {
    /**
     * Returns TYPE_HAVE_OLD_MSG_TITLE_MSG (2) when hasOldMsgTitle is true, otherwise
     * TYPE_NORMAL_MSG (1), so a multi-item adapter can choose the layout for each entry.
     */
    override fun getItemType(): Int {
        return if (hasOldMsgTitle) UserPushMsgData.TYPE_HAVE_OLD_MSG_TITLE_MSG else UserPushMsgData.TYPE_NORMAL_MSG
    }
}
