package com.cytavel.alipayauth.model.entity

/** The end of an Alipay authorization: granted, or not (cancelled, failed). */
interface OnAliPayAuthListener {
    fun success(resultModel: AliAuthResultModel)

    fun fail(resultModel: AliAuthResultModel)
}
