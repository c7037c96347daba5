/*
 * An OkHttp interceptor that records failed JSON API calls. When the upload flag is on, it reads a
 * JSON request body, extracts its string "action" field and passes the request on. Only if
 * proceeding throws while a network is available does it fill an ApiRequest from
 * RouteTracker.newRequest(), ask RouteTracker to flush when full, and rethrow. All other requests,
 * and every successful response, pass through untouched.
 */
package com.cytavel.logger.interceptor

import okhttp3.MediaType.Companion.toMediaType
import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.utils.NetworkUtils2
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.fetcher.LogCore
import com.cytavel.logger.helper.FeatureFlags
import com.cytavel.logger.lifecycle.RouteTracker
import java.io.IOException
import java.util.Date
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * 请求抛出异常时记录json接口的请求信息
 */
class LoggerNetInterceptor(private var context: Context) : Interceptor {
    companion object {
        /**
         * Parsed once; request bodies must match this whole type, charset parameter included, to
         * be read.
         */
        private val JSON_MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }
    /**
     * Copies the body into an okio Buffer and decodes it as UTF-8. Any exception yields null, so
     * the request is simply passed through unrecorded. The buffer is closed in every case.
     */
    private fun readRequestBody(request: Request):String? {
        var source: Buffer? = null
        try {
            val body = request.body ?: return null
            val contentType = body.contentType() ?: return null
            if (contentType != JSON_MEDIA_TYPE) {
                return null
            }
            source = Buffer()
            body.writeTo(source)
            return source.readUtf8()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            source?.close()
        }
    }

    /**
     * Example: startTime 1000 and endTime 1350 give a duration of 350. The end string comes from
     * the current clock, not from endTime. A null message becomes "", which keeps the state ok.
     */
    private fun completeRecord(apiRecord: ApiRequest, errorMessage: String?, startTime: Long, endTime: Long) {
        val endTimeStr = LogCore.fullDateFormat.format(Date())
        apiRecord.end = endTimeStr
        apiRecord.duration = endTime - startTime
        apiRecord.errorMSg = errorMessage ?: ""
        apiRecord.state = if (!apiRecord.errorMSg.isEmpty()) ApiRequest.STATE_FAILED else ApiRequest.STATE_SUCCESS
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Checked on every request, so toggling the switch takes effect without rebuilding the
        // client.
        if (!FeatureFlags.isNetworkUploadInTime()) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        val body = readRequestBody(request)
        //非json过滤
        if (TextUtils.isEmpty(body)) {
            return chain.proceed(request)
        }
        //排除非接口
        var action: String? = null
        try {
            val json = JSONObject(body)
            // A missing key or a body that is not a JSON object throws JSONException, which is
            // caught below and leaves action null.
            val rAction = json["action"]
            if (rAction is String) {
                action = rAction
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(action)) {
            return chain.proceed(request)
        }
        //统计api请求记录
        val eventStartTime = System.currentTimeMillis()
        // Only the failure path is recorded; a returned response is handed back unchanged.
        try {
            val response = chain.proceed(request)
            return response
        } catch (e: Exception) {
            // Falls back to toString, which includes the exception class name. The message is
            // therefore never empty, so completeRecord always marks these records failed.
            val errorMsg = if (e.message.isNullOrEmpty()) e.toString() else e.message
            //没有网络，也可以不用记录
            val currentNetwork = NetworkUtils2.getNetworkType(context)
            if ("disconnect" != currentNetwork) {
                // Null means no record can be taken now, and the failure goes unlogged.
                val apiInfo = RouteTracker.newRequest()
                if (apiInfo != null) {
                    apiInfo.action = action?:""
                    apiInfo.start = LogCore.fullDateFormat.format(Date(eventStartTime))
                    apiInfo.network = currentNetwork
                    apiInfo.body = body?:""
                    completeRecord(apiInfo, errorMsg, eventStartTime, System.currentTimeMillis())
                    // Called after the record is filled, so a flush includes this entry.
                    RouteTracker.flushIfFull()
                }
            }
            //抛出给后续处理
            throw e
        }
    }
}
