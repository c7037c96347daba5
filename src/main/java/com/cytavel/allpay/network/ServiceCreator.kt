/*
 * Creates Retrofit service implementations, throwing IllegalStateException if networking was not
 * initialized.
 */
package com.cytavel.allpay.network

import com.cytavel.allpay.init.PayConfigHolder

object ServiceCreator {
	fun <T> createService(serviceClass: Class<T>): T {
		val retrofit = PayConfigHolder.config?.retrofit
			?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
		return retrofit.create(serviceClass)
	}
}
