package com.cytavel.platform.scan

import android.app.Activity
import com.cytavel.router.RouterRequest
import com.cytavel.router.ServiceRouter
import com.cytavel.router.listener.RequestListener

/**
 * The scanner's entry for other modules: options per business line, then startScan opens the scan
 * page (/platform/scan) with them; when the page cannot be opened the callback hears onScanFailed
 * at once.
 */
class PlatformScan private constructor(val businessLine: BusinessLine) {
    var showAlbum = true
        private set
    var labelText: String = ""
        private set

    fun withShowAlbum(show: Boolean): PlatformScan = apply { showAlbum = show }

    fun withLabelText(text: String): PlatformScan = apply { labelText = text }

    fun startScan(activity: Activity, callback: ScanResultCallback) {
        ServiceRouter.build(activity, "/platform/scan")
            .withString("from", businessLine.name)
            .withBoolean("scan_show_album", showAlbum)
            .withString("scan_code_tips_text", labelText)
            .addRequestListener(object : RequestListener {
                override fun onSuccess(request: RouterRequest) {
                }

                override fun onFailure(request: RouterRequest, errorCode: Int) {
                    callback.onScanFailed(IllegalStateException("scan page not opened: $errorCode"))
                }
            })
            .start()
    }

    enum class BusinessLine { MPAAS }

    interface ScanResultCallback {
        fun onScanResult(result: String?)

        fun onScanFailed(e: Throwable?) {}

        fun onScanCanceled() {}
    }

    companion object {
        @JvmStatic
        fun with(line: BusinessLine): PlatformScan = PlatformScan(line)
    }
}
