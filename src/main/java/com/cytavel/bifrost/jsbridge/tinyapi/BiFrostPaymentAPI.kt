/*
 * Turns a tiny-app bridge request into either a cashier payment or a password-free contract
 * signing, chosen by the request's "func" field. doAction serialises the parameters back to a JSON
 * string and hands it to pay or signWithoutPasswordContract. Each of those parses the string into
 * its own bean and calls PayLauncher. Results reach the page only through the supplied callback,
 * as a JSONObject with "success" and "message" keys, sent from the PayCallback or SignCallback the
 * launcher calls. No state is kept between requests.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bifrost.jsbridge.bean.BiFrostPayEntity
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2

class BiFrostPaymentAPI : BaseBiFrostPlugin() {

    companion object {
        const val PAYMENT_API_KEY = "requestPayment"
    }

    /**
     * MPaaS 支付
     */
    private fun pay(callbackStr: String, context: Activity, callback: ((JSONObject) -> Unit)) {
        // If parsing yields null, no cashier is opened and a failure is reported to the page.
        val payEntity: BiFrostPayEntity? = JsonUtils2.fromJson(callbackStr, BiFrostPayEntity::class.java)
        if (payEntity == null) {
            val jsonObject = JSONObject()
            jsonObject["success"] = false
            jsonObject["message"] = "支付参数错误"
            callback.invoke(jsonObject)
            return
        }
        payEntity?.let {
            // Each payList entry becomes one OrderInfoBean, and any null field becomes an empty
            // string. A null payList leaves the list empty, and the cashier is still started.
            val orderInfoBeans: ArrayList<OrderInfoBean> = ArrayList()
            it.payList?.let { payListBeans ->
                for (bean in payListBeans) {
                    val orderInfoBean = OrderInfoBean()
                    orderInfoBean.amount = bean.amount ?: ""
                    orderInfoBean.guid = bean.guid ?: ""
                    orderInfoBean.businessType = bean.businessType ?: ""
                    orderInfoBean.orderId = bean.orderId ?: ""
                    orderInfoBean.type = bean.type?: ""
                    orderInfoBeans.add(orderInfoBean)
                }
            }

            // The arguments are positional. The false and the two empty strings are fixed values,
            // not taken from the request. Null header fields become empty strings, as the order
            // entries do.
            val allPayCoreModel = AllPayCoreModel(it.businessType ?: "",it.businessScene ?: "",
                    it.payMoney ?: "", orderInfoBeans, false, "", "", it.adCode ?: "", it.cityCode ?: "")
            allPayCoreModel.title = it.title
            allPayCoreModel.subTitle = it.subTitle

            PayLauncher.startCashier(context, allPayCoreModel, object : PayCallback {
                override fun onFail(code: Int, result: String) {
                    val jsonObject = JSONObject()
                    jsonObject["success"] = false
                    // The cashier's own result text is forwarded unchanged as the message; unlike
                    // signing, no errorCode is added.
                    jsonObject["message"] = result
                    callback.invoke(jsonObject)
                }

                override fun onSuccess() {
                    val jsonObject = JSONObject()
                    jsonObject["success"] = true
                    jsonObject["message"] = "支付成功"
                    callback.invoke(jsonObject)
                }
            })
        }
    }

    /**
     * MPaas 签约
     */
    private fun signWithoutPasswordContract(callbackStr: String, context: Activity, callback: ((JSONObject) -> Unit)) {
        // The parsed bean goes straight to startSignContract. Nothing here checks whether parsing
        // produced a bean.
        val bean = JsonUtils2.fromJson(callbackStr, SignContractBean::class.java)
        PayLauncher.startSignContract(context, bean, object : SignCallback {
            override fun onFail(code: Int, msg: String) {
                try {
                    // A result that arrives after the Activity is finishing or destroyed is
                    // dropped, so the page gets no reply in that case.
                    if (context.isDestroyed || context.isFinishing) {
                        return
                    }
                    val jsonObject = JSONObject()
                    jsonObject["success"] = false
                    jsonObject["message"] = msg
                    // A failure reply looks like {"success":false,"message":msg,"errorCode":code}.
                    jsonObject["errorCode"] = code
                    callback.invoke(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onSuccess() {
                if (context.isDestroyed || context.isFinishing) {
                    return
                }
                val jsonObject = JSONObject()
                jsonObject["success"] = true
                jsonObject["message"] = "签约成功"
                callback.invoke(jsonObject)
            }
        })
    }

    override fun doAction(
        context: Activity,
        tinyId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The whole parameter object is re-serialised, so each bean is parsed from exactly the
            // fields the page sent.
            val callbackStr = JSONObject.toJSONString(params)
            // Any value other than "signWithoutPasswordContract", including a missing "func", goes
            // to payment.
            when (params["func"]) {
                "signWithoutPasswordContract" -> { // 签约
                    signWithoutPasswordContract(callbackStr, context, callback)
                    // Returning here means only the payment branch reaches the tracking call
                    // below.
                    return
                }
                else -> { // 支付
                    pay(callbackStr, context, callback)
                }
            }
            // Records the call under the "MPASS" label with the request's businessType,
            // businessScene and func. A missing or non-string func is tracked as an empty string.
            StandardCashierTrack.trackPayFunc("MPASS", params.getString("businessType"), params.getString("businessScene"),
                params["func"] as? String ?: "", null)
        } catch (e: Exception) {
            // 异常被忽略
        }
    }

    override fun onInitialized() {}

    override fun onFinalized() {}
}
