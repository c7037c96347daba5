/*
 * Points the personal page web view at an address that depends on the environment, and changes the
 * status bar style as the fragment is shown or hidden.
 */
package com.cytavel.rent.homepage.me

import com.cytavel.gateway.GatewayConfig
import com.cytavel.rent.homepage.webview.HomeWebViewFragment
import com.cytavel.rent.utils.StatusBarHelper

class MeFragment : HomeWebViewFragment() {
    override fun getUrl(): String {
        // Outside "pro", the environment name is added as a path segment, e.g. "test" gives
        // AppRentCarNH5/test/latest.
        return (if (GatewayConfig.instance.environment != "pro") "https://m.carrental.example/AppRentCarNH5/${GatewayConfig.instance.environment}" else "https://m.carrental.example/AppRentCarNH5") +
                "/latest/pr_index_pages_personal_index.html#/pages/personal/index?systemCode=Hr2"
    }

    /**
     * Makes the status bar transparent while this page is visible.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        activity?.let {
            StatusBarHelper.instance.makeStatusBarTransparent(it)
        }
    }

    /**
     * Restores a white status bar when the page is hidden; nothing happens if no activity is
     * attached.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        activity?.let {
            StatusBarHelper.instance.applyWhiteStatusBar(it)
        }
    }
}
