package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * 支付参数加载完成回调
 */
fun interface PayLoadListener {
    fun onLoadArear(data: ComponentData)
}
