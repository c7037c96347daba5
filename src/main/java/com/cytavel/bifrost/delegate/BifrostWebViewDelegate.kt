/*
 * Adapts an H5Page to IBifrostWebViewDelegate by forwarding navigation, loading and lifecycle
 * calls to the page's web view, returning false or 0 and doing nothing when that web view is null.
 * A HybridControl exists only after registerJSBridge runs with a non-null activity; until then
 * handleOnActivityResult and onDestory do nothing.
 */
package com.cytavel.bifrost.delegate

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alipay.mobile.h5container.api.H5Page
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

class BifrostWebViewDelegate(var h5Page: H5Page) : IBifrostWebViewDelegate {
    private var hybridControl: HybridControl? = null

    override fun canGoBack(): Boolean {
        return h5Page.webView?.canGoBack() ?: false
    }

    override fun getContentView(): View? {
        return h5Page.contentView
    }

    /**
     * The progress argument is ignored; the web view's current progress is returned.
     */
    override fun getProgress(progress: Int): Int {
        return h5Page.webView?.progress ?: 0
    }

    override fun goBack() {
        h5Page.webView?.let { it.goBack() }
    }

    override fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hybridControl?.let { it.handleOnActivityResult(requestCode, resultCode, data) }
    }

    override fun loadUrl(url: String) {
        h5Page.webView?.let { it.loadUrl(url) }
    }

    override fun onDestory() {
        hybridControl?.let { it.onDestroy() }
    }

    override fun onPaused() {
        h5Page.webView?.let { it.onPause() }
    }

    override fun onResumed() {
        h5Page.webView?.let { it.onResume() }
    }

    fun registerJSBridge(mContext: Activity?) {
        if (mContext == null) return
        // Each call replaces the control held here with a new one bound to this activity.
        hybridControl = HybridControl(mContext, HybridActivityHost(mContext), h5Page.webView, h5Page)
        // Page script reaches the control under the name "AppFunctions".
        h5Page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
    }

    override fun reload() {
        h5Page.webView?.let { it.reload() }
    }


}
