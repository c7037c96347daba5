/*
 * Serializable page of activity messages with the last read time.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import java.io.Serializable

data class ActivityMsgData(
        /**
         * 最后一次的阅读时间
         */
        var lastReadTimestamp: Long = 0,
        /**
         * 消息列表
         */
        var msg: MutableList<ActivityMsgInfo>? = null
) : Serializable {
    /**
     * These are the values ActivityMsgInfo.getItemType returns as list view types, so they must
     * stay distinct.
     */
    companion object {
        //普通消息
        const val TYPE_NORMAL_MSG = 1
        //上面有往日消息标题的消息
        const val TYPE_HAVE_OLD_MSG_TITLE_MSG = 2
        //广告
        const val TYPE_AD = 3
    }
}
