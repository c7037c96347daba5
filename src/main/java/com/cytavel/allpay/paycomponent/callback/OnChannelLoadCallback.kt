package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 支付渠道列表加载结果
 */
interface OnChannelLoadCallback {
    fun onLoadFailed(errorCode: Int, errorMessage: String)

    fun onLoadSuccess(payFuncs: PayTypeData?)
}
