/*
 * Passes a script's "params" object to the payment-and-sign handler built for the host activity.
 * The proto then gets success, or an error with code -1.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.configs.MagicCube

internal class OpenPageBridge : WKBridge {

    override fun handle(proto: NodeProto) {
        val params = proto.params?.optJSONObject("params")
        // Each early exit reports -1 with its own message, so the caller gets an answer instead of
        // silence.
        if (params == null){
            proto.error(-1, "入参不可用", null)
            return
        }

        val activity = AppHelper.getActivity(proto.context)
        if (activity == null){
            proto.error(-1, "上下文错误", null)
            return
        }

        val ph = MagicCube.createPaymentAndSignHandler(activity)
        if (ph == null){
            proto.error(-1, "暂不支持", null)
            return
        }
        ph.payAndSign(activity, params, {
            // If the activity is no longer alive, the reply is dropped, so a finished page
            // receives neither success nor error.
            if (!ActivityChecker.isAlive(activity)) return@payAndSign
            proto.success(null)
        }, { e, msg ->
            if (!ActivityChecker.isAlive(activity)) return@payAndSign
            proto.error(-1, msg, null)
        })

    }

    override fun onCreate() {

    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun onStart() {

    }

    override fun onDestroy() {

    }

    companion object

}
