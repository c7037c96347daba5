/*
 * Lets the home H5 page start and stop a recording through AiRecordManager and get the outcome as
 * a {code, msg} callback. Success and error use the same shape, so the page tells them apart by
 * code alone, and the recording is also stopped when the service is destroyed.
 */
package com.cytavel.rent.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rent.homepage.ai.record.AiRecordManager
import org.json.JSONObject

@HybridService(name = "business/home")
class RentHomeHybridService : BaseHybridService() {

    /**
     * 将 code 和 msg 回调给 H5
     */
    private fun sendResult(code: Int, msg: String?, jsCallProto: JsCallProto) {
        // A failure while building or sending the reply is only printed, and the page then gets no
        // callback.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", code)
            jsonObject.put("msg", msg)
            jsCallbackHandler.callbackOk(jsonObject, jsCallProto.getCallbackId())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same output as sendResult; only the onError callbacks use it.
     */
    private fun replyResult(code: Int, msg: String?, jsCallProto: JsCallProto) {
        sendResult(code, msg, jsCallProto)
    }

    /**
     * Stops any active recording when the service is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        AiRecordManager.stopRecording()
    }

    /**
     * The callback holds jsCallProto, so the reply goes out whenever AiRecordManager reports,
     * possibly after this method returns; activity and webView are handed to the recorder.
     */
    @HybridMethod
    fun requestStartRecording(jsCallProto: JsCallProto) {
        AiRecordManager.startRecording(activity, webView, object : AiRecordManager.RecordCallback {
            override fun onSuccess(code: Int, msg: String) {
                sendResult(code, msg, jsCallProto)
            }

            override fun onError(code: Int, msg: String) {
                replyResult(code, msg, jsCallProto)
            }
        })
    }

    /**
     * Finishes the recording and answers with whatever code and msg AiRecordManager reports.
     */
    @HybridMethod
    fun requestStopRecording(jsCallProto: JsCallProto) {
        AiRecordManager.finishRecording(object : AiRecordManager.RecordCallback {
            override fun onSuccess(code: Int, msg: String) {
                sendResult(code, msg, jsCallProto)
            }

            override fun onError(code: Int, msg: String) {
                replyResult(code, msg, jsCallProto)
            }
        })
    }
}
