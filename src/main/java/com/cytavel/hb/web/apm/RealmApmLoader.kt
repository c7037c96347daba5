/*
 * Fetches a checksum-verified monitoring script once per process, keeps its text in memory and
 * evaluates it in WebViews, and also registers the JavaScript bridge that receives the script's
 * reports. preload claims an atomic flag and downloads on a background executor; a file already on
 * disk is reused when its MD5 matches the configured value. bindWebView registers the bridge name,
 * while inject evaluates the script and an optional extra snippet; both skip preloaded views.
 * Injection works only once the cached text is set, so a page injected before the download
 * finishes gets no script.
 */
package com.cytavel.hb.web.apm

import android.content.Context
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.util.DeviceUtils2
import com.cytavel.hb.web.util.WebResourceHttp
import com.cytavel.hb.web.viewext.isPreloaded
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 处理 realm-apm 相关逻辑
 */
internal object RealmApmLoader {
    /**
     * True while a download may be started; preload flips it to false, and only a thrown download
     * error sets it back, which allows a retry.
     */
    private val loadAllowed = AtomicBoolean(true)

    /**
     * Written on the download thread and read by inject on the caller's thread, hence volatile.
     */
    @Volatile
    private var cachedScript: String? = null

    private fun downloadApmJs(context: Context, md5: String, url: String) {
        val tmpDir = File(WebRuntime.getDirPath(context), "")

        // 删除旧文件
        try {
            // A plain file occupying the directory path is only scheduled for deletion at process
            // exit.
            if (tmpDir.exists() && tmpDir.isFile) {
                tmpDir.deleteOnExit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!tmpDir.exists()) {
                tmpDir.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val tmpFile = File(tmpDir, "")
        // A valid copy from an earlier run avoids the network entirely.
        if (loadCachedJs(tmpFile, md5)) return

        try {
            FileLogger.debug("realmApm", "")
            WebResourceHttp.downloadFile(
                "downLoadApmJs",
                url,
                tmpFile.absolutePath,
            )
            // The downloaded file is checked against the same MD5; a mismatch schedules deletion
            // but throws nothing, so loadAllowed stays false and no retry happens in this process.
            if (loadCachedJs(tmpFile, md5)) {
                FileLogger.debug("realmApm", "")
            }
        } catch (e: Exception) {
            try {
                tmpFile.deleteOnExit()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            loadAllowed.set(true)
        }
    }

    /**
     * Returns true and fills cachedScript only when the file exists and its MD5 equals the
     * expected value; otherwise returns false.
     */
    private fun loadCachedJs(tmpFile: File, md5: String): Boolean = if (tmpFile.exists()) {
        if (md5 == DeviceUtils2.md5Of(tmpFile)) {
            cachedScript = tmpFile.readText()
            true
        } else {
            FileLogger.debug("realmApm", "")
            tmpFile.deleteOnExit()
            false
        }
    } else {
        false
    }

    private fun evaluateApmScript(webView: WebViewHost) {
        val context = webView.getContext().applicationContext
        // Starts the download on first use; later calls do nothing because the flag is already
        // claimed.
        preload(context)
        val script = cachedScript ?: return
        webView.evaluateJavascript(script, null)
    }

    private fun evaluateExtraScript(webView: WebViewHost){
        // The extra snippet runs only when the dynamic config enables white-screen detection.
        if (WebContainerDelegate.getDynamicConfig()?.isEnableWhiteDetect() == true) {
            webView.evaluateJavascript(
                "",
                null
            )
        }
    }

    fun preload(context: Context) {
        if (loadAllowed.compareAndSet(true, false)) {
            // When the config or either field is missing, the flag stays false, so later calls
            // never re-check the config.
            val (url, md5) = WebContainerDelegate.getDynamicConfig()?.getRealmApmConfig() ?: return
            if (url == null || md5 == null) return

            WebRuntime.execute2 {
                downloadApmJs(
                    context,
                    md5,
                    url,
                )
            }
        }
    }

    /**
     * 绑定 RealmApmBridge
     */
    fun bindWebView(view: WebViewHost) {
        if (view.isPreloaded()) {
            return
        }
        FileLogger.debug("realmApm", "bindWebView")
        // Exposed to page scripts as window.realmApmBridge, which is how reportBlankScreen and
        // reportPerformance are reached.
        view.addJavascriptInterface(
            RealmApmBridge(view),
            "realmApmBridge",
        )
    }

    fun inject(view: WebViewHost) {
        if (view.isPreloaded()) {
            return
        }
        evaluateApmScript(view)
        evaluateExtraScript(view)
    }
}
