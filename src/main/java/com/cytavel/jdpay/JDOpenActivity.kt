/*
 * Runs one payment hand-off inside a short-lived activity and reports the outcome through a static
 * listener. start stores the listener and launches the activity with the order extras. onCreate
 * validates those extras, signs merchant, orderId and key, and calls c_2().a. onActivityResult
 * maps the returned payStatus to onSuccess or onFailed and then finishes. Because the listener
 * lives in the companion, start must set it before the activity is created, and onDestroy clears
 * it.
 */
package com.cytavel.jdpay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cytavel.jdpay.util.SignUtil
import com.cytavel.paycommon.constant.TPPayResultCode
import com.cytavel.allpay.utils.JsonUtils2
import com.jdpaysdk.author.c_2

class JDOpenActivity : Activity() {

    /**
     * Set on pause so that the next onResume can close the activity.
     */
    private var paused: Boolean  = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 1024 is parsed; any other code reports an UNKNOWN failure.
        if(1024 == resultCode){
            val valueStr = data?.getStringExtra("jdpay_Result")
            val values = JsonUtils2.fromJson(valueStr, Map::class.java)
            // as? String yields null for a missing or non-string value, and null lands in the
            // empty-status branch below.
            val payStatus = values?.get("payStatus") as? String
            val errorCode = values?.get("errorCode") as? String

            Log.d("HLJDPAY", "payStatus=$payStatus errorCode=$errorCode")

            if (payStatus.isNullOrEmpty()) {
                payResultListener?.onFailed(TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
                finish()
                return
            }
            // JDP_PAY_CANCEL（支付取消），JDP_PAY_SUCCESS（支付成功）
            if (payStatus.equals("JDP_PAY_SUCCESS")) {
                payResultListener?.onSuccess()
            }else if (payStatus.equals("JDP_PAY_CANCEL")) {
                payResultListener?.onFailed(TPPayResultCode.CANCEL.resultCode, TPPayResultCode.CANCEL.resultMsg)
            }else {
                payResultListener?.onFailed(TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
            }
        } else {
            payResultListener?.onFailed(TPPayResultCode.UNKNOWN.resultCode, TPPayResultCode.UNKNOWN.resultMsg)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getStringExtra("orderId")
        val merchant = intent.getStringExtra("merchant")
        val md5Key = intent.getStringExtra("md5Key")
        val appId = intent.getStringExtra("appId")
        // Any missing or empty extra reports UNKNOWN and closes the activity without calling
        // c_2().a.
        if (appId.isNullOrEmpty() || md5Key.isNullOrEmpty()|| orderId.isNullOrEmpty()|| merchant.isNullOrEmpty()) {
            payResultListener?.onFailed(TPPayResultCode.UNKNOWN.resultCode,TPPayResultCode.UNKNOWN.resultMsg)
            finish()
            return
        }
        // For merchant m1, order o1 and key k1, the signed input is merchant=m1&orderId=o1&key=k1.
        val mysigh = SignUtil.sign("merchant=$merchant&orderId=$orderId&key=$md5Key")
        c_2().a(
                this
                , orderId
                , merchant
                , appId
                , mysigh
                , "")
    }

    companion object{

        /**
         * Holds one callback at a time; a second start overwrites the first.
         */
        private var payResultListener: PayResultListener? = null

        fun start(context: Context, orderId: String, merchant: String, appId: String, md5Key: String
                  , payResultListener: PayResultListener) {
            val intent = Intent(context, JDOpenActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("merchant", merchant)
            intent.putExtra("appId", appId)
            intent.putExtra("md5Key", md5Key)
            // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
            // to start an activity from it.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Set before startActivity so that onCreate's failure path can already reach it.
            this.payResultListener = payResultListener
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static reference keeps the listener, and whatever it captures, from
        // outliving the activity.
        payResultListener = null
    }

    interface PayResultListener {
        fun onSuccess()
        fun onFailed(errorCode: Int, errMsg: String)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // onActivityResult arrives before onResume, so a resume after a pause with no result
        // closes the activity without any callback.
        if (paused) {
            finish()
            paused = false
        }
    }
}
