/*
 * Sends the bio.auth.process request to an environment-specific gateway and parses the reply.
 * requestAuthProcess adds the action field to the caller's base JSON and picks the host through
 * getHostByEnv. It then posts the JSON with OkHttp and suspends until the asynchronous callback
 * resumes it with a parsed HiAuthProcessResp or null. Network and parsing failures resolve to null
 * instead of throwing. buildProcessJson separately merges a transaction id and extension info into
 * the same kind of base JSON.
 */
package com.cytavel.facebundle.custom.api

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.facebundle.model.HiAuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class AuthProcessApi {

    fun getHostByEnv(envTag: String?): String {
        Log.i("xxxx,", "138 envTag is $envTag")
        if (envTag == null || envTag.isEmpty()) {
            return buildBaseUrl("api.service.example")
        }
        when (envTag) {
            "dev" -> {
                return buildBaseUrl("newdev-api.service.example")
            }
            "uat" -> {
                return buildBaseUrl("uat-api.service.example")
            }
            "fat" -> {
                return buildBaseUrl("fat-api.service.example")
            }
            "pre" -> {
                return buildBaseUrl("pre-api.service.example")
            }
            "pro" -> {
                return buildBaseUrl("api.service.example")
            }
        }
        return buildBaseUrl("api.service.example")
    }

    /**
     * Returns null in three cases: baseNetJson does not parse into a JSON object, the call fails,
     * or the reply cannot be mapped onto HiAuthProcessResp.
     */
    suspend fun requestAuthProcess(envTag: String?, baseNetJson: String?): HiAuthProcessResp? {
        try {
            val baseJsonObj = JSON.parseObject(baseNetJson)
            baseJsonObj["action"] = "bio.auth.process"
            val baseJsonStr = baseJsonObj.toJSONString()
            // Bridges OkHttp's callback API: the coroutine stays suspended until onFailure or
            // onResponse resumes it on OkHttp's thread.
            return suspendCancellableCoroutine<HiAuthProcessResp?> { cont ->
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val okHttpClient = OkHttpClient()
                val platformUrl = getHostByEnv(envTag)
                Log.i("xxxx,", "platformUrl is $platformUrl")
                val platformRequestBody = baseJsonStr.toRequestBody(mediaType)
                val request: Request = Request.Builder()
                    .header("connection", "keep-alive")
                    .header("Content-Type", "application/json")
                    .header("Content-Encoding", "gzip")
                    .header("Is-Content-Encoded", "true")
                    .header("Accept-Charset", "utf-8")
                    .url(platformUrl)
                    .post(platformRequestBody)
                    .build()
                okHttpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // 处理请求失败的情况
                        Log.i("xxxx,", "e 23 is " + e.message)
                        cont.resume(null)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // 处理请求成功的情况
                        val responseJson = response.body?.string()
                        Log.i("xxxx,", "responseJson is $responseJson")
                        try {
                            val resp =
                                Gson().fromJson(responseJson, HiAuthProcessResp::class.java)
                            cont.resume(resp)
                        } catch (th: Throwable) {
                            Log.i("xxxx,", "79 e is " + th.message)
                            // Resumes only while the continuation is still active, so one already
                            // cancelled or completed is left untouched.
                            if (cont.isActive) {
                                cont.resume(null)
                            }
                        }
                    }
                })
            }
        } catch (th: Throwable) {
            Log.i("xxxx,", "e 34 is " + th.message)
        }
        return null
    }

    private fun buildBaseUrl(domain: String): String {
        return "https://$domain/api"
    }

    /**
     * Parses baseNetJson and sets transactionId. It stores the extInfo object itself under
     * extInfo, so fastjson serializes its properties when the string is built. If baseNetJson does
     * not parse into a JSON object, the method throws instead of returning.
     */
    fun buildProcessJson(
        transactionId: String?,
        baseNetJson: String?,
        extInfo: AuthProcessExtInfo
    ): String {
        val baseJsonObj = JSON.parseObject(baseNetJson)
        baseJsonObj["transactionId"] = transactionId
        val livingMap = JSONObject()
        livingMap["videoStr"] = extInfo.videoStr
        livingMap["userEncryptAESKey"] = extInfo.userEncryptAESKey
        baseJsonObj["extInfo"] = extInfo
        return baseJsonObj.toJSONString()
    }
}
