/*
 * Reads two cashier amount display switches from the channel config extras map. Each switch is off
 * when the config, the extras or the key is missing, or when the value is not a Boolean.
 */
package com.cytavel.allpay.base.cashier

import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.PayLogger

internal object CashierSwitches {
	/** 头部金额滚动，默认关闭 */
	fun isAmountRollingEnabled(): Boolean {
		val extras = PayConfigHolder.config?.channelConfigHolder?.channelConfig?.extras
		val v = extras?.get("cashierAmountRollingEnable") as? Boolean ?: false
		PayLogger.log("头部金额滚动 是否开启=$v")
		return v
	}

	/** 收银台金额格式化，默认关闭 */
	private var cachedFormatFlag: Boolean? = null
	fun isAmountFormatEnabled(): Boolean {
		// The first computed value, including a default false, is kept in this object and never
		// re-read, unlike the rolling switch.
		if (cachedFormatFlag != null) return cachedFormatFlag!!
		val extras = PayConfigHolder.config?.channelConfigHolder?.channelConfig?.extras
		cachedFormatFlag = (extras?.get("cashierAmountFormat") as? Boolean) ?: false
		PayLogger.log("收银台金额格式化 是否开启=$cachedFormatFlag")
		return cachedFormatFlag ?: false
	}
}
