/*
 * Helpers for pages in the Ariver mini-program container. They adjust title-bar buttons from a
 * page's start parameters, check the gateway environment, match URL hosts, and tell whether a page
 * is the first page or the home page. None of the functions keeps state between calls.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.gateway.GatewayConfig
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar
import java.net.URI

object BifrostTinyAppUtils {

    @JvmStatic
    fun checkTitleView(page: Page) {
        // The "permission" start parameter holds a JSON string; without it the title bar is left
        // untouched. Only the exact string values "true" and "false" change a button, and any
        // other value or a missing key leaves that button as it is.
        val permission = BundleUtils.getString(page.startParams, "permission")
        if (TextUtils.isEmpty(permission)) {
            return
        }

        val jsonObject = JSONObject.parseObject(permission)
        val customShowBack = jsonObject["customShowBack"]
        val customShowNavOption = jsonObject["customShowNavOption"]
        val customShowHome = jsonObject["customShowHome"]
        val bar = page.pageContext?.titleBar as NebulaTitleBar?
        val titleView = bar?.titleView

        // The order matters: the default that shows the back button for non-tiny apps runs first,
        // so an explicit customShowBack "false" applied next can still hide it.
        if (!page.app.isTinyApp && titleView != null) {
            // 非小程序默认显示返回按钮
            titleView.showBackButton(true)
        }

        when (customShowBack) {
            "false" -> {
                titleView?.showBackButton(false)
            }

            "true" -> titleView?.showBackButton(true)
        }

        when (customShowNavOption) {
            "false" -> {
                titleView?.showOptionMenu(false)
            }

            "true" -> titleView?.showOptionMenu(true)
        }

        when (customShowHome) {
            "false" -> {
                titleView?.showHomeButton(false)
            }

            "true" -> titleView?.showHomeButton(true)
        }
    }

    @JvmStatic
    fun isRelease(): Boolean {
        val config = GatewayConfig.getConfig()
        // Only the environment value "pro" counts as release; any other value, including null,
        // gives false.
        return "pro" == config.env
    }

    /**
     * 判断URL的host中是否包含指定的子串
     *
     * @param url       完整的URL
     * @param targetUrl 子串
     * @return 如果URL的host中包含子串，则返回true；否则返回false
     */
    fun containTargetUrl(url: String, targetUrl: String): Boolean {
        if (url.isNotEmpty() && targetUrl.isNotEmpty()) {
            try {
                return URI.create(url).host.contains(targetUrl)
            } catch (e: Exception) {
                // 处理无效的URL
            }
        }
        return false
    }

    /**
     * 判断是否在首页
     */
    fun isFirstPage(page: Page?): Boolean {
        return page?.let {
            val app = page.app
            // A page counts as the first page when it is the app's only live page or one of the
            // tab bar's pages. A null page gives false.
            app?.alivePageCount == 1 || (it.app?.appContext?.tabBar?.isTabPage(page) == true)
        } ?: false
    }
    /**
     * 判断是否在主页
     */
    fun isHomePage(page: Page): Boolean {
        val isRazorTabPage = page.app?.appContext?.tabBar?.isTabPage(page) ?: false
        // A page is the home page when the snapshot utilities treat its URI as the app's home
        // page, or when it is a tab page. A missing app context or tab bar counts as not a tab
        // page.
        return RVSnapshotUtils.isHomePage(page.app, page.pageURI) || isRazorTabPage
    }
}
