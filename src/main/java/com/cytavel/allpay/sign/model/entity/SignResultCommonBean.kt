package com.cytavel.allpay.sign.model.entity

/** 结果通用类 */
class SignResultCommonBean {
    /** 结果:成功/取消 */
    var isSuccess: Boolean = false

    /** 错误码 */
    var errorCode: Int? = null
    /** 错误信息 */
    var errorMsg: String? = null

    /** 结果来源 */
    var sourceInfo: ResultSourceInfo? = null

    /** 查询结果时的一些信息 */
    var queryInfo: QueryResultInfo? = null
}
