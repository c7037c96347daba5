/*
 * Logs HTTP traffic through the OkHttp interceptor returned by create(). Each request is logged
 * with URL, connection, headers and, for text-like content types, a body pretty-printed by
 * getJsonString; other bodies are replaced by an omission note. After the call proceeds, a
 * text-like response body is read once, pretty-printed, logged and put back as a new body, while
 * other responses pass through untouched. In release configuration nothing is timed, logged or
 * changed.
 */
package com.cytavel.ads.base.http.intercept

import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HttpLoggingIntercept {

    private val LINE_SEPARATOR = System.getProperty("line.separator") ?: "\n"

    private val OMITTED_REQUEST = arrayOf(LINE_SEPARATOR, "Omitted request body")

    private val OMITTED_RESPONSE = arrayOf(LINE_SEPARATOR, "Omitted response body")

    /**
     * Writes the request body into an Okio buffer and decodes it as UTF-8; a request without a
     * body gives an empty string, and an IOException while writing yields a small JSON object
     * holding the error message.
     */
    private fun bodyToString(request: Request): String {
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            if (copy.body == null) return ""
            copy.body?.writeTo(buffer)
            buffer.readUtf8().getJsonString()
        } catch (e: IOException) {
            "{\"err\": \"${e.message}\"}"
        }
    }


    /**
     * Pretty-prints with four-space indentation when the text starts with { or [; text that fails
     * to parse or starts with anything else comes back unchanged, and null or empty gives an empty
     * string.
     */
    private fun String?.getJsonString(): String {
        if (this == null || this.isEmpty()) return ""
        return try {
            when {
                this.startsWith("{") -> JSONObject(this).toString(4)
                this.startsWith("[") -> JSONArray(this).toString(4)
                else -> this
            }
        } catch (j: JSONException) {
            this
        }
    }

    fun create(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // Release configurations return the network response as is, with no timing or logging.
            if (AdsUtil.adsConfig.isRelease) {
                return@Interceptor chain.proceed(request)
            }
            val requestStartTime = System.nanoTime()
            val mediaType = request.body?.contentType()
            val content = mediaType?.subtype
            val response: String
            // Only text-like subtypes are printed: for application/json; charset=utf-8 the subtype
            // is json, so the body is logged, while an image/png body gets the omission note; a
            // request with no body has no content type and is also treated as omitted.
            if (content != null && (content.contains("json") || content.contains("xml")
                        || content.contains("plain") || content.contains("html"))
            ) {
                response = String.format(
                    "Sending request %s on %s%n%s%s", request.url,
                    chain.connection(), request.headers, bodyToString(request)
                )
            } else {
                response =
                    String.format(
                        "Sending request %s on %s%n%s%s%s", request.url,
                        chain.connection(), request.headers, *OMITTED_REQUEST)
            }
            val originResponse = chain.proceed(request)
            // Elapsed nanoseconds divided by 1e6 gives milliseconds as a Double, e.g. 12,345,678
            // ns prints as 12.3 under the %.1f format.
            val tookMs = (System.nanoTime() - requestStartTime) / 1e6
            val headersString = originResponse.headers.toString()
            val originResponseBody = originResponse.body
            val originBody = originResponse.body?.let {
                val mediaType = it.contentType()
                mediaType
            }

            val secondChain = originBody?.subtype
            if (secondChain != null && (secondChain.contains("json") || secondChain.contains("xml")
                        || secondChain.contains("plain") || secondChain.contains("html")) )  {
                val originBodyString = originResponseBody?.string()
                val resultJsonBody = originBodyString.getJsonString()
                // The request line is logged only here, after the response arrives, so each
                // request and its response appear together.
                logd(response)
                val result = String.format(
                    "Received response for %s in %.1fms%n%s%s",
                    originResponse.request.url, tookMs, headersString, resultJsonBody
                )
                logd(result)

                // 响应体已被读取，需用格式化后的内容重新生成
                val responseBody = ResponseBody.create(originBody, resultJsonBody)

                // Callers receive the pretty-printed text under the original media type rather
                // than the server's exact bytes.
                originResponse.newBuilder().body(responseBody).build()
            } else {
                logd(response)
                val result =
                    String.format(
                        "Received response for %s in %.1fms%n%s%s%s",
                        originResponse.request.url, tookMs, headersString, *OMITTED_RESPONSE)
                logd(result)
                // Non-text responses keep their unread body, so binary or streamed content reaches
                // the caller unchanged.
                return@Interceptor originResponse
            }

        }
    }
}
