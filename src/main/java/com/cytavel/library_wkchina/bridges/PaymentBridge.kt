/*
 * Starts the cashier for a one-off payment: the host's parameter map is serialized with fastjson
 * and parsed into AllPayCoreModel. A separate "payList" entry can replace the model's order list.
 * Results arrive through a PayResultAdapter that first runs the adapter's default handling. It
 * then drops the result if the activity is gone and otherwise calls the host's lambda inside
 * SafeUtils.runSafely.
 */
package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.callback.PayResultAdapter
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.PaymentHandler
import com.cytavel.publicbundle.util.JsonUtils2

class PaymentBridge : PaymentHandler {

    companion object {
        fun getInstance() = instanceHolder.value

        private val instanceHolder: Lazy<PaymentBridge> = lazy {
            PaymentBridge()
        }
    }

    override fun pay(
        activity: Activity,
        params: Map<String, Any>,
        success: (map: HashMap<String, Any>) -> Unit,
        error: (code: Int, msg: String) -> Unit
    ) {
        val payParams = JSONObject.toJSONString(params)
        val allPayModel = JsonUtils2.fromJson(payParams, AllPayCoreModel::class.java)
        // 兼容多订单参数
        val payListParam = params["payList"]
        // The whole map was already parsed above, so this step only swaps in the order list. An
        // entry that parses to null or to an empty list keeps whatever orderInfoBean the model
        // already had.
        if (payListParam != null) {
            val payList = JsonUtils2.fromJsonList(JSONObject.toJSONString(payListParam), OrderInfoBean::class.java)
            if (!payList.isNullOrEmpty()) {
                allPayModel.orderInfoBean = payList
            }
        }
        PayLauncher.startCashier(activity, allPayModel, object : PayResultAdapter() {

            override fun onSuccess(data: Map<String, Any>) {
                // The superclass handling runs even when the activity has since become invalid and
                // the host is not told.
                super.onSuccess(data)
                if(!ActivityChecker.isActivityValid(activity)) return              //活动不可用，不回调
                SafeUtils.runSafely {
                    // The host always gets "msg". Only a non-empty data map is added under "data",
                    // so an empty result looks the same as one with no data.
                    success(hashMapOf<String, Any>().apply {
                        put("msg", "支付成功")

                        if (data.isNotEmpty()) {
                            put("data", data)
                        }
                    })
                }
            }

            override fun onFail(code: Int, msg: String) {
                super.onFail(code, msg)
                if(!ActivityChecker.isActivityValid(activity)) return              //活动不可用，不回调
                SafeUtils.runSafely {
                    error(code, msg)
                }
            }
        })
    }


}
