/*
 * Warms the network connection to a URL by starting a throwaway WebView load on the main thread.
 * The view is torn down as soon as the page starts. An atomic flag lets only one such WebView
 * exist at a time, and the view's client resets the flag when the load begins.
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.hb.web.log.FileLogger
import java.util.concurrent.atomic.AtomicBoolean

class WebPreconnector {
    companion object PreconnectLauncher {
        private val preconnectAllowed = AtomicBoolean(true)

        @JvmStatic
        fun preconnect(context: Context, url: String) {
            // WebView must be created and used on the main thread, so the work is posted there
            // even when called from elsewhere.
            Handler(Looper.getMainLooper()).post {
                // A call that arrives while another preconnect is in flight is dropped, not
                // queued.
                if (preconnectAllowed.compareAndSet(true, false)) {
                    try {
                        FileLogger.debug("PreConnection", "web网络预连接: $url")
                        WebView(MutableContextWrapper(context.applicationContext)).apply {
                            settings.javaScriptEnabled = false
                            loadUrl(url)
                            webViewClient = PreconnectViewClient()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private class PreconnectViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            try {
                // Stopping at page start keeps only the connection setup. The finally block
                // reopens the flag even if teardown throws.
                view?.stopLoading()
                view?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                preconnectAllowed.compareAndSet(false, true)
            }
        }
    }
}
