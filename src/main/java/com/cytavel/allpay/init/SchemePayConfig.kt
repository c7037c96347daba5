package com.cytavel.allpay.init

import java.io.Serializable

/**
 * Scheme路由支付配置
 *
 * @param schemePath 支付路由路径
 * @param bocSchemePath app中生成中行二维码的路由路径
 * @param scheme App的Scheme
 * @param host App的Host
 */
class SchemePayConfig : Serializable {
    /**
     * Fields default to empty strings; Serializable lets it be put into a Bundle.
     */
    var schemePath = ""
    var bocSchemePath = ""
    var scheme = ""
    var host = ""
}
