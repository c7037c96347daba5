/*
 * Starts a pay-and-sign flow from a JS request. It parses params into PayWithSignModelV2, takes an
 * activity from proto's context and forwards the payment library's outcome to proto.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.publicbundle.utils.JsonUtils

class WKPayAndSignBridge : ICardJSBridge {

    companion object {
        const val NAME = "payAndSign"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val params = proto.requestJson?.optJSONObject("params")
        if (params == null) {
            proto.fail(-1, "入参不可用", null)
            return
        }

        // Params are turned back into a string for JsonUtils to map onto the model; a null result
        // fails with the same message as missing params.
        val payWithSignModelV2 = JsonUtils.fromJson(params.toString(), PayWithSignModelV2::class.java)
        if (payWithSignModelV2 == null) {
            proto.fail(-1, "入参不可用", null)
            return
        }

        val activity = UIUtils.getActivity(proto.context)
        if (activity == null) {
            proto.fail(-1, "上下文错误", null)
            return
        }

        PayLauncher.startPayWithSign(activity, payWithSignModelV2, object : AggregateResultListener {
            // The library's code is dropped and -1 is sent with its message, or "" when the
            // message is null; nothing is sent when isActivityAlive is false.
            override fun onFail(code: Int, msg: String?) {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return
                }
                proto.fail(-1, msg ?: "", null)
            }

            override fun onSuccess() {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return
                }
                proto.success(null)
            }
        })
    }

}
