/*
 * Runs one channel's signing module inside a helper activity that has no layout and no exit
 * animation. Callers launch it through the companion's start method. That method puts the callback
 * and result listener in static fields, because they cannot travel in the intent, and passes
 * channel, charge info and the original request as extras. The module reports back on two paths.
 * Its listener drives notifySuccess or notifyFailure, which call the pending callback once, clear
 * it and finish. ResultRelay forwards the result bean to the stored listener once and then clears
 * it. onDestroy clears both static fields and stops the module.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.SignModuleBase
import com.cytavel.allpay.sign.module.SignModuleFactory
import com.cytavel.allpay.sign.module.callback.ModuleCallback

class SignHelperActivity : AllPayBaseActivity() {
    /**
     * Rises by one on each pause and falls by one on each notify. onResume reads it to decide when
     * to resume the module.
     */
    private var activeCount = 0
    private var signHandler: SignModuleBase? = null
    /**
     * The callback is cleared after use, so a second notification reaches no caller and only
     * finishes again.
     */
    private fun notifySuccess() {
            activeCount--
            pendingCallback?.onSuccess2()
            pendingCallback = null
            this@SignHelperActivity.finish()
        }


    private fun notifyFailure(errorCode: Int, errorMsg: String?) {
        activeCount--
        pendingCallback?.onFailure(errorCode, errorMsg ?: "")
        pendingCallback = null
        this@SignHelperActivity.finish()
    }
    override fun getLayoutId(): Int {
        // A layout id of 0 is returned here; the activity has no content of its own.
        return 0
    }

    override fun finish() {
        super.finish()
        // Zero animations make the close immediate, with no exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the factory may receive an empty channel.
        val channel = intent.getStringExtra("channel") ?: ""
        val keyOriginalRequest = intent.getStringExtra("key_original_request") ?: ""
        val chargeInfo = intent.getStringExtra("chargeInfo") ?: ""
        startSign(channel = channel, chargeInfo = chargeInfo, keyOriginalRequest = keyOriginalRequest)
    }

    private fun startSign(channel: String, chargeInfo: String, keyOriginalRequest: String) {
        signHandler = SignModuleFactory.create(this, channel)
        // When no module exists for the channel, both reporting paths get OTHER_ERROR with the
        // same message, and the listener is cleared so it fires only once.
        if (signHandler == null) {
            notifyFailure(SignCommonError.OTHER_ERROR.code, "签约失败")
            getResultListener()?.onResult(
                SignResultCommonBean().apply {
                    this.errorCode = SignCommonError.OTHER_ERROR.code
                    this.errorMsg = "签约失败"
                }
            )
            setResultListener(null)
            return
        }
        // The charge info extra is stored as the module's orderNo.
        signHandler?.orderNo = chargeInfo
        signHandler?.channelCode = channel
        signHandler?.listener = object : com.cytavel.allpay.sign.SignCallback {
            override fun onFail(errorCode: Int, errorMsg: String) {
                if (!this@SignHelperActivity.isFinishing && !this@SignHelperActivity.isDestroyed) {
                    notifyFailure(errorCode, errorMsg)
                }
            }

            override fun onSuccess() {
                if (!this@SignHelperActivity.isFinishing && !this@SignHelperActivity.isDestroyed) {
                    notifySuccess()
                }
            }
        }
        // A new ResultRelay instance holds no state; it reads the shared listener from the
        // companion.
        signHandler?.callback = ResultRelay()
        signHandler?.start(keyOriginalRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static fields here stops a destroyed instance from keeping them, or
        // delivering to them later.
        pendingCallback = null
        signHandler?.onStop()
        setResultListener(null)
    }

    override fun onPause() {
        super.onPause()
        activeCount++
    }

    override fun onResume() {
        super.onResume()
        // The count starts at 0, so the first resume is skipped. After one pause it is 1, and the
        // next resume calls the module's onResume. A second pause makes it 2, and later resumes
        // are skipped.
        if (activeCount == 1) {
            signHandler?.onResume()
        }
    }


    companion object {
        /**
         * Companion fields are shared by every instance, so a second start call replaces the
         * callback and listener of one still running.
         */
        private var pendingCallback: SignCallback? = null
        private var pendingResultListener: ModuleCallback? = null


        fun setPendingCallback(callback: SignCallback?) {
            pendingCallback = callback
        }

        fun getResultListener() = pendingResultListener

        fun setResultListener(value: ModuleCallback?) {
            pendingResultListener = value
        }

        fun start(
            context: Context,
            channel: String,
            chargeInfo: String,
            originRequest: String,
            callback: SignCallback,
            resultListener: ModuleCallback?
        ) {
            setPendingCallback(callback)
            setResultListener(resultListener)
            val intent = Intent(context, SignHelperActivity::class.java)
            intent.putExtra("channel", channel)
            intent.putExtra("chargeInfo", chargeInfo)
            intent.putExtra("key_original_request", originRequest)
            context.startActivity(intent)
        }
    }

    /**
     * Forwards the first result and then clears the listener, so repeated results are dropped.
     */
    class ResultRelay : ModuleCallback {
        override fun onResult(result: SignResultCommonBean) {
            getResultListener()?.onResult(result)
            setResultListener(null)
        }
    }

    /**
     * This caller-side callback is separate from the module's SignCallback, and notifySuccess and
     * notifyFailure call it.
     */
    interface SignCallback {
        fun onSuccess2()
        fun onFailure(errorCode: Int, errorMsg: String)
    }
}
