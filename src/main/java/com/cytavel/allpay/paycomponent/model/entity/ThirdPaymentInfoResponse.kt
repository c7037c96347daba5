package com.cytavel.allpay.paycomponent.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 三方支付信息：渠道与支付参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ThirdPaymentInfoResponse : Serializable
