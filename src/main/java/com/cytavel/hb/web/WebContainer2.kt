/*
 * Public contract of the web container. initialize must run first; after that, callers get
 * WebViews, the resource interceptor, the dynamic config, and the offline and hybrid UI modules,
 * and they can queue work with afterSdkInitCompleted. Nullable getters such as getDynamicConfig
 * and offline can return null until setup has finished.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.hybridui.ViewClientRegistry
import com.cytavel.hb.web.offline.OfflineManager
import com.cytavel.hb.web.ubt.UbtDelegate
import java.util.concurrent.Executor

interface WebContainer2 {
    /**
     * 初始化
     *
     * @param application
     */
    fun initialize(application: Application, config: WebContainerConfig)

    fun checkRemotePackage(bizName: String?, nextAction: (Boolean)->Unit)

    fun getDynamicConfig(): DynamicConfig?
    fun obtainWebView(context: Context): WebView
    fun isDebug(): Boolean
    fun getCustomUserAgent(): String?
    fun setUserAgent(ua: String)
    fun getStrategy(): Int
    fun executor(): Executor?
    fun getWebResourceLoader(): WebResourceInterceptor
    fun sdkVersion(): String?
    fun updatePrivacyAgree(context: Context, agree: Boolean)
    fun ubtDelegate(): UbtDelegate?
    fun offline(): OfflineManager?
    fun hybridUi(): ViewClientRegistry?
    fun afterSdkInitCompleted(task: Runnable)
}
