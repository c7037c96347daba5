/*
 * Process-wide holder for one pending H5 JS callback. savePendingRequest stores a handler and its
 * id, and completePendingRequest later answers it once with a JSON resultCode, then resets. A new
 * save overwrites any earlier pending request, so only the latest one is answered.
 */
package com.cytavel.middle.securitycenter.hybrid

import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.cytavel.publicbundle.log.LogUtils
import org.json.JSONObject

/**
 * H5 js回调保持
 * 操作完成后进行js回调
 */
internal object JsCallbackHolder {

    // H5 js 回调处理
    private var pendingCallbackId: String? = null
    private var callbackHandler: BaseHybridService.JsCallbackHandler? = null

    fun clear() {
        callbackHandler = null
        pendingCallbackId = null
    }

    fun savePendingRequest(callbackHandler: BaseHybridService.JsCallbackHandler, callbackId: String) {
        LogUtils.logInfo("pendingRequest callbackId=$callbackId")
        this.pendingCallbackId = callbackId
        this.callbackHandler = callbackHandler
    }

    fun completePendingRequest(resultCode: String?) {
        val result = JSONObject()
        // Null or empty input reports 999; a non-numeric string yields null, which org.json treats
        // as removing the resultCode key.
        var resultCodeInt: Int? = 999
        if (!TextUtils.isEmpty(resultCode)) {
            resultCodeInt = resultCode!!.toIntOrNull()
        }
        result.put("resultCode", resultCodeInt)
        // With nothing saved, the result is built and dropped; resetting after the callback turns
        // repeat calls into no-ops.
        if (callbackHandler != null && !TextUtils.isEmpty(pendingCallbackId)) {
            LogUtils.logInfo("callBack id=$pendingCallbackId resultCode=$resultCodeInt")
            callbackHandler!!.callbackOk(result, pendingCallbackId!!)
            callbackHandler = null
            pendingCallbackId = null
        }
    }
}
