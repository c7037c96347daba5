/*
 * Runs the scan page without opening a lock and hands each decoded code straight back. The scan
 * result is tracked, placed in a Bundle and passed to the inherited restoreState. The top bar's
 * right-side actions are stripped so that this page only scans.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle

import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.rentcar.R
import com.cytavel.scancode.ScanCodeView

/**
 * 纯平台自主扫码，不自动开锁，扫码结果直接回传
 */
class PlatformPureScanActivity : OpenLockActivity() {
    override fun getScanId() = "platform_pure_scancode"

    /**
     * The decoded text is stored under the key key_code_result; the tracking event is sent first,
     * before restoreState runs.
     */
    override fun onScanResult(resultType: Int, result: String) {
        trackScanDone(result)
        val data = Bundle()
        data.putString("key_code_result", result)
        restoreState(data)
    }

    private fun trackScanDone(result: String) {
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("scan.done", "platform")
                .putBusinessInfo("handler", "PlatformPureScanActivity")
                .putBusinessInfo("scanResult", result))
    }

    /**
     * The empty listeners replace the right-side click handlers, so taps there do nothing. A
     * missing view only prints a stack trace and is not thrown.
     */
    override fun configAbOptions() {
        super.configAbOptions()
        try {
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { }
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { }
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { }
            findViewById<ScanCodeView>(R.id.scan_code_view).setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

    }

}
