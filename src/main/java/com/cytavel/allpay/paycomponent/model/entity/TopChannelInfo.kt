/*
 * Holds a nullable top-level channel code and strategy, both unset by default.
 */
package com.cytavel.allpay.paycomponent.model.entity

import androidx.annotation.Keep

@Keep
class TopChannelInfo {
    // 顶层渠道码
    var topChannelCode: String? = null

    // 顶层渠道策略
    var topChannelStrategy: String? = null
}
