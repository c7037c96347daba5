/*
 * Forwards every WebContainer2 call to an implementation looked up once from the Router service
 * registry when this object is first used. If no implementation is found, each call falls back.
 * Calls with no return value do nothing, nullable results are null, and the rest return fixed
 * defaults: a plain WebView, strategy 0, "noImpl", false or the empty resource loader.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.hybridui.ViewClientRegistry
import com.cytavel.hb.web.offline.EmptyResourceLoader
import com.cytavel.hb.web.offline.OfflineManager
import com.cytavel.hb.web.ubt.UbtDelegate
import com.sankuai.waimai.router.Router
import java.util.concurrent.Executor

/**
 * 描述: 代理
 */
object WebContainerDelegate : WebContainer2 {

    private val supportedPackages: ArrayList<String> by lazy { ArrayList() }

    fun isPackageSupported(pkgName: String) = supportedPackages.contains(pkgName)

    private var delegate: WebContainer2? = null

    init {
        delegate = Router.getService(WebContainer2::class.java, "")
    }

    override fun obtainWebView(context: Context): WebView {
        // Without an implementation, a bare WebView is created with none of the container's setup.
        return delegate?.obtainWebView(context) ?: WebView(context)
    }

    override fun initialize(application: Application, config: WebContainerConfig) {
        // Without an implementation, the built config is dropped.
        delegate?.initialize(application, config)
    }

    override fun setUserAgent(ua: String) {
        delegate?.setUserAgent(ua)
    }

    override fun sdkVersion(): String {
        return delegate?.sdkVersion() ?: "noImpl"
    }

    override fun afterSdkInitCompleted(task: Runnable) {
        delegate?.afterSdkInitCompleted(task)
    }

    override fun getStrategy(): Int {
        // Returning 0 makes HbWebContainerStrategy.hasFlag false for every flag, including the
        // defaults in WebContainerConfig.
        return delegate?.getStrategy() ?: 0
    }

    override fun getCustomUserAgent(): String? {
        return delegate?.getCustomUserAgent()
    }

    override fun getDynamicConfig(): DynamicConfig? {
        return delegate?.getDynamicConfig()
    }

    override fun isDebug(): Boolean {
        return delegate?.isDebug() ?: false
    }

    override fun getWebResourceLoader(): WebResourceInterceptor {
        return delegate?.getWebResourceLoader() ?: EmptyResourceLoader
    }

    override fun hybridUi(): ViewClientRegistry? {
        return delegate?.hybridUi()
    }

    override fun offline(): OfflineManager? {
        return delegate?.offline()
    }

    override fun ubtDelegate(): UbtDelegate? {
        return delegate?.ubtDelegate()
    }

    override fun checkRemotePackage(url: String?, nextAction: (Boolean) -> Unit) {
        // Without an implementation, nextAction is never invoked, so a caller waiting on it gets
        // no answer.
        delegate?.checkRemotePackage(url, nextAction)
    }

    override fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        delegate?.updatePrivacyAgree(context, isAgree)
    }

    override fun executor(): Executor? {
        return delegate?.executor()
    }

}
