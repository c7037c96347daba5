/*
 * Runs an Alipay pre-authorisation freeze with PayTask.payV2 on a background thread and hands the
 * result back through a Handler for reporting and tracking. onStart parses the request into
 * freezeModel, then a worker thread posts the SDK result map as message what=1 to
 * PreAuthResultHandler. The handler maps resultStatus to finishWithSuccess or onFailure. Both of
 * those notify listener, clear callback and record the outcome through trackResult.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils2

internal class PreAuthFreezeModule(activity: Activity) : SignModuleBase(activity) {

    private var freezeModel: FreezeModel? = null

    /**
     * Built with the no-argument Handler constructor, so it delivers messages on the looper of the
     * thread that constructs this module.
     */
    private val resultHandler = PreAuthResultHandler(this)

    private fun onFailure(failCode: Int, failText: String?) {
        listener?.onFail(failCode, failText)
        callback = null
        trackResult(failCode, failText)
    }

    private fun trackResult(failCode: Int?, failText: String?) {
        // Maps a user cancel to 3, a success (null code) to 1, and any other failure to 0. For
        // example, resultStatus 6001 gives USER_CANCEL, so the tracked code is 3.
        val resultCode = when (failCode) {
            ZMFreezeError.USER_CANCEL.errorCode -> 3
            null -> 1
            else -> 0
        }

        // Nothing is tracked when freezeModel is null.
        freezeModel?.let {
            val resultTrackBean = HBSignTrack.SignResultTrackBean().apply {
                this.resultCode = resultCode
                failText?.let { failMsg = failText }
            }
            HBSignTrack.authFreezeResult(it, resultTrackBean)
        }
    }

    private fun finishWithSuccess() {
        listener?.onSuccess()
        callback = null
        trackResult(null, null)
    }

    override fun onStart(originRequest: String) {
        freezeModel = JsonUtils2.fromJson(
            originRequest,
            FreezeModel::class.java
        )
        val payRunnable = Runnable {
            // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread and
            // not on the caller's.
            val result = PayTask(activity)
                .payV2(orderNo, true)
            val message = Message().apply {
                what = 1
                obj = result
            }
            resultHandler.sendMessage(message)
        }
        Thread(payRunnable).start()
    }

    companion object

    class PreAuthResultHandler(
        private val model: PreAuthFreezeModule
    ) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // If obj is not a map or has no string resultStatus, the status is null, which
                    // takes the UNKNOWN_ERROR path.
                    val resultMap = msg.obj as? Map<*, *>
                    val resultStatus = resultMap?.get("resultStatus") as? String
                    if (resultStatus == "9000") {
                        model.finishWithSuccess()
                    } else {
                        // 6001 becomes USER_CANCEL. Every other status except 9000 becomes
                        // UNKNOWN_ERROR.
                        val (code, msg) = if (resultStatus == "6001") {
                            ZMFreezeError.USER_CANCEL.run { errorCode to errorMsg }
                        } else {
                            ZMFreezeError.UNKNOWN_ERROR.run { errorCode to errorMsg }
                        }
                        model.onFailure(code, msg)
                    }
                }
                else -> {}
            }

        }
    }
}
