/*
 * Decides whether the new double-button cashier styles apply, using the channel config's H5 check
 * and its experiment checks.
 */
package com.cytavel.allpay.base.cashier

import android.content.Context
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.PayLogger

object ExperimentGate {
	private var cachedNewStyleFlag: Boolean? = null

	fun isNewDoubleBtnStyle(context: Context): Boolean {
		// The first result, including false from a missing config, is cached and returned for
		// every later context.
		if (cachedNewStyleFlag != null) return cachedNewStyleFlag!!
		val flag = PayConfigHolder.config?.channelConfigHolder?.channelConfig?.isH5Enabled(context) == true
		cachedNewStyleFlag = flag
		return flag
	}

	/**
	 * This result is not cached. Each call looks up the experiment for projectGuid, and returns
	 * false for a missing config, an empty guid or an unknown experiment.
	 */
	fun isNewDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
		val config = PayConfigHolder.config?.channelConfigHolder?.channelConfig ?: return false
		if(projectGuid.isNullOrEmpty()) return false
		val map = config.getExperiments(context)
		val experiment = map?.get(projectGuid)

		if (experiment == null) {
			PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
			return false
		}

		val flag = config.isExperimentEnabled(context, experiment)
		// 打印中间态结果
		PayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$flag")
		return flag
	}
}
