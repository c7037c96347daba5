package com.cytavel.allpay.init.activity

import android.app.Activity

/**
 * Activity支付Handler
 *
 */
abstract class ActivityPayHandler {

    /**
     * 处理支付请求
     */
    open fun startPayment(
        activity: Activity,
        channelHint: String?,
        request: com.cytavel.allpay.init.activity.PayRequest?
    ) {
    }
}
