/*
 * Fetches pre-cashier channels and reduces the outcome to one of two callbacks. load() builds the
 * request through PreCashierHelper, runs it on the IO scheduler and delivers it to LoadCallback on
 * the main thread. LoadCallback turns a response into an auto-selected channel and an expired
 * login into NOT_LOGIN. API failures other than code 4005 fall back to the built-in default
 * channel list. A missing or unavailable result reports LOAD_CHANNEL_FAILED.
 */
package com.cytavel.allpay.precashier

import android.app.Activity
import com.cytavel.allpay.base.network.OrderService
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierError
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.precashier.helper.PreCashierHelper
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 预收银台渠道加载器
 *
 * 从服务端请求渠道列表，使用 [PreCashierHelper] 尝试自动选择渠道，
 * 成功则回调 [succeedCallback]，失败则回调 [failedCallback]。
 */
object PreCashierLoader {

    /**
     * @param activity        宿主 Activity
     * @param request         收银台请求参数
     * @param succeedCallback 获取到可用渠道后的回调
     * @param failedCallback  加载失败或无可用渠道时的回调
     */
    fun load(
        activity: Activity,
        request: PreCashierRequest,
        succeedCallback: (PreCashierChannelDataResult) -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {
        // Callbacks arrive on the main thread, so callers may touch views directly.
        ServiceFactory2
            .getService(OrderService::class.java)
            .getPreCashierChannels(PreCashierHelper.buildRequest(activity, request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoadCallback(activity, request, failedCallback, succeedCallback))
    }

    /**
     * 渠道加载回调
     *
     * @param activity        宿主 Activity
     * @param request         收银台请求参数
     * @param failedCallback  失败回调
     * @param succeedCallback 成功回调
     */
    class LoadCallback(
        private val activity: Activity,
        private val request: PreCashierRequest,
        private val failedCallback: (Int, String) -> Unit,
        private val succeedCallback: (PreCashierChannelDataResult) -> Unit
    ) : ResponseSubscriber<PayTypeData>() {

        override fun onApiSuccess(response: PayTypeData) {
            super.onApiSuccess(response)
            // Returns null for an empty channel list or when no channel qualifies, e.g. a lone
            // balance channel whose balance cannot cover the amount.
            val result = PreCashierHelper.selectChannel(
                activity, request.amount, response
            )
            // A non-null result can still be rejected when it reports itself unavailable.
            if (null == result || !result.isAvailable) {
                failedCallback.invoke(
                    PreCashierError.LOAD_CHANNEL_FAILED.errorCode,
                    PreCashierError.LOAD_CHANNEL_FAILED.errorMsg
                )
                return
            }
            succeedCallback.invoke(result)
        }

        /**
         * Expired login is reported as NOT_LOGIN, separate from load failures, after the base
         * class has handled it.
         */
        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            failedCallback.invoke(
                PreCashierError.NOT_LOGIN.errorCode,
                PreCashierError.NOT_LOGIN.errorMsg
            )
        }

        override fun onApiFailed(code: Int, msg: String) {
            super.onApiFailed(code, msg)
            // Code 4005 skips the fallback and fails outright; any other code falls through to the
            // default list.
            if (4005 == code) {
                failedCallback.invoke(
                    PreCashierError.LOAD_CHANNEL_FAILED.errorCode,
                    PreCashierError.LOAD_CHANNEL_FAILED.errorMsg
                )
                return
            }
            // The fallback offers a preselected Alipay and a folded WeChat Pay entry, styled by
            // request.clientStyleType.
            val result =
                PreCashierHelper.defaultResult(request.clientStyleType)
            if (!result.isAvailable) {
                failedCallback.invoke(
                    PreCashierError.LOAD_CHANNEL_FAILED.errorCode,
                    PreCashierError.LOAD_CHANNEL_FAILED.errorMsg
                )
                return
            }
            succeedCallback.invoke(result)
        }
    }
}
