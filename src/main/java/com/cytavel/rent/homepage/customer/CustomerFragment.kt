/*
 * Shows the rental ordering entrance as an embedded web page on the home screen. Its address is
 * built from the gateway environment and the cached user token.
 */
package com.cytavel.rent.homepage.customer

import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.rent.homepage.webview.HomeWebViewFragment

class CustomerFragment: HomeWebViewFragment() {
	override fun getUrl(): String {
		// The "pro" environment uses the base path directly, and any other environment name is
		// appended as a path segment. With no cached record, the token parameter is left empty.
		return "${if("pro" == GatewayConfig.getInstance().getEnvironment()) "https://m.rental.example/AppReactH5" else "https://m.rental.example/AppReactH5/${GatewayConfig.getInstance().getEnvironment()}"}/latest/pr_index_entrance.html#/entrance?bizType=40&sourcePage=RENTAL_PLACE_ORDER&isFromNative=1&token=${UserDbHelper.getInstance().getCacheRecord()?.getToken() ?: ""}"
	}

	override fun onLoginSuccess() {
	}
}
