package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 收银台默认选中渠道的设置，以 JSON 串随渠道列表请求发给服务端
 */
class PayDefaultChannelInfo : Serializable {
    var channelCode: String? = null
}
