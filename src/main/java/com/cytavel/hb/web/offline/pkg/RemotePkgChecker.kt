/*
 * Fetches the remote offline-package list by posting a JSON request, and keeps the first
 * successful response for the life of the instance. checkRemote answers from that cache at once
 * when present; otherwise it posts a timeout on the main handler, calls fetchPkgInfo on the
 * calling thread and passes its result to httpCallback, whose first flag tells a replay from a
 * fresh fetch. fetchPkgInfo cancels the timeout once the call returns and reports start, success
 * and failure to OfflinePkgTracker.
 */
package com.cytavel.hb.web.offline.pkg

import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.WebRuntime
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.core.OfflinePkgTracker
import com.cytavel.hb.web.offline.entity.ApiResult
import com.cytavel.hb.web.offline.entity.RemotePkgInfo
import com.cytavel.hb.web.offline.entity.RemotePkgRequestV3
import com.cytavel.hb.web.util.WebResourceHttp
import java.util.HashMap

internal class RemotePkgChecker {

    @Volatile
    private var cachedResult: ApiResult<RemotePkgInfo>? = null

    private fun fetchPkgInfo(
        appName: String,
        url: String,
        requestJson: String,
        timeoutRunnable: Runnable
    ): ApiResult<RemotePkgInfo>? {
        val start = System.currentTimeMillis()
        val response = try {
            WebResourceHttp.postJson(url, requestJson)
        } catch (e: Exception) {
            FileLogger.error("离线包接口请求异常", e.message ?: e.toString())
            null
        }
        // Cancelled whether the call succeeded or failed; if the timeout already ran, the callback
        // has answered false and removal does nothing.
        WebRuntime.mainHandler.removeCallbacks(timeoutRunnable)
        FileLogger.warn(
            "离线包接口耗时",
            "${System.currentTimeMillis() - start}ms"
        )
        FileLogger.warn("离线包接口返回", response ?: "")

        if (response != null) {
            try {
                val result: ApiResult<RemotePkgInfo> = WebResourceHttp.gson.fromJson(
                    response,
                    ApiResultTypeToken().type
                )
                // A parsed response with a non-zero code is still returned to the caller but is
                // neither cached nor counted as a success.
                if (result.code == 0) {
                    OfflinePkgTracker.reportListRequestSuccess(appName, url)
                    cachedResult = result
                } else {
                    OfflinePkgTracker.reportListRequestFailed(appName, url)
                }
                return result
            } catch (e: Exception) {
                FileLogger.error("离线包接口解析异常", e.message ?: e.toString())
            }
        }
        // Reached when the request threw or the body failed to parse; both count as a failed list
        // request and yield null.
        OfflinePkgTracker.reportListRequestFailed(appName, url)
        return null
    }

    private fun onTimeout(timeOutCallback: (Boolean) -> Unit) {
        FileLogger.warn("checkRemotePackageV3 timeout", "即时加载超时失败 !")
        timeOutCallback.invoke(false)
    }

    fun checkRemote(
        url: String,
        request: RemotePkgRequestV3,
        map: Map<String, String>?,
        timeoutMillis: Long,
        timeOutCallback: (Boolean) -> Unit,
        httpCallback: (Boolean, ApiResult<RemotePkgInfo>?) -> Unit
    ) {

        // 接口成功返回过, 直接使用缓存结果
        cachedResult?.let {
            FileLogger.debug("HttpUtils离线包接口取缓存", cachedResult.toString())
            // The cached path posts no timeout and reports no request start; the true flag lets
            // the caller skip handling meant for fresh responses.
            httpCallback.invoke(true, cachedResult)
            return
        }

        OfflinePkgTracker.reportListRequestStart(request.appName, url)

        val timeoutRunnable = Runnable {
            onTimeout(timeOutCallback)
        }

        // 超时未返回则回调失败
        WebRuntime.mainHandler.postDelayed(timeoutRunnable, timeoutMillis)

        // Caller extras are copied first, so the request fields below overwrite keys of the same
        // name; deviceId is the exception, e.g. extras with deviceId "a" and a request deviceId
        // "b" send "a".
        val params = HashMap<String, Any?>(map ?: emptyMap())
        params["appName"] = request.appName
        params["action"] = request.action
        params["appVersion"] = request.appVersion
        params["userId"] = request.userId ?: ""
        params["cityCode"] = request.cityCode ?: ""
        params["pkgList"] = request.pkgList
        params["pkgEnv"] = request.envNumber
        if (!params.containsKey("deviceId") && request.deviceId != null) {
            params["deviceId"] = request.deviceId
        }

        val requestJson = WebResourceHttp.gson.toJson(params)
        FileLogger.warn("离线包接口参数", requestJson)

        // Exceptions thrown inside httpCallback are caught and printed here, so they never reach
        // the caller of checkRemote.
        try {
            val future = fetchPkgInfo(request.appName, url, requestJson, timeoutRunnable)
            httpCallback.invoke(false, future)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Gson TypeToken 封装避免类型擦除问题 */
    private class ApiResultTypeToken : TypeToken<ApiResult<RemotePkgInfo>>()
}
