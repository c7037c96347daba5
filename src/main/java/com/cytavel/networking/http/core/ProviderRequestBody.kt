/*
 * Wraps a JSON string as an OkHttp request body and carries the provider, credentials, action and
 * login flag alongside it, so interceptors can read them from the request. Length, content type
 * and writing all delegate to a single body built once in init with the JSON media type.
 */
package com.cytavel.networking.http.core

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * request to ProviderRequestBody
 */
class ProviderRequestBody(
        val provider: ApiProvider,
        val token: String?,
        val clientId: String?,
        val ticket: String?,
        val systemCode: String?,
        /**
         * 获取请求的参数
         */
        val value: String,
        /**
         * 获取请求的action
         */
        val action: String?,
        /**
         * 获取 是否是需要他登录的接口
         */
        val isLogin: Boolean = false
) : RequestBody() {
    private var body: RequestBody

    init {
        body = RequestBody.create(jsonMediaType, value)
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return body.contentLength()
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        body.writeTo(sink)
    }
}
