/*
 * Where a sign result came from, with its error code and message.
 */
package com.cytavel.allpay.sign.model.entity

class ResultSourceInfo {
    /** 结果来源 */
    var source: Int? = null
    /** 错误码 */
    var errorCode: String? = null
    /** 错误信息 */
    var errorMsg: String? = null
}
