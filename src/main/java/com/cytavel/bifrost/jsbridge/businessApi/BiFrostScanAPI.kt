/*
 * Exposes a "scancode" bridge service that, for the openScanCodeController method, asks for camera
 * permission, then opens a scanner and reports the outcome to the JS callback as a JSON object
 * with success, message and, on success, result. Once permission is granted, the camera permission
 * state is recorded for the calling tiny app id before the scan starts. Companion state holds the
 * id of the latest caller and an optional one-shot resultCallback. handlerScanResult delivers a
 * result through that callback and then clears it, and onFinalized clears it as well.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.widget.Toast
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.cytavel.bundlelibrary.permission.PermissionListener
import com.cytavel.platform.scan.PlatformScan
import com.cytavel.rentcar.R
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy

@BifrostService(name = "scancode")
class BiFrostScanAPI : BaseBiFrostPlugin() {

    companion object {

        /**
         * Overwritten by every doAction call and shared by all instances, so it always holds the
         * id of the most recent caller.
         */
        var tempTinyAppId: String? = ""

        /**
         * One-shot receiver used only by handlerScanResult; while it is null, a result passed to
         * handlerScanResult is dropped.
         */
        var resultCallback: ((JSONObject) -> Unit)? = null

        /**
         * JvmStatic lets Java callers reach this through the class itself. It builds a success or
         * failure JSON, and the scanned text is included only when success is true.
         */
        @JvmStatic
        public fun handlerScanResult(success: Boolean, scanResult: String?) {
            if (success) {
                resultCallback?.invoke(JSONObject().apply {
                    put("success", true)
                    put("message", "扫码成功")
                    put("result", scanResult)
                })
            } else {
                resultCallback?.invoke(JSONObject().apply {
                    put("success", false)
                    put("message", "扫码失败或用户取消")
                })
            }
            // Clearing after delivery means each registered callback fires at most once; a
            // repeated call finds null and does nothing.
            resultCallback = null
        }
    }

    override fun doAction(
        context: Activity,
        tempTinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        // The parameter shadows the companion field, so the qualified name is needed to write the
        // shared value.
        BiFrostScanAPI.tempTinyAppId = tempTinyAppId
        try {
            // Only this method value starts a scan; for any other value doAction returns without
            // invoking callback.
            if (params.get("method") == "openScanCodeController") {
                PermissionHelper.requestPermissions(context, context.getString(R.string.bifrost_permission_title_camera),
                    context.getString(R.string.bifrost_permission_desc_camera), object : PermissionListener {
                        override fun onPermissionGranted() {
                            (RVProxy.get<ApiPermissionConfigManagerProxy>(ApiPermissionConfigManagerProxy::class.java)).setPermissionState(tempTinyAppId, "camera", true)
                            // getBoolean yields null when the key is absent, so the album option
                            // defaults to false.
                            var showAlbum = params.getBoolean("showAlbum") ?: false
                            PlatformScan.with(PlatformScan.BusinessLine.MPAAS).withShowAlbum(showAlbum).withLabelText("")
                                .startScan(context, object : PlatformScan.ScanResultCallback {
                                    // One JSON object per scan session, filled by whichever
                                    // outcome callback fires.
                                    val result = JSONObject()

                                    override fun onScanCanceled() {
                                        super.onScanCanceled()
                                        result.put("success", false)
                                        result.put("message", "用户取消扫码")
                                        callback.invoke(result)
                                    }

                                    override fun onScanFailed(e: Throwable?) {
                                        super.onScanFailed(e)
                                        result.put("success", false)
                                        result.put("message", "扫码失败")
                                        callback.invoke(result)
                                    }

                                    override fun onScanResult(result: String?) {
                                        // The parameter named result shadows this field, so
                                        // this.result is the reply object and the bare result is
                                        // the scanned text.
                                        this.result.put("success", true)
                                        this.result.put("message", "扫码成功")
                                        this.result.put("result", result)
                                        callback.invoke(this.result)
                                    }
                                })
                        }

                        // Denial shows a toast and reports a failure to the JS callback.
                        override fun onPermissionDenied() {
                            Toast.makeText(
                                context,
                                context.getString(R.string.bifrost_permission_desc_camera),
                                Toast.LENGTH_LONG
                            ).show()
                            callback.invoke(JSONObject().apply {
                                put("success", false)
                                put("message", "用户拒绝相机权限")
                            })
                        }
                    }, true, android.Manifest.permission.CAMERA)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while the permission request is being set up
            // and passes their message to the JS side.
            var res = JSONObject()
            res.put("success", false)
            res.put("message", "扫码功能异常: ${e.message}")
            callback.invoke(res)
        }
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
        // Drops any pending one-shot receiver when the plugin ends, so a later handlerScanResult
        // call has nothing to invoke.
        resultCallback = null
    }

}
