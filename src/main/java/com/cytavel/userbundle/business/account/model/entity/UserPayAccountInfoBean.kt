/*
 * Describes one entry in UserPayAccountData's account list: its type name, guid, binding type, the
 * account in plain and encrypted form, and an activity message.
 */
package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Only bindingCardType is non-nullable; the other strings may hold null, though all default to
 * empty text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPayAccountInfoBean(var name: String? = "",               //提现账户类型
                                  var guid: String? = "",            //guid
                                  var bindingCardType: String = "",                //绑卡类型
                                  var unencryptedAccount: String? = "",         //未加密账号
                                  var account: String? = "",                    //加密账号
                                  var activityMsg: String? = ""): Serializable
