/*
 * Queries the payment result for a list of trade numbers and reports it to the caller's callbacks.
 * A loading dialog is shown before the request, which runs on the io scheduler and delivers on the
 * main thread. Each outcome (success, API failure, login or token invalid) first runs the base
 * subscriber handling, then closes the dialog and calls one callback, but only if the activity is
 * neither destroyed nor finishing; otherwise neither callback runs and the dialog is not closed
 * here. An empty list fails at once with code -9999 and no request.
 */
package com.cytavel.allpay.paycomponent.result

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.network.PayRequestApi
import com.cytavel.allpay.network.ServiceCreator
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayResultLoader(context: Activity) {

    private var activity: Activity = context
    private var loading: PayLoading? = null

    private fun isDestroyedOrFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    fun fetchPayResult(
        businessTradeNos: ArrayList<String>,
        onSuccess: (PayResultData) -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit
    ) {
        // A conversion failure is handled the same way as an empty list.
        val list = try {
            businessTradeNos.toTypedArray()
        } catch (e: Exception) {
            null
        }
        if (list == null || list.isEmpty()) {
            onFailed.invoke(-9999, "")
            return
        }
        // Each call creates a new dialog and replaces the field, so an earlier one is not closed
        // by this call.
        loading = PayLoading(activity)
        loading?.showLoading()
        ServiceCreator.createService(PayRequestApi::class.java)
            .queryPayResultSwitch(GetPayResultSwitchRequest().apply { this.businessTradeNos = list })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<PayResultData>() {
                override fun onApiSuccess(data: PayResultData) {
                    super.onApiSuccess(data)
                    if (isDestroyedOrFinishing(activity)) return
                    loading?.closeLoading()
                    onSuccess.invoke(data)
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    super.onApiFailed(errorCode, msg)
                    if (isDestroyedOrFinishing(activity)) return
                    loading?.closeLoading()
                    onFailed.invoke(errorCode, msg)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isDestroyedOrFinishing(activity)) return
                    loading?.closeLoading()
                    // A login or token problem is reported through onFailed with the NOT_LOGIN
                    // code and message rather than through a separate callback.
                    onFailed.invoke(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }

}
