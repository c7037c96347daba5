/*
 * Describes one instalment option offered for payment; counts, rates and amounts are kept as
 * strings as received, so callers must parse them.
 */
package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 支付支持的花呗分期信息
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
class HuaBeiInfoBean : Serializable {
    var fqNum: String = "" //分期数
    var hasFee: String = "" //是否有手续费
    var feeRate: String = "" //手续费
    var eachPrin: String = "" //每期本金
    var eachFee: String = "" //每期费用
    var prinAndFee: String = "" //本金和+手续费用
    /**
     * Nullable, so readers must handle null as well as true and false.
     */
    var selected: Boolean? = false //是否选中
    /**
     * Defaults to "0" when the input does not supply it.
     */
    var fqSellerPercent: String? = "0"// 商家承担费用比例
}
