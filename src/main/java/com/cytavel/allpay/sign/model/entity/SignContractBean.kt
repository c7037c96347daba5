package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
sceneType	String	签约的产品scene
businessType	String	申请签约的业务类型
signChannel	String	申请签约的渠道
creditModel	String	签约类型，如备用金等
actionOrigin	String	签约接入方
memo	String	标识甲乙方签约场景
paySignOrderNo	String	若有预签约行为 则为预签约订单号
supportMultiSign	boolean	是否支持多签约弹窗选择
needLoadingView	boolean	申请签约是否这边要toast
supportCompose	boolean	是否支持组合授权流程
extras	Map	拓展参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SignContractBean: Serializable {
    /**
     * Defaults to RIDE unless overwritten; every other string field starts empty.
     */
    var sceneType: String = "RIDE"
    var businessType: String = ""
    var signChannel: String = ""
    var creditModel: String = ""
    var actionOrigin: String = ""
    var memo: String = ""
    /**
     * Nullable but defaults to empty; it becomes null only if explicitly assigned or mapped from
     * null.
     */
    var paySignOrderNo: String? = ""
    var supportMultiSign = false
    var needLoadingView = false
    var supportCompose = false
    var extras :Map<String,Any>? = null
    var periodRuleParams: String?  = ""
    var agreementOperationInfo: String? = ""
    var tenantId: String? = ""

}
