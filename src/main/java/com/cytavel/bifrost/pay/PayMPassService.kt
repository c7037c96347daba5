/*
 * Bridges calls from a hosted web or tiny-app page to the payment SDK's `PayLauncher` flows and
 * sends each outcome back as a JSON reply. `doAction` reads the `method` field and hands the
 * parameters to one of seven handlers. Most handlers reserialize the parameters to a JSON string,
 * parse that into an SDK model and start a launcher flow. The flow's callback then builds the
 * reply through `successMessage` or `errorMessage`, and drops it if the host activity is already
 * gone. The class keeps no fields, so calls share no state and need no setup order.
 */
package com.cytavel.bifrost.pay

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.SdkVersion
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayResultAdapter
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2

@BifrostService(name = "platformPay")
class PayMPassService: BaseBiFrostPlugin() {
    /**
     * These are the accepted values of the `method` parameter; each one maps to exactly one
     * handler in `doAction`.
     */
    companion object {
        const val PAY_WITH_SIGN = "ppay_payWithSign"
        const val AROUSE_PAY_DESK = "ppay_arousePayDesk"
        const val WX_PAY_SCORE_CONFIRM_JL = "ppay_createOrderOfWxpayScoreConfirmJL"
        const val PRE_AUTH_FREEZE = "ppay_preAuthFreeze"
        const val SIGN_WITHOUT_PASSWORD_CONTRACT = "ppay_signWithoutPasswordContract"
        const val CREATE_ORDER_OF_ZHI_MA_PAY_AFTER_USE = "ppay_createOrderOfZhiMaPayAfterUse"
        const val PAY_BASIC_INFO = "ppay_basicInfo"
    }

    /**
     * Both lifecycle hooks are empty because the plugin holds nothing to create or release.
     */
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(context: Activity, name: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        try {
            // A missing or non-string `method` becomes "", which matches no constant and ends in
            // the unsupported reply below.
            val action = params["method"] as? String ?: ""

            if(action == PAY_BASIC_INFO) {
                basicInfo(context, JSONObject.toJSONString(params), callback)
                return
            }

            if (action == PAY_WITH_SIGN) {
                val json = JSONObject.toJSONString(params)
                payWithSign(context, json, callback)
                return
            }

            // Unlike the other handlers, this one gets the `JSONObject` itself, because it also
            // reads the `payList` array directly.
            if (action == AROUSE_PAY_DESK) {
                arousePayDesk(context, params, callback)
                return
            }

            if (action == WX_PAY_SCORE_CONFIRM_JL) {
                val json = JSONObject.toJSONString(params)
                wxPayScoreConfirmJL(context, json, callback)
                return
            }

            if (action == CREATE_ORDER_OF_ZHI_MA_PAY_AFTER_USE) {
                val json = JSONObject.toJSONString(params)
                createOrderOfZhiMaPayAfterUse(context, json, callback)
                return
            }

            if (action == PRE_AUTH_FREEZE) {
                val json = JSONObject.toJSONString(params)
                preAuthFreeze(context, json, callback)
                return
            }

            if (action == SIGN_WITHOUT_PASSWORD_CONTRACT) {
                val json = JSONObject.toJSONString(params)
                signWithoutPasswordContract(context, json, callback)
                return
            }

            // No constant matched, so the caller gets code -1 with a "not supported" message.
            callback(errorMessage(-1, "暂不支持该功能"))
        } catch (e: Exception) {
            callback(errorMessage(-1, "调用出错"))
        }
    }

    /**
     * Both `activity` and `json` are ignored. The reply is always `{success:true,
     * data:{coreVersion:<SDK version>}}`.
     */
    private fun basicInfo(activity: Activity, json: String?, callback: (JSONObject) -> Unit) {
        val treeMap = mapOf("coreVersion" to SdkVersion.sdkVersion)
        callback(successMessage(treeMap))
    }

