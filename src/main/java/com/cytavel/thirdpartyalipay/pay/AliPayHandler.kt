/*
 * Receives the pay result that is posted from the background payment thread and turns its
 * resultStatus into listener calls on the handler's looper thread. The context is held weakly, and
 * the result is dropped if that context has been collected or no listener is set.
 * channelResultListener gets the status first, then listener gets a success or a failure code.
 */
package com.cytavel.thirdpartyalipay.pay

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.cytavel.thirdpartyalipay.model.entity.PayResult
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener
import java.lang.ref.WeakReference

class AliPayHandler(context: Context) : Handler(){

    companion object {
        /**
         * The sender sets what to this value; messages with other what values are ignored.
         */
        const val SDK_PAY_FLAG = 1
    }

    /**
     * The weak reference keeps a pending message from holding the Activity. It is only checked for
     * null.
     */
    private val wr: WeakReference<Context> = WeakReference(context)
    var channelResultListener: PayChannelResultListener? = null
    var listener: PayListener<String>? = null

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            //其他状态值则为充值失败
            SDK_PAY_FLAG -> {
                @Suppress("UNCHECKED_CAST")
                val result = PayResult(msg.obj as Map<String, String>)
                var resultStatus = result.resultStatus ?: ""
                // When this check fails, channelResultListener is skipped too.
                if (wr.get() != null && listener != null) {
                    if (channelResultListener != null) {
                        val channelResult = if (TextUtils.equals(resultStatus, "")) "" else resultStatus
                        // The channel listener is always notified before the pay listener.
                        channelResultListener?.onResult(channelResult)
                    }
                    if(TextUtils.equals(resultStatus,"")){
                        //支付成功
                        listener?.onSuccess("")
                    }else if(TextUtils.equals(resultStatus,"")){
                        listener?.onFailed(-1004,"")
                    }else if(TextUtils.equals(resultStatus,"")){
                        listener?.onFailed(-1001,"")
                    }else if(TextUtils.equals(resultStatus,"")){
                        listener?.onFailed(-1004,"")
                    }else if(TextUtils.equals(resultStatus,"") || TextUtils.equals(resultStatus,"")){
                        listener?.onFailed(-1001,"")
                    }else if(TextUtils.equals(resultStatus,"")){
                        listener?.onFailed(-1001,"")
                    }else{
                        // A status that matches none of the branches above gives -1001, with the
                        // raw status string in the message.
                        listener?.onFailed(-1001,"" + resultStatus)
                    }
                }
            }
            else -> {
            }
        }
    }
}
