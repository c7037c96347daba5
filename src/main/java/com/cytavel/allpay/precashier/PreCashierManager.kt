package com.cytavel.allpay.precashier

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.precashier.helper.PreCashierDialogController

/**
 * 预收银台入口：获取订单的支付渠道（并预选一个），弹出渠道选择弹窗
 */
object PreCashierManager {

    /** The order's channels from the server, one pre-selected ([PreCashierLoader]). */
    @JvmStatic
    fun getChannelData(
        activity: Activity,
        request: PreCashierRequest,
        succeedCallback: (PreCashierChannelDataResult) -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {
        PreCashierLoader.load(activity, request, succeedCallback, failedCallback)
    }

    /** Shows the request's channels in a bottom dialog; the channel the user picks is handed on. */
    @JvmStatic
    fun showDialog(activity: Activity, request: PreCashierDialogRequest, callback: (PayTypeBean?) -> Unit) {
        PreCashierDialogController().show(activity, request, callback)
    }
}
