/*
 * Sends events to a cloud gateway over HTTP. forwardEvent builds the action name, fetches through
 * a CTIHttpService that FetchManager creates for the sender's channel, and runs the event and
 * response pair through the manager center's response interceptors. It then turns the response
 * into a Result or dispatches the returned data. The lazy fields cache the client id, channel and
 * service on first use, so each sender instance builds its service only once.
 */
package com.teldatro.cti.sender

import android.text.TextUtils

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitMessage
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.repo.CTIHttpService
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.EnvironmentUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class CTIBaseHttpEventSender : CTIBaseEventSender() {

    /**
     * 用于接口调用的唯一标识
     */
    private val bizTypeLazy = lazy {
        // Cached on first use and read by supportsClient, while forwardEvent calls getClientId
        // afresh each time.
        getClientId()
    }

    /**
     * 用于获取网络服务实例
     */
    private val gatewayTypeLazy = lazy {
        getChannelName()
    }

    /**
     * 网络请求服务
     */
    private val httpServiceLazy = lazy {
        // Created once per sender instance, for the channel name cached in gatewayTypeLazy.
        FetchManager.getInstance().create(
            gatewayTypeLazy.value,
            CTIHttpService::class.java
        )
    }

    private suspend fun resolveAction(): String {
        val actionResult = withContext(Dispatchers.h()) {
            true
        }
        val action: String? = if (actionResult) {
            getSuccessAction()
        } else {
            getFailureAction()
        }
        if (TextUtils.isEmpty(action)) {
            throw RuntimeException("确保action不能为空")
        }
        return action!!
    }

    private fun getBizType() = bizTypeLazy.value

    private fun getGatewayType() = gatewayTypeLazy.value

    private fun getHttpService() = httpServiceLazy.value

    /**
     * 成功之后的Action
     */
    abstract fun getSuccessAction(): String

    /**
     * 失败之后的Action
     */
    abstract fun getFailureAction(): String

    override fun supportsClient(clientType: Constant.CTIClientType, bizType: String): Boolean {
        // Accepts only the cloud client type, and only when the requested bizType equals this
        // sender's cached client id.
        return clientType is Constant.CTIClientType.CTIClientTypeCloud && bizType == getBizType()
    }

    /**
     * 请求数据
     */
    open suspend fun fetchEvent(event: CTIEvent): HiResponse<CTIEvent> {
        // Open so subclasses can change how the response is fetched; by default it sends the event
        // through the gateway service and suspends until the message arrives.
        return getHttpService().request(event).awaitMessage()
    }

    final override suspend fun forwardEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        // With client id "abc", target "T" and function "f", the action becomes "abc.T.f". If any
        // part is empty or the event is not a function event, debug builds throw, while other
        // builds send the event with its action unchanged.
        if (event is CTIFunctionEvent && getClientId().isNotEmpty() && event.targetName.isNotEmpty() && event.functionName.isNotEmpty()) {
            event.action = getClientId() + "." + event.targetName + "." + event.functionName
        } else {
            if (EnvironmentUtils.isDebug()) {
                throw RuntimeException("请求缺少核心参数，请检查bizType、targetName、functionName是否都不为空，或者event类型不为CTIFunctionEvent")
            }
        }
        //请求数据
        val response = fetchEvent(event)
        //经过拦截器
        val interceptorResponse = CTIInterceptorChain(
            CTIManagerCenter.getResponseInterceptors(),
            0,
            Pair(event, response)
        ).proceed(Pair(event, response))
        // A failed response with no data becomes NetError(code, msg or ""), and a successful
        // response with no data becomes Success(code). Any response carrying data is dispatched,
        // whatever its success flag says.
        return if (!interceptorResponse.second.isSuccess && interceptorResponse.second.data == null) {
            Pair(Constant.Result.NetError(interceptorResponse.second.code, interceptorResponse.second.msg?:""), event)
        } else if (interceptorResponse.second.data == null) {
            if (interceptorResponse.second.isSuccess) {
                Pair(Constant.Result.Success(interceptorResponse.second.code), event)
            } else {
                Pair(
                    Constant.Result.NetError(
                        interceptorResponse.second.code,
                        interceptorResponse.second.msg ?: ""
                    ), event
                )
            }
        } else {
            //派发数据
            dispatchEvent(interceptorResponse.second.data!!)
        }
    }
}
