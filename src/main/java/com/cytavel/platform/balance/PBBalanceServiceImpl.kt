/*
 * Converts a loose parameter map into typed OpenWAMParams by dropping null values and
 * round-tripping the map through JSON, then hands the result to WamDialogLauncher. A failed
 * conversion reports PARAM_ERROR instead of opening anything.
 */
package com.cytavel.platform.balance

import android.app.Activity
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.model.error.WAMErrorTypes
import com.cytavel.platform.balance.service.PBBalanceService
import com.cytavel.platform.balance.service.callback.OpenCallback

class PBBalanceServiceImpl : PBBalanceService {

    override fun openWAMDialog(
        activity: Activity,
        params: Map<String, Any>,
        callback: OpenCallback?
    ) {
        // Null values are removed before serialization so they never reach the JSON mapping.
        val noNullParams = params.filterValues { it != null }
        val openWAMParams: OpenWAMParams? =
            JsonUtils2.fromJson(JsonUtils2.toJson(noNullParams), OpenWAMParams::class.java)
        // A null result means the map could not be mapped to OpenWAMParams; with no callback, this
        // failure goes unreported.
        if (openWAMParams == null) {
            callback?.onOpenError(WAMErrorTypes.PARAM_ERROR.code, WAMErrorTypes.PARAM_ERROR.msg)
            return
        }
        // callers may pass no callback (PBBalanceService): the dialog then opens unobserved
        WamDialogLauncher.openWam(activity, openWAMParams, callback ?: object : OpenCallback() {})
    }
}
