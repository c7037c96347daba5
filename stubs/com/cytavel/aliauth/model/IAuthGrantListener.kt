package com.cytavel.aliauth.model

import com.cytavel.aliauth.model.entity.AliAuthResultModel

/**
 * Stand-in for the maker's Alipay authorization library (com.cytavel.aliauth, not served): the
 * outcome of an Alipay grant request.
 */
interface IAuthGrantListener {
    fun grantSuccess(aliAuthResultModel: AliAuthResultModel)

    fun grantFail(aliAuthResultModel: AliAuthResultModel)
}
