/*
 * Exposes a "security" bridge service that picks a branch by the "method" string in params: launch
 * a WeChat mini program, start face authentication, or report device risk-control data. Every
 * branch answers through the supplied callback with a JSONObject that has a "success" flag. The
 * mini-program and risk-control branches answer at once. The face branch answers later through
 * OpenFaceListener, which FaceAuthManager calls when authentication ends. A missing or unknown
 * method matches no branch, so the callback is never invoked.
 */
package com.cytavel.facebundle.bridge

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.devicefingerprint.DeviceFingerprintHelper
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.crypto.utils.Prefs
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@BifrostService(name = "security")
class SecurityMpassBridgeImpl : BaseBiFrostPlugin() {
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    companion object {
        private var deviceFingerPrinting: String? = null
    }

    /**
     * Reads the stored fingerprint hash from Prefs on every call. The value may be null, and it is
     * placed into the result unchanged.
     */
    private fun getDeviceFingerPrinting(context: Context): String? {
        return Prefs(context).fingerprintHash
    }

    override fun doAction(context: Activity, action: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        Log.i("xxxx,", "params.toJSONString() is " + params.toJSONString());

        // The when has no else branch, so an absent or unrecognised "method" returns without
        // calling the callback.
        when (params.getString("method")) {
            "linkWXMiniProgramMethod" -> {
                val userName = params.getString("userName");
                val path = params.getString("path");
                val extMsg = params.getString("extMsg");

                // getInteger gives a boxed Integer, so null means the key was missing. In that
                // case the gateway environment decides: "pro" gives 0, and any other value gives
                // 2.
                var miniProgramType = params.getInteger("miniProgramType");
                Log.i("xxxx,", "miniProgramType is " + miniProgramType)
                if (miniProgramType == null) {
                    // 0: 正式版, 2: 体验版
                    miniProgramType = if (GatewayConfig.getInstance().environment == "pro") 0 else 2
                }

                val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req().apply {
                    this.userName = userName
                    this.path = path   // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    this.extData = extMsg
                    this.miniprogramType = miniProgramType
                }
                val result = JSONObject()
                // The flag only reports whether sendReq accepted the request, not whether the mini
                // program actually opened.
                result["success"] = api.sendReq(req)
                callback.invoke(result)
            }

            "openFace" -> {
                // The whole params object, including "method", goes to FaceAuthConfig as a JSON
                // string. The result comes back asynchronously through OpenFaceListener, not from
                // this call.
                FaceAuthManager.startAuth(FaceAuthConfig(context,  params.toJSONString()), OpenFaceListener(callback))
            }
            "obtainRiskControlData" -> {


                val result = JSONObject()
                result["success"] = true
                // Both this key and "deviceHash" get the same Prefs value, read twice.
                result["deviceFingerprinting"] = getDeviceFingerPrinting(context)
                result["deviceHash"] = getDeviceFingerPrinting(context)
                val deviceToken =  DeviceFingerprintHelper.deviceToken
                // "hello_token" is set only for a non-null, non-empty token, so consumers must
                // treat the key as optional.
                if (deviceToken != null && deviceToken.isNotEmpty()) {
                    result["hello_token"] = deviceToken
                }

                callback.invoke(result)
            }
        }
    }

    /**
     * Turns AuthListener2 outcomes into the bridge's JSON shape of success, code and message, and
     * invokes the callback once per outcome.
     */
    class OpenFaceListener(private val callback: (JSONObject) -> Unit) : AuthCallbacks.AuthListener2 {
        override fun onAuthFail(errCode: String?, errMsg: String?) {
            val result = JSONObject()
            result["success"] = false
            result["code"] = errCode
            result["message"] = errMsg

            callback.invoke(result)
        }

        override fun onAuthSuccess(data: AuthSuccessData?) {
            val result = JSONObject()
            result["success"] = true
            // On success "code" is the Int 1, while on failure it is the String errCode, so
            // consumers see different JSON types under one key. "message" is null when data is
            // null.
            result["code"] = 1
            result["message"] = data?.data

            callback.invoke(result)
        }

    }


}
