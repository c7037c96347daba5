/*
 * Queries one config item through the service within a time limit and reports the outcome to a
 * callback. Timeouts, request exceptions, failed responses and empty data map to error codes 2007,
 * 2006, 2005 and 2008. On success the bean is stamped with the local query time. queryConfig
 * suspends, so it must run in a coroutine.
 */
package com.cytavel.dyconfig.net

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigRequest
import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.ext.DyConfigLogger
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class DyConfigClient(private val service: DyConfigService) {
    /**
     * Limit for each query, starting at 400 ms.
     */
    private var timeoutMillis: Long = DEFAULT_TIMEOUT

    interface DyConfigCallback {
        fun onSuccess(bean: DyConfigBean)
        fun onError(code: Int, msg: String)
    }

    private fun notifySuccess(callback: DyConfigCallback?, bean: DyConfigBean) {
        // Exceptions thrown by the callback are swallowed, and _localQueryTime is set before
        // onSuccess so the callback already sees it.
        runCatching {
            bean._localQueryTime = System.currentTimeMillis()
            callback?.onSuccess(bean)
        }
    }

    private fun notifyError(callback: DyConfigCallback?, code: Int, msg: String) {
        runCatching {
            // 记录错误日志
            DyConfigLogger.log("" + code + "" + msg)
            callback?.onError(code, msg)
        }
    }

    private suspend fun queryConfig(callback: DyConfigCallback?, param: ConfigParams) {
        // 构造查询参数
        val body = DyConfigRequest.withSingle()
        body.bizCode = param.bizCode
        body.itemKey = param.key
        // 请求配置接口
        var response: HiResponse<DyConfigBean>
        try {
            // On timeout, withTimeout throws TimeoutCancellationException, which is caught before
            // the general Throwable; in the other order a timeout would be reported as 2006.
            response = withTimeout(timeoutMillis) {
                service.querySingle(body).awaitHiResponse()
            }
        } catch (e: TimeoutCancellationException) {
            // 请求超时
            notifyError(callback, 2007, "")
            return
        } catch (e: Throwable) {
            // 接口请求异常
            notifyError(callback, 2006, "" + e)
            return
        }
        // 请求接口错误
        val entity = response.data
        // Failure is checked before null data, so a failed response with no data reports 2005, not
        // 2008.
        if (!response.isSuccess()) {
            notifyError(callback, 2005, "" + response.code + ' ' + response.msg + ']')
            return
        }
        // 接口返回数据为空
        if (entity == null) {
            notifyError(callback, 2008, "" + response.code + ' ' + response.msg + ']')
            return
        }
        // 执行回调
        notifySuccess(callback, entity)
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 400L
    }
}
