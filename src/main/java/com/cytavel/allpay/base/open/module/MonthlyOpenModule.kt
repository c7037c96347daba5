/*
 * Opens the HELLO_MONTH channel by calling CreditPayLauncher, fetched from ServiceRouter, with
 * bizType and bizScene taken from the parsed params. A missing service, or an empty bizType or
 * bizScene, ends at once with finishWithError. The launcher's JSON reply is read for its result
 * field: success finishes with an empty map, and any other value is turned into an error code and
 * message before finishing with an error.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity
import com.cytavel.allpay.base.model.ChannelOpenErrorTypes
import com.cytavel.allpay.base.model.params.HBMonthlyParams
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.OpenCallback
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.normalize
import com.cytavel.creditpay.service.CreditPayLauncher
import com.cytavel.router.ServiceRouter
import org.codehaus.jackson.type.TypeReference

class MonthlyOpenModule(private val activity: Activity): OpenModule<HBMonthlyParams>(activity) {
    /**
     * Carries the full generic type so Jackson builds HBMonthlyParams inside params instead of a
     * plain map.
     */
    class MonthlyParamsType: TypeReference<OpenChannelParams<HBMonthlyParams>>()

    override fun parseParams(paramsJsonStr: String): OpenChannelParams<HBMonthlyParams>? {
        return JsonUtils.fromJsonType(paramsJsonStr, MonthlyParamsType())
    }

    /**
     * Maps cancel to CANCEL and opening to TIMEOUT; any other value, and also null, maps to
     * OTHER_ERROR.
     */
    private fun toErrorPair(result: String?): Pair<Int, String> {
        return when(result) {
            "cancel" -> ChannelOpenErrorTypes.CANCEL.errorCode to ChannelOpenErrorTypes.CANCEL.errorMsg
            "opening" -> ChannelOpenErrorTypes.TIMEOUT.errorCode to ChannelOpenErrorTypes.TIMEOUT.errorMsg
            else -> ChannelOpenErrorTypes.OTHER_ERROR.errorCode to ChannelOpenErrorTypes.OTHER_ERROR.errorMsg
        }
    }

    override fun start(paramsJsonStr: String, callback: OpenCallback) {
        // Must run first: it parses the JSON and stores the callback that the finish methods
        // report to.
        super.start(paramsJsonStr, callback)
        val service = ServiceRouter.getService(CreditPayLauncher::class.java)
        if(service == null) {
            finishWithError(ChannelOpenErrorTypes.NOT_IMPL.errorCode, ChannelOpenErrorTypes.NOT_IMPL.errorMsg)
            return
        }
        val bizType = getParams()?.params?.bizType
        val bizScene = getParams()?.params?.bizScene
        if(bizType.isNullOrEmpty() || bizScene.isNullOrEmpty()) {
            finishWithError(ChannelOpenErrorTypes.PARAMS_ERROR.errorCode, ChannelOpenErrorTypes.PARAMS_ERROR.errorMsg)
            return
        }
        service.openCreditPay(activity, bizType, bizScene, {
            val result = JsonUtils.fromJson(it, Map::class.java).normalize()
            val resultString = result["result"] as String?
            val applyNo = result["applyNo"] as String?
            PayLogger.log("ExamplePay openResult $it")
            // Only the exact string success counts as done; for example a reply whose result is
            // opening ends with the TIMEOUT error.
            if(resultString == "success") {
                finishWithResult(emptyMap())
            } else {
                val (errorCode, errorMsg) = toErrorPair(resultString)
                finishWithError(errorCode, errorMsg)
            }
        })
    }
}
