/*
 * Serializable chat session data: the other party's identity, passenger and driver order
 * references, the user's role, source and journey types, and whether sending messages is allowed,
 * which starts as SEND_MSG_ENABLE; strings default to empty rather than null.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImChatEntity : Serializable {

    companion object {
        const val SEND_MSG_DISABLE = 0 //禁言
        const val SEND_MSG_ENABLE = 1 //允许发消息
    }

    var imVirtualMobile: HitchImVirtualMobileEntity? = null //本单的虚拟号和录音开关等信息

    var isPreOrder: Boolean = false
    //对方用户信息
    var targetUserId = ""
    var targetUserName = ""
    var targetUserAvatarUrl = ""

    //乘客订单相关信息
    var paxOrderId = ""
    var imPaxOrderDetail: HitchImPaxOrderDetail? = null

    //司机订单相关信息
    var driverOrderId = ""

    //2:司机，1:乘客
    var userRole = 1


    //  0: 网约车；1: 顺路拼
    var sourceType = 0
    //行程类型:1:即时 2：预约
    var journeyType: Int = 0

    var imBizType: Int = 0

    var allowSendMsg = SEND_MSG_ENABLE

    var targetUserAvatarIndex = 0
}