    private fun arousePayDesk(activity: Activity, params: JSONObject, callback: (JSONObject) -> Unit) {
        // The whole parameter object is parsed into the cashier model first; `payList` may then
        // replace the order list.
        val model = JsonUtils2.fromJson(
            JSONObject.toJSONString(params),
            AllPayCoreModel::class.java)
        val orderInfoArray = params.getJSONArray("payList")
        orderInfoArray?.let {
            val orderInfoBeanList = JsonUtils2.fromJsonList(JSONObject.toJSONString(it), OrderInfoBean::class.java)
            // A null or empty parsed list keeps whatever `orderInfoBean` the model got from the
            // full-object parse. For example, `payList:[]` changes nothing.
            if (orderInfoBeanList != null && orderInfoBeanList.isNotEmpty()) {
                model.orderInfoBean = orderInfoBeanList
            }
        }

        PayLauncher.startCashier(activity, model, object : PayResultAdapter() {
            override fun onSuccess(result: Map<String, Any>) {
                // The adapter's own handling runs before the activity check, so it still happens
                // when the reply is dropped.
                super.onSuccess(result)
                // If the page is destroyed or finishing, the JS side never receives any reply for
                // this call.
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage(result))
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))

            }
        })
    }

    /**
     * This uses the same parse, launch and guarded-reply pattern as the other string-based
     * handlers. Success carries no data.
     */
    private fun createOrderOfZhiMaPayAfterUse(activity: Activity, json: String, callback: (JSONObject) -> Unit) {
        val model = JsonUtils2.fromJson(
            json,
            CreateOrderOfZhiMaPayAfterUseBean::class.java
        )
        PayLauncher.startZhiMaPayAfterUse(activity, model, object : SignCallback {
            override fun onSuccess() {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage())
            }

            override fun onFail(code: Int, msg: String) {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))
            }
        })
    }

    /**
     * Success replies `{success:true}` only; failures pass the SDK's code and message through
     * unchanged.
     */
    private fun payWithSign(activity: Activity,
        json: String, callback: (JSONObject) -> Unit) {

        val model = JsonUtils2.fromJson(
            json,
            PayWithSignModelV2::class.java
        )
        PayLauncher.startPayWithSign(activity, model, object : PayCallback {

            override fun onSuccess() {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage())
            }

            override fun onFail(code: Int, msg: String) {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))
            }
        })
    }

    /**
     * `FreezeModel` is filled from the full parameter JSON, including the `method` field itself.
     */
    private fun preAuthFreeze(activity: Activity, json: String, callback: (JSONObject) -> Unit) {
        val model = JsonUtils2.fromJson(
            json,
            FreezeModel::class.java
        )

        PayLauncher.startFreeze(activity, model, object : SignCallback {
            override fun onSuccess() {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage())

            }

            override fun onFail(code: Int, msg: String) {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))
            }
        })

    }

    /**
     * Uses `SignCallback` like the freeze and ZhiMa flows; only `payWithSign` and the cashier use
     * pay callbacks.
     */
    private fun signWithoutPasswordContract(activity: Activity, json: String, callback: (JSONObject) -> Unit) {
        val model = JsonUtils2.fromJson(
            json,
            SignContractBean::class.java
        )
        PayLauncher.startSignContract(activity, model, object : SignCallback {
            override fun onSuccess() {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage())
            }

            override fun onFail(code: Int, msg: String) {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))
            }
        })
    }


    private fun wxPayScoreConfirmJL(activity: Activity, json: String, callback: (JSONObject) -> Unit) {
        val model = JsonUtils2.fromJson(
            json,
            WxPayScoreConfirmJLModel::class.java
        )
        // Callback method order does not matter here. The same guard applies to both outcomes.
        PayLauncher.startWxPayScoreConfirm(activity, model, object : SignCallback {
            override fun onFail(code: Int, msg: String) {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(errorMessage(code, msg))
            }

            override fun onSuccess() {
                if (activity.isDestroyed || activity.isFinishing) return
                callback(successMessage())
            }
        })
    }

    /**
     * This is the failure reply shape: `success` false, `message` and `errorCode`. For example, an
     * unknown method gives `{success:false, message:..., errorCode:-1}`.
     */
    fun errorMessage(code: Int, message: String): JSONObject {
        return JSONObject().apply {
            put("success", false)
            put("message", message)
            put("errorCode", code)
        }
    }

    /**
     * With null data the `data` key is omitted, so `successMessage()` yields just
     * `{success:true}`. A non-null map is stored under `data` as given.
     */
    fun successMessage(data: Map<String, Any>? = null): JSONObject {
        return JSONObject().apply {
            put("success", true)
            data?.let {
                put("data", it)
            }
        }
    }

}
