package com.cytavel.cuqppay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.paycommon.constant.TPPayResultCode
import com.cytavel.paycommon.constant.TPSignResultCode
import com.cytavel.paycommon.util.OrientationUtils
import com.unionpay.UPPayAssistEx

class CMQPPayActivity : AppCompatActivity() {
    companion object {
        const val ORDER_INFO = "orderInfo"
        const val ACTION_TYPE = "actionType"
        const val ACTION_TYPE_PAY = "pay"
        const val ACTION_TYPE_SIGN = "sign"
        const val TRADE_ENVIRONMENT = "tradeEnvironment"

        /**
         * The callback lives in a static field, so only one flow can be pending. A second open
         * replaces the first listener.
         */
        fun open(context: Context, actionType: String, orderInfo: String?, tradeEnv: String, callback: CallBack) {
            payCallback = callback
            val intent = Intent(context, CMQPPayActivity::class.java).apply {
                putExtra(ACTION_TYPE, actionType)
                putExtra(ORDER_INFO, orderInfo)
                putExtra(TRADE_ENVIRONMENT, tradeEnv)
            }
            context.startActivity(intent)
        }

        var payCallback: CallBack? = null
    }

    var actionType: String? = null
    var isFirstLoad = true

    private fun cancel() {
        when {
            // Any action type other than pay or sign reports nothing.
            actionType.equals(ACTION_TYPE_PAY) -> payCallback?.onFail(TPPayResultCode.CANCEL.resultCode, TPPayResultCode.CANCEL.resultMsg)
            actionType.equals(ACTION_TYPE_SIGN) -> payCallback?.onFail(TPSignResultCode.CANCEL.resultCode, TPSignResultCode.CANCEL.resultMsg)
        }
    }

    private fun fail() {
        when {
            actionType.equals(ACTION_TYPE_PAY) -> payCallback?.onFail(TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
            actionType.equals(ACTION_TYPE_SIGN) -> payCallback?.onFail(TPSignResultCode.UNKNOWN.resultCode, TPSignResultCode.UNKNOWN.resultMsg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            fail()
            finish()
            return
        }
        // A missing pay_result extra becomes an empty string, which falls through to fail().
        val str = data.extras?.getString("pay_result") ?: ""
        if (str.equals("success", true)) {
            payCallback?.onSuccess()
        } else if (str.equals("fail", true)) {
            fail()
        } else if (str.equals("cancel", true)) {
            cancel()
        } else {
            fail()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.fixOrientation(this)
        super.onCreate(savedInstanceState)
        actionType = intent.getStringExtra(ACTION_TYPE)
        val orderInfo = intent.getStringExtra(ORDER_INFO)
        // The trade environment is whatever the caller put in the intent. The platforms send "00"
        // by default.
        UPPayAssistEx.startPay(this, null, null, orderInfo, intent.getStringExtra(TRADE_ENVIRONMENT))

    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any result that arrives later reaches no listener.
        payCallback = null
        UPPayAssistEx.releaseMemory()
    }

    override fun onResume() {
        super.onResume()
        // Every onResume after the first closes the screen. This path calls no callback, so
        // results must come through onActivityResult.
        if (!isFirstLoad) {
            finish()
        }
        isFirstLoad = false
    }

    interface CallBack {
        fun onSuccess()

        fun onFail(code: Int, msg: String)
    }
}
