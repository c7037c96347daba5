/*
 * Applies a fixed setup to a given WebView and returns that same instance. It sets full-size
 * RelativeLayout params and turns on JavaScript and DOM storage. It allows pinch zoom without
 * on-screen controls, plus file access and geolocation, and keeps an app cache in the context's
 * cache directory. Remote contents debugging is enabled only in the test environment.
 */
package com.cytavel.bundlelibrary.phWeb.helper

import android.content.Context
import android.os.Build
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.cytavel.bundlelibrary.web.WebEnvConfig

class WebViewConfigurer {
    fun configure(context: Context, webView: WebView): WebView {
        webView.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        if (WebEnvConfig.isTestEnv()) {
            // This is a static switch, so it affects every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val settings = webView.settings
        //设置加载进来的页面自适应手机屏幕  
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setNeedInitialFocus(false)
        settings.savePassword = false
        com.cytavel.bundlelibrary.util.UserAgentUtils.appendUserAgentSuffix(settings, context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21, hence the version check.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.domStorageEnabled = true
        // The cap is 8 * 1024 * 1024 = 8,388,608 bytes.
        settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        val appCache = context.cacheDir
        settings.setAppCachePath(appCache.absolutePath)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        settings.setGeolocationEnabled(true)
        return webView
    }
}
