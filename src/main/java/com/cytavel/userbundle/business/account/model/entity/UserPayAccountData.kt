/*
 * Carries the reply of getBindAccountChannelList: the account entries, an Alipay hint message and
 * two feature switches.
 */
package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON keys, and absent keys keep their defaults, so Alipay auth stays on
 * and bank-card adding stays off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPayAccountData(var payAccountList: List<UserPayAccountInfoBean>? = null,  // 账号列表信息
                              var aliPayMsg: String? = "",  // 支付宝已绑定账号提示信息
                              var aliPayNeedAuthSwitch: Boolean = true,  // 支付宝授权开关
                              var bindingBankCardSwitch: Boolean = false  // 添加银行卡开关
                ) : Serializable
