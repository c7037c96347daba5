/*
 * Data for confirming a WeChat password-free payment, including the service name and mini program
 * path to open.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/**
 *  微信免密支付确认数据model
 */
class WxPayScoreConfirmJLModel  : Serializable {
    var orderVoucherNo: String = ""    // 订单凭证号
    var orderAmount: String = ""       // 订单凭证金额
    var channelCode: String = ""  // 支付渠道 使用微信支付分 时为 WECHAT_SCORE
    var userName : String = ""          // 服务名称
    var path : String = ""             // 微信小程序路径

    /**
     * True only when all five fields are non-empty; any single empty field fails the check.
     */
    fun isAvailable(): Boolean {
        if(orderVoucherNo.isNotEmpty() && orderAmount.isNotEmpty() && channelCode.isNotEmpty() && userName.isNotEmpty() && path.isNotEmpty()) {
            return true
        }
        return false
    }
}
