package com.cytavel.map.model.base

/**
 * Des:平调通用信息
 */
 open class HLLBSBaseParams {

    /**
     * 统计标识 0：抽样；1：全量
     */
     var flowFlagEnum: Int = 0

    /**
     * 业务线
     */
     var appKey: String = ""

    /**
     * 密钥
     */
     var secretKey: String = ""

    /**
     * 业务唯一标识
     */
     var businessIdentify: String = ""

    /**
     * 定位具体接口
     */
     var pageId: String = ""

    /**
     * 统计标识1：抽样；2：全量：http code 200到299
     */
     var status: String = "1"

}
