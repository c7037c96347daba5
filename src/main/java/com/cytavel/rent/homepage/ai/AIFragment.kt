/*
 * Builds the AI web page address: the environment name follows the base path unless it is "pro",
 * and a shared page suffix ends it.
 */
package com.cytavel.rent.homepage.ai

import com.cytavel.gateway.GatewayConfig
import com.cytavel.rent.homepage.webview.HomeWebViewFragment

class AIFragment : HomeWebViewFragment() {

    override fun getUrl(): String {
        return if (GatewayConfig.getInstance().getEnv() == "pro") {
            "https://m.cytavel.com/AppRentCarH5/"
        } else {
            "https://m.cytavel.com/AppRentCarH5/" + GatewayConfig.getInstance().getEnv()
        } + "/latest/pr_index_robot.html#/robot"
    }
}
