/*
 * Controls the H5 container's error page. enableShowErrorPage turns on custom handling from a page
 * parameter, and errorPageCallback then loads a bundled raw HTML page into the WebView. The
 * HTML-string path is inactive here: populateErrorPage returns null and usePopulateErrorPage
 * returns false.
 */
package com.cytavel.bifrost.provider

import android.os.Bundle
import android.view.View
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.hellobikeatlas.R

class BifrostMPH5ErrorPageProvider : MPH5ErrorPageView {

    /**
     * 该方法用于决定是否对 H5 加载错误页面进行统一的处理。
     */
    override fun enableShowErrorPage(
        h5Page: H5Page?,
        webView: APWebView?,
        forwardUrl: String?,
        webResourceError: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        bundle: Bundle?,
        obj: Any?
    ): Boolean {
        // A missing page, params or key falls back to "0", which disables the custom page. Any
        // other value, for example "1", enables it.
        val errorPageType = h5Page?.params?.getString("bifrost_h5_error_page_type") ?: "0"
        return errorPageType != "0"
    }

    /**
     * 该类为自定义错误页，底层传入基础参数后，根据此方法返回的 html 字符串展示 H5 自定义加载错误页面。
     */
    override fun populateErrorPage(
        view: View?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?
    ): String? {
        return null
    }

    /**
     * 该方法用于控制开发人员是否需要执行自定义错误页的逻辑。
     */
    override fun usePopulateErrorPage(
        view: View?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        extInfo: Bundle?,
        type: Int
    ): Boolean {
        return false
    }

    /**
     * 加载自定义的错误页面
     */
    override fun errorPageCallback(
        h5Page: H5Page?,
        webView: APWebView?,
        forwardUrl: String?,
        webResourceError: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        bundle: Bundle?,
        obj: Any?
    ) {
        val html: String = H5ResourceManager.readRawFromResource(
            R.raw.bifrost_h5_page_error_refresh_only, LauncherApplicationAgent.getInstance().applicationContext.resources
        )
        // The failed forwardUrl is given as both the base URL and the history URL, so the bundled
        // HTML is shown under the address that failed to load. A null webView means nothing is
        // loaded.
        webView?.loadDataWithBaseURL(forwardUrl, html, "text/html", "utf-8", forwardUrl)
    }

}
