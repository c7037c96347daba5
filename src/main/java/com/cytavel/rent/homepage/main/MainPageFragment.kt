/*
 * Supplies the home page address to the HomeWebViewFragment base by overriding getUrl.
 */
package com.cytavel.rent.homepage.main

import com.cytavel.gateway.GatewayConfig
import com.cytavel.rent.homepage.webview.HomeWebViewFragment

class MainPageFragment : HomeWebViewFragment() {
    override fun getUrl(): String {
        // Any environment other than "pro" becomes a path segment, e.g. "uat" gives
        // AppRentCarH5/uat/latest.
        return "https://m.carrental.example/AppRentCarH5${if(GatewayConfig.instance.environment != "pro") "/"+GatewayConfig.instance.environment else ""}/latest/pr_index_home.html#/home?systemCode=Hr2&clientSource=200"
    }
}
