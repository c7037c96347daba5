/*
 * Runs one payment attempt. The caller sets aggregateData, payType, payCallback and optionally
 * loadListener, then calls pay(). pay() checks that the needed app is installed and builds a
 * config request. It then either serialises that request straight into a mini-program channel or
 * fetches pay parameters from PayApi on an IO thread behind a loading dialog. Both routes end in
 * launchChannel, which gets a controller from AgentPayFactory, loads it with the bundle, pay type,
 * compose info and extension, and starts it. Results reach payCallback through PayResultCallback.
 * aggregateData must be non-null once the install check passes, because it is then dereferenced
 * with !!.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.api.PayApi
import com.cytavel.allpay.agentpay.callback.AgentPayResultCallback
import com.cytavel.allpay.agentpay.channel.PayErrorMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.prepay.InstallChecker
import com.cytavel.allpay.agentpay.request.PayConfigRequestBuilder
import com.cytavel.allpay.agentpay.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayLoadListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

class AgentPayProcessor(context: Activity) {

    val activity: Activity = context

    /**
     * These fields are read again when the network reply arrives, so changing them between pay()
     * and the reply changes what launchChannel passes to the controller.
     */
    var aggregateData: AggregateData? = null
    var payType: PayTypeBean? = null
    var payCallback: PayCallback? = null
    /**
     * loadListener sees the ComponentData from the config call before the channel controller
     * starts.
     */
    var loadListener: PayLoadListener? = null


    fun pay() {
        val checkResult = InstallChecker.checkInstalled(
            activity,
            aggregateData?.channel,
            payType?.installExtendInfo
        )
        // Only an explicit false stops the flow. The second and third triple values carry the
        // error code and detail used for mapping and tracking.
        if (checkResult.first == false) {
            // A missing error code is mapped as -1.
            val code = checkResult.second ?: -1
            val pair = PayErrorMapper.resolvePrePayError(code, checkResult.third)
            payCallback?.onFail(pair.first, pair.second)
            HBAllPayManagerTrack.preCheckError(aggregateData, checkResult.second, checkResult.third)
            return
        }

        //构建支付配置 请求信息
        val ccbRequest = PayConfigRequestBuilder.buildConfigRequest(activity, aggregateData!!)

        // The redirect path skips both the loading dialog and the PayApi call.
        if (requiresAuthRedirect()) {
            launchMiniProgram(ccbRequest)
            return
        }

        // 加载框
        val payLoading = PayLoading(activity)
        // The dialog is closed in each of PayConfigSubscriber's terminal callbacks, so every reply
        // path must keep calling closeLoading.
        payLoading.showLoading(false)

        // 获取支付参数
        ServiceFactory2
            .getService(PayApi::class.java)
            .getPayConfig(ccbRequest)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PayConfigSubscriber(payLoading, this, ccbRequest)
            )
    }

    /**
     * Builds the preOrderInfo for the mini-program hop from the request itself instead of a server
     * reply. The request's extension is copied first and payType's second, so payType wins on
     * duplicate keys. For example, request {a=1, b=2} plus payType {b=3} gives {a=1, b=3}. Empty
     * or null maps add nothing.
     */
    private fun launchMiniProgram(ccbRequest: CCbPayConfigRequest) {
        val extensionFromRequest = ccbRequest.extension
        val mergedExtension = mutableMapOf<String, Any>()
        extensionFromRequest?.takeIf { it.isNotEmpty() }?.let { mergedExtension.putAll(it) }
        payType?.extension?.takeIf { it.isNotEmpty() }?.let { mergedExtension.putAll(it) }

        // Before serialising, these request fields are sent as empty strings, and systemCode is
        // copied into originalSystemCode.
        ccbRequest.apply {
            extension = HashMap(mergedExtension)
            actionOrigin = ""
            currentSdkOS = ""
            action = ""
            token = ""
            ticket = ""
            version = ""
            originalSystemCode = systemCode
        }
        val confirmData = JsonUtils2.toJson(ccbRequest)

        val bundle = Bundle()
        // Here preOrderInfo is a JSON String. The network path stores a Serializable ComponentData
        // under the same key, so controllers receive either form.
        bundle.putString("preOrderInfo", confirmData)

        val channelCode: String
        val extensionData: Map<String, Any>?
        
        if (!payType?.userName.isNullOrEmpty()) {
            // The controller gets the request's original extension, not the merged map; the merged
            // map travels only inside the JSON.
            channelCode = PayTypeEnum.WX_MINI_PROGRAM.channelCode
            // 微信小程序沿用请求中原有的扩展参数
            extensionData = extensionFromRequest
        } else {
            channelCode = PayTypeEnum.ALI_MINI_PROGRAM.channelCode
            extensionData = null
        }
        launchChannel(activity, channelCode, bundle, extensionData, payCallback)
    }

    /**
     * Returns true when the pay type has a non-empty userName and its channelCode is neither
     * WX_MINI_PROGRAM_LKL nor WX_PAY_AND_SIGN. Otherwise it returns true when indirectAppId is
     * non-empty and aggregateData's channel is not ALI_NO_PWD_PAY. For example, an empty userName,
     * an indirectAppId of "x" and channel ALI_PAY give true, and launchMiniProgram then picks
     * ALI_MINI_PROGRAM.
     */
    private fun requiresAuthRedirect(): Boolean {
        if (!payType?.userName.isNullOrEmpty()
            && payType?.channelCode != PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode
            && payType?.channelCode != PayTypeEnum.WX_PAY_AND_SIGN.channelCode
        ) {
            return true
        }

        // This check reads aggregateData.channel, while the first check reads payType.channelCode.
        return !payType?.indirectAppId.isNullOrEmpty() && !isAliNoPwdChannel()
    }

    private fun isAliNoPwdChannel(): Boolean {
        return aggregateData?.channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
    }

    /**
     * Handles the PayApi reply on the main thread. It keeps the dialog, the owning processor and
     * the request so that the request's extension can be handed on.
     */
    private class PayConfigSubscriber(
        private val loading: PayLoading,
        private val processor: AgentPayProcessor,
        private val ccbRequest: CCbPayConfigRequest
    ) : ResponseSubscriber<ComponentData>() {

        override fun onApiSuccess(data: ComponentData?) {
            super.onApiSuccess(data)
            this.loading.closeLoading()
            // Loading is closed before the null check. A null body dismisses the dialog and
            // reports UNKNOWN_ERROR.
            if (data == null) {
                processor.payCallback?.onFail(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg
                )
                return
            }

            // On this path the channel comes from the server's data.channel, not from payType.
            processor.loadListener?.onLoadArear(data)

            val bundle = Bundle()
            bundle.putSerializable("preOrderInfo", data as Serializable)
            processor.launchChannel(
                processor.activity,
                data.channel,
                bundle,
                ccbRequest.extension,
                processor.payCallback
            )
        }

        /**
         * The failure is tracked before the mapped code and message go to payCallback.
         */
        override fun onApiFailed(code: Int, message: String?) {
            super.onApiFailed(code, message)
            loading.closeLoading()
            HBAllPayManagerTrack.traceConfirmPayFail(code.toString(), message, processor.aggregateData)
            val pair = PayErrorMapper.resolveConfirmError(code, message)
            processor.payCallback?.onFail(pair.first, pair.second)
        }


        /**
         * Here the callback fires before tracking, the reverse of the order in onApiFailed.
         */
        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            loading.closeLoading()
            processor.payCallback?.onFail(
                PayErrorTypes.NOT_LOGIN.errorCode,
                PayErrorTypes.NOT_LOGIN.errorMsg
            )
            HBAllPayManagerTrack.traceConfirmPayFail(
                PayErrorTypes.NOT_LOGIN.errorCode.toString(),
                PayErrorTypes.NOT_LOGIN.errorMsg,
                processor.aggregateData
            )
        }
    }

    /**
     * Adapts AgentPayResultCallback to PayCallback. The success data string is dropped, and a null
     * PayCallback makes both calls no-ops.
     */
    private class PayResultCallback(
        private val callback: PayCallback?
    ) : AgentPayResultCallback {
        override fun onSuccess(data: String) {
            callback?.onSuccess()
        }

        override fun onFail(code: Int, msg: String) {
            callback?.onFail(code, msg)
        }
    }

    /**
     * Shared end of both pay paths. With no controller it reports UNKNOWN_ERROR and returns.
     * Otherwise it calls every setter before onStart, so the controller has its state before it
     * begins.
     */
    private fun launchChannel(
        activity: Activity,
        channelCode: String?,
        bundle: Bundle,
        extension: Map<String, Any>?,
        callback: PayCallback?
    ) {
        val payController = AgentPayFactory.create(activity, channelCode)
        if (payController == null) {
            callback?.onFail(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg
            )
            return
        }

        payController.setSavedState(bundle)
        payController.setPayType(payType)
        // Compose mode is on whenever composeInfo is present. The composeInfo channelCode is
        // passed as the session id.
        payController.setComposePay(aggregateData?.composeInfo != null)
        payController.setSessionId(aggregateData?.composeInfo?.channelCode)

        payController.extension = extension

        payController.setResultListener(
            PayResultCallback(
                callback
            )
        )
        // Page events from the controller are forwarded to tracking together with the current
        // aggregateData.
        payController.setPageListener { s ->
            HBAllPayManagerTrack.traceChannelResult(s, aggregateData)
        }
        payController.onStart()
    }
}
