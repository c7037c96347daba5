/*
 * Loads and shows a marketing banner on the success page of one of four payment scenes. Building a
 * PayOperationPos registers it as a lifecycle observer of the context, and ON_DESTROY cancels its
 * coroutine scope. loadPosInfo sends the city code and scene index. On success, renderBanner fills
 * a reused PayBannerView from the first entry, reports the exposure, and wires clicks to report
 * the click and open the link. The scene also picks the link parameters, the tracking page name
 * and the resource id.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.launch

class PayOperationPos(
        val context: Context,
        val paySceneEnum: PaySceneEnum
) : BaseOperationPos(), LifecycleObserver {

    /**
     * Scope for the load coroutines; onDestroy cancels its job.
     */
    private val disposable = JobCoroutineScope()

    init {
        try {
            // Lifecycle observers have to be added on the main thread, so from any other thread
            // the registration is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper())
                        .post {
                            (context as LifecycleOwner).lifecycle.addObserver(this)
                        }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * 不同支付场景，需要加不同的构造参数
     */
    private fun formatUrl(url: String?): String {
        // Exhaustive when over the scene. For example, BALANCE_RECHARGE passes
        // accessOrign=APP_charge_success and payScenes=charge to UrlUtils.addParams.
        return when (paySceneEnum) {
            PaySceneEnum.BALANCE_RECHARGE -> {
                UrlUtils.addParams(url, "accessOrign", "APP_charge_success", "payScenes", "charge")
            }
            PaySceneEnum.BALANCE_WITHDRAWAL -> {
                UrlUtils.addParams(url, "accessOrign", "APP_accountbalance_withdraw_success", "payScenes", "accountbalance_withdraw")
            }
            PaySceneEnum.RED_PACKET_WITHDRAWAL -> {
                UrlUtils.addParams(url, "accessOrign", "APP_redpocket_withdraw_success", "payScenes", "redpocket_withdraw")
            }
            PaySceneEnum.SWITCH_TO_BALANCE -> {
                UrlUtils.addParams(url, "accessOrign", "APP_redpocket_trans_to_reward", "payScenes", "redpocket_trans_to_reward")
            }
        }
    }

    private fun renderBanner(
            data: PayBannerInfo,
            callback: OperationPosCallback?
    ) {
        data.payOperationPos?.let {
            // Only the first entry is shown. A null or empty list renders nothing, but onLoaded is
            // still called below.
            if (it.isNotEmpty()) {
                //展示banner
                val bean = it[0]

                // The view is created once and reused, so a later load updates the same view.
                if (getPosView() == null) {
                    setPosView(PayBannerView(context))
                }
                (getPosView() as PayBannerView).setBannerInfo(bean.message, bean.posPicUrl)

                //上报曝光
                reportFlag(bean.guid, bean.title)

                //点击事件
                (getPosView() as PayBannerView).setClickListener(object : PayBannerView.PayBannerOnClickListener {
                    // Each click reports the click first, then opens the entry URL after formatUrl
                    // adds the scene parameters.
                    override fun onClick(view: View) {
                        //上报点击
                        reportBannerClick(bean.guid, bean.title)
                        //跳转
                        AdvertManager.openWebPage(context, IntentNavigator.create(context).url(formatUrl(bean.url)))
                    }
                })
            }
        }

        // Runs for every successful response, including ones where nothing was rendered.
        callback?.onLoaded(this)
    }

    /**
     * 曝光上报
     */
    private fun reportFlag(guid: String?, title: String?) {
        // Exposure event under the scene's page name. A null guid or title is sent as an empty
        // string.
        UbtTracker.trackPageView(
                "营销",
                pageName,
                hashMapOf(
                        "flagType" to (guid ?: ""),
                        "flagValue" to (title ?: "")
                )
        )
    }

    /**
     * 点击事件上报
     */
    private fun reportBannerClick(guid: String?, title: String?) {
        // Click event. resourceId goes both as an argument and in the map, and resourceType is
        // fixed at "2".
        UbtTracker.trackClick(
                "营销",
                pageName,
                resourceId,
                hashMapOf(
                        "contentId" to (guid ?: ""),
                        "contentName" to (title ?: ""),
                        "resourceId" to resourceId,
                        "resourceType" to "2"
                )
        )
    }

    /**
     * Page name shared by the exposure and click events, picked per scene, such as
     * "APP_充值成功页_banner" for BALANCE_RECHARGE.
     */
    private val pageName: String
        get() {
            return when (paySceneEnum) {
                PaySceneEnum.BALANCE_RECHARGE -> "APP_充值成功页_banner"
                PaySceneEnum.BALANCE_WITHDRAWAL -> "APP_余额提现成功页_banner"
                PaySceneEnum.RED_PACKET_WITHDRAWAL -> "APP_红包提现成功页_banner"
                PaySceneEnum.SWITCH_TO_BALANCE -> "APP_红包转余额成功页_banner"
            }
        }

    /**
     * Resource id per scene, such as topup_paysucc_b01 for BALANCE_RECHARGE.
     */
    private val resourceId: String
        get() {
            return when (paySceneEnum) {
                PaySceneEnum.BALANCE_RECHARGE -> "topup_paysucc_b01"
                PaySceneEnum.BALANCE_WITHDRAWAL -> "balance_withdraw_b01"
                PaySceneEnum.RED_PACKET_WITHDRAWAL -> "redpocket_withdraw_b01"
                PaySceneEnum.SWITCH_TO_BALANCE -> "redpocket_trans_to_reward_b01"
            }
        }

    /**
     * Launched in disposable, so onDestroy cancels a load that is still running.
     */
    override fun loadPosInfo(callBack: OperationPosCallback?) {
        disposable.launch {
            val request = PayBannerRequest(
                    getCityCode(),
                    paySceneEnum.index
            )
            // Suspends until the pay banner response arrives.
            val reps = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadPayBanner(request).awaitHiResponse()
            if (reps.isSuccess) {
                renderBanner(reps.data, callBack)
            } else if (reps.isApiFailed) {
                callBack?.onFailure(reps.code, reps.msg)
            }
        }
    }

    /**
     * Runs when the owning context's lifecycle is destroyed, if registration in init succeeded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposable.cancelJob()
    }
}
