/*
 * Holds the outcome of a plugin's handling of a request: a result type plus the MIME type,
 * encoding, body stream and optional headers needed to build a WebResourceResponse. The
 * constructor is private, so instances are only made inside this class.
 */
package com.cytavel.hb.web.plugin

import android.webkit.WebResourceResponse
import java.io.InputStream

 class WebResourceResult private constructor(private val type: RealmLoaderPluginWebResourceType,
                         private val mimeType: String?,
                         private val encoding: String?,
                         private val stream: InputStream?,
                         val responseHeaders: Map<String, String>? = null,
                         val errorMessage: String? = null) {

    fun getType(): RealmLoaderPluginWebResourceType {
        return type
    }

    fun toWebResourceResponse(): WebResourceResponse? {
        // Any type other than SUCCESS yields null, so only a successful result becomes a response;
        // errorMessage is never copied into the response.
        if (type != RealmLoaderPluginWebResourceType.SUCCESS) {
            return null
        }

        val response = WebResourceResponse(mimeType, encoding, stream)
        // Headers are set only when present, otherwise the response keeps its own defaults.
        if (responseHeaders != null) {
            response.responseHeaders = responseHeaders
        }

        return response
    }

    companion object {

        private val notSupported = WebResourceResult(RealmLoaderPluginWebResourceType.NOT_SUPPORTED,
                null, null, null, null, null)
    }
}
