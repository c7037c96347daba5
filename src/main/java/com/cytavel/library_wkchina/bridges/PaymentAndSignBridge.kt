/*
 * Parses the host's JSON into a pay-with-sign request and starts it through PayLauncher, turning
 * the PayCallback outcome into the host's success or error lambdas. Unparseable input is rejected
 * at once with code -1. Launcher results are delivered only while the original activity is still
 * valid, so a closed page gets no callback at all.
 */
package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.v2.configs.PaymentAndSignHandler
import com.cytavel.publicbundle.util.JsonUtils2
import org.json.JSONObject

class PaymentAndSignBridge: PaymentAndSignHandler {

    companion object {
        fun getInstance() = instanceHolder.value

        /**
         * Lazily created on the first getInstance call and then shared.
         */
        private val instanceHolder: Lazy<PaymentAndSignBridge> = lazy {
            PaymentAndSignBridge()
        }
    }

    override fun payAndSign(
        activity: Activity,
        params: JSONObject,
        success: (map: HashMap<String, Any>?) -> Unit,
        error: (code: Int, msg: String) -> Unit,
    ) {
        // The JSONObject is round-tripped through its string form so that JsonUtils2 can map it
        // onto the model class.
        val request = JsonUtils2.fromJson(
            params.toString(),
            PayWithSignModelV2::class.java
        )
        if (request == null) {
            error(-1, "入参不可用")
        } else {
            PayLauncher.startPayWithSign(activity, request, object : PayCallback {
                override fun onSuccess() {
                    if(!ActivityChecker.isActivityValid(activity)) return              //活动不可用，不回调
                    // The success lambda takes a nullable map, and this path never supplies any
                    // data.
                    success(null)
                }

                override fun onFail(code: Int, msg: String?) {
                    if(!ActivityChecker.isActivityValid(activity)) return              //活动不可用，不回调
                    // A null failure message is passed on as an empty string, because the error
                    // lambda requires non-null text.
                    error(code, msg ?: "")
                }
            })
        }
    }
}
