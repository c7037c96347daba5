/*
 * Web view fragment that opens the order list page, with its address built from the gateway
 * environment.
 */
package com.cytavel.rent.homepage.order

import com.cytavel.gateway.GatewayConfig
import com.cytavel.rent.homepage.webview.HomeWebViewFragment

class OrderFragment : HomeWebViewFragment() {

    override fun getUrl(): String {
        // Production uses the base path; any other environment adds its name as a segment, so
        // "test" gives ".../AppRentCarH5/test/latest/index.html#/list?systemCode=Hr2".
        val domain = if ("pro" == GatewayConfig.getInstance().environment) {
            "https://m.rentcar.example/AppRentCarH5"
        } else {
            "https://m.rentcar.example/AppRentCarH5/" + GatewayConfig.getInstance().environment
        }
        return "$domain/latest/index.html#/list?systemCode=Hr2"
    }
}
