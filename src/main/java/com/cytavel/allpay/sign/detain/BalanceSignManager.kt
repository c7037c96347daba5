/*
 * Runs the balance signing flow. startSign shows a loading view and asks SignApi.getBalanceSign
 * for the sign status. handleStatus turns that response into either the sign page, opened through
 * SignFlowBase.launchSign, or a BalanceSignError failure. Each response handler first checks that
 * the activity is still alive; if it is not, the handler returns without hiding the loading view
 * or calling the callback. The callback is optional, so with a null callback the flow runs but
 * reports nothing.
 */
package com.cytavel.allpay.sign.detain

import android.app.Activity
import android.text.TextUtils
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BalanceSignManager : SignFlowBase() {

    fun startSign(
        activity: Activity?,
        model: SettleBalanceSignModel?, callback: SignCallback?
    ) {
        // Without an activity there is nothing to show the loading view or the sign page on, so
        // the flow stops at once with SIGN_STATUS_ERROR.
        if (activity == null) {
            callback?.onFail(
                BalanceSignError.SIGN_STATUS_ERROR.errorCode,
                BalanceSignError.SIGN_STATUS_ERROR.errorMsg
            )
            return
        }
        showLoading(activity)
        val request = GetBalanceSignRequest()
        // A null model still sends the request, with a null actionOrigin.
        request.actionOrigin = model?.actionOrigin
        // The call runs on the io scheduler and its results arrive on the Android main thread,
        // where the loading view and the callbacks are used.
        ServiceFactory2.getService(
            SignApi::class.java
        ).getBalanceSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseSubscriber<BalanceSignData>() {

                override fun onApiSuccess(resp: BalanceSignData?) {
                    super.onApiSuccess(resp)
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    handleStatus(activity, resp, model, callback)
                }

                override fun onApiFailed(status: Int, msg: String?) {
                    super.onApiFailed(status, msg)
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    // The server status code is passed on unchanged; a null or empty server
                    // message is replaced by a generic failure text.
                    callback?.onFail(status, if (TextUtils.isEmpty(msg)) "签约失败" else msg)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    callback?.onFail(
                        BalanceSignError.NOT_LOGIN.errorCode,
                        BalanceSignError.NOT_LOGIN.errorMsg
                    )
                }
            })
    }

    private fun handleStatus(
        activity: Activity,
        resp: BalanceSignData?, model: SettleBalanceSignModel?,
        callback: SignCallback?
    ) {
        // Checking resp as well lets the compiler treat it as non-null in the branches below; a
        // null response and a missing status both end as SIGN_STATUS_ERROR.
        val applyStatus = resp?.applyStatus
        if (applyStatus == null || resp == null) {
            callback?.onFail(
                BalanceSignError.SIGN_STATUS_ERROR.errorCode,
                BalanceSignError.SIGN_STATUS_ERROR.errorMsg
            )
            return
        }
        when (applyStatus) {
            "APPLY_SUCCESS" -> {
                //发起签约
                val signUrl = resp.signUrl
                if (TextUtils.isEmpty(signUrl)) {
                    callback?.onFail(
                        BalanceSignError.SIGN_STATUS_ERROR.errorCode,
                        BalanceSignError.SIGN_STATUS_ERROR.errorMsg
                    )
                    return
                }
                // The model is the origin request, so launchSign sends it to the sign page as
                // JSON, or as an empty string when it is null; the sign page's outcome reaches the
                // caller as onSuccess, or as onFail with the page's own code and message.
                launchSign(
                    activity, HBSignType.BALANCE.type, signUrl, model,
                    object : SignHelperActivity.SignCallback {
                        override fun onSuccess2() {
                            callback?.onSuccess()
                        }

                        override fun onFailure(code: Int, msg: String) {
                            callback?.onFail(code, msg)
                        }
                    }, null
                )
            }
            "AUTHORIZED" -> {
                // AUTHORIZED is reported as a HAS_SIGN failure, preferring the server's failReason
                // over the default HAS_SIGN message.
                val errorMsg = resp.failReason
                val errorItem =
                    if (TextUtils.isEmpty(errorMsg)) BalanceSignError.HAS_SIGN.errorMsg else errorMsg
                callback?.onFail(BalanceSignError.HAS_SIGN.errorCode, errorItem)
            }
            else -> {
                // Any other status, including an unknown one, fails with SIGN_STATUS_ERROR and
                // uses the server's failReason when it is not empty.
                val errorMsg = resp.failReason
                val errorItem =
                    if (TextUtils.isEmpty(errorMsg)) BalanceSignError.SIGN_STATUS_ERROR.errorMsg else errorMsg
                callback?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, errorItem)
            }
        }
    }

}
