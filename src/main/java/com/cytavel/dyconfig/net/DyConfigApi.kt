/*
 * Sends the config service's network requests: two fire-and-forget collection reports and a
 * retried batch config query. One Retrofit service per instance serves all three, and its base URL
 * is picked from the environment key. Each report method launches its own IO coroutine, fills a
 * collect request and awaits the call, discarding any error. fetchConfig hands its query to a
 * RetryLoop and forwards that loop's single final result.
 */
package com.cytavel.dyconfig.net

import android.content.Context
import com.cytavel.dyconfig.bean.DyConfigCollectRequest
import com.cytavel.dyconfig.bean.DyConfigRequest
import com.cytavel.dyconfig.bean.DyConfigResp
import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.core.b.VersionedResult
import com.cytavel.networking.http.core.UrlTestMonitor
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.createRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class DyConfigApi(
    private val appContext: Context,
    private val env: String,
) {
    /**
     * Built once at construction, so the env given then fixes the host for every call this object
     * makes.
     */
    private val service: DyConfigService = createRetrofit(object :
        UrlTestMonitor() {
        override fun url(): String {
            // Fall back to the production host when the environment has no entry
            return DyConfigHosts.urls[env] ?: DyConfigHosts.urls["pro"]!!
        }

        override fun onTestFailed() {
        }

    }).create(DyConfigService::class.java)

    /**
     * Reports that an item was handed out, sending its key, business code, extras and the result's
     * version id; the caller never learns whether it was delivered.
     */
    fun reportAcquire(
        result: VersionedResult,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {

                val params = result.params

                val request = DyConfigCollectRequest.create()

                request.collectType = "config_acquire"
                request.contextInfo = ""
                request.itemKey = params.key
                request.bizCode = params.bizCode
                request.itemVersionId = result.itemVersionId
                request.custom = params.extras
                request.extendParam = null

                val call = service.collect(request)

                call.awaitHiResponse()
            }.onFailure {}
        }
    }

    fun reportFailure(params: ConfigParams?, code: Int, msg: String) {
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                // Null params marks a failed batch refresh; otherwise the single-item refresh
                // action is named.
                val actionName =
                    if (params == null) "action.config.batchRefresh" else "action.config.configRefresh"
                val jsonObj = JSONObject()
                jsonObj.put("action", actionName)
                jsonObj.put("code", code)
                jsonObj.put("msg", msg)

                val request = DyConfigCollectRequest.create()
                request.collectType = "failure_report"
                request.contextInfo = jsonObj.toString()
                request.itemKey = params?.key ?: ""
                request.bizCode = params?.bizCode ?: ""
                request.itemVersionId = ""
                request.custom = params?.extras
                request.extendParam = null

                val call = service.collect(request)

                call.awaitHiResponse()


            }.onFailure {}
        }
    }

    fun fetchConfig(callback: (RetryLoop.ApiResult2<DyConfigResp>) -> Unit) {
        RetryLoop<DyConfigResp>(action = {
            val request = DyConfigRequest.withBatch()

            val call = service.queryConfigs(request)

            val response = call.awaitHiResponse()
            if (response.isSuccess()) {
                val data = response.data
                // A successful response without data still counts as a failure, so the loop
                // retries it.
                if (data != null)
                    RetryLoop.ApiResult2.success(data)
                else
                    RetryLoop.ApiResult2.failure(1004, "数据为空")
            } else {
                RetryLoop.ApiResult2.failure(1003, "接口异常 [${response.code} ${response.msg}]")
            }
        }).run {
            // Set before start because the loop reads the callback only once, when it finishes;
            // the callback then runs on that loop's IO thread, not the caller's.
            setCallback {
                callback(it)
            }
            start()
        }
    }
}
