package com.cytavel.paycommon.model

import java.io.Serializable

/**
 * 三方平台错误来源：source 0 为本地校验，1 为渠道返回；附渠道原始错误码与信息
 */
class TPErrorSourceInfo : Serializable {
    var source: Int? = null
    var errorCode: String? = null
    var errorMsg: String? = null
}
