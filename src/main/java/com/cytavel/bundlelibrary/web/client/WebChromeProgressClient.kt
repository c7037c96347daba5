package com.cytavel.bundlelibrary.web.client

import android.view.View
import android.webkit.WebView
import com.cytavel.bundlelibrary.web.chrome.BaseWebChromeClient

/**
 * The web container's chrome client: grows the progress bar with the page's load progress (hidden
 * at 100 or when switched off) and hands the page's title to its listener. The caller also hands
 * in the status bar's height, which this client does not need.
 */
class WebChromeProgressClient(private val progressView: View?, statusBarHeight: Int) : BaseWebChromeClient() {

    private var progressVisible = true
    private var listener: ((String?) -> Unit)? = null

    fun setListener(listener: (String?) -> Unit) {
        this.listener = listener
    }

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        progressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val bar = progressView ?: return
        if (!progressVisible) return
        val parentWidth = (bar.parent as? View)?.width ?: 0
        bar.layoutParams?.let {
            it.width = parentWidth * newProgress / 100
            bar.layoutParams = it
        }
        bar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.invoke(title)
    }
}
