/*
 * Opens the cashier for a JS payment call. It checks the card, activity, config and first
 * argument, then converts the argument's params map into AllPayCoreModel. Its order list is
 * replaced from payList when that parses to a non-empty list. Each callback runs the base callback
 * first, then drops the result if main has finished, the activity is not alive or the card is
 * invalid. Otherwise it answers through the same argument object.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.HashMap

/**
 * 支付的 api
 */
class WKPaymentBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getBridgeName(): String = "payment"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, jsArray: IWKJSArray?) {
        if (!isCardValid()) {
            return
        }

        val activity = getActivity() ?: return
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }

        if (config == null) {
            return
        }

        // The first JS argument is kept for callFail and callSuccess, so a null or released
        // wrapper ends the call with no reply.
        val argsWK = jsArray?.getObject(0) ?: return
        if (argsWK.isNull() || argsWK.isReleased()) {
            return
        }

        // A missing params map becomes an empty HashMap, so the model is still built, from "{}".
        val params = argsWK.getMap("params") ?: HashMap()
        val payModel = JsonUtils.fromJson(JSONObject.toJSONString(params), AllPayCoreModel::class.java)
        // payList 单独解析为 OrderInfoBean 列表
        val payList = params["payList"]
        if (payList != null) {
            val parseArray = JsonUtils.fromJsonList(JSONObject.toJSONString(payList), OrderInfoBean::class.java)
            // An empty or unparsed payList leaves whatever orderInfoBean the main parse produced.
            if (parseArray != null && parseArray.isNotEmpty()) {
                payModel.orderInfoBean = parseArray
            }
        }

        PayLauncher.startCashier(activity, payModel, object : PayResultDetailCallback() {
            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                if (main.isFinished) {
                    return
                }
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return
                }
                runSafely {
                    if (!isCardValid()) {
                        return@runSafely
                    }
                    argsWK.callFail(main, msg)
                }
            }

            override fun onSuccess(data: Map<String, Any>) {
                super.onSuccess(data)
                if (main.isFinished) {
                    return
                }
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return
                }
                runSafely {
                    if (!isCardValid()) {
                        return@runSafely
                    }
                    argsWK.callSuccess(main, data)
                }
            }
        })
    }
}
