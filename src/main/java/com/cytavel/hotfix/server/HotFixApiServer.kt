/*
 * Talks to the hot-fix server through a lazily built Retrofit service with request encryption
 * turned off. The base URL comes from HelloHotFix.config.serverUrl. Both calls send the same
 * device and app fields from HelloHotFix.config.props. checkPatch blocks until the server answers
 * and returns the patch description, or null on any HTTP or business failure. reportUpdate sends a
 * status report in the background, and its result is only logged.
 */
package com.cytavel.hotfix.server

import android.util.Log
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpSdk
import com.cytavel.networking.http.core.UrlTestMonitor
import com.cytavel.networking.json.ConverterHolder
import com.tencent.tinker.loader.shareutil.ShareTinkerLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HotFixApiServer {

    private const val TAG = "Tinker.HelloApiServer"

    /**
     * The server URL is not captured here; it is read through url() from the current config.
     */
    private val retrofit by lazy {
        HttpSdk.createRetrofit(object : UrlTestMonitor() {
            // 关闭请求加密
            override fun customCryptoConfig(): UrlTestMonitor.CryptoConfig {
                return UrlTestMonitor.CryptoConfig().apply { enabled = false }
            }
            // A failed URL test needs no handling for this client, so it is ignored.
            override fun onTestFailed() {}
            override fun url(): String {
                return HelloHotFix.config.serverUrl
            }
        })
    }
    /**
     * The service is created once, from the same lazily built Retrofit instance.
     */
    private val service by lazy { retrofit.create(HotFixService::class.java) }

    /**
     * A result is returned only when the HTTP call succeeds and the body's isSuccess() holds;
     * every other case is logged with the request JSON and yields null.
     */
    fun checkPatch(releaseId: String): PatchInfo? {
        val props = HelloHotFix.config.props
        val request = CheckHotFixReq(
            channel = props.channel,
            releaseId = releaseId,
            imei = props.imei,
            buildCode = props.buildCode,
            userId = props.userId,
            systemCode = props.systemCode
        )

        // execute() blocks the calling thread, and any IOException it throws is not caught here,
        // so it reaches the caller.
        val response = service.checkHotFix(request).execute()
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null && responseBody.isSuccess()) {
                val data = responseBody.data
                ShareTinkerLog.i(TAG, "补丁信息获取成功: ${ConverterHolder.getConverter().toJson(data)}")
                return data
            } else {
                ShareTinkerLog.w(TAG, "补丁信息获取失败: request = ${ConverterHolder.getConverter().toJson(request)}\nresponse = $responseBody")
            }
        } else {
            ShareTinkerLog.w(TAG, "补丁信息Http请求异常, request = ${ConverterHolder.getConverter().toJson(request)}\nresponse = $response")
        }
        return null
    }

    /**
     * This returns at once; the outcome never reaches the caller and is only written to the Tinker
     * log.
     */
    fun reportUpdate(trackEvent: TrackEvent) {
        val props = HelloHotFix.config.props
        val request = UpdateHotFixReq(
            channel = props.channel,
            releaseId = trackEvent.releaseId,
            imei = props.imei,
            buildCode = props.buildCode,
            userId = props.userId,
            systemCode = props.systemCode
        ).apply {
            // The report's type and message come from the tracked event, set on top of the same
            // fields that checkPatch sends.
            this.type = trackEvent.status
            this.message = trackEvent.message
        }

        service.updateHotFix(request).enqueue(object : Callback<HiResponse<PatchInfo>> {
            override fun onFailure(call: Call<HiResponse<PatchInfo>>, t: Throwable) {
                // This local string shadows the outer request object and holds its JSON form for
                // the log line.
                val request = ConverterHolder.getConverter().toJson(request)
                (t as java.lang.Throwable).printStackTrace()
                ShareTinkerLog.w(TAG, "updateHotfix Http请求异常, request = $request\n${Log.getStackTraceString(t)}")
            }

            override fun onResponse(call: Call<HiResponse<PatchInfo>>, response: Response<HiResponse<PatchInfo>>) {
                val responseBody = response.body()
                // Retrofit gives a null body for non-2xx responses, so HTTP errors also end up in
                // the failure branch.
                if (responseBody != null && responseBody.isSuccess()) {
                    ShareTinkerLog.i(TAG, "updateHotfix成功: ${ConverterHolder.getConverter().toJson(responseBody.data)}")
                } else {
                    ShareTinkerLog.w(TAG, "updateHotfix失败: request = ${ConverterHolder.getConverter().toJson(request)}\nresponse = $responseBody")
                }
            }
        })
    }
}
