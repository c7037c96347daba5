/*
 * Data holder for a red-packet balance and its withdrawal limits, with amounts kept as strings;
 * Jackson ignores unknown JSON properties.
 */
package com.cytavel.userbundle.business.redpacket.home.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RedPacketInfo(val amount: String = "",
                         val canWithdraw: Boolean = false,
                         val lowerLimitAmount: String? = null,
                         val remainWithdrawTime: Int = 0,
                         val withDrawAmount: String? = null)
