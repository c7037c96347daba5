/*
 * Shows a web page with a status-bar spacer, a back button and an emergency help button, on top of
 * WebActivity's own setup. init runs the parent setup first, then copies the order and journey
 * extras from the launching intent into fields, sizes the spacer and wires the buttons. The help
 * button reads those fields only when tapped: with a network connection it opens a web help page
 * picked by the gateway environment, carrying user kind, order id and status; without one it hands
 * all the fields to SecurityCenterLauncher's native one-key call flow.
 */
package com.cytavel.middle.securitycenter.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.gyf.barlibrary.ImmersionBar
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.rentcar.R
import com.cytavel.extension.view.util.ViewUtils

class SCWebViewActivity : WebActivity() {

    /**
     * 1 selects bizType "10001" in the help URL; any other value selects "10002".
     */
    private var userType: Int = 1

    private var productType: Int = 4

    private var orderGuid: String? = null

    private var orderName: String? = null

    private var orderStatus: Int? = null

    private var journeyInfo: JourneyInfo? = null

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_webhttp
    }

    override fun init() {
        super.init()
        // Missing extras fall back to the defaults written here; orderStatus becomes -1 when
        // absent, so it is never null after init.
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        orderName = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        journeyInfo = intent.getParcelableExtra("journeyInfo")
        adjustStatusBar()
        bindListeners()
    }

    /**
     * 适配状态栏高度
     */
    private fun adjustStatusBar() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // A height of zero or less keeps the placeholder's layout height.
        if(statusBarHeight > 0){
            val statusViewParams = findViewById<View>(R.id.web_status_bar_placeholder).layoutParams
            statusViewParams.height = statusBarHeight
            findViewById<View>(R.id.web_status_bar_placeholder).layoutParams = statusViewParams
        }
        // The share-order row is hidden on this screen whatever the extras say.
        ViewUtils.hide(findViewById<LinearLayout>(R.id.llShareOrder))
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.llCallPolice).setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this)) {
                // H5紧急求助
                val bizType = if (userType == 1) "10001" else "10002"
                // Environment names other than "fat", "uat" and "pre" fall to the default page.
                // Example: userType 2 under "uat" gives the uat page with bizType=10002 followed
                // by orderId and orderStatus; a null orderGuid is written into the string as the
                // text null.
                val url = when(GatewayConfig.getInstance().getEnvironment()) {
                    "fat" -> "https://m.saferide.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                    "uat" -> "https://m.saferide.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                    "pre" -> "https://m.saferide.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                    else -> "https://m.saferide.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                } + "$bizType&orderId=${orderGuid}&orderStatus=$orderStatus"
                IntentNavigator.with(this)
                    .setUrl(url).start()
            } else {
                // Offline path: the same fields, including the productType extra that the web path
                // does not use, go to the native flow.
                SecurityCenterLauncher.openOneKeyCallPolice(this, userType, productType, orderGuid, orderName, orderStatus, journeyInfo)
            }
        }
    }
}
