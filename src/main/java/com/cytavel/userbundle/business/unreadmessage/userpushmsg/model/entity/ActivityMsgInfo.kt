/*
 * One activity message or ad slot, shown as a row of a multi-type list. It holds display text, a
 * redirect target, ids for reporting, and flags for whether exposure and click were already
 * reported. getItemType picks the row's view type from adUnitId and hasOldMsgTitle, using the
 * constants in ActivityMsgData. The same entity is the list element of the read and click report
 * requests.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 活动消息
 */
data class ActivityMsgInfo(
        /**
         * 消息标题
         */
        var title: String = "",
        /**
         * 消息副标题
         */
        var subTitle: String = "",
        /**
         * 消息内容
         */
        var content: String = "",
        /**
         * 点击消息item跳转的地址
         */
        var redirectUrl: String = "",
        /**
         * 落款ICON地址
         */
        var signIconUrl: String = "",
        /**
         * 时间戳
         */
        var timestamp: Long = 0,
        /**
         * 落款文案
         */
        var signName: String? = "",
        /**
         * 此条上方是否有往日消息的标题
         */
        var hasOldMsgTitle: Boolean = false,
        /**
         * 消息id
         */
        var msgId: String = "",

        /**
         * 批次号
         */
        var batchNo: String? = "",

        /**
         * 客户端标识
         */
        var clientApp: String? = "",

        /**
         * true 已经上报过 曝光
         */
        var read: Boolean? = false,

        /**
         * true 已经上报过 点击
         */
        var click: Boolean? = false,

        /**
         * 广告索引
         */
        var _index: Int = 0,
        /**
         * 前端记录的本地时间
         */
        var actionTime: Long? = null,
        /**
         * 广告位id，不为空时该条为广告
         */
        var adUnitId: String? = null,
        /**
         *  adUnitId 广告位的坐标位置
         */
        var adUnitPosition: Int = -1
) : MultiItemEntity, Serializable {

    override fun getItemType(): Int {

        // TextUtils.isEmpty is true for both null and "", so the default null adUnitId never makes
        // an ad. This check runs first, so an ad with hasOldMsgTitle true still gets TYPE_AD.
        if (!TextUtils.isEmpty(adUnitId)) {
            return ActivityMsgData.TYPE_AD
        }

        // Only non-ad items reach here: adUnitId null with hasOldMsgTitle true gives 2, and all
        // defaults give 1.
        return if (hasOldMsgTitle)
            ActivityMsgData.TYPE_HAVE_OLD_MSG_TITLE_MSG
        else
            ActivityMsgData.TYPE_NORMAL_MSG
    }
}
