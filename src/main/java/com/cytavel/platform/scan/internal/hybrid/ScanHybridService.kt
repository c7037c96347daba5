/*
 * Exposes a "business/scan" hybrid method that lets a web page open the scan screen and get the
 * scanned text back. scanQRCode stores the caller's callbackId and starts the scan activity with
 * request code 1000. onActivityResult then reads "key_code_result" from the result and answers
 * that stored callback with a JSON object.
 */
package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.cytavel.publicbundle.log.LogUtils
import org.json.JSONObject

@HybridService(name = "business/scan")
class ScanHybridService : BaseHybridService() {

    /**
     * Only one pending call is kept, so a second scanQRCode before a result overwrites the first
     * callback id.
     */
    private var callbackId: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Cancelled scans, other request codes and null data return nothing to the page.
            if (requestCode == 1000 && data != null) {
                try {
                    sendScanResult(data.getStringExtra("key_code_result"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        startActivityForResult(
            Intent(activity as Context, PlatformPureScanActivity::class.java),
            1000
        )
    }

    private fun sendScanResult(result: String?) {
        LogUtils.logInfoWithTag("scanResult", "扫码回传结果：$result")
        //原生给H5传参的数据
        val params = JSONObject()
        // If the result extra is absent, put with a null value leaves the "result" key out of the
        // JSON.
        params.put("result", result)
        //原生回传的标识
        jsCallbackHandler.callbackOk(params, callbackId ?: "")
    }
}
