/*
 * Builds NewPayTypeListRequest objects for a standard cashier flow and a defaulter flow, and
 * fetches the pay type list for the standard one. Both builders stamp the SDK version, an
 * actionOrigin tag and whether Alipay is installed. They also choose single-order or multi-order
 * fields by the size of the order list. queryPayTypeList passes a StandardCashierRequest through
 * buildPayTypeListRequest and sends the result with OrderService. It then delivers the outcome to
 * one of three caller callbacks.
 */
package com.cytavel.allpay.paycomponent.builder

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.SdkVersion
import com.cytavel.allpay.paycomponent.PayComponentUtils
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.base.network.OrderService
import com.cytavel.allpay.utils.AlipayInstallUtils
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 支付方式列表请求构建器
 */
object PayTypeListBuilder {

    /**
     * 构造支付方式列表请求
     */
    @JvmStatic
    fun buildPayTypeListRequest(
        context: Activity,
        businessType: String?,
        adCode: String?,
        cityCode: String?,
        scene: String?,
        payList: List<OrderInfoBean>,
        defaultChannelSetting: String?,
        paramsExt: Map<String, Any>?,
        tenantId: String?
    ): NewPayTypeListRequest {
        val request = NewPayTypeListRequest()
        request.businessType = businessType
        request.adCode = if (adCode.isNullOrBlank()) PayConfigHolder.config?.appInfoProvider?.appSecret ?: "" else adCode
        request.cityCode = if (cityCode.isNullOrBlank()) PayConfigHolder.config?.appInfoProvider?.appId ?: "" else cityCode
        request.scene = scene
        request.currentSdkVersion = SdkVersion.sdkVersion
        request.actionOrigin = "StandardCashier"
        // Exactly one order fills waitPayGuid and orderId. Any other count, including an empty
        // list, fills only voucherNos; for example, two orders give voucherNos = [guid1, guid2].
        if (payList.size == 1) {
            request.waitPayGuid = payList[0].guid
            request.orderId = payList[0].orderId
        } else {
            request.voucherNos = payList.map { it.guid }
        }
        // The default channel setting is converted by toExtraInfoBean only when it is not blank;
        // otherwise extraInfos is not set.
        if (!defaultChannelSetting.isNullOrBlank()) {
            request.extraInfos = PayComponentUtils.toExtraInfoBean(defaultChannelSetting.toString())
        }
        // Alipay presence is checked on the device when the request is built and sent as the
        // string "1" or "0".
        request.alipayInstallFlag = if (AlipayInstallUtils.isInstallAli(context)) "1" else "0"
        // A null paramsExt leaves extension unset instead of assigning null.
        if (null != paramsExt) {
            request.extension = paramsExt
        }
        request.tenantId = tenantId
        return request
    }

    /**
     * 构造欠费还款请求对象
     */
    @JvmStatic
    fun buildDefaulterPayTypeListRequest(
        context: Context,
        amount: String?,
        businessType: String?,
        scene: String?,
        orderList: List<OrderInfoBean>,
        extraInfos: String?,
        useClientBussType: String?,
        hasBundleSaleInfo: String?,
        selectBundleSale: String?
    ): NewPayTypeListRequest {
        val request = NewPayTypeListRequest()
        request.useClientBizType = useClientBussType
        request.businessType = businessType
        // Unlike the standard builder, adCode and cityCode come only from the PayConfigHolder
        // config, with no caller override, and are null when the config or its provider is absent.
        request.adCode = PayConfigHolder.config?.appInfoProvider?.appSecret
        request.cityCode = PayConfigHolder.config?.appInfoProvider?.appId
        request.scene = scene
        request.currentSdkVersion = SdkVersion.sdkVersion
        request.hasBundleSaleInfo = hasBundleSaleInfo
        // This tags the request as the defaulter flow. It also carries amount and the bundle sale
        // flags, and never sets extension or tenantId.
        request.actionOrigin = "DefaulterCashier"
        request.amount = amount
        request.selectBundleSale = selectBundleSale
        // The order list is split the same way as in buildPayTypeListRequest: one order versus any
        // other count.
        if (orderList.size == 1) {
            request.waitPayGuid = orderList[0].guid
            request.orderId = orderList[0].orderId
        } else {
            request.voucherNos = orderList.map { it.guid }
        }
        if (!extraInfos.isNullOrBlank()) {
            request.extraInfos = PayComponentUtils.toExtraInfoBean(extraInfos.toString())
        }
        request.alipayInstallFlag = if (AlipayInstallUtils.isInstallAli(context)) "1" else "0"
        return request
    }

    /**
     * 查询支付方式列表
     */
    @JvmStatic
    fun queryPayTypeList(
        context: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFailed: (Int, String?) -> Unit,
        notLoginOrTokenInvalid: () -> Unit
    ) {
        // The scene comes from request.businessScene. payList must be non-null here, because a
        // null list throws before any network call is made.
        val service = ServiceFactory2.getService(OrderService::class.java)
        val payTypeListRequest = buildPayTypeListRequest(
            context,
            request.businessType,
            request.adCode,
            request.cityCode,
            request.businessScene,
            request.payList!!,
            request.defaultChannelSetting,
            request.paramsExt,
            request.tenantId
        )
        // The request runs on the RxJava IO scheduler and the callbacks run on the Android main
        // thread, so the lambdas may touch the UI.
        service.getPayTypeList(payTypeListRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<PayTypeData>() {
                // Each override calls super first, so ResponseSubscriber's own handling runs
                // before the caller's lambda.
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    onSuccess(data)
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)
                    onFailed(errorCode, errorMsg)
                }

                // Login or token problems reach the caller through the notLoginOrTokenInvalid
                // lambda, a path separate from onFailed.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    notLoginOrTokenInvalid.invoke()
                }
            })
    }
}
