package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 渠道拉起凭证：params 为拼到小程序路径上的参数串
 */
class CredentialData : Serializable {
    var params: String? = null
}
